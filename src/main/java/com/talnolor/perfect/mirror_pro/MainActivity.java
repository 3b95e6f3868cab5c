/*
 * Runs a full-screen, full-brightness mirror that shows a camera preview, with seek bars for
 * exposure and zoom and buttons wired to listener classes. onCreate counts launches for a rating
 * prompt, asks for any missing permissions, builds the preview and controls, and loads saved
 * settings. onResume reopens the camera each time, chooses the display orientation and sizes the
 * bars from the camera's parameters; onPause releases the camera and stores the settings. The
 * fields are public, some static, so the listeners and CameraPreview can read and change them, and
 * degrees, exposure, zoom and previewSizeIndex pass from onPause to the next onResume through the
 * default shared preferences.
 */
package com.talnolor.perfect.mirror_pro;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.camera.CameraPreview;
import app.camera.DismissListener;
import app.camera.DontShowAgainListener;
import app.camera.ExposureSeekListener;
import app.camera.FadeToggleListener;
import app.camera.FreezeToggleListener;
import app.camera.LayoutToggleListener;
import app.camera.OpenMarketListener;
import app.camera.PhotoCaptureListener;
import app.camera.ZoomSeekListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
    public CameraPreview preview;
    /**
     * Found in onCreate with a maximum of 0; onResume sets their real ranges once a camera is
     * open.
     */
    public static SeekBar exposureBar, zoomBar;
    public ImageButton freezeButton, saveButton, lightButton;
    public Camera camera;
    public boolean fillScreen, controlsFaded;
    public FrameLayout previewContainer;
    /**
     * Exposure compensation limits read in onResume; exposureBar progress p stands for
     * compensation p + minExposure, so with -3..3 the bar max is 6 and progress 3 means 0.
     */
    public static int minExposure, maxExposure;
    /**
     * degrees is the display orientation kept across runs, with 720 meaning none saved yet;
     * previewSizeIndex is -1 when none saved; cameraId is the id last passed to Camera.open.
     */
    public int exposure, zoom, degrees, previewSizeIndex, cameraId;
    /**
     * False while the preview is stopped; the back key then restarts it.
     */
    public boolean previewing = false;
    public static TextView exposureNotSupportedView;
    public boolean fadingOut;

    /**
     * Set when opening the camera throws, so the back key never calls startPreview on a null
     * camera.
     */
    public boolean cameraError = false;

    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The rating prompt keeps its state in separate "apprater" preferences; once dontshowagain
        // is true, launches are no longer counted and no prompt appears.
        SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
        if (!prefs.getBoolean("dontshowagain", false)) {

            SharedPreferences.Editor editor = prefs.edit();

            // Increment launch counter
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);

            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            // 0 means no first launch is recorded, so this launch's time becomes the start of the
            // waiting period.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Wait at least 7 launches and 3 days before prompting
            if (launch_count >= 7) {
                // 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, three days, which fits in an int. The
                // count is never reset here, so after launch 7 and day 3 the prompt appears on
                // every launch until a button stops it.
                if (System.currentTimeMillis() >= date_firstLaunch +
                        (3 * 24 * 60 * 60 * 1000)) {

                    final Dialog dialog = new Dialog(this);
                    final String packageName = this.getPackageName();
                    final String appName = this.getResources().getString(R.string.app_name);
                    dialog.setTitle(this.getResources().getString(R.string.rate) + " " + appName);

                    LinearLayout ll = new LinearLayout(this);
                    ll.setOrientation(LinearLayout.VERTICAL);

                    ImageView imageview = new ImageView(this);
                    // Fixed sizes in pixels, so the image is larger or smaller depending on screen
                    // density.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(500, 300);
                    imageview.setLayoutParams(lp);
                    imageview.setBackgroundResource(R.drawable.rating);
                    ll.addView(imageview);

                    TextView tv = new TextView(this);
                    tv.setText(this.getResources().getString(R.string.rate_text));
                    tv.setWidth(240);
                    tv.setPadding(4, 4, 4, 4);
                    ll.addView(tv);

                    Button b1 = new Button(this);
                    b1.setText(this.getResources().getString(R.string.rate) + " " + appName);
                    b1.setOnClickListener(new OpenMarketListener(this, packageName, dialog));
                    ll.addView(b1);

                    Button b2 = new Button(this);
                    b2.setText(this.getResources().getString(R.string.remind_me_later));
                    b2.setOnClickListener(new DismissListener(dialog));
                    ll.addView(b2);

                    Button b3 = new Button(this);
                    b3.setText(this.getResources().getString(R.string.no_thanks));
                    // This button gets the same editor that is committed below, so it can write
                    // its own flag later.
                    b3.setOnClickListener(new DontShowAgainListener(editor, dialog));
                    ll.addView(b3);

                    dialog.setContentView(ll);
                    dialog.show();
                }
            }
            // Saves the launch count and first-launch time whether or not the dialog was shown.
            editor.commit();
        }
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window rejects the feature request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // Full brightness for this window only.
        layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(layout);

        // The missing permissions are requested together, with request code 0, as a second request
        // made while the first is pending is refused.
        List<String> missing = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.CAMERA);
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 0);
        }

        // Created before the layout is inflated, then added into the preview container once that
        // view exists.
        preview = new CameraPreview(this);
        preview.setKeepScreenOn(true);

        setContentView(R.layout.activity_main);

        lightButton = findViewById(R.id.light_button);
        freezeButton = findViewById(R.id.froze_button);
        saveButton = findViewById(R.id.save_button);
        exposureNotSupportedView = findViewById(R.id.exposure_not_supported);
        previewContainer = findViewById(R.id.preview);
        previewContainer.addView(preview);

        // The initialization result is ignored; the ad request below is sent right away.
        MobileAds.initialize(this, initializationStatus -> {
        });

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Runs after preview exists, so its cropToFill setting is also restored.
        loadPreferences();

        getResources().getConfiguration().locale.getLanguage();

        exposureBar = findViewById(R.id.exposure_bar);
        // Maximum 0 until onResume learns the camera's exposure range.
        exposureBar.setMax(0);
        exposureBar.setProgress(exposure);
        exposureBar.setOnSeekBarChangeListener(new ExposureSeekListener(this));

        zoomBar = findViewById(R.id.zoom_bar);
        zoomBar.setMax(0);
        zoomBar.setProgress(zoom);
        zoomBar.setOnSeekBarChangeListener(new ZoomSeekListener(this));

        lightButton.setOnClickListener(new LayoutToggleListener(this));
        preview.setOnClickListener(new FadeToggleListener(this));
        freezeButton.setOnClickListener(new FreezeToggleListener(this));
        saveButton.setOnClickListener(new PhotoCaptureListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview's reference is cleared before release so it holds no released camera.
        if (camera != null) {
            preview.camera = null;
            camera.release();
            camera = null;
        }

        // These values are read back by loadPreferences on the next onResume; lastVersionUsed is
        // written but not read here.
        SharedPreferences.Editor preferencias = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
        preferencias.putInt("grados", degrees);

        preferencias.putInt("exposure", exposure);
        preferencias.putInt("zoom", zoom);
        preferencias.putInt("indexPreviewSize", previewSizeIndex);
        preferencias.putInt("lastVersionUsed", 5);
        if (preview != null)
            preferencias.putBoolean("fillScreen", preview.cropToFill);
        preferencias.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the saved values, including the 720 sentinel for degrees when nothing is
        // stored.
        loadPreferences();

        try {
            Camera.CameraInfo info = new Camera.CameraInfo();

            int cameraIndex;
            // Scans ids from the highest down and stops at the first front-facing one: with two
            // cameras where id 1 is front, it checks id 1, breaks with cameraIndex 2 and opens id
            // 1. With no front camera the loop ends at 0 and -1 is passed to open.
            for (cameraIndex = Camera.getNumberOfCameras(); cameraIndex > 0; cameraIndex--) {
                Camera.getCameraInfo(cameraIndex - 1, info);

                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    break;
            }

            // cameraId is assigned before open, so it still holds the tried id when open throws.
            camera = Camera.open(cameraId = cameraIndex - 1);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            cameraError = true;
        }

        Camera.CameraInfo info2 = new Camera.CameraInfo();
        // When opening failed, cameraId may be -1, which has no info, and there is no camera to turn.
        if (camera != null)
            Camera.getCameraInfo(cameraId, info2);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();

        // A local that shadows the field; it holds only the current display rotation.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        // Front example: sensor orientation 270 and rotation 90 give (270+90)%360 = 0, then
        // (360-0)%360 = 0. Back example: orientation 90 and rotation 0 give (90-0+360)%360 = 90.
        if (info2.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info2.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info2.orientation - degrees + 360) % 360;
        }

        if (camera != null) {
            // Only on the first run (720) is the computed angle used and stored; onPause saves it,
            // so later resumes reuse that angle even if the display rotation has changed.
            if (this.degrees == 720) {
                camera.setDisplayOrientation(result);
                this.degrees = result;
            } else {
                camera.setDisplayOrientation(this.degrees);
            }
        }

        // The preview gets rotation, camera and supported sizes; requestLayout makes it measure
        // again with the new sizes.
        preview.previewRotation = this.degrees;
        preview.camera = camera;
        if (camera != null) {
            preview.supportedSizes = camera.getParameters().getSupportedPreviewSizes();
            preview.requestLayout();
        }
        preview.selectedSizeIndex = previewSizeIndex;

        if (camera != null) {
            Camera.Parameters p = camera.getParameters();

            maxExposure = p.getMaxExposureCompensation();
            minExposure = p.getMinExposureCompensation();
            // Number of exposure steps: a range of -2..2 gives 4; 0 means the camera offers no
            // compensation, so the bar is hidden and a notice shown.
            int sumExposure = maxExposure + (Math.abs(minExposure));

            if (sumExposure == 0) {
                exposureBar.setVisibility(View.GONE);
                exposureNotSupportedView.setVisibility(View.VISIBLE);
            } else {
                // The saved exposure is replaced by the step for compensation 0: with -2..2,
                // progress 2 and compensation 2 + (-2) = 0.
                exposure = Math.abs(minExposure);

                exposureBar.setMax(sumExposure);
                exposureBar.setProgress(exposure);
                p.setExposureCompensation(exposure + minExposure);
            }

            if (!p.isZoomSupported()) {
                zoomBar.setVisibility(View.GONE);
            } else {
                zoomBar.setMax(p.getMaxZoom());
                zoomBar.setProgress(zoom);
            }
            // The saved zoom is applied along with the exposure in a single setParameters call.
            p.setZoom(zoom);
            camera.setParameters(p);
        }
        // Marks the preview as running, so the back key will not try to restart it.
        previewing = true;
    }

    /**
     * Builds an 800 ms fade from opaque to clear, starting after 100 ms and keeping its end state,
     * then clears fadingOut.
     */
    public void fadeOutPreview() {
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0);
        fadeOutAnimation.setDuration(800);
        fadeOutAnimation.setStartOffset(100);
        fadeOutAnimation.setFillAfter(true);

        fadingOut = false;
    }

    public final void loadPreferences() {
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Defaults when nothing is stored: 720 for no orientation, 0 zoom, Integer.MAX_VALUE
        // exposure, -1 preview size and filling the screen.
        degrees = preferencias.getInt("grados", 720);
        zoom = preferencias.getInt("zoom", 0);
        exposure = preferencias.getInt("exposure", Integer.MAX_VALUE);
        previewSizeIndex = preferencias.getInt("indexPreviewSize", -1);
        if (preview != null)
            preview.cropToFill = preferencias.getBoolean("fillScreen", true);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while fadingOut is set, or when the preview is stopped and the camera
        // opened, in which case the preview restarts and the freeze icon resets; otherwise the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fadingOut) {
                fadeOutPreview();
                return true;
            } else if (!cameraError && !previewing) {
                camera.startPreview();
                freezeButton.setImageResource(R.drawable.freeze);
                previewing = true;
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
