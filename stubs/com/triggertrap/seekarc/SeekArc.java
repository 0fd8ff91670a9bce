// Stand-in for the Triggertrap SeekArc library (not available here): a small circular seek bar view drawn with Canvas.
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A full-circle seek bar: a grey background ring and a coloured arc for the progress, drawn
 * clockwise from 12 o'clock. Progress runs from 0 to max (default 100; an XML layout can set
 * app:max and app:progress). A touch, while enabled, sets the progress from the touch angle.
 */
public class SeekArc extends View {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int max = 100;
    private int progress;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(2f * density);
        arcPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(4f * density);
        progressPaint.setColor(Color.WHITE);
        // Only max and progress are read from XML here; the library also reads attributes such as
        // start angle, sweep angle, arc width and colours, and draws a thumb.
        if (attrs != null) {
            max = Math.max(1, attrs.getAttributeIntValue(APP_NS, "max", max));
            progress = clamp(attrs.getAttributeIntValue(APP_NS, "progress", 0));
        }
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(max, value));
    }

    /** Sets the progress, clamped to 0..max, and redraws. */
    public void setProgress(int progress) {
        int clamped = clamp(progress);
        if (clamped != this.progress) {
            this.progress = clamped;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = Math.max(arcPaint.getStrokeWidth(), progressPaint.getStrokeWidth()) / 2f;
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        float right = w - getPaddingRight() - inset;
        float bottom = h - getPaddingBottom() - inset;
        float size = Math.max(0f, Math.min(right - left, bottom - top));
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        arcRect.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arcRect.width() <= 0f) {
            return;
        }
        canvas.drawArc(arcRect, -90f, 360f, false, arcPaint);
        float sweep = 360f * progress / max;
        if (sweep > 0f) {
            canvas.drawArc(arcRect, -90f, sweep, false, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            // No OnSeekArcChangeListener exists here, unlike the library, so a touch that changes
            // the progress notifies nothing; other code sees it only through getProgress().
            setProgress(progressAt(event.getX(), event.getY()));
        }
        if (action == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Progress for a touch point: its clockwise angle from 12 o'clock around the centre. */
    private int progressAt(float x, float y) {
        double dx = x - getWidth() / 2.0;
        double dy = y - getHeight() / 2.0;
        double angle = Math.toDegrees(Math.atan2(dx, -dy)); // 0 at top, clockwise positive
        if (angle < 0) {
            angle += 360.0;
        }
        return (int) Math.round(angle / 360.0 * max);
    }
}
