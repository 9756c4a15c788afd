/*
 * A pinch-zoomable image view: it acts as its own touch listener, passes every touch event to a
 * ScaleGestureDetector, and the detector's listener multiplies a running scale factor, clamps it,
 * and applies it as the view's X and Y scale.
 */
package se.valvifen.cellatlas.controller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Cell atlas zoomable image view
 */

public class CellAtlasPageImage extends AppCompatImageView implements View.OnTouchListener {

    private ScaleGestureDetector mScaleGestureDetector;
    private float mScaleFactor = 1.0f;
    private ScaleGestureDetector.SimpleOnScaleGestureListener mScaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            // Keeps the factor within 0.1 to 10, so a current factor of 4 pinched by 3 becomes 10,
            // not 12.
            mScaleFactor = (float) Math.max(0.1, Math.min(mScaleFactor, 10.0));
            setScaleX(mScaleFactor);
            setScaleY(mScaleFactor);
            return true;
        }
    };

    public CellAtlasPageImage(Context context) {
        super(context);
        setOnTouchListener(this);
        mScaleGestureDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        mScaleGestureDetector.onTouchEvent(motionEvent);
        // Consuming every event keeps later moves of the gesture reaching this view.
        return true;
    }

    /**
     * Resets the scale factor to original size
     */
    public void resetScale() {
        mScaleFactor = 1.0f;
        // Reuses the listener so the reset factor is applied to the view's scale.
        mScaleListener.onScale(mScaleGestureDetector);
    }

}
