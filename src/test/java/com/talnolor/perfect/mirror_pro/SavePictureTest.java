/*
 * Checks what the save button writes. JpegCamera replaces the camera for the whole class and hands
 * the picture callback the bytes in its static jpeg field, which each test sets before launch. The
 * tests then find the file in the public Pictures folder under MirrorPro, decode it and compare
 * colours near the corners, with some tolerance for JPEG loss.
 */
package com.talnolor.perfect.mirror_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SavePictureTest.JpegCamera.class)
public class SavePictureTest {

    /**
     * The device's camera, which hands the picture callback a JPEG: 40x20, its quarters red, green
     * (top right), blue (bottom left) and white. Like a device, it stops the preview to take it.
     * Robolectric's own camera hands the callback no bytes.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {

        /**
         * Static, because the camera is opened inside the activity; each test must set it before
         * the save button is clicked.
         */
        static byte[] jpeg;

        @RealObject
        Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpegCallback) {

            // Stopping first lets the tests see that the app restarts the preview after saving.
            stopPreview();
            // The callback runs synchronously inside takePicture, so the file exists as soon as
            // performClick returns.
            jpegCallback.onPictureTaken(jpeg, camera);
        }
    }

    static byte[] quarters() {

        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // i % 2 picks the column and i / 2 the row: green, i = 1, fills (20, 0)-(40, 10), the
            // top right; blue, i = 2, fills (0, 10)-(20, 20), the bottom left.
            canvas.drawRect(i % 2 * 20, i / 2 * 10, i % 2 * 20 + 20, i / 2 * 10 + 10, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 still loses a little, which is why assertColor allows a difference of 40 per
        // channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    static File[] savedPictures() {

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MirrorPro");
        // listFiles gives null when the folder does not exist, as before any save.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        return files == null ? new File[0] : files;
    }

    static Bitmap savedPicture() throws Exception {

        File[] files = savedPictures();
        // Exactly one picture is expected, the one from the single click.
        assertEquals(1, files.length);
        byte[] bytes = Files.readAllBytes(files[0].toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static void assertColor(int expected, int actual) {

        assertEquals(Color.red(expected), Color.red(actual), 40);
        assertEquals(Color.green(expected), Color.green(actual), 40);
        assertEquals(Color.blue(expected), Color.blue(actual), 40);
    }

    @Test
    public void saveButtonSavesTheTurnedMirroredPictureAndRestartsThePreview() throws Exception {

        JpegCamera.jpeg = quarters();
        MainActivity activity = MainActivityTest.launch().get();

        activity.saveButton.performClick();

        File saved = savedPictures()[0];
        // IMG_ followed by eight digits, an underscore and six digits.
        assertTrue(saved.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(saved.getName()));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The media scanner broadcast names the new file by its file URI.
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", broadcasts.get(0).getAction());
        assertTrue(broadcasts.get(0).getDataString().matches("file://.*/MirrorPro/IMG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(shadowOf(activity.camera).isPreviewing());

        // the default camera_rotation "3" turns it by 270 degrees, then it is mirrored
        Bitmap picture = savedPicture();
        // Turning the 40x20 picture a quarter turn counter-clockwise gives 20x40 with green top
        // left, white top right, red bottom left and blue bottom right; the mirror then swaps left
        // and right.
        assertEquals(20, picture.getWidth());
        assertEquals(40, picture.getHeight());
        assertColor(Color.WHITE, picture.getPixel(2, 2));
        assertColor(Color.GREEN, picture.getPixel(17, 2));
        assertColor(Color.BLUE, picture.getPixel(2, 37));
        assertColor(Color.RED, picture.getPixel(17, 37));
    }

    @Test
    public void savedPictureIsTurnedByTheSavedCameraRotation() throws Exception {

        JpegCamera.jpeg = quarters();
        MainActivityTest.settings().edit().putString("camera_rotation", "1").commit();
        MainActivity activity = MainActivityTest.launch().get();

        activity.saveButton.performClick();

        Bitmap picture = savedPicture();
        // With "1" the corners match a quarter turn clockwise (blue top left, red top right, white
        // bottom right, green bottom left), followed by the mirror.
        assertColor(Color.RED, picture.getPixel(2, 2));
        assertColor(Color.BLUE, picture.getPixel(17, 2));
        assertColor(Color.GREEN, picture.getPixel(2, 37));
        assertColor(Color.WHITE, picture.getPixel(17, 37));
    }

    @Test
    public void undecodablePictureSavesNothingAndStillRestartsThePreview() {

        // Three bytes that are not a JPEG.
        JpegCamera.jpeg = new byte[] {1, 2, 3};
        MainActivity activity = MainActivityTest.launch().get();

        activity.saveButton.performClick();

        // No file is written when decoding fails.
        assertEquals(0, savedPictures().length);
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }
}
