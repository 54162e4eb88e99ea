/*
 * Shows one image, decoded from a byte-array extra, in a zoomable view and lets the user drag its
 * container up or down to close the screen. On press, onTouch records the container height, the
 * touch position and the top. Each move shifts and resizes the container, and release restores it.
 * Once a drag passes a threshold, a 300 ms slide-out animation runs and finishes the activity when
 * it ends. The dismissing flag stops moves from acting during that animation, and movedUp and
 * movedDown tell the release step what to undo.
 */
package com.lorlalin.fontli.screens;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorlalin.fontli.R;
import com.jsibbold.zoomage.ZoomageView;

public class DeepTypeImageViewActivity extends Activity implements View.OnTouchListener {

    private RelativeLayout imageContainer;
    /**
     * touchStartY holds the raw Y of the last handled event, not only of the press, because each
     * move overwrites it. containerHeight and initialTop are taken on press.
     */
    private int touchStartY = 0;
    private int containerHeight;
    private int initialTop = 0;
    private boolean dismissing = false;
    private boolean movedUp = false;
    private boolean movedDown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deep_type_image_view);

        Intent intent = getIntent();
        byte[] bytes = intent.getExtras().getByteArray("deepStyle_image");
        // decodeByteArray returns null for bytes it cannot decode, and that null is passed to the
        // view.
        Bitmap deepTypeImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        ZoomageView imageView = (ZoomageView) findViewById(R.id.deepStyledImage);
        imageView.setImageBitmap(deepTypeImage);

        imageContainer = (RelativeLayout) findViewById(R.id.deepType_image_viewer);
        imageContainer.setOnTouchListener(this);

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int touchY;
        // Masking drops the pointer-index bits, so multi-touch variants of an action compare as
        // their base action.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                containerHeight = imageContainer.getHeight();
                touchY = (int) event.getRawY();
                touchStartY = touchY; // store on press
                initialTop = (int) imageContainer.getY();
                break;

            case MotionEvent.ACTION_UP:
                if (movedUp) {
                    // Release puts the container back at the top. After a downward drag it also
                    // gets back the height it had on press.
                    imageContainer.setY(0);
                    movedUp = false;
                }
                if (movedDown) {
                    imageContainer.setY(0);
                    imageContainer.getLayoutParams().height = containerHeight;
                    imageContainer.requestLayout();
                    movedDown = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dismissing) {
                    touchY = (int) event.getRawY();
                    int yTop = (int) imageContainer.getY();

                    // A finger above its last position counts as an upward drag. An equal position
                    // takes the downward branch.
                    if (touchStartY > touchY) {
                        if (!movedUp) movedUp = true;

                        if (imageContainer.getHeight() < containerHeight) {
                            //Drag the container up
                            imageContainer.getLayoutParams().height = imageContainer.getHeight() - (touchY - touchStartY);
                            imageContainer.requestLayout();
                        } else {
                            //Swipe up to close
                            if (initialTop - yTop > containerHeight / 4) {
                                // The top must have moved more than a quarter of the press height
                                // above its start. For a 1200 px container that is over 300 px.
                                slideOutUp(yTop);
                                return true;
                            }
                        }
                        // The container follows the finger by the change since the last event,
                        // which is negative when moving up.
                        imageContainer.setY(imageContainer.getY() + (touchY - touchStartY));

                    } else {
                        if (!movedDown) movedDown = true;

                        // Downward close needs more than half the press height away from the
                        // starting top, in either direction. For a 1200 px container that is over
                        // 600 px.
                        if (Math.abs(initialTop - yTop) > containerHeight / 2) {
                            //Swipe down to close
                            slideOutDown(yTop);
                            return true;
                        }
                        imageContainer.setY(imageContainer.getY() + (touchY - touchStartY));
                        // On a downward move the change is positive, so the height shrinks by as
                        // much as the top moves down. The bottom edge stays where it was.
                        imageContainer.getLayoutParams().height = imageContainer.getHeight() - (touchY - touchStartY);
                        imageContainer.requestLayout();
                    }
                    // Each move is measured from the previous one, so the steps above apply
                    // increments, not totals since the press.
                    touchStartY = touchY;
                }
                break;
        }
        return true;
    }

    public void slideOutUp(final int top) {
        dismissing = true;
        // Animates y from the current top to one full height above 0, so the container leaves past
        // the top edge.
        ObjectAnimator slide = ObjectAnimator.ofFloat(imageContainer, "y", top, -imageContainer.getHeight());
        slide.setDuration(300);
        slide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slide.start();
    }

    public void slideOutDown(final int top) {
        dismissing = true;
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenHeight = point.y;
        // The target is the display height plus the container height, which places the container
        // fully below the bottom edge.
        ObjectAnimator slide = ObjectAnimator.ofFloat(imageContainer, "y", top, screenHeight + imageContainer.getHeight());
        slide.setDuration(300);
        slide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slide.start();
    }
}
