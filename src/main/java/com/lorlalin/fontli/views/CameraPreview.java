/*
 * Sizes a camera preview surface to the largest 3:4 width-to-height box that fits the sizes it is
 * given, trimming whichever side is too long.
 */
package com.lorlalin.fontli.views;

import android.content.Context;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView {
    public CameraPreview(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Preview frame is constrained to a 3:4 aspect ratio
        double previewAspectRatio = 0.75;

        // Example: 1080x1920 fails the test (1080 is not above 1440), so height becomes 1440;
        // 1200x1200 passes, so width becomes 900.
        if ((double) width > (double) height * previewAspectRatio) {
            // Too wide; reduce width
            width = (int) ((double) height * previewAspectRatio + .5);
        } else {
            // Too tall; reduce height
            height = (int) ((double) width / previewAspectRatio + .5);
        }
        setMeasuredDimension(width, height);
    }
}
