/*
 * Shows an image on a filled circular background with a shadow. From Lollipop onward the shadow
 * comes from view elevation. On older versions a custom oval shape paints a radial-gradient halo
 * plus a paint shadow layer, and the view pads itself and enlarges its measured size by the shadow
 * radius on every side to make room. Animation start and end callbacks are passed on to an
 * optional listener, and setBackgroundColor recolours the circle.
 */
package com.lorlalin.fontli.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    private Animation.AnimationListener animationListener;

    private int shadowRadius;

    public CircleImageView(Context context, int color, float diameterInDp) {
        super(context);

        float density = getContext().getResources().getDisplayMetrics().density;
        // The dp value is converted to pixels and then doubled; e.g. 20 dp at density 2 gives 80
        // px.
        final int diameter = (int) (diameterInDp * density * 2);
        final int shadowYOffset = (int) (1.75f * density);
        final int shadowXOffset = (int) (0.0f * density);
        shadowRadius = (int) (3.5f * density);

        ShapeDrawable circle;
        if (supportsElevation()) {
            circle = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4 * density);
        } else {
            OvalShape oval = new ShadowShape(shadowRadius, diameter);
            circle = new ShapeDrawable(oval);
            // Shadow layers on shapes are drawn only in software rendering on these older
            // versions, hence the software layer type.
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowRadius, shadowXOffset, shadowYOffset, Color.argb(30, 0, 0, 0));
            setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        }
        circle.getPaint().setColor(color);
        setBackgroundDrawable(circle);
    }

    private boolean supportsElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!supportsElevation()) {
            // Adds the shadow on both sides to match the constructor's padding; e.g. a 7 px radius
            // adds 14 px to each dimension.
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2,
                    getMeasuredHeight() + shadowRadius * 2);
        }
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the circle's paint colour changes; nothing happens when the background is not a
        // ShapeDrawable.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    private class ShadowShape extends OvalShape {

        private int shadowRadius;
        private int diameter;
        private RadialGradient gradient;
        private Paint shadowPaint = new Paint();

        public ShadowShape(int shadowRadius, int diameter) {
            this.shadowRadius = shadowRadius;
            this.diameter = diameter;
            // The gradient is centred at half the diameter and fades from translucent black to
            // transparent over shadowRadius pixels.
            this.gradient = new RadialGradient(this.diameter / 2, this.diameter / 2, this.shadowRadius, new int[]{0x3D000000, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
            this.shadowPaint.setShader(this.gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = CircleImageView.this.getWidth();
            final int viewHeight = CircleImageView.this.getHeight();
            // The halo, radius diameter/2 + shadowRadius, is drawn first, then the filled circle
            // on top of it with the drawable's paint.
            float radius = (diameter / 2) + shadowRadius;
            float x = viewWidth / 2;
            float y = viewHeight / 2;
            canvas.drawCircle(x, y, radius, shadowPaint);
            canvas.drawCircle(x, y, diameter / 2, paint);
        }
    }
}
