/*
 * Checks how CameraPreview picks a preview size and places its child view. choose writes candidate
 * sizes and a saved index straight into the preview's fields, measures the preview at an exact
 * size and reads back previewSize. layOut fixes previewSize and the crop mode, lays the preview
 * out from the origin and returns the first child's bounds. Both helpers reuse the same preview
 * within a test.
 */
package app.camera;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {

    /**
     * Used only as the enclosing instance that Camera.Size needs, since every size below is built
     * as camera.new Size.
     */
    final Camera camera = Camera.open(0);

    final CameraPreview preview = new CameraPreview(RuntimeEnvironment.getApplication());

    Camera.Size choose(int width, int height, int selectedIndex, Camera.Size... sizes) {

        preview.supportedSizes = Arrays.asList(sizes);
        preview.selectedSizeIndex = selectedIndex;
        // EXACTLY makes measure see precisely width by height, so the size choice depends only on
        // these numbers.
        preview.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return preview.previewSize;
    }

    Rect layOut(boolean cropToFill, int width, int height, int previewWidth, int previewHeight) {

        preview.cropToFill = cropToFill;
        // Setting previewSize directly keeps the layout checks apart from the size choice.
        preview.previewSize = camera.new Size(previewWidth, previewHeight);
        preview.layout(0, 0, width, height);
        View child = preview.getChildAt(0);
        return new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }

    @Test
    public void savedSizeIndexWins() {

        Camera.Size saved = camera.new Size(320, 240);

        // Index 1 picks the second entry, 320x240, even though 640x480 is also offered for the
        // same 4:3 view.
        assertEquals(saved, choose(800, 600, 1, camera.new Size(640, 480), saved));
    }

    @Test
    public void sizeWithinTheViewRatioAndClosestInHeightIsChosen() {

        Camera.Size near = camera.new Size(640, 480);

        // Of the two 4:3 sizes that share the 600x800 view's ratio, 640x480 is expected over
        // 320x240; 1280x600 is off the ratio.
        assertEquals(near, choose(600, 800, -1,
                camera.new Size(320, 240), near, camera.new Size(1280, 600)));
    }

    @Test
    public void withoutASizeOfTheViewRatioTheClosestHeightIsChosen() {

        Camera.Size closest = camera.new Size(640, 480);

        // All three sizes are 4:3 and none matches the 480x800 view, yet 640x480 is expected
        // rather than the largest.
        assertEquals(closest, choose(480, 800, -1,
                camera.new Size(320, 240), closest, camera.new Size(1280, 960)));
    }

    @Test
    public void previewIsCentredWithoutCrop() {

        // The expected child is 480x640, the preview with its sides swapped, centred: (320 - 480)
        // / 2 = -80 and (470 - 640) / 2 = -85.
        assertEquals(new Rect(-80, -85, 400, 555), layOut(false, 320, 470, 640, 480));
    }

    @Test
    public void cropFillsTheHeightOfAViewNarrowerThanThePreview() {

        // The swapped 480x640 is scaled to the full height of 600, giving 450 wide, centred at
        // (300 - 450) / 2 = -75.
        assertEquals(new Rect(-75, 0, 375, 600), layOut(true, 300, 600, 640, 480));
    }

    @Test
    public void cropFillsTheWidthOfAViewWiderThanThePreview() {

        // The swapped 720x1280 is scaled to the full width of 1080, giving 1920 high, centred at
        // (1800 - 1920) / 2 = -60.
        assertEquals(new Rect(0, -60, 1080, 1860), layOut(true, 1080, 1800, 1280, 720));
    }
}
