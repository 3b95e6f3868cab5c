/*
 * On click, either fades out the preview through the activity while fadingOut is set, or toggles
 * the controls between full and 15% opacity. A single animation is shared by all six controls so
 * they fade together. The activity's controlsFaded flag decides the direction of the next click.
 */
package app.camera;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.talnolor.perfect.mirror_pro.MainActivity;

public class FadeToggleListener implements View.OnClickListener {

    public final MainActivity activity;

    public FadeToggleListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (activity.fadingOut) {
            activity.fadeOutPreview();
        } else {

            AlphaAnimation animation;

            // True means the controls have been faded to 15% opacity.
            if (activity.controlsFaded) {
                animation = new AlphaAnimation(0.15f, 1.0f);
                activity.controlsFaded = false;
            } else {
                animation = new AlphaAnimation(1.0f, 0.15f);
                activity.controlsFaded = true;
            }
            // An 800 ms fade after a 100 ms delay.
            animation.setDuration(800);
            animation.setStartOffset(100);
            // Keeps the final alpha after the animation ends; without it the controls would snap
            // back to full opacity.
            animation.setFillAfter(true);
            activity.freezeButton.startAnimation(animation);
            activity.lightButton.startAnimation(animation);
            MainActivity.exposureBar.startAnimation(animation);
            MainActivity.zoomBar.startAnimation(animation);
            activity.saveButton.startAnimation(animation);
            MainActivity.exposureNotSupportedView.startAnimation(animation);
        }
    }
}
