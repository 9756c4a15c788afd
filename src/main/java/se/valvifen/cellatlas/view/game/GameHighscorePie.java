/*
 * Draws a pie of level times, with one wedge per level. Each wedge is sized by its time and
 * coloured along a scale from fast to slow, and the pie reports which wedge the user taps.
 * setHighScore turns score holders into LevelHighScore entries laid end to end by angle. onMeasure
 * squares the view and recomputes each wedge's edge point, and onDraw paints the wedges and their
 * boundary lines. A touch goes through selectScoreByLocation, which converts it to an angle, marks
 * the matching wedge and notifies the listener. setHighScore must run before the first measure or
 * draw, since both iterate mLevelHighScores without a null check.
 */
package se.valvifen.cellatlas.view.game;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.List;

import se.valvifen.cellatlas.R;
import se.valvifen.cellatlas.model.CellAtlasModel;
import se.valvifen.cellatlas.util.PreferenceUtils;

/**
 * Simple pie that is drawn based on previous high scores.
 */
public class GameHighscorePie extends View {

    /**
     * Times at or below the minimum get the minimum colour; times at or above the maximum get the
     * maximum colour.
     */
    private static final int COLOR_MIN_TIME_MILLIS = 500;
    private static final int COLOR_MAX_TIME_MILLIS = 15000;

    /**
     * Wedge angle per millisecond: 1000 ms spans 6 degrees, and 60000 ms fills a full 360.
     */
    private static final float DEGREE_PER_MILLIS = 0.006F;

    /**
     * Centre of the square view, set in onMeasure; it is zero before the first measure, which
     * affects edge points computed earlier.
     */
    private int mCenterX;
    private int mCenterY;

    private int mTimeMinColor;
    private int mTimeMaxColor;

    private RectF mArcRect = new RectF();
    private Paint mSelectedArcPaint;
    private Paint mArcPaint;
    private Paint mCirclePaint;
    private Paint mLinePaint;

    private OnPieSliceSelectedListener mSliceSelectedListener;


    private ArgbEvaluator mArgbEvaluator;
    /**
     * While false, touches are consumed and ignored; setSliceSelectedListener turns it on.
     */
    private boolean mSelectable;

    public GameHighscorePie(Context context) {
        super(context);
        init(context);
    }

