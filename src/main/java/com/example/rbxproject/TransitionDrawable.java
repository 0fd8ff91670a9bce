/*
 * Draws a cycle of stacked layers, showing only the present layer and the one after it, with the
 * next layer faded in over the present one. startTransition, reverse, reverseTransition and
 * setRate each set an alpha range and a state. draw then turns that state into an alpha, taken
 * from elapsed uptime or from a given rate, and keeps invalidating itself while not done. When a
 * timed fade finishes, the next layer becomes the present one, wrapping to the first after the
 * last.
 */
package com.example.rbxproject;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;

public class TransitionDrawable extends LayerDrawable implements Drawable.Callback {
    
    /**
     * Set by the start methods. The next draw records the start time and switches to
     * TRANSITION_RUNNING.
     */
    private static final int TRANSITION_STARTING = 0;

    
    private static final int TRANSITION_RUNNING = 1;

    
    /**
     * Idle state. draw takes the done branch and schedules no further frame.
     */
    private static final int TRANSITION_NONE = 2;
    // alpha is driven by setRate() instead of elapsed time
    private static final int TRANSITION_RATE = 3;
    
    /**
     * mFrom and mTo are the alpha endpoints, between 0 and 0xFF, for the layer after present.
     * mAlpha is the value last computed between them.
     */
    private int mFrom;
    private int mTo;
    /**
     * mOriginalDuration keeps the full length so that reverseTransition can work out the time left
     * when it flips a fade partway through.
     */
    private long mDuration;
    private long mOriginalDuration;
    private int mAlpha=0;
    private boolean mCrossFade;
    private long mStartTimeMillis;
    private int mTransitionState = TRANSITION_NONE;
    private boolean mReverse;
    private int layer_count;
    private int present;
    private float rate;
    
    public TransitionDrawable(Drawable... layers) {
        super(layers);
        layer_count = layers.length;
        present = 0;


    }
    
    
    @Override
    public void draw(Canvas canvas) {
        boolean done = true;
        
        switch (mTransitionState) {
            case TRANSITION_STARTING:
                mStartTimeMillis = SystemClock.uptimeMillis();
                done = false;
                mTransitionState = TRANSITION_RUNNING;
                break;
                
            case TRANSITION_RUNNING:
                if (mStartTimeMillis >= 0) {
                    // With mFrom 0, mTo 0xFF and mDuration 400, a frame drawn 100 ms in gives
                    // normalized 0.25 and mAlpha 63. Past 400 ms the value is clamped, so the
                    // alpha stops at mTo.
                    float normalized = (float)(SystemClock.uptimeMillis() - mStartTimeMillis)
                            / mDuration;
                    done = normalized >= 1.0f;
                    normalized = Math.min(normalized, 1.0f);
                    mAlpha = (int)(mFrom + (mTo - mFrom) * normalized);
                }
                break;
            case TRANSITION_RATE:
                done=false;
                // A rate above 1 is capped at 1. done stays false, so this state keeps requesting
                // frames until another call changes the state.
                float to = Math.min(rate,1.0f);

                mAlpha = (int) (mFrom + (mTo-mFrom) *to);
        }
        
        // Snapshot taken before the done branch resets mAlpha to 0. The final frame still uses the
        // finished alpha.
        final int currentAlpha = mAlpha;
        
        final boolean crossFade = mCrossFade;
        
        // Both layers are fetched before present advances, so on the final frame d2 is the layer
        // that has just become present.
        Drawable d1 = getDrawable(present);
        Drawable d2 = getDrawable(getNext());

        if (done) {
            if (mTransitionState==TRANSITION_RUNNING) {
                present = getNext();
                mAlpha = 0;
                mTransitionState = TRANSITION_NONE;
            }
            // the setAlpha() calls below trigger invalidation and redraw. If we're done, just draw
            // the appropriate drawable[s] and return


            if(crossFade ){
                // With cross-fade on, a finished state paints the old layer only at alpha 0, and
                // the new layer only at 0xFF.
                if (currentAlpha == 0) {
                    d1.draw(canvas);
                }
            } else {

                d1.draw(canvas);

            }

            if (currentAlpha == 0xFF) {
                d2.draw(canvas);
            }
            

            return;
        }
        
        if (crossFade) {
            // Fades the present layer out by the complement, then restores full alpha so the layer
            // is left at 0xFF between frames.
            d1.setAlpha(0xFF - currentAlpha);
        }
        d1.draw(canvas);
        if (crossFade) {
            d1.setAlpha(0xFF);
        }
        
        if (currentAlpha > 0) {
            d2.setAlpha(currentAlpha);
            d2.draw(canvas);
            d2.setAlpha(0xFF);
        }
        
        if (!done) {
            invalidateSelf();
        }
    }

    int getNext() {
        // Wraps around: with 3 layers, present 2 gives 0.
        if((present+1)==layer_count) return 0;
        else return present+1;
    }

    int getPrevious() {
        if((present-1)==-1) return layer_count-1;
        else return present-1;
    }
    
    
    public boolean isCrossFadeEnabled() {
        return mCrossFade;
    }
    
    
    public void resetTransition() {
        mAlpha = 0;
        mTransitionState = TRANSITION_NONE;
        invalidateSelf();
    }
    
    
    public void reverse(long duration) {
        mTo = 0;

        // Starts the fade-out from the rate's alpha. For example, rate 0.4 gives 102, which then
        // falls to 0 over the given duration.
        if(rate!=0.0f) mAlpha = (int)(0xFF * rate);
        else{
            mAlpha = 0xFF;
        }

        mFrom = mAlpha;
        mDuration = mOriginalDuration = duration;

        mTransitionState = TRANSITION_STARTING;
        invalidateSelf();
    }
    
    
    public void reverseTransition(long duration) {
        long time = SystemClock.uptimeMillis();
        
        // The previous run has ended, so a fresh full fade starts in the direction opposite to the
        // last mTo.
        if (time - mStartTimeMillis > mDuration) {
            if (mTo == 0) {
                mFrom = 0;
                mTo = 0xFF;
                mAlpha = 0;
                mReverse = false;
            } else {
                mFrom = 0xFF;
                mTo = 0;
                mAlpha = 0xFF;
                mReverse = true;
            }

            mDuration = mOriginalDuration = duration;
            mTransitionState = TRANSITION_STARTING;
            invalidateSelf();
        } else {
            // Flips a fade partway through. If the original length was 400 ms and 100 ms have
            // passed with alpha 63, reversing fades 63 to 0 over 100 ms. No invalidate is made
            // here; the next draw picks up the STARTING state.
            mReverse = !mReverse;
            mFrom = mAlpha;
            mTo = mReverse ? 0 : 0xFF;
            mDuration = (int) (mReverse ? time - mStartTimeMillis :
                    mOriginalDuration - (time - mStartTimeMillis));
            mTransitionState = TRANSITION_STARTING;
        }

    }
    
    public void setCrossFadeEnabled(boolean enabled) {
        mCrossFade = enabled;
    }

    
    public void startTransition(long durationMillis) {
        mFrom = 0;
        mTo = 0xFF;
        mAlpha = 0;
        mDuration = mOriginalDuration = durationMillis;
        mReverse = false;
        mTransitionState = TRANSITION_STARTING;
        invalidateSelf();
    }

    void setRate(){

    }

    /**
     * Each call restarts from mFrom 0, so the alpha comes straight from the rate: 0.5 gives 127.
     */
    public void setRate(float r){
        rate = r;

        mFrom = 0;
        mTo=0xFF;

        mAlpha = 0;

        mTransitionState = TRANSITION_RATE;

        invalidateSelf();

    }
}
