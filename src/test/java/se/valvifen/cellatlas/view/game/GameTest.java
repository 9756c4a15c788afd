/*
 * Plays the cell quiz end to end through the start activity. It covers the quiz start screen with
 * stored results, level play on the dashboard, running out of time, passing all 30 levels, the
 * review list, retry and sharing. The package-visible static helpers read the game's progress by
 * asking the current fragment to save its instance state, and find grid cells by position. The
 * tests step through openQuizStart, then play, then tapRight, idling fixed spans after each step
 * so the next screen or level is in place before it is read.
 */
package se.valvifen.cellatlas.view.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.valvifen.cellatlas.AppHost;
import se.valvifen.cellatlas.R;
import se.valvifen.cellatlas.controller.GameCell;
import se.valvifen.cellatlas.model.CellAtlasModel;
import se.valvifen.cellatlas.model.GameModelObject;
import se.valvifen.cellatlas.util.PreferenceUtils;
import se.valvifen.cellatlas.view.CellAtlasPageFragment;
import se.valvifen.cellatlas.view.NavigationTest;
import se.valvifen.cellatlas.view.StartActivity;
import se.valvifen.cellatlas.view.StartScreenFragment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Time idled after starting play and after each correct tap, before the next level is read.
     */
    private static final long FLIP_MILLIS = 1500;

    static String text(StartActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The game's own saved state tells which cells were dealt and which one is right. */
    static Bundle state(StartActivity activity) {
        // The bundle holds whatever the current fragment saves. If that fragment writes no
        // correctPosition, getInt returns 0, and cell 0 would then be taken as the right one.
        final Bundle bundle = new Bundle();
        AppHost.current(activity).onSaveInstanceState(bundle);
        return bundle;
    }

    static GameCell cell(StartActivity activity, int position) {
        final ViewGroup grid = activity.findViewById(R.id.game_main_layout);
        // The grid holds rows of three cells, so position 7 is row 7 / 3 = 2, column 7 % 3 = 1.
        return (GameCell) ((ViewGroup) grid.getChildAt(position / 3)).getChildAt(position % 3);
    }

    static int background(View view) {
        // This works only while the background is a ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static StartActivity openQuizStart() throws Exception {
        // The 500 ms idle lets the quiz start screen replace the start screen before the caller
        // reads it.
        final StartActivity activity = AppHost.startAccepted().get();
        activity.findViewById(R.id.start_cell_quiz_card).performClick();
        AppHost.idleFor(500);
        return activity;
    }

    static void play(StartActivity activity) throws InterruptedException {
        activity.findViewById(R.id.play_quiz_button).performClick();
        AppHost.idleFor(FLIP_MILLIS);
    }

    static void tapRight(StartActivity activity) throws InterruptedException {
        // The right position is read fresh on each call. Waiting 500 ms plus a flip lets the next
        // level be dealt before the following state read.
        cell(activity, state(activity).getInt("correctPosition")).performClick();
        AppHost.idleFor(500 + FLIP_MILLIS);
    }

    static int wrongPosition(Bundle state) {
        // Any other position is wrong, so this picks 0 unless 0 is right, and then 1. Both lie
        // among the five enabled cells of the first level.
        return state.getInt("correctPosition") == 0 ? 1 : 0;
    }

    @Test
    public void quizStartShowsStoredScores() throws Exception {
        StartActivity activity = openQuizStart();
        assertEquals("Cell quiz", activity.getTitle().toString());
        // With nothing stored, the screen shows this message and hides both the pie and the share
        // button.
        assertEquals("You have not played the quiz yet", text(activity, R.id.high_score_time));
        assertEquals(View.GONE, activity.findViewById(R.id.high_score_pie).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.share_highscore_button).getVisibility());

        // a failed game stored as the game stores it: passed levels, their times and the failed level
        final Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.saveLevelHighScore(context, Arrays.asList(
                new PreferenceUtils.GameLevelScoreHolder(15000, CellAtlasModel.NORMAL_FINDINGS_MONOCYTE),
                new PreferenceUtils.GameLevelScoreHolder(15000, CellAtlasModel.HEMA_LYMPH_PLASMA_CELL)));
        // commit() writes synchronously, so the quiz start screen opened below already sees a
        // highest level of 1.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("highScoreLevel", 1).commit();
        activity = openQuizStart();
        // Two stored level scores with a highest level of 1 read as one level passed; the second
        // entry is the failed level.
        assertEquals("Passed 1 of 30 levels", text(activity, R.id.high_score_time));
        final GameHighscorePie pie = activity.findViewById(R.id.high_score_pie);
        assertEquals(View.VISIBLE, pie.getVisibility());

        // the first slice runs from twelve o'clock to three: tap it halfway
        final float r = pie.getWidth() / 2f;
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                r + r / 2 * (float) Math.cos(Math.toRadians(45)), r + r / 2 * (float) Math.sin(Math.toRadians(45)), 0));
        // The first stored score is the monocyte, so its name appears as the selected slice.
        assertEquals("Monocyte", text(activity, R.id.high_score_selected_slice_text));
        // Tapping the selected slice's caption opens the classification list for that cell, and
        // the first image of its first row opens the atlas page.
        activity.findViewById(R.id.high_score_selected_slice_text_container).performClick();
        AppHost.idleFor(500);
        assertTrue(AppHost.current(activity) instanceof ClassificationFragment);
        assertEquals("The cell you picked", text(activity, R.id.classification_header_text));
        final ViewGroup row = (ViewGroup) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0);
        final ViewGroup images = row.findViewById(R.id.image_layout);
        assertEquals(View.VISIBLE, images.getVisibility());
        images.getChildAt(0).performClick();
        AppHost.idleFor(500);
        assertTrue(AppHost.current(activity) instanceof CellAtlasPageFragment);

        // A highest level of 30 switches the summary to the best time, printed in milliseconds.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("highScoreLevel", 30).putFloat("highScoreTime", 42000).commit();
        activity = openQuizStart();
        assertEquals("Best time: 42000 ms", text(activity, R.id.high_score_time));
        final Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Help", menu.getItem(0).getTitle().toString());
        // performIdentifierAction runs the Help item as a tap would, which opens the how-to-play
        // screen.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        AppHost.idleFor(500);
        assertTrue(AppHost.current(activity) instanceof GameHowToPlayFragment);
    }

    @Test
    public void levelWonWrongTapRecreationAndQuit() throws Exception {
        final ActivityController<StartActivity> controller = AppHost.startAccepted();
        StartActivity activity = controller.get();
        activity.findViewById(R.id.start_cell_quiz_card).performClick();
        AppHost.idleFor(500);
        play(activity);

        Bundle state = state(activity);
        final ArrayList<GameModelObject> dealt = state.getParcelableArrayList("gameObjects");
        // The first level deals five cells, and the countdown starts at 60.
        assertEquals(5, dealt.size());
        assertEquals("1/30", text(activity, R.id.game_level_text));
        assertEquals("60", text(activity, R.id.progress_text));
        final String title = dealt.get(state.getInt("correctPosition")).getTitle(activity);
        assertEquals(title, text(activity, R.id.game_correct_cell_text));
        for (int i = 0; i < 9; i++) {
            // Only the first five of the nine grid cells are enabled and clickable.
            assertEquals(i < 5, cell(activity, i).isEnabled() && cell(activity, i).isClickable());
        }

        final int wrong = wrongPosition(state);
        // A wrong tap costs 5000 ms. The expected time left is taken from the state before the tap
        // and checked afterwards within 50 ms.
        final long timeLeft = state.getLong("timeLeft") - 5000;
        cell(activity, wrong).performClick();
        AppHost.idle();
        assertFalse(cell(activity, wrong).isEnabled());
        assertEquals(activity.getColor(R.color.game_incorrect_color), background(cell(activity, wrong)));
        assertEquals(timeLeft, state(activity).getLong("timeLeft"), 50);

        // Recreation must keep the level, the prompt, and the disabled, incorrect-coloured wrong
        // cell. The 500 ms idle takes about 500 ms more off the clock, checked within 100 ms.
        controller.recreate();
        AppHost.idleFor(500);
        activity = controller.get();
        assertEquals("1/30", text(activity, R.id.game_level_text));
        assertEquals(title, text(activity, R.id.game_correct_cell_text));
        assertFalse(cell(activity, wrong).isEnabled());
        assertEquals(activity.getColor(R.color.game_incorrect_color), background(cell(activity, wrong)));
        assertEquals(timeLeft - 500, state(activity).getLong("timeLeft"), 100);

        // correctPosition is read again from the restored game, not from the bundle taken before
        // recreation.
        final GameCell right = cell(activity, state(activity).getInt("correctPosition"));
        right.performClick();
        AppHost.idle();
        // The right cell turns the correct colour at once. After 500 ms plus a flip, the second
        // level is dealt, again with five cells.
        assertEquals(activity.getColor(R.color.game_correct_color), background(right));
        AppHost.idleFor(500 + FLIP_MILLIS);
        assertEquals("2/30", text(activity, R.id.game_level_text));
        assertEquals(5, state(activity).getParcelableArrayList("gameObjects").size());

        // a screen opened from the drawer goes back to the game, which still asks before leaving
        NavigationTest.clickDrawerRow(activity, "Info");
        activity.onBackPressed();
        AppHost.idleFor(500);
        assertTrue(AppHost.current(activity) instanceof GameDashBoardFragment);

        // back asks first: cancel stays, yes leaves to the quiz start
        activity.onBackPressed();
        // getLatestDialog() returns the confirmation dialog that the back press just showed, so it
        // is fetched again after each press.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(AppHost.current(activity) instanceof GameDashBoardFragment);
        activity.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleFor(500);
        assertTrue(AppHost.current(activity) instanceof GameStartFragment);
    }

    /**
     * Passes level one, then idles 61000 ms, past the 60 the countdown starts from, plus 2000 ms
     * for the end screen to appear. The result is one level passed.
     */
    static StartActivity levelWonThenTimeUp() throws Exception {
        final StartActivity activity = openQuizStart();
        play(activity);
        tapRight(activity);
        AppHost.idleFor(61000);
        AppHost.idleFor(2000);
        return activity;
    }

    @Test
    public void timeRunningOutEndsOnTheEndScreen() throws Exception {
        final StartActivity activity = levelWonThenTimeUp();
        assertTrue(AppHost.current(activity) instanceof GameEndFragment);
        assertEquals("Time is up", text(activity, R.id.game_end_top_text));
        assertEquals("Passed 1 of 30 levels", text(activity, R.id.game_end_result_levels_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_end_result_pie_container).getVisibility());

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // As in the hand-made example above, the store holds the passed level plus the failed one,
        // hence two scores for a highest level of 1.
        assertEquals(1, preferences.getInt("highScoreLevel", -1));
        final List<PreferenceUtils.GameLevelScoreHolder> stored = PreferenceUtils.getLevelHighScores(activity);
        assertEquals(2, stored.size());

        // a later game with fewer levels keeps the stored result
        activity.findViewById(R.id.game_end_retry_quiz).performClick();
        // Nothing is tapped this time, so the clock runs out on level one and the game ends with 0
        // levels.
        AppHost.idleFor(FLIP_MILLIS + 61000);
        AppHost.idleFor(2000);
        assertEquals("Passed 0 of 30 levels", text(activity, R.id.game_end_result_levels_text));
        assertEquals(1, preferences.getInt("highScoreLevel", -1));
        assertEquals(2, PreferenceUtils.getLevelHighScores(activity).size());

        // the branding icon returns to the start screen and removes the end screen
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(0).getActionView().performClick();
        AppHost.idleFor(500);
        assertTrue(AppHost.current(activity) instanceof StartScreenFragment);
        // The end fragment is looked up with its class name as the tag; null shows it was removed,
        // not just hidden.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(GameEndFragment.class.getName()));
    }

    @Test
    public void allLevelsPassedThenReviewAndRetry() throws Exception {
        final StartActivity activity = openQuizStart();
        play(activity);
        // Levels 1 to 10 deal from the easy enums, 11 to 20 from the medium and 21 to 30 from the
        // hard, and the size pattern repeats in each tier. For example, level 13 gives tier (13 -
        // 1) / 10 = 1, which is medium, and size sizes[12 % 10] = sizes[2] = 6.
        final int[] tiers = {R.array.game_easy_enums, R.array.game_medium_enums, R.array.game_hard_enums};
        final int[] sizes = {5, 5, 6, 6, 7, 7, 8, 8, 9, 9};
        final Set<String> titles = new HashSet<>();
        for (int level = 1; level <= 30; level++) {
            assertEquals(level + "/30", text(activity, R.id.game_level_text));
            final ArrayList<GameModelObject> dealt = state(activity).getParcelableArrayList("gameObjects");
            assertEquals(sizes[(level - 1) % 10], dealt.size());
            final List<String> tier = Arrays.asList(activity.getResources().getStringArray(tiers[(level - 1) / 10]));
            for (GameModelObject object : dealt) {
                // Each dealt cell's enum name must appear in that tier's string array.
                assertTrue(tier.contains(object.getModel().name()));
            }
            // A set is used, so a cell that is right on several levels counts once. The review
            // list must then show one row per distinct cell.
            titles.add(dealt.get(state(activity).getInt("correctPosition")).getTitle(activity));
            tapRight(activity);
        }

        assertTrue(AppHost.current(activity) instanceof GameEndFragment);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(30, preferences.getInt("highScoreLevel", -1));
        final float millis = preferences.getFloat("highScoreTime", 0);
        assertTrue(millis > 0 && millis < 60000);
        // The message shows seconds to one decimal, so 12345 ms would read as 12.3 s.
        assertEquals(String.format("Well done! Your time: %.1f s", millis / 1000), text(activity, R.id.game_end_top_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_end_result_pie_container).getVisibility());
        assertEquals(30, PreferenceUtils.getLevelHighScores(activity).size());

        activity.findViewById(R.id.game_end_review_quiz).performClick();
        AppHost.idleFor(500);
        assertTrue(AppHost.current(activity) instanceof ClassificationFragment);
        assertEquals("The cells of your game", text(activity, R.id.classification_header_text));
        assertEquals(titles.size(), ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Back from the review returns to the end screen, whose retry button starts a fresh game
        // at level 1.
        activity.onBackPressed();
        AppHost.idleFor(500);
        activity.findViewById(R.id.game_end_retry_quiz).performClick();
        AppHost.idleFor(500 + FLIP_MILLIS);
        assertTrue(AppHost.current(activity) instanceof GameDashBoardFragment);
        assertEquals("1/30", text(activity, R.id.game_level_text));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareStartsChooserOnResultPng() throws Exception {
        final StartActivity activity = levelWonThenTimeUp();
        activity.findViewById(R.id.share_highscore_button).performClick();
        // The share button starts a chooser wrapping an ACTION_SEND intent, whose stream is the
        // file provider URI of highscore.png in the cache directory.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        final Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://se.valvifen.cellatlas.china.fileprovider/cache/highscore.png", stream.toString());
        // Reads the first four bytes of the cached file. ISO-8859-1 maps each byte to one char, so
        // the string must equal the start of the PNG signature.
        final byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(new File(activity.getCacheDir(), "highscore.png"))) {
            assertEquals(4, in.read(head));
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
    }
}
