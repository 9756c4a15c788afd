/*
 * Tests two pieces of game logic away from any screen flow: how the highscore pie turns a touch
 * into a selected slice, and whether a game model object survives a Parcel round trip. The pie
 * test lays out the view itself and sends raw touch events. It records what the slice listener
 * reports in the shared mSelected field, which is cleared before each touch so that a touch
 * selecting nothing leaves it null.
 */
package se.valvifen.cellatlas.view.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import se.valvifen.cellatlas.model.CellAtlasModel;
import se.valvifen.cellatlas.model.GameModelObject;
import se.valvifen.cellatlas.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    private CellAtlasModel mSelected;

    /** Slices run clockwise from twelve o'clock; a touch selects the slice under its angle. */
    @Test
    public void sliceIsSelectedByTouchAngle() {
        final Context context = RuntimeEnvironment.getApplication();
        final GameHighscorePie pie = new GameHighscorePie(context);
        // The slice ends in the comment below give slice sizes of 90, 180 and 60 degrees, which is
        // 6 degrees per 1000 of score. The 55000 total therefore covers 330 degrees, and a touch
        // at 345 lands on no slice.
        pie.setHighScore(Arrays.asList(
                new PreferenceUtils.GameLevelScoreHolder(15000, CellAtlasModel.NORMAL_FINDINGS_MONOCYTE),
                new PreferenceUtils.GameLevelScoreHolder(30000, CellAtlasModel.HEMA_LYMPH_PLASMA_CELL),
                new PreferenceUtils.GameLevelScoreHolder(10000, CellAtlasModel.OTHER_FINDINGS_HAIRY_CELL)));
        // An exact 200 by 200 layout puts the centre at (100, 100), and every touch below is
        // computed from that point.
        pie.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pie.layout(0, 0, 200, 200);
        pie.setSliceSelectedListener(model -> mSelected = model);

        // angle in the pie's own coordinates -> the slice expected there (slices end at 90, 270 and 330)
        final Object[][] cases = {{45, CellAtlasModel.NORMAL_FINDINGS_MONOCYTE}, {100, CellAtlasModel.HEMA_LYMPH_PLASMA_CELL},
                {200, CellAtlasModel.HEMA_LYMPH_PLASMA_CELL}, {285, CellAtlasModel.OTHER_FINDINGS_HAIRY_CELL}, {345, null}};
        for (Object[] c : cases) {
            mSelected = null;
            final double angle = Math.toRadians((Integer) c[0]);
            // Each touch is 50 px from the centre at the case's angle, measured from the positive
            // x axis with y growing downward.
            touch(pie, 100 + 50 * (float) Math.cos(angle), 100 + 50 * (float) Math.sin(angle));
            assertEquals("angle " + c[0], c[1], mSelected);
        }

        mSelected = null;
        // With selection switched off, a touch at (135, 135), about 49 px out at 45 degrees like
        // the first case, must report nothing.
        pie.setPieSliceSelectable(false);
        touch(pie, 135, 135);
        assertNull(mSelected);
    }

    /**
     * Only an ACTION_DOWN event is sent, so the pie has to react to the down event alone.
     */
    private static void touch(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void gameModelObjectSurvivesParcel() {
        final GameModelObject object = new GameModelObject(RuntimeEnvironment.getApplication(), CellAtlasModel.HEMA_MYELO_MYELOBLAST);
        object.setAttempts(2);
        object.setTimeScore(4500);

        final Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        // Rewinding to position 0 makes the CREATOR read from the start of what was written.
        parcel.setDataPosition(0);
        final GameModelObject copy = GameModelObject.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(CellAtlasModel.HEMA_MYELO_MYELOBLAST, copy.getModel());
        assertEquals(2, copy.getAttempts());
        assertEquals(4500, copy.getTimeScore());
        // The test never sets the image resource, so whatever the constructor gave the original
        // must come back unchanged.
        assertEquals(object.getImageRes(), copy.getImageRes());
    }
}
