// Stand-in for Zoomage's ZoomageView (its served versions need AndroidX): an image view that shows its
// image without pinch-zoom.
package com.jsibbold.zoomage;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ZoomageView extends AppCompatImageView {

    public ZoomageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
