// Stand-in for the eightbitlab BlurView library (not available here): draws its overlay colour and children, with no blur.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout that would show a blurred copy of a root view behind its children. This stand-in
 * draws no blur: when enabled, it fills itself with the overlay colour, then draws its children.
 */
public class BlurView extends FrameLayout {
    private int overlayColor = Color.TRANSPARENT;
    private boolean blurEnabled = true;
    private float blurRadius;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the view whose content would be blurred; returns this view for chained settings. */
    public BlurView setupWith(ViewGroup rootView, RenderScriptBlur algorithm) {
        // Both arguments are ignored here, whereas the library's BlurView blurs rootView's content
        // with the given algorithm.
        blurEnabled = true;
        invalidate();
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        // Stored but never read in this stub, unlike the library, which blurs with it.
        blurRadius = radius;
        invalidate();
        return this;
    }

    public BlurView setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
        return this;
    }

    public BlurView setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
        invalidate();
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (blurEnabled && Color.alpha(overlayColor) != 0) {
            canvas.drawColor(overlayColor);
        }
        super.dispatchDraw(canvas);
    }
}
