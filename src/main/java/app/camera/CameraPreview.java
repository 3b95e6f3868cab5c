/*
 * Hosts one SurfaceView and sizes and places it for a camera preview. onMeasure picks previewSize
 * from supportedSizes once, either by selectedSizeIndex or by a best-fit search. onLayout then
 * either centers the child at its natural size or scales it to cover the view. The surface
 * callbacks hand the holder to the camera, apply previewSize and start or stop the preview.
 * Callers set camera, supportedSizes and selectedSizeIndex before measuring, and previewSize must
 * be non-null by the time surfaceChanged runs with a camera.
 */
package app.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends ViewGroup
        implements SurfaceHolder.Callback {

    /**
     * Forces onLayout to reposition the child even when the bounds did not change; it is cleared
     * after each such layout.
     */
    public boolean layoutPending;
    public List<Camera.Size> supportedSizes;
    public int previewRotation;
    public Camera camera;
    /**
     * Index into supportedSizes, or -1 to let onMeasure choose. As an int field it starts at 0, so
     * the first size is used unless it is set to -1.
     */
    public int selectedSizeIndex;
    /**
     * Chosen only while null, so setting it back to null makes the next measure pick again.
     */
    public Camera.Size previewSize;
    /**
     * False centers the preview at its own pixel size; true scales it to cover the whole view and
     * crops the overflow.
     */
    public boolean cropToFill;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;

    public CameraPreview(Context context) {

        super(context);
        cropToFill = false;
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        // Only the first child is placed.
        if ((changed || layoutPending) && getChildCount() > 0) {

            View childView = getChildAt(0);
            int width = r - l;
            int height = b - t;
            // camera sizes are landscape, so width and height are swapped here
            int previewWidth = width;
            int previewHeight = height;
            // For example, a 640x480 camera size is laid out 480 wide and 640 tall.
            if (previewSize != null) {
                previewWidth = previewSize.height;
                previewHeight = previewSize.width;
            }

            if (!cropToFill) {

                // Centering uses no scaling. View 720x1280 with preview 480x640 gives left 120 and
                // top 320. A preview larger than the view gets negative offsets and overflows on
                // both sides.
                int left = (width - previewWidth) / 2;
                int top = (height - previewHeight) / 2;
                childView.layout(left, top, previewWidth + left, previewHeight + top);
            } else {

                int nW;
                int nH;
                int top;
                int left;

                // Compares aspect ratios without division. It is true when the view is relatively
                // taller than the preview, so height is matched and width overflows. View 720x1280
                // with preview 480x640: 460800 < 614400, nW = 960, left = -120, right = 840.
                if (width * previewHeight < height * previewWidth) {

                    nH = height;
                    nW = height * previewWidth / previewHeight;
                    top = 0;
                    left = (width - nW) / 2;
                    childView.layout(left, top, (nW + width) / 2, nH);
                } else {

                    // Width is matched and the scaled height overflows by 2*off, split above and
                    // below. View 1080x1280 with preview 480x640: scaled height 1440, off 80, so
                    // the child spans -80 to 1360.
                    int off = Math.abs((height - width * previewHeight / previewWidth) / 2);
                    left = 0;
                    top = -off;
                    childView.layout(left, top, width, height + off);
                }
            }

            layoutPending = false;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The view takes whatever size the parent allows; the suggested minimum matters only when
        // unconstrained.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        Log.v("i = ", View.MeasureSpec.toString(widthMeasureSpec));
        setMeasuredDimension(width, height);

        if (supportedSizes != null && previewSize == null) {
            if (selectedSizeIndex != -1)
                previewSize = supportedSizes.get(selectedSizeIndex);
            else {

                // prefer a size close to the view's aspect ratio, else the closest height. Camera
                // sizes are landscape and shown turned, as in onLayout, so a size's width is its
                // height on screen.
                double bestDifference;
                Camera.Size bestSize = null;
                // Target on-screen width/height ratio of the view.
                double targetRatio = (double) width / height;

                if (supportedSizes == null) return;

                bestDifference = Double.MAX_VALUE;

                // View 1080x1920 gives a ratio of 0.5625. A 1920x1080 size matches exactly and its
                // height difference is 0, so it wins. A 640x480 size is 0.19 away and is skipped.
                for (Camera.Size size : supportedSizes) {
                    // Sizes whose on-screen width/height ratio differs from the view's by more
                    // than 0.1 are skipped.
                    if (Math.abs(size.height / (double) size.width - targetRatio) > 0.1)
                        continue;
                    // Among the sizes kept, the one whose on-screen height is closest to the
                    // view's height wins. Strict < keeps the earliest size on ties.
                    if (Math.abs(size.width - height) < bestDifference) {
                        bestSize = size;
                        bestDifference = Math.abs(size.width - height);
                    }
                }

                // No size was within the ratio tolerance, so height closeness alone decides. An
                // empty list leaves previewSize null and the next measure tries again.
                if (bestSize == null) {
                    bestDifference = Double.MAX_VALUE;
                    for (Camera.Size size : supportedSizes) {
                        if (Math.abs(size.width - height) < bestDifference) {
                            bestSize = size;
                            bestDifference = Math.abs(size.width - height);
                        }
                    }
                }

                previewSize = bestSize;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Requests a new layout so onLayout places the child for the current previewSize.
            requestLayout();
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
            // The preview starts only after the new size has been applied.
            camera.startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        try {
            if (camera != null) {
                // Binds the camera's output to this surface. A camera assigned after the surface
                // exists is not bound by this callback.
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException exception) {
            Log.e("Preview", "IOException caused by setPreviewDisplay()", exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if (camera != null) {
            // Only stops the preview; the camera itself stays open.
            camera.stopPreview();
        }
    }
}
