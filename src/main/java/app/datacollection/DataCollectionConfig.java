package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.firebase.events.Publisher;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Contains the firebase data collection flag that tracks the enabled status of firebase data
 * collection {@link SharedPreferences}.
 */
public class DataCollectionConfig {

  private static final String DATA_COLLECTION_DEFAULT_ENABLED =
      "firebase_data_collection_default_enabled";

  public final AtomicBoolean dataCollectionEnabled;

  public final Context storageContext;

  public final SharedPreferences prefs;

  /**
   * The flag is read once here, from saved preferences or else the manifest; later edits to either
   * do not change dataCollectionEnabled. configSource is accepted but never read.
   */
  public DataCollectionConfig(
      Context context,
      String persistenceKey,
      @SuppressWarnings("unused") Publisher configSource) {
    this.storageContext = getStorageContext(context);
    this.prefs =
        context.getSharedPreferences(
            "com.google.firebase.common.prefs:" + persistenceKey, Context.MODE_PRIVATE);
    this.dataCollectionEnabled = new AtomicBoolean(getInitialFlag());
  }

  private boolean getInitialFlag() {
    // A value saved in SharedPreferences takes precedence over the manifest meta-data.
    if (prefs.contains(DATA_COLLECTION_DEFAULT_ENABLED)) {
      // The default of true is never returned because the key was checked first.
      return prefs.getBoolean(DATA_COLLECTION_DEFAULT_ENABLED, true);
    }
    return readAutoDataCollectionFromManifest();
  }

  /**
   * Returns true when there is no PackageManager, no meta-data, no such key, or the package lookup
   * fails.
   */
  private boolean readAutoDataCollectionFromManifest() {
    try {
      PackageManager packageManager = storageContext.getPackageManager();
      if (packageManager != null) {
        ApplicationInfo applicationInfo =
            packageManager.getApplicationInfo(
                storageContext.getPackageName(), PackageManager.GET_META_DATA);
        if (applicationInfo != null
            && applicationInfo.metaData != null
            && applicationInfo.metaData.containsKey(DATA_COLLECTION_DEFAULT_ENABLED)) {
          return applicationInfo.metaData.getBoolean(DATA_COLLECTION_DEFAULT_ENABLED);
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      // Falls back to enabled.
    }

    return true;
  }

  private static Context getStorageContext(Context context) {
    // Below API 24 the given context is returned unchanged. From 24 on, it is replaced by a
    // device-protected storage context unless it already is one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      if (!ContextCompat.isDeviceProtectedStorage(context)) {
        context = context.createDeviceProtectedStorageContext();
      }
    }
    return context;
  }
}
