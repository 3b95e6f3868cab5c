/*
 * Toggles the camera preview on and off with each click. The activity's previewing flag holds the
 * state, and the freeze button icon is swapped to match.
 */
package app.camera;

import android.hardware.Camera;
import android.view.View;

import com.talnolor.perfect.mirror_pro.MainActivity;
import com.talnolor.perfect.mirror_pro.R;

public class FreezeToggleListener implements View.OnClickListener {

    public final MainActivity activity;

    public FreezeToggleListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Camera camera = activity.camera;
        // Does nothing when no camera is open.
        if (camera == null) {
            return;
        }
        if (!activity.previewing) {
            camera.startPreview();
            activity.freezeButton.setImageResource(R.drawable.freeze);
            activity.previewing = true;
        } else {
            camera.stopPreview();
            // The active icon marks the stopped state until the next click restarts the preview.
            activity.freezeButton.setImageResource(R.drawable.freeze_act);
            activity.previewing = false;
        }
    }
}
