/*
 * Checks which source decides DataCollectionConfig's dataCollectionEnabled. With nothing set it is
 * true, a false flag in the manifest meta-data turns it off, and a value saved in the preferences
 * overrides the manifest. Each check builds a new config, so it reads whatever the test wrote just
 * before.
 */
package app.datacollection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionConfigTest {

    static final String FLAG = "firebase_data_collection_default_enabled";

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Replaces the app's manifest meta-data through Robolectric's package manager shadow, as if
     * the flag were declared in AndroidManifest.xml.
     */
    void manifestSays(boolean enabled) {

        Bundle metaData = new Bundle();
        metaData.putBoolean(FLAG, enabled);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    boolean flag() {

        // The preferences file written in savedPreferenceBeatsTheMetaData ends in this same "key"
        // after its colon.
        return new DataCollectionConfig(app, "key", null).dataCollectionEnabled.get();
    }

    @Test
    public void withNeitherPreferenceNorMetaDataCollectionIsEnabled() {

        assertTrue(flag());
    }

    @Test
    public void metaDataFalseDisablesCollection() {

        manifestSays(false);

        assertFalse(flag());
    }

    @Test
    public void savedPreferenceBeatsTheMetaData() {

        manifestSays(true);
        // commit writes synchronously, so the value is in place before flag() builds the config.
        app.getSharedPreferences("com.google.firebase.common.prefs:key", 0).edit()
                .putBoolean(FLAG, false).commit();

        assertFalse(flag());
    }
}