    public GameHighscorePie(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameHighscorePie(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * One entry per level, in the order given to setHighScore; null until that call.
     */
    private LevelHighScore[] mLevelHighScores;

    private void init(Context context) {
        setDrawingCacheEnabled(true);
        // Rotating the view by -90 degrees moves canvas angle 0 from three o'clock to twelve
        // o'clock, so wedges start at the top and run clockwise.
        setRotation(-90f);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(ContextCompat.getColor(context, R.color.game_highscore_pie_color));
        mCirclePaint.setStyle(Paint.Style.STROKE);

        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArgbEvaluator = new ArgbEvaluator();
        mTimeMinColor = ContextCompat.getColor(context, R.color.game_highscore_pie_color_min);
        mTimeMaxColor = ContextCompat.getColor(context, R.color.game_highscore_pie_color_max);

        mSelectedArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedArcPaint.setColor(ContextCompat.getColor(context, R.color.game_highscore_pie_selected_color));
        mLinePaint = new Paint();
        mLinePaint.setColor(ContextCompat.getColor(context, android.R.color.black));

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so taps do nothing while the pie is not
                // selectable.
                if (!mSelectable) {
                    return true;
                }
                // Only the initial press selects a wedge.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float x = event.getX();
                    float y = event.getY();
                    selectScoreByLocation(y, x);
                }
                return false;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // force square size
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // The smaller offered size becomes both width and height; e.g. 600 by 400 gives a 400 by
        // 400 pie with centre 200.
        this.setMeasuredDimension(size, size);
        // The arc bounds fill the square, so the radius equals the centre coordinate.
        mArcRect.set(0, 0, size, size);
        mCenterX = mCenterY = size / 2;

        // Update score positions
        for (LevelHighScore levelHighScore : mLevelHighScores) {
            // Edge points depend on the centre, so they are recomputed here with the measured
            // radius; setHighScore may have computed them with a zero width.
            levelHighScore.updateMeasurement(mCenterX);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;
        // Outline circle whose radius is half the measured width.
        canvas.drawCircle(centerX, centerY, centerX, mCirclePaint);

        for (LevelHighScore levelHighScore : mLevelHighScores) {
            mArcPaint.setColor(levelHighScore.sliceColor);
            // useCenter true draws each arc as a wedge to the centre; the selected entry, matched
            // by identity, uses the highlight paint.
            canvas.drawArc(mArcRect, (float) levelHighScore.startSweepAngle, (float) levelHighScore.sweepAngle, true,
                    levelHighScore.equals(mSelectedHighScore) ? mSelectedArcPaint : mArcPaint);
        }

        // The line from the centre to the right edge lies at angle 0, which the rotation shows
        // pointing up, marking where the first wedge starts.
        canvas.drawLine(mCenterX, mCenterY, getMeasuredHeight(), centerX, mLinePaint);
        for (LevelHighScore levelHighScore : mLevelHighScores) {
            // Each line ends where a wedge meets the circle, separating it from the next wedge.
            canvas.drawLine(mCenterX, mCenterY, levelHighScore.lineEdge.x, levelHighScore.lineEdge.y, mLinePaint);
        }
    }

    public void setSliceSelectedListener(OnPieSliceSelectedListener listener) {
        setPieSliceSelectable(true);
        this.mSliceSelectedListener = listener;
    }

    public void setHighScore(List<PreferenceUtils.GameLevelScoreHolder> highScores) {
        // This is zero if the view has not been measured yet, so edge points built here are
        // provisional until onMeasure.
        int centerX = getMeasuredWidth() / 2;
        // Initialize level scores
        mLevelHighScores = new LevelHighScore[highScores.size()];

        // Running total of angles, so each wedge starts where the previous one ends; e.g. 2000 ms
        // and 5000 ms give wedges from 0 to 12 and from 12 to 42 degrees.
        double currentSweepAngle = 0;
        for (int i = 0; i < highScores.size(); i++) {
            PreferenceUtils.GameLevelScoreHolder levelScoreHolder = highScores.get(i);
            mLevelHighScores[i] = new LevelHighScore(levelScoreHolder.timeScore, currentSweepAngle, centerX, levelScoreHolder.model);
            currentSweepAngle += mLevelHighScores[i].sweepAngle;
        }

        // Draw again
        invalidate();
    }

    public void setLastScoreAsFailed() {
        // Overrides the computed colour of the last wedge with the maximum-time colour; without a
        // prior setHighScore there is nothing to recolour.
        if (mLevelHighScores != null && mLevelHighScores.length > 0) {
            // Set last score as failed
            mLevelHighScores[mLevelHighScores.length - 1].sliceColor = mTimeMaxColor;
        }
    }

    /**
     * One wedge: its time, its start and sweep angles, its fill colour, the point where its
     * closing edge meets the circle, and the model reported when it is selected.
     */
    private class LevelHighScore {
        public final long timeInMillis;
        public final double startSweepAngle;
        public final double sweepAngle;
        public int sliceColor;
        public Point lineEdge;
        public CellAtlasModel model;

        public LevelHighScore(long timeInMillis, double startSweepAngle, int centerX,
                              CellAtlasModel model) {
            this.timeInMillis = timeInMillis;
            this.model = model;

            // Calculate interpolated color
            float fraction = Math.min(timeInMillis <= COLOR_MIN_TIME_MILLIS ? 0 :
                    (float) (timeInMillis - COLOR_MIN_TIME_MILLIS) / (float) (COLOR_MAX_TIME_MILLIS - COLOR_MIN_TIME_MILLIS), 1f);
            // The colour fraction is 0 up to 500 ms, rises linearly to 1 at 15000 ms and is capped
            // there; e.g. 7750 ms gives (7750 - 500) / 14500 = 0.5, halfway between the two
            // colours.
            this.sliceColor = (int) mArgbEvaluator.evaluate(fraction, mTimeMinColor, mTimeMaxColor);

            this.startSweepAngle = startSweepAngle;
            // The sweep grows linearly with time and has no cap, so times totalling over 60000 ms
            // make the wedges go past a full circle.
            this.sweepAngle = timeInMillis * DEGREE_PER_MILLIS;

            updateMeasurement(centerX);
        }

        public void updateMeasurement(int centerX) {
            // Point on the circle at the wedge's end angle, using centerX as the radius and offset
            // by the view centre; e.g. radius 100, centre 100 and end angle 90 give (100, 200).
            int x = (int) (centerX * Math.cos(Math.toRadians(startSweepAngle + sweepAngle))) + mCenterX;
            int y = (int) (centerX * Math.sin(Math.toRadians(startSweepAngle + sweepAngle))) + mCenterY;
            this.lineEdge = new Point(x, y);
        }
    }

    public void setPieSliceSelectable(boolean selectable) {
        this.mSelectable = selectable;
    }

    private LevelHighScore mSelectedHighScore;

    /**
     * Maps a touch to a wedge. It computes the angle between a reference vector and the vector
     * from the centre to the touch, then picks the wedge whose angle range contains it. Returns
     * true when a wedge was selected.
     */
    private boolean selectScoreByLocation(float x, float y) {

        // Clears the previous selection first, so a tap that matches no wedge leaves none
        // selected.
        if (mSelectedHighScore != null) {
            mSelectedHighScore = null;
        }

        // get angle in relation to view center
        // y has 0 in top so we need to subtract y0 by yCenter
        int xDiff = mCenterX - mCenterX;
        // xDiff is zero, so the reference vector points straight down from the centre in the
        // view's own coordinates.
        int yDiff = getMeasuredHeight() - mCenterY;
        float xInCircle = x - mCenterX;
        float yInCircle = y - mCenterY;

        // dot(a, b) = |a| * |b| * cos(x)
        // x = acos(dot(a, b)/(|a| * |b|))
        double dot = xDiff * xInCircle + yDiff * yInCircle;
        // A tap exactly at the centre gives zero length and a NaN angle, which matches no wedge.
        double lengths = Math.sqrt(xDiff * xDiff + yDiff * yDiff) * Math.sqrt(xInCircle * xInCircle + yInCircle * yInCircle);
        double angle = Math.toDegrees(Math.acos(dot / lengths));

        // Since arccos result is in the range of [0, 180] we need to check x position for this point
        if (x < mCenterX) {
            // inverse angle in case this click is in the first or second quadrant
            angle = 360 - angle;
        }

        // The first wedge whose open range contains the angle wins; a tap exactly on a boundary,
        // or past the last wedge, matches none.
        for (LevelHighScore levelHighScore : mLevelHighScores) {
            if (isValueBetween(angle, levelHighScore.startSweepAngle, levelHighScore.startSweepAngle + levelHighScore.sweepAngle)) {
                mSelectedHighScore = levelHighScore;
                if (mSliceSelectedListener != null) {
                    mSliceSelectedListener.onPieSliceSelected(levelHighScore.model);
                }
                invalidate();
                return true;
            }
        }

        return false;
    }

    /**
     * Both bounds are excluded.
     */
    private static boolean isValueBetween(double value, double start, double end) {
        return value > start && value < end;
    }

    public interface OnPieSliceSelectedListener {
        void onPieSliceSelected(CellAtlasModel model);
    }
}
