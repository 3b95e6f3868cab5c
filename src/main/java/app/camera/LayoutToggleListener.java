/*
 * Switches the preview between filling the whole display on black and a centered view at 75% of
 * its current size on white. The activity's fillScreen flag selects which of the two the click
 * applies, and it is flipped afterwards, so clicks alternate.
 */
package app.camera;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.talnolor.perfect.mirror_pro.MainActivity;

public class LayoutToggleListener implements View.OnClickListener {

    public final MainActivity activity;

    public LayoutToggleListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        int horizontalMargin;
        int verticalMargin;
        FrameLayout.LayoutParams layoutParams;
        DisplayMetrics displayMetrics;
        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        // True means this click fills the screen, using the display size in pixels.
        if (activity.fillScreen) {
            layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
            layoutParams.setMargins(0, 0, 0, 0);
            activity.previewContainer.setBackgroundColor(Color.BLACK);
        } else {

            activity.previewContainer.setBackgroundColor(Color.WHITE);
            double factor = 0.75d;

            // margins that center the shrunken preview
            horizontalMargin = (int) ((screenWidth - (activity.preview.getWidth() * factor)) / 2);
            verticalMargin = (int) ((screenHeight - (activity.preview.getHeight() * factor)) / 2);
            layoutParams = new FrameLayout.LayoutParams((int) (activity.preview.getWidth() * factor), (int) (activity.preview.getHeight() * factor));
            layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        }

        activity.preview.setLayoutParams(layoutParams);
        activity.fillScreen = !activity.fillScreen;
    }
}
