/*
 * Drives MainActivity through its lifecycle under Robolectric and checks the window, the camera
 * set-up, the controls and the saved settings. launch registers a front camera and runs the
 * activity to visible; the tests then read its fields, along with the seek bars and text view held
 * in static fields of MainActivity. Settings go through the default SharedPreferences, and
 * relaunchWith changes the camera's parameters before a pause and resume. ClosedCamera and
 * ZoomCamera replace Robolectric's camera shadow for single tests through @Config.
 */
package com.talnolor.perfect.mirror_pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Registers the device's front camera (sensor at 270 degrees) and starts the app on it.
     */
    static ActivityController<MainActivity> launch() {

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        // visible() attaches the window so the views are laid out; the light-button test reads the
        // preview's width and height from this layout.
        return Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
    }

    static SharedPreferences settings() {

        // Holds the keys checked here: grados, exposure, zoom, indexPreviewSize, lastVersionUsed,
        // fillScreen and camera_rotation.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Changes what the camera reports, then pauses and resumes so that onResume reads it.
     */
    static MainActivity relaunchWith(ActivityController<MainActivity> controller, String... keyValues) {

        // Robolectric's own camera shadow hands out its Parameters object itself, so setting keys
        // on it changes what the camera reports without setParameters.
        Camera.Parameters parameters = controller.get().camera.getParameters();
        // keyValues alternates keys and values; with an odd count, keyValues[i + 1] throws.
        for (int i = 0; i < keyValues.length; i += 2) {
            parameters.set(keyValues[i], keyValues[i + 1]);
        }
        return controller.pause().resume().get();
    }

    @Test
    public void launchGoesFullScreenAsksPermissionsAndPutsThePreviewInPlace() {

        MainActivity activity = launch().get();

        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        // A screenBrightness of 1 is full brightness, rather than the default of -1, which follows
        // the user's setting.
        assertEquals(1f, window.screenBrightness, 0f);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // assertArrayEquals also checks the order: storage first, then camera.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                request.requestedPermissions);
        assertSame(activity.preview, ((FrameLayout) activity.findViewById(R.id.preview)).getChildAt(0));
        // Cropping to fill is on for a first launch with no fillScreen saved.
        assertTrue(activity.preview.cropToFill);
    }

    @Test
    public void resumeOpensTheFrontCameraAndThePreviewRunsOnItsSurface() {

        MainActivity activity = launch().get();
        ShadowCamera camera = shadowOf(activity.camera);

        // 90 comes with the sensor orientation of 270 registered by launch; savedAngleIsUsedAsItIs
        // shows that a saved angle replaces it.
        assertEquals(90, camera.getDisplayOrientation());
        assertEquals(activity.camera.getParameters().getSupportedPreviewSizes(), activity.preview.supportedSizes);
        assertNotNull(activity.preview.previewSize);
        // The bar spans the compensation range, here -6 to 6, so its maximum is 6 - (-6) = 12 and
        // compensation 0 sits at progress 0 - (-6) = 6.
        assertEquals(12, MainActivity.exposureBar.getMax());
        assertEquals(6, MainActivity.exposureBar.getProgress());
        // Robolectric's camera reports no zoom support, so the zoom bar is hidden;
        // zoomBarSetsTheZoom turns support on to show it.
        assertEquals(View.GONE, MainActivity.zoomBar.getVisibility());

        SurfaceHolder holder = activity.preview.surfaceHolder;
        // The fake holder does not fire its callbacks, so each registered one is called by hand to
        // act out a 320x470 surface appearing.
        for (SurfaceHolder.Callback callback : shadowOf(activity.preview.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 320, 470);
        }
        assertSame(holder, camera.getPreviewDisplay());
        assertTrue(camera.isPreviewing());
        assertEquals(activity.preview.previewSize, activity.camera.getParameters().getPreviewSize());

        // The preview is itself a holder callback, and destroying the surface must stop the
        // camera's preview.
        activity.preview.surfaceDestroyed(holder);
        assertFalse(camera.isPreviewing());
    }

    /**
     * A device whose cameras do not open, as when one is busy or the id is -1: open throws.
     */
    @Implements(Camera.class)
    public static class ClosedCamera extends ShadowCamera {

        @Implementation
        protected static Camera open(int cameraId) {

            // Every open fails with this message, which the activity then shows as its toast.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ClosedCamera.class)
    public void withoutAFrontCameraThatOpensTheErrorIsShownAndTheButtonsDoNothing() {

        // Leaves no camera info registered, so no front camera is found either.
        ShadowCamera.clearCameraInfo();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();

        assertTrue(activity.cameraError);
        assertEquals("Fail to connect to camera service", ShadowToast.getTextOfLatestToast());
        // No assertion follows: the clicks pass as long as they do not throw while cameraError is
        // set.
        activity.saveButton.performClick();
        activity.freezeButton.performClick();
    }

    /**
     * A camera with zoom up to 30 that, like a device, hands out a copy of its parameters, so a
     * change counts once setParameters takes it.
     */
    @Implements(Camera.class)
    public static class ZoomCamera extends ShadowCamera {

        /**
         * The Camera being shadowed, which Parameters needs as its enclosing instance.
         */
        @RealObject
        Camera camera;

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {

            // Camera.Parameters has no public constructor, so it is built by reflection.
            Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                    ReflectionHelpers.ClassParameter.from(Camera.class, camera));
            // flatten gives the parameters as semicolon-separated key=value pairs; appending two
            // pairs and reading them back yields a copy that also reports zoom up to 30.
            copy.unflatten(super.getParameters().flatten() + ";zoom-supported=true;max-zoom=30");
            return copy;
        }
    }

    @Test
    @Config(shadows = ZoomCamera.class)
    public void resumeHandsTheSavedZoomToTheReopenedCamera() {

        // Saved before launch; because the parameters are copies, the zoom of 7 reaches the
        // reopened camera only if resume passes it on through setParameters.
        settings().edit().putInt("zoom", 7).commit();

        assertEquals(7, launch().pause().resume().get().camera.getParameters().getZoom());
    }

    @Test
    public void savedAngleIsUsedAsItIs() {

        // 180 replaces the 90 that the sensor orientation of 270 gives.
        settings().edit().putInt("grados", 180).commit();

        assertEquals(180, shadowOf(launch().get().camera).getDisplayOrientation());
    }

    @Test
    public void cameraWithoutExposureRangeShowsTheNotSupportedText() {

        // A range from 0 to 0 means the camera has no exposure compensation.
        MainActivity activity = relaunchWith(launch(),
                "min-exposure-compensation", "0", "max-exposure-compensation", "0");

        assertEquals(View.GONE, MainActivity.exposureBar.getVisibility());
        TextView text = activity.findViewById(R.id.exposure_not_supported);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(activity.getString(R.string.exposure_not_supported), text.getText().toString());
    }

    @Test
    public void exposureBarSetsCompensationFromTheRangeMinimum() {

        MainActivity activity = launch().get();

        MainActivity.exposureBar.setProgress(10);

        // Progress 10 plus the range minimum of -6 gives compensation 4.
        assertEquals(4, activity.camera.getParameters().getExposureCompensation());
    }

    @Test
    public void zoomBarSetsTheZoom() {

        MainActivity activity = relaunchWith(launch(), "zoom-supported", "true", "max-zoom", "30");

        assertEquals(30, MainActivity.zoomBar.getMax());
        MainActivity.zoomBar.setProgress(12);
        assertEquals(12, activity.camera.getParameters().getZoom());
    }

    @Test
    public void barsClampProgressBeyondTheCameraRange() {

        MainActivity activity = relaunchWith(launch(), "zoom-supported", "true", "max-zoom", "30");
        // Read once: later changes made through the listeners show in this same object.
        Camera.Parameters parameters = activity.camera.getParameters();

        // The listener is called directly because setProgress would keep progress within 0 to 12.
        // Here 20 - 6 = 14 is held at the maximum of 6, and -1 - 6 = -7 at the minimum of -6.
        shadowOf(MainActivity.exposureBar).getOnSeekBarChangeListener().onProgressChanged(MainActivity.exposureBar, 20, true);
        assertEquals(6, parameters.getExposureCompensation());
        shadowOf(MainActivity.exposureBar).getOnSeekBarChangeListener().onProgressChanged(MainActivity.exposureBar, -1, true);
        assertEquals(-6, parameters.getExposureCompensation());
        // Progress 40 passes max-zoom 30 and is held at 30.
        shadowOf(MainActivity.zoomBar).getOnSeekBarChangeListener().onProgressChanged(MainActivity.zoomBar, 40, true);
        assertEquals(30, parameters.getZoom());
    }

    @Test
    public void lightButtonAlternatesBetweenShrunkOnWhiteAndFullOnBlack() {

        MainActivity activity = launch().get();
        int width = activity.preview.getWidth();
        int height = activity.preview.getHeight();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

        activity.lightButton.performClick();
        FrameLayout.LayoutParams shrunk = (FrameLayout.LayoutParams) activity.preview.getLayoutParams();
        // Each side shrinks to 75 % and is centred, so a 320-pixel-wide preview becomes 240 wide
        // with a left margin of (320 - 240) / 2 = 40.
        assertEquals((int) (width * 0.75), shrunk.width);
        assertEquals((int) (height * 0.75), shrunk.height);
        assertEquals((int) ((screenWidth - width * 0.75) / 2), shrunk.leftMargin);
        assertEquals((int) ((screenHeight - height * 0.75) / 2), shrunk.topMargin);
        // The container turns white behind the shrunk preview; the second click restores full size
        // on black.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) activity.previewContainer.getBackground()).getColor());

        activity.lightButton.performClick();
        FrameLayout.LayoutParams full = (FrameLayout.LayoutParams) activity.preview.getLayoutParams();
        assertEquals(screenWidth, full.width);
        assertEquals(screenHeight, full.height);
        assertEquals(0xFF000000, ((ColorDrawable) activity.previewContainer.getBackground()).getColor());
    }

    @Test
    public void tapOnThePreviewFadesTheControlsAndBack() {

        MainActivity activity = launch().get();
        View[] controls = {activity.freezeButton, activity.lightButton, activity.saveButton,
                MainActivity.exposureBar, MainActivity.zoomBar, MainActivity.exposureNotSupportedView};

        activity.preview.performClick();
        for (View control : controls) {
            assertEquals(0.15f, finalAlpha(control.getAnimation()), 0.001f);
        }
        activity.preview.performClick();
        for (View control : controls) {
            assertEquals(1f, finalAlpha(control.getAnimation()), 0.001f);
        }
    }

    /**
     * Starts the animation at 0 and samples it at 10 000 ms, so it reads the final alpha of any
     * animation that is shorter than that and keeps its end state.
     */
    private static float finalAlpha(Animation animation) {

        Transformation transformation = new Transformation();
        animation.setStartTime(0);
        animation.getTransformation(10_000, transformation);
        return transformation.getAlpha();
    }

    @Test
    public void freezeButtonStopsAndRestartsThePreviewAndBackResumesIt() {

        MainActivity activity = launch().get();
        ShadowCamera camera = shadowOf(activity.camera);
        // Started by hand, since no surface callback runs in this test to start it.
        activity.camera.startPreview();

        activity.freezeButton.performClick();
        assertFalse(camera.isPreviewing());
        // The freeze_act icon marks the frozen state, and freeze the running one.
        assertEquals(R.drawable.freeze_act, shadowOf(activity.freezeButton.getDrawable()).getCreatedFromResId());
        activity.freezeButton.performClick();
        assertTrue(camera.isPreviewing());
        assertEquals(R.drawable.freeze, shadowOf(activity.freezeButton.getDrawable()).getCreatedFromResId());

        activity.freezeButton.performClick();
        // Back while frozen restarts the preview and restores the freeze icon.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(camera.isPreviewing());
        assertEquals(R.drawable.freeze, shadowOf(activity.freezeButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pauseReleasesTheCameraAndSavesTheSettingsThatResumeLoads() {

        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        Camera first = activity.camera;

        controller.pause();
        // Pausing releases the camera that resume opened.
        assertTrue(shadowOf(first).isReleased());
        SharedPreferences saved = settings();
        assertEquals(90, saved.getInt("grados", 0));
        // The value stored is the bar progress of 6, not the compensation of 0.
        assertEquals(6, saved.getInt("exposure", 0));
        // Read with a default of -5, so a missing key would fail rather than pass as 0.
        assertEquals(0, saved.getInt("zoom", -5));
        // -1 stands for no saved size, as in CameraPreviewTest's choose calls.
        assertEquals(-1, saved.getInt("indexPreviewSize", 0));
        assertEquals(5, saved.getInt("lastVersionUsed", 0));
        assertTrue(saved.getBoolean("fillScreen", false));

        // Changed while the activity is paused, so the checks after resume show that it reads the
        // preferences rather than values it kept.
        saved.edit().putInt("grados", 270).putBoolean("fillScreen", false).commit();
        controller.resume();
        assertEquals(270, shadowOf(activity.camera).getDisplayOrientation());
        assertFalse(activity.preview.cropToFill);
    }
}
