/*
 * Takes a photo on click, then rotates, mirrors and saves it as a JPEG under Pictures/MirrorPro
 * and broadcasts a media scan for it. onClick plays the shutter sound, restarts the preview and
 * calls takePicture with pictureCallback. The callback decodes the bytes into lastBitmap and saves
 * it with saveBitmapToFile, which takes its path from createOutputFile. fileName and lastBitmap
 * are static, so they hold the latest photo across instances, and each createOutputFile call
 * overwrites fileName. previewing is set false while the shot is taken and back to true when the
 * callback restarts the preview.
 */
package app.camera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.talnolor.perfect.mirror_pro.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoCaptureListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * Set by every createOutputFile call and read by the save toast.
     */
    public static String fileName;
    /**
     * Mirrored, mutable ARGB_8888 copy of the last photo. It is null from the start of each
     * callback until a decode succeeds.
     */
    public static Bitmap lastBitmap;
    /**
     * One shutter sound for every click, so no player is left behind per photo.
     */
    public final MediaActionSound sound = new MediaActionSound();

    public PhotoCaptureListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // No picture can be taken when the camera failed to open.
        if (activity.camera == null) {
            return;
        }
        AudioManager mgr = (AudioManager)
                activity.getSystemService(Context.AUDIO_SERVICE);
        // Plays the sound only in normal ringer mode, so silent and vibrate modes stay quiet.
        if (mgr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            sound.play(MediaActionSound.SHUTTER_CLICK);
        }

        // takePicture needs a running preview, and the freeze toggle may have stopped it.
        activity.camera.startPreview();
        activity.camera.takePicture(null, null, pictureCallback);
        // Taking a picture stops the preview; the callback restarts it.
        activity.previewing = false;
    }

    public static File createOutputFile() {

        File imageDir =
                new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES), "MirrorPro");

        // Returns null only when the folder is missing and cannot be created.
        if (!imageDir.exists()) {

            if (!imageDir.mkdirs()) {
                Log.d("MirrorPro", "failed to create directory");
                return null;
            }
        }

        // Names have one-second resolution, so two calls within the same second yield the same
        // path.
        String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        fileName =  "IMG_" + timeStamp + ".jpg";
        return new File(imageDir.getPath() + File.separator + fileName);
    }

    public Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            try {
                PhotoCaptureListener.lastBitmap = null;
                // Yields null when the bytes cannot be decoded, which skips all processing below.
                Bitmap realImage = BitmapFactory.decodeByteArray(data, 0, data.length, null);

                if (realImage != null) {

                    SharedPreferences prefs =
                            PreferenceManager.getDefaultSharedPreferences(activity);

                    Bitmap bitmap = realImage;

                    // The preference holds a count of quarter turns as a string. The default "3"
                    // rotates 270 degrees and "0" skips rotation. A non-numeric value throws, and
                    // the catch below handles it.
                    int rotate = Integer.parseInt(
                            prefs.getString("camera_rotation", "3")) * 90;
                    if (rotate != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotate);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }

                    // mirror horizontally
                    Matrix matrix = new Matrix();
                    // A scale of -1 on x mirrors the image left to right. The copy makes the
                    // bitmap mutable in ARGB_8888.
                    matrix.preScale(-1, 1);
                    lastBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true)
                            .copy(Bitmap.Config.ARGB_8888, true);
                    // The returned path feeds the scan broadcast below.
                    String savedPath = saveBitmapToFile();

                    activity.sendBroadcast(
                            new Intent(
                                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                    Uri.parse(
                                            "file://" + savedPath)));
                }
            } catch (Exception e) {
                // Any failure in decoding, rotating or saving is only logged, and the preview is
                // still restarted below.
                e.printStackTrace();
            }

            // This second call also replaces the static fileName. When the folder cannot be made
            // it returns null and the preview stays stopped.
            File pictureFile = createOutputFile();
            if (pictureFile == null) {
                return;
            }

            // Restarts the preview that takePicture stopped.
            camera.startPreview();
            activity.previewing = true;
            activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.parse("file://" + pictureFile.getPath())));
        }
    };

    /**
     * Encodes lastBitmap as JPEG at quality 100 in memory, then writes the bytes. The toast shows
     * the static fileName. Returns the path written to.
     */
    public String saveBitmapToFile() {
        // Each call gets a new timestamped path and sets the fileName used in the toast.
        String path = createOutputFile().getPath();
        try (FileOutputStream fos = new FileOutputStream(path)) {
            try {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                // Compresses fully in memory first, so the file gets a single write.
                lastBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                byte[] fileBytes = byteStream.toByteArray();
                byteStream.close();
                fos.write(fileBytes);
                Toast.makeText(activity, fileName + " saved in (MirrorPro) Directory",
                        Toast.LENGTH_LONG).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed.
        return path;
    }
}
