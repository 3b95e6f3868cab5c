/*
 * Applies a seek bar's progress to the camera zoom, clamped to the camera's maximum, when zoom is
 * supported.
 */
package app.camera;

import android.hardware.Camera;
import android.widget.SeekBar;

import com.talnolor.perfect.mirror_pro.MainActivity;

public class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final MainActivity activity;

    public ZoomSeekListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (activity != null) {
            Camera.Parameters parameters = activity.camera.getParameters();
            // Zoom levels run from 0 to getMaxZoom(). Progress 40 with a maximum of 30 sets 30.
            if (parameters.isZoomSupported()) {
                int maxZoom = parameters.getMaxZoom();
                if (progress > maxZoom) {
                    parameters.setZoom(maxZoom);
                } else {
                    parameters.setZoom(progress);
                }
            }
            // Parameters are written back even when zoom is unsupported, in which case they are
            // unchanged.
            activity.camera.setParameters(parameters);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
