/*
 * Shows the start screen with the stored best result: a pie of saved per-level times, a line
 * giving a time or a level count, and buttons to play, share and open help. initHighScore reads
 * the level scores through PreferenceUtils, and the passed-level count and best time from default
 * shared preferences. Tapping a wedge calls onPieSliceSelected, which shows its title and stores
 * mSelectedModel. A later tap on the slice text opens a classification screen for that one model.
 * The options menu adds a help item that opens the how-to-play screen.
 */
package se.valvifen.cellatlas.view.game;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import se.valvifen.cellatlas.R;
import se.valvifen.cellatlas.model.CellAtlasModel;
import se.valvifen.cellatlas.model.GameModelObject;
import se.valvifen.cellatlas.util.Analytics;
import se.valvifen.cellatlas.util.PreferenceUtils;
import se.valvifen.cellatlas.util.ShareUtils;
import se.valvifen.cellatlas.view.PrintScreenLinearLayout;
import se.valvifen.cellatlas.view.StartActivity;

/**
 * Cell Atlas game start fragment with high score pie.
 */
public class GameStartFragment extends Fragment implements Serializable, GameHighscorePie.OnPieSliceSelectedListener,
        OnRequestPermissionListener {

    /**
     * Preference keys, visible to the package so other classes in it can use the same names.
     */
    static final String HIGHSCORE_TIME = "highScoreTime";
    static final String HIGHSCORE_PASSED_LEVEL = "highScoreLevel";

    /**
     * Set by pie taps and cleared in onViewCreated; the slice-text tap does nothing while it is
     * null.
     */
    private CellAtlasModel mSelectedModel;

    /**
     * Checked in onRequestPermissionsResult before sharing.
     */
    private static final int REQUEST_PERMISSION_CODE = 1001;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true); // Add Help button
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        requireActivity().setTitle(R.string.main_cell_quiz_text);
        // Clearing first removes any items already in the menu, so only the help item shows.
        menu.clear();

        MenuItem helpItem = menu.add(R.string.help);
        helpItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        helpItem.setIcon(R.drawable.ic_help_black_24dp);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item is added without an id, so it is recognised by comparing its title with
        // the same string resource.
        if (item.getTitle().equals(getString(R.string.help))) {
            ((StartActivity) requireActivity()).navigateToFragment(new GameHowToPlayFragment(), GameHowToPlayFragment.class.getName(), true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked; an empty array skips sharing.
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareHighScorePie();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.game_start_fragment, container, false);
        initHighScore(root);
        root.findViewById(R.id.play_quiz_button).setOnClickListener(view ->
                ((StartActivity) requireActivity()).navigateToFragment(new GameDashBoardFragment(),
                        GameDashBoardFragment.class.getName(), true)
        );

        root.findViewById(R.id.share_highscore_button).setOnClickListener(view -> shareHighScorePie());

        return root;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so a model chosen on an earlier view of this fragment is not
        // reused by the slice-text tap.
        mSelectedModel = null;
    }

    private void initHighScore(View root) {
        // Scores are read again each time the view is created.
        List<PreferenceUtils.GameLevelScoreHolder> highScores = PreferenceUtils.getLevelHighScores(requireContext());

        GameHighscorePie gameHighscorePie = root.findViewById(R.id.high_score_pie);
        gameHighscorePie.setHighScore(highScores);
        // Registering the listener also makes the pie respond to touches.
        gameHighscorePie.setSliceSelectedListener(this);

        root.findViewById(R.id.high_score_selected_slice_text_container).setOnClickListener(view -> {
            if (mSelectedModel != null) {
                Bundle args = new Bundle();
                ArrayList<GameModelObject> selectedModelList = new ArrayList<>(1);
                selectedModelList.add(new GameModelObject(requireContext(), mSelectedModel));
                args.putInt("headerText", R.string.classification_header_text);
                args.putParcelableArrayList("modelList", selectedModelList);
                ClassificationFragment classificationFragment = new ClassificationFragment();
                classificationFragment.setArguments(args);
                ((StartActivity) requireActivity()).navigateToFragment(classificationFragment, classificationFragment.getClass().getName(), true);
            }
        });

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // -1 means no level count has been stored, i.e. the game has not been played.
        int passedLevel = preferences.getInt(GameStartFragment.HIGHSCORE_PASSED_LEVEL, -1);

        // Reaching the total level count means every level was passed, so the best time is shown
        // instead of a level count.
        if (passedLevel >= GameDashBoardFragment.LEVELS_TO_COMPLETE) {
            // A time is only shown for a finished game; the whole game time is used if none is
            // stored.
            float score = preferences.getFloat(HIGHSCORE_TIME, GameDashBoardFragment.TIME_GAMEPLAY);
            ((TextView) root.findViewById(R.id.high_score_time)).setText(getString(R.string.game_high_score_time, score));
        } else {
            // Played but not finished: the passed level count is formatted with
            // LEVELS_TO_COMPLETE.
            if (passedLevel != -1) {
                // The game has been played
                ((TextView) root.findViewById(R.id.high_score_time)).setText(getString(R.string.game_passed_level_of_total, passedLevel, GameDashBoardFragment.LEVELS_TO_COMPLETE));
            } else {
                ((TextView) root.findViewById(R.id.high_score_time)).setText(getString(R.string.game_not_played));
                // With no played game there is nothing to show or share, so the pie, the slice
                // text and the share button are hidden.
                root.findViewById(R.id.high_score_pie).setVisibility(View.GONE);
                root.findViewById(R.id.high_score_selected_slice_text_container).setVisibility(View.GONE);
                root.findViewById(R.id.share_highscore_button).setVisibility(View.GONE);
            }
            // For an unfinished game the last wedge gets the failed colour; the call does nothing
            // when the pie has no wedges.
            gameHighscorePie.setLastScoreAsFailed();
        }
    }

    @Override
    public void onPieSliceSelected(CellAtlasModel model) {
        View root = getView();
        // The view can be gone when this runs; then the selection is neither shown nor stored.
        if (root != null) {
            ((TextView) root.findViewById(R.id.high_score_selected_slice_text)).setText(model.getTitle());
            mSelectedModel = model;
        }
    }

    private void shareHighScorePie() {
        if (getView() != null && getContext() != null) {
            // Shares a bitmap taken from the print_screen_layout view; nothing happens if the view
            // or context is already gone.
            final Bitmap selectedScreenBitmap = ((PrintScreenLinearLayout) getView().findViewById(R.id.print_screen_layout)).getPrintScreen();
            startActivity(ShareUtils.startShareLunchIntent(getContext(), selectedScreenBitmap));
            Analytics.Companion.getInstance(getActivity()).logShareScore();
        }
    }
}
