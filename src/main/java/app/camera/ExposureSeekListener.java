/*
 * Maps a seek bar's progress onto the camera's exposure compensation. It uses the static
 * minExposure and maxExposure bounds held by MainActivity and writes the result straight to the
 * activity's camera.
 */
package app.camera;

import android.hardware.Camera;
import android.widget.SeekBar;

import com.talnolor.perfect.mirror_pro.MainActivity;

public class ExposureSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final MainActivity activity;

    public ExposureSeekListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Nothing happens without a camera or when |min| + max is zero, for example when both
        // bounds are 0.
        if (activity.camera != null
                && Math.abs(MainActivity.minExposure) + MainActivity.maxExposure != 0) {

            Camera.Parameters parameters = activity.camera.getParameters();
            // Progress counts up from the minimum. With min -2 and max 2, progress 0 sets -2 and
            // progress 3 sets 1, and anything past max is clamped to max.
            if (progress + MainActivity.minExposure <= MainActivity.maxExposure
                    && progress + MainActivity.minExposure >= MainActivity.minExposure) {
                parameters.setExposureCompensation(progress + MainActivity.minExposure);
            } else if (progress + MainActivity.minExposure > MainActivity.maxExposure) {
                parameters.setExposureCompensation(MainActivity.maxExposure);
            } else {
                parameters.setExposureCompensation(MainActivity.minExposure);
            }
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
