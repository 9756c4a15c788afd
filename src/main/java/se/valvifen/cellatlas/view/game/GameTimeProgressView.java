/*
 * Shows game time as a progress bar, with a clock icon that slides along it and a number beside
 * it. setProgress takes a fraction where 1 is full. It places the clock, blends the tint from the
 * empty colour to the full colour, sets the bar and updates the text. The constructors inflate the
 * layout and reset the view to full with no text.
 */
package se.valvifen.cellatlas.view.game;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import se.valvifen.cellatlas.R;

/**
 * Custom LinearLayout with a ProgressBar and a clock icon that follows the progress.
 */
public class GameTimeProgressView extends LinearLayout {

    /**
     * Bar maximum; the fraction is scaled by it, so 0.25 becomes 2500, giving steps of 0.01
     * percent.
     */
    private static final int PROGRESS_MAX = 10000;

    private ProgressBar mProgressBar;
    private View mClockContainerView;
    private ImageView mClockView;
    private TextView mProgressText;

    private ArgbEvaluator mArgbEvaluator;
    private int mProgressEmptyColor;
    private int mProgressFullColor;

    public GameTimeProgressView(Context context) {
        super(context);
        initView(context);
    }

    public GameTimeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameTimeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View root = inflate(context, R.layout.game_time_progress_view, this);
        mClockContainerView = root.findViewById(R.id.progress_clock_container);
        mClockView = root.findViewById(R.id.progress_clock_icon);
        mProgressBar = root.findViewById(R.id.progress_bar);
        mProgressBar.setMax(PROGRESS_MAX);
        mProgressText = root.findViewById(R.id.progress_text);

        mArgbEvaluator = new ArgbEvaluator();
        mProgressFullColor = ContextCompat.getColor(context, R.color.game_progress_full_color);
        mProgressEmptyColor = ContextCompat.getColor(context, R.color.game_progress_empty_color);

        // Reset
        setProgress(1f, -1);
    }

    /**
     * Expects progress from 0 to 1 and a number to show; a negative number shows empty text, as
     * the reset in initView uses.
     */
    public void setProgress(float progress, int text) {
        // Position the clock at the current progress
        final int progressBarRight = mProgressBar.getRight();
        // Centres the clock on the progress point; e.g. bar right edge 1000, clock width 40 and
        // progress 0.5 give 480.
        float requestedX = progressBarRight * progress - mClockContainerView.getMeasuredWidth() * 0.5f;

        // Round X float to int and assure that pivot is inside of view bounds
        requestedX = Math.max(0, Math.min(Math.round(requestedX), progressBarRight - mClockContainerView.getMeasuredWidth()));
        // Clamped between 0 and the right edge minus the clock width; with the numbers above,
        // progress 0 gives 0 rather than -20, and progress 1 gives 960 rather than 980. Before
        // layout, both widths are 0, so x is 0.
        mClockContainerView.setX(requestedX);

        // Calculate interpolated color
        int targetColor = (int) mArgbEvaluator.evaluate(progress, mProgressEmptyColor, mProgressFullColor);
        // The tint calls are only made from Lollipop on; on older versions the colours stay
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Icon, text and bar get the same blended colour: the empty colour at 0, the full
            // colour at 1.
            mClockView.setImageTintList(ColorStateList.valueOf(targetColor));
            mProgressText.setTextColor(targetColor);
            mProgressBar.setProgressTintList(ColorStateList.valueOf(targetColor));
        }

        // Set progress bar value
        int targetProgress = Math.round(progress * PROGRESS_MAX);
        // The scaled value is rounded; e.g. 0.33333 gives 3333.
        mProgressBar.setProgress(targetProgress);

        // Set text
        mProgressText.setText(String.valueOf(text >= 0 ? text : ""));
    }
}
