/*
 * Draws one focus-rectangle outline with the stored paint, but only while the visible flag is set.
 */
package com.lorlalin.fontli.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class AutofocusDrawingView extends View {
    private Paint paint;

    private Rect focusRect;

    private boolean visible;

    public AutofocusDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // focusRect and paint are read only inside this branch, so both must be set before visible
        // becomes true.
        if (visible) {
            canvas.drawRect(focusRect.left, focusRect.top, focusRect.right,
                    focusRect.bottom, paint);
        }
    }


}
