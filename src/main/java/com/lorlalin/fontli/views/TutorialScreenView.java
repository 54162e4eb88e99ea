/*
 * Draws one even-odd path each frame: the view's full bounds plus, once setHighlight has supplied
 * one, a rounded rectangle, so the dim fill covers everything but that rectangle. The only state
 * is the hole and its radius. setHighlight replaces both and invalidates, which triggers onDraw.
 */
package com.lorlalin.fontli.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims everything it covers except a rounded hole that spotlights one view.
 */
public class TutorialScreenView extends View {

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The path is reused and reset on every draw, so onDraw allocates nothing.
     */
    private final Path path = new Path();
    private RectF hole;
    private int radius;

    public TutorialScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0xcc000000);
        dimPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The hole is in this view's coordinates; the radius rounds its corners.
     */
    public void setHighlight(RectF hole, int radius) {
        this.hole = hole;
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // Even-odd filling leaves the hole, which lies inside the full rectangle, unpainted.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // Before any setHighlight call, or after a null hole is passed, the whole view is dimmed.
        if (hole != null) {
            path.addRoundRect(hole, radius, radius, Path.Direction.CW);
        }
        canvas.drawPath(path, dimPaint);
    }
}
