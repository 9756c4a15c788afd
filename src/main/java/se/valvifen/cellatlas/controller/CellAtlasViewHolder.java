package se.valvifen.cellatlas.controller;

import android.animation.ObjectAnimator;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.valvifen.cellatlas.R;

/**
 * This ViewHolder has all the lines of codes that will help with expanding and collapsing rows
 * and knowing which rows is expanded
 */
public class CellAtlasViewHolder extends RecyclerView.ViewHolder {
    /**
     * In milliseconds. The same value is used for the arrow and for a toggle driven by animateRow.
     */
    private static final int ANIMATION_DURATION = 200;
    private final ImageView mCellImage;
    private final TextView mCellTitle;
    private final LinearLayout mCellTextContainer;
    private final ImageView mArrowImage;
    private final LinearLayout mCellImageLayout;

    private int mChildArrayResId;
    private int mCellImageArrayResId;
    /**
     * This flag only changes through setViewIsExpanded, so it stays in step with the visibility of
     * the content.
     */
    private boolean mIsViewExpanded;
    private int mImageResId;

    public CellAtlasViewHolder(View viewItem) {
        super(viewItem);
        mCellImage = viewItem.findViewById(R.id.item_image);
        mCellTitle = viewItem.findViewById(R.id.item_title);
        mCellTextContainer = viewItem.findViewById(R.id.item_text_container);
        mArrowImage = viewItem.findViewById(R.id.item_arrow);
        mCellImageLayout = viewItem.findViewById(R.id.image_layout);
    }

    /**
     * When a row is clicked we only have to call this method. If the row is colapsed it will expad
     * or vice versa
     */
    public void animateRow() {
        // Toggles both the content visibility and the arrow. 180 degrees marks expanded and 0
        // marks collapsed.
        if (!mIsViewExpanded) {
            setViewIsExpanded(true);
            rotateArrow(180, ANIMATION_DURATION);
        } else {
            setViewIsExpanded(false);
            rotateArrow(0, ANIMATION_DURATION);
        }
    }

    /**
     * Set animation properties for rotating the arrow. A value of 180 will set the arrow to poing down/up
     * and a value of 0 will bring the arrow back to the initial position
     *
     * @param rotationAngle the angle of the arrow
     * @param duration      the duraction of the animation
     */
    public void rotateArrow(int rotationAngle, int duration) {
        // The animation runs from the arrow's current rotation to the target angle, so calling it
        // twice with the same angle changes nothing.
        ObjectAnimator animation = ObjectAnimator.ofFloat(mArrowImage, View.ROTATION, rotationAngle);
        animation.setDuration(duration);
        animation.start();
    }

    public int getCellImageArrayResId() {
        return mCellImageArrayResId;
    }

    public void setCellImageArrayResId(int cellImageArrayResId) {
        mCellImageArrayResId = cellImageArrayResId;
    }

    public int getChildArrayResId() {
        return mChildArrayResId;
    }

    public void setChildArrayResId(int childArrayResId) {
        mChildArrayResId = childArrayResId;
    }

    public ImageView getCellImageView() {
        return mCellImage;
    }

    /**
     * mImageResId is never assigned here, so this always returns 0.
     */
    public int getCellImageResId() {
        return mImageResId;
    }

    public TextView getCellTitle() {
        return mCellTitle;
    }

    public LinearLayout getCellTextContainer() {
        return mCellTextContainer;
    }

    public LinearLayout getCellImageLayout() {
        return mCellImageLayout;
    }

    public ImageView getArrowImage() {
        return mArrowImage;
    }

    /**
     * Show or hide the follow-up text and images of the row
     *
     * @param isViewExpanded true to show the row content, false to hide it
     */
    public void setViewIsExpanded(boolean isViewExpanded) {
        mIsViewExpanded = isViewExpanded;
        // This must be called before the visibility changes so the transition can animate the
        // change in bounds. It requires the itemView to be a ViewGroup.
        TransitionManager.beginDelayedTransition((ViewGroup) itemView, new ChangeBounds());
        mCellTextContainer.setVisibility(isViewExpanded ? View.VISIBLE : View.GONE);
        mCellImageLayout.setVisibility(isViewExpanded ? View.VISIBLE : View.GONE);
    }
}
