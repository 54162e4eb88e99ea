package com.lorlalin.fontli.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorlalin.fontli.R;

/**
 * Masks everything outside a square camera frame in black and reports taps inside that frame as
 * focus rectangles.
 */
public class CameraOverlayView extends View {
    /**
     * Size of the camera focus box.
     */
    private final int focusAreaSize = getResources().getDimensionPixelSize(R.dimen.camera_focus_area);

    /**
     * Rectangles making up the top, left, right, and bottom surrounding borders.
     */
    private Rect topRect, leftRect, rightRect, bottomRect;

    /**
     * The area being focused on.
     */
    private Rect focusRect;

    /**
     * Cleared when the focus rectangle is hidden again.
     */
    private boolean tapPending;

    /**
     * Reference to the listener configured by {@literal #setOnTapListener}
     */
    private TapListener tapListener;


    @Override
    public void onDraw(Canvas canvas) {
        int h = getHeight();
        int w = getWidth();

        // Constrain to 1:1 aspect ratio
        int paddingH;
        // The frame starts below the toolbar and takes the shorter side as its edge. For example,
        // a 1200x1000 view gives a side of 1000 and paddingH of 100.
        int paddingV = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        int frameBounds = Math.min(h, w);

        paddingH = (w - frameBounds) / 2;

        Rect frame = new Rect(paddingH, paddingV, frameBounds + paddingH, frameBounds + paddingV);
        Rect viewBounds = new Rect(0, 0, w, h);

        // These rectangles are rebuilt on every draw, and onTouchEvent uses them to tell border
        // taps from frame taps.
        topRect = new Rect(viewBounds.left, viewBounds.top, viewBounds.right, frame.top);
        leftRect = new Rect(viewBounds.left, frame.top, frame.left, frame.bottom);
        rightRect = new Rect(frame.right, frame.top, viewBounds.right, frame.bottom);
        bottomRect = new Rect(viewBounds.left, frame.bottom, viewBounds.right, viewBounds.bottom);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(0xFF000000);

        canvas.drawRect(topRect, paint);
        canvas.drawRect(leftRect, paint);
        canvas.drawRect(rightRect, paint);
        canvas.drawRect(bottomRect, paint);

        if (focusRect != null) {
            paint = new Paint();
            paint.setColor(0xEE00FF00);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f * 2);
            canvas.drawRect(focusRect.left, focusRect.top, focusRect.right,
                    focusRect.bottom, paint);
        }
    }

    public CameraOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Listens for tap events on this view and passes a focus rectangle to the
     * listener when the tap lies inside the camera frame.
     *
     * @return always true
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Make sure touch event came from taps + not swipes/gestures
        int x = ((int) evt.getX()), y = ((int) evt.getY());
        boolean inCameraArea = false;

        // topRect stays null until the first onDraw, so taps before that are ignored. Only
        // ACTION_UP counts, so DOWN and MOVE events never trigger focus.
        if (evt.getAction() == MotionEvent.ACTION_UP && topRect != null) {
            inCameraArea = !(topRect.contains(x, y) || leftRect.contains(x, y)
                    || bottomRect.contains(x, y) || rightRect.contains(x, y));

            // Only respond to taps in camera area (borders not included)
            if (inCameraArea && tapListener != null) {
                Rect r = computeFocusRect(evt.getX(), evt.getY());
                tapListener.onTap(r);
            }
        }

        // Consume all taps, even if in border area
        return true;
    }

    /**
     * Shows the given focus rectangle and hides it again after one second.
     */
    public void showFocus(Rect rect) {
        this.focusRect = rect;
        invalidate(); // post back to view to update focus
        // The Handler binds to the calling thread's Looper, so this must run on a Looper thread.
        // Each call schedules its own hide, and an earlier call's runnable still clears whatever
        // rect is current.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusRect = null;
                tapPending = false;
                invalidate();
            }
        }, 1000);
    }

    /**
     * Maps the user's touch coordinates to a focus rectangle in the
     * -1000..1000 camera coordinate space.
     */
    private Rect computeFocusRect(float xTap, float yTap) {
        // Maps view pixels onto -1000..1000 and centres the box on the tap, kept inside that range.
        // For example, x=540 on a 1080-wide view gives 0, so the box spans -size/2..size/2.
        int left = Math.min(Math.max(Float.valueOf(((xTap / getWidth() * 2000f) - 1000)).intValue() - focusAreaSize / 2, -1000), 1000 - focusAreaSize);
        int top = Math.min(Math.max(Float.valueOf(((yTap / getHeight() * 2000f) - 1000)).intValue() - focusAreaSize / 2, -1000), 1000 - focusAreaSize);
        return new Rect(left, top, left + focusAreaSize, top + focusAreaSize);
    }


    public void setOnTapListener(TapListener listener) {
        this.tapListener = listener;
    }

    public interface TapListener {
        public void onTap(Rect focusRect);
    }

}
