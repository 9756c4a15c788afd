/*
 * Builds the end-of-game screen from fragment arguments: a "modelList" of played models, plus
 * either a "score" for a finished game or a "levelsCompleted" count. onCreateView wires the
 * review, retry and share buttons. For either outcome it fills a GameHighscorePie with per-level
 * times. Tapping a wedge calls onPieSliceSelected, which stores the model in mSelectedModel; a
 * later tap on the slice text reads that field to open a classification screen for that one model.
 * Sharing turns the print-screen layout into a bitmap and hands it to a share intent.
 */
package se.valvifen.cellatlas.view.game;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
 * End of game fragment.
 */
public class GameEndFragment extends Fragment implements GameHighscorePie.OnPieSliceSelectedListener,
        OnRequestPermissionListener {

    /**
     * Request code checked in onRequestPermissionsResult; only a result carrying this code can
     * start a share.
     */
    private static final int REQUEST_PERMISSION_CODE = 1001;
    /**
     * Model of the wedge last tapped on the pie; null until a wedge is chosen, and the slice-text
     * tap does nothing while it is null.
     */
    private CellAtlasModel mSelectedModel;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, so a share starts when the first requested
        // permission was granted; an empty result array is ignored.
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareHighScorePie();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.game_end_fragment, container, false);
        // Read once and captured by the click listeners below; it may be null, which the review
        // button checks for but initializeResultPie does not.
        ArrayList<GameModelObject> modelList = getArguments().getParcelableArrayList("modelList");

        root.findViewById(R.id.game_end_review_quiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips navigation for a null or empty list, so the classification screen never
                // opens without models.
                if (modelList != null && !modelList.isEmpty()) {
                    Bundle args = new Bundle();
                    args.putInt("headerText", R.string.game_results_text);
                    // Passes a list without repeated titles, so a model played more than once
                    // appears once.
                    args.putParcelableArrayList("modelList", getUniqueModelList(modelList));
                    ClassificationFragment classificationFragment = new ClassificationFragment();
                    classificationFragment.setArguments(args);
                    ((StartActivity) getActivity()).navigateToFragment(classificationFragment, classificationFragment.getClass().getName(), true);
                }
            }
        });

        root.findViewById(R.id.game_end_retry_quiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartActivity) getActivity()).navigateToFragment(new GameDashBoardFragment(), GameDashBoardFragment.class.getName(), false);
            }
        });

        TextView topTextView = root.findViewById(R.id.game_end_top_text);
        // If both keys are present, "score" wins; with neither, the top text and pie stay as
        // inflated.
        if (getArguments().containsKey("score")) {
            topTextView.setText(getString(R.string.game_end_top_text, getArguments().getFloat("score")));
            initializeResultPie(root, modelList, false);
        } else if (getArguments().containsKey("levelsCompleted")) {
            topTextView.setText(R.string.game_result_not_successful_title);
            TextView levelsTextView = root.findViewById(R.id.game_end_result_levels_text);
            // Formats the completed level count together with
            // GameDashBoardFragment.LEVELS_TO_COMPLETE, then makes the text visible.
            levelsTextView.setText(getString(R.string.game_passed_level_of_total, getArguments().getInt("levelsCompleted"), GameDashBoardFragment.LEVELS_TO_COMPLETE));
            levelsTextView.setVisibility(View.VISIBLE);
            // true makes the pie give its last wedge the failed colour.
            initializeResultPie(root, modelList, true);
        }

        root.findViewById(R.id.share_highscore_button).setOnClickListener(button -> shareHighScorePie());

        return root;
    }

    /**
     * Turns the played models into pie entries in list order, one wedge per model, until the first
     * model without a positive time.
     */
    private void initializeResultPie(View root, ArrayList<GameModelObject> modelList, boolean passedTime) {
        List<PreferenceUtils.GameLevelScoreHolder> highScores = new ArrayList<>(modelList.size());
        for (GameModelObject modelObject : modelList) {
            // The loop stops at the first non-positive time, so later models are left out even if
            // they have times; e.g. times [3000, 0, 2000] give a single wedge of 3000 ms.
            if (modelObject.getTimeScore() <= 0) {
                break;
            }
            // The time is truncated to int; e.g. 2999.9 becomes 2999.
            highScores.add(new PreferenceUtils.GameLevelScoreHolder((int) modelObject.getTimeScore(),
                    modelObject.getModel()));
        }

        GameHighscorePie resultPie = root.findViewById(R.id.game_end_result_pie);
        // The pie builds its wedges here, before it is measured, and recomputes their edge points
        // once it is measured.
        resultPie.setHighScore(highScores);
        root.findViewById(R.id.game_end_result_pie_container).setVisibility(View.VISIBLE);
        // Registering the listener also makes the pie react to touches.
        resultPie.setSliceSelectedListener(this);

        if (passedTime) {
            // Must follow setHighScore, since it recolours the last wedge built there.
            resultPie.setLastScoreAsFailed();
        }

        root.findViewById(R.id.selected_slice_text_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is needed to build the GameModelObject that wraps the selected
                // model.
                if (mSelectedModel != null && getContext() != null) {
                    Bundle args = new Bundle();
                    ArrayList<GameModelObject> selectedModelList = new ArrayList<>(1);
                    selectedModelList.add(new GameModelObject(getContext(), mSelectedModel));
                    args.putInt("headerText", R.string.classification_header_text);
                    args.putParcelableArrayList("modelList", selectedModelList);
                    ClassificationFragment classificationFragment = new ClassificationFragment();
                    classificationFragment.setArguments(args);
                    ((StartActivity) getActivity()).navigateToFragment(classificationFragment, classificationFragment.getClass().getName(), true);
                }
            }
        });
    }

    @Override
    public void onPieSliceSelected(CellAtlasModel model) {
        // Stored for the slice-text click handler set up in initializeResultPie.
        mSelectedModel = model;
        ((TextView) getView().findViewById(R.id.selected_slice_text)).setText(model.getTitle());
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

    /**
     * Keeps the first model for each title and drops later ones, preserving order; e.g. titles [A,
     * B, A, C] give [A, B, C]. Seen titles are held in a list, so each check is a linear scan.
     */
    private static ArrayList<GameModelObject> getUniqueModelList(List<GameModelObject> modelList) {
        ArrayList<GameModelObject> finalModelList = new ArrayList<>();
        List<Integer> used = new ArrayList<>();
        for (GameModelObject gameModelObject : modelList) {
            if (!used.contains(gameModelObject.getModel().getTitle())) {
                finalModelList.add(gameModelObject);
                used.add(gameModelObject.getModel().getTitle());
            }
        }
        return finalModelList;
    }
}
