package se.valvifen.cellatlas.controller;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import se.valvifen.cellatlas.R;
import se.valvifen.cellatlas.model.GameModelObject;

public class GameCell extends AppCompatImageView {
    private static final String ANIMATION_ROTATION = "rotationY";
    private static final int ANIMATION_DURATION = 400;
    /**
     * In milliseconds. Used as the wait in restoreImage and as the per-cell step between staggered
     * flips.
     */
    private static final int ANIMATION_DELAY = 100;
    private int mImageSize;
    /**
     * This must be set before any blink or flip runs, because the end callbacks call it without
     * checking for null.
     */
    private CellQuizAnimationInterface mAnimationInterfaceListener;


    public GameCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageSize = context.getResources().getDimensionPixelSize(R.dimen.game_cell_image_size);
    }


    public void setAnimationInterfaceListener(CellQuizAnimationInterface listener) {
        mAnimationInterfaceListener = listener;
    }

    /**
     * The method will blink the image to indicate to the user which is the correct path
     */
    public void blinkCorrectImage() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(ANIMATION_DURATION);
        // One repeat in reverse mode gives a full fade out and back in, 800 ms in total.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationInterfaceListener.onBlinkFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }


    /**
     * Restore old image exposure when the user has decided what path is correct
     *
     * @param imageRes      the image res id
     * @param clickedImages the tags of the images that have been clicked
     */
    public void restoreImage(final int imageRes, final ArrayList<Integer> clickedImages) {
        // This post delay is needed for showing the correct images
        postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < clickedImages.size(); i++) {
                    // This compares references, not values. Integer objects outside the small
                    // boxed cache won't match even when the numbers are equal.
                    if (getTag() == clickedImages.get(i)) {
                        // A cell that was clicked earlier stays disabled and red, and never shows
                        // the new image.
                        setEnabled(false);
                        setIncorrectColor();
                        return;
                    }
                }
                setGameImage(imageRes);
            }
        }, ANIMATION_DELAY);
    }

    /**
     * Flip the animation when the new round begins
     *
     * @param counter the animation counter
     * @param list    the list of imageRes id:s
     */
    public void flipGameCellImage(final int counter, final ArrayList<GameModelObject> list) {
        // counter indexes the list, and it must be less than list.size().
        final int imageRes = list.get(counter).getImageRes();
        // Each cell turns 0 to 90 degrees and then back, being edge-on at the midpoint. The image
        // is swapped on the repeat so the change is hidden.
        ObjectAnimator animator = initializeObjectAnimator(ObjectAnimator.ofFloat(this, ANIMATION_ROTATION, 0f, 90f), counter);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Loaded again and the rotation set back to 0 in case the repeat callback was
                // skipped. The cell stays disabled here.
                setGameImage(imageRes);
                setRotationY(0f);
                if (counter == list.size() - 1) {
                    mAnimationInterfaceListener.onFlipFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                setGameImage(imageRes);
            }
        });
        animator.start();
    }


    /**
     * Set the background color to green and remove the image
     */
    public void setCorrectColor() {
        setImageDrawable(null);
        setBackgroundResource(R.color.game_correct_color);
    }

    /**
     * Set the background color to red and remove the image
     */
    public void setIncorrectColor() {
        setImageDrawable(null);
        setBackgroundResource(R.color.game_incorrect_color);
    }

    /**
     * Remove image and background
     */
    public void reset() {
        setImageDrawable(null);
        // Use setBackgroundResource to clear the background
        setBackgroundResource(android.R.color.transparent);
        setClickable(false);
        setEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Forces a square using the smaller of the two given sizes, ignoring the size measured
        // just before.
        int size = Math.min(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    /**
     * Use picasso to load the images
     *
     * @param imageRes the drawable id for the selected image
     */
    private void setGameImage(int imageRes) {
        // The white placeholder shows while the image loads, so no stale image is briefly visible.
        Picasso.get().load(imageRes).resize(mImageSize, mImageSize).placeholder(android.R.color.white).into(this);
    }

    /**
     * Initalize object animator
     *
     * @param animator     the animator to init
     * @param animCounter  used to set the start delay, so that the cells flip one after another
     * @return  the animator
     */
    private ObjectAnimator initializeObjectAnimator(ObjectAnimator animator, int animCounter) {
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setTarget(this);
        animator.setDuration(ANIMATION_DURATION);
        // Cell n starts n × 100 ms after the first. For example, the fourth cell (counter 3) waits
        // 300 ms.
        animator.setStartDelay(animCounter * ANIMATION_DELAY);
        animator.setRepeatCount(1);
        return animator;
    }
}
