// Stand-in for the mackhartley RoundedProgressBar library (not available here): a small view drawing a rounded progress bar.
package com.mackhartley.roundedprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A horizontal bar with rounded ends: a grey track and a filled part for the progress (0-100 %). */
public class RoundedProgressBar extends View {
    private static final long ANIMATION_MS = 300;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private double percentage;      // target value, 0..100
    private float shownPercentage;  // value currently drawn, 0..100
    private ValueAnimator animator;

    public RoundedProgressBar(Context context) {
        this(context, null);
    }

    public RoundedProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colours are fixed and XML attributes are ignored here; the library reads its bar colours
        // and corner radius from layout attributes.
        trackPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setColor(Color.parseColor("#5E35B1"));
    }

    /** Sets the progress in percent (clamped to 0-100), animating to it if asked. */
    public void setProgressPercentage(double percentage, boolean shouldAnimate) {
        this.percentage = Math.max(0d, Math.min(100d, percentage));
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (shouldAnimate) {
            animator = ValueAnimator.ofFloat(shownPercentage, (float) this.percentage);
            animator.setDuration(ANIMATION_MS);
            animator.addUpdateListener(a -> {
                shownPercentage = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            shownPercentage = (float) this.percentage;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        float radius = (bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float fill = (right - left) * shownPercentage / 100f;
        if (fill > 0f) {
            rect.set(left, top, Math.min(right, left + Math.max(fill, 2f * radius)), bottom);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
