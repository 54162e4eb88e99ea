/*
 * Provides a finger-drawing surface. Finished strokes are kept in an off-screen bitmap, and the
 * stroke in progress is drawn on top of it. Touch down, move and up build a smoothed path; when
 * the finger lifts, the path is pushed as a draw action and painted into the bitmap. Undo rebuilds
 * the bitmap back to the latest clear boundary, and redo replays one action. addBoundary starts a
 * fresh page, and compressScaled exports the bitmap as JPEG bytes at a given size.
 */
package com.lorlalin.fontli.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.Stack;

public class DrawingDeepTypeCanvasView extends View {
    private static String TAG = "DrawingDeepTypeCanvasView";

    private Path path;
    private float lastX;
    private float lastY;

    private Stack<Action> undoStack;
    private Stack<Action> redoStack;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    private Paint paint;

    /**
     * Undo/redo entry: either a finished stroke path (DRAW) or a page boundary that wipes the
     * bitmap (CLEAR), which has no path.
     */
    class Action {
        static final int DRAW = 0;
        static final int CLEAR = 1;

        private final int type;
        private Path path;

        Action(int type, Path path) {
            this.type = type;
            this.path = path;
        }

        Action(int type) {
            this(type, null);
        }

        int getType() {
            return type;
        }

        Path getPath() {
            return path;
        }
    }

    public DrawingDeepTypeCanvasView(Context context) {
        this(context, null);
    }

    public DrawingDeepTypeCanvasView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawingDeepTypeCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        path = new Path();
        undoStack = new Stack<Action>();
        redoStack = new Stack<Action>();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Recreated and wiped at each size change while the stacks are kept; onDraw and the stroke
        // methods need it to exist first.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);

        clearCanvas();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);

        if (!path.isEmpty()) { // draw the stroke in progress, if any
            canvas.drawPath(path, paint);
        }
    }

    private void startStroke(float touchX, float touchY) {
        // A new stroke discards anything that could be redone.
        redoStack.clear();

        path.reset();
        path.moveTo(touchX, touchY);

        lastX = touchX;
        lastY = touchY;
    }

    private void continueStroke(float touchX, float touchY) {
        float dx = Math.abs(touchX - lastX);
        float dy = Math.abs(touchY - lastY);

        // Moves under one pixel on both axes are ignored. Each accepted point adds a quadratic
        // curve, with the previous point as control and the midpoint as end: last (10,10) and
        // touch (20,14) end at (15,12).
        if (dx >= 1 || dy >= 1) {
            path.quadTo(lastX, lastY, (touchX + lastX) / 2, (touchY + lastY) / 2);

            lastX = touchX;
            lastY = touchY;
        }
    }

    private void endStroke() {
        // quadTo stops at midpoints, so this line reaches the final touch point.
        path.lineTo(lastX, lastY);

        undoStack.push(new Action(Action.DRAW, path));

        bitmapCanvas.drawPath(path, paint);
        // A fresh Path is needed because the pushed action still holds the old one.
        path = new Path();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endStroke();
                invalidate();
                break;
            default:
                break;
        }

        return true;
    }

    private void clearCanvas() {
        // Adding white saturates every channel, so the bitmap becomes opaque white whatever it
        // held.
        bitmapCanvas.drawColor(Color.WHITE, PorterDuff.Mode.ADD);
    }

    private void redrawStrokes() {
        // Walks from the newest action back to the nearest CLEAR, redrawing only the strokes of
        // the current page.
        for (int i = undoStack.size() - 1; i >= 0; i--) {
            Action e = undoStack.get(i);
            if (e.getType() == Action.DRAW && e.getPath() != null) {
                bitmapCanvas.drawPath(e.getPath(), paint);
            } else if (e.getType() == Action.CLEAR) {
                break;
            }
        }
    }

    public void undo() {
        if (undoStack.isEmpty()) {
            return;
        }

        // Painted strokes cannot be removed one by one, so the bitmap is wiped and rebuilt.
        // Undoing a CLEAR therefore brings back the strokes of the page before it.
        Action e = undoStack.pop();
        redoStack.push(e);

        clearCanvas();
        redrawStrokes();
        invalidate();
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            return;
        }

        Action e = redoStack.pop();
        undoStack.push(e);

        // Redo draws on top of the current bitmap, which already shows the state that undo left.
        if (e.getType() == Action.DRAW && e.getPath() != null) {
            bitmapCanvas.drawPath(e.getPath(), paint);
        } else if (e.getType() == Action.CLEAR) {
            clearCanvas();
        }

        invalidate();
    }

    public boolean canUndo() {
        return undoStack.size() > 0;
    }

    public boolean canRedo() {
        return redoStack.size() > 0;
    }

    public void addBoundary() {
        // Nothing is pushed when a boundary is already on top; an empty stack still gets one.
        if (undoStack.isEmpty() || undoStack.peek().getType() != Action.CLEAR) {
            undoStack.push(new Action(Action.CLEAR));
            redoStack.clear();

            clearCanvas();
            invalidate();
        }
    }

    public boolean isAtBoundary() {
        return undoStack.isEmpty() || undoStack.peek().getType() == Action.CLEAR;
    }

    public ByteArrayOutputStream compressScaled(int width, int height) {
    	String infoMsg = String.format(Locale.ENGLISH, "Scaling bitmap of size {%d, %d}", bitmap.getWidth(), bitmap.getHeight());
        Log.d(TAG, infoMsg);
        Bitmap resized = null;
        try {
            // Sizes that are not positive throw IllegalArgumentException; that case is logged and
            // the method returns null.
            resized = Bitmap.createScaledBitmap(bitmap, width, height, false);
        } catch (IllegalArgumentException e) {
            Crashlytics.log(infoMsg);
        	Crashlytics.logException(e);
            return null;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        boolean isCompressed = resized.compress(Bitmap.CompressFormat.JPEG,
                100, stream);
        resized.recycle(); // Cleanup temp bitmap for efficient memory usage
        if (isCompressed) {
            return stream;
        } else {
        	Crashlytics.log(infoMsg);
        	Crashlytics.log("Failed to write resized bitmap to stream");
        }
        return null;
    }
}
