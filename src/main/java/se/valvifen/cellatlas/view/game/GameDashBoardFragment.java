/*
 * Runs a timed quiz: in 60 seconds in total the player must, level after level, tap the tile whose
 * cell title is shown among up to nine tiles in a 3x3 grid. onCreate draws thirty random levels
 * once. newBoard loads the next level and flips the tiles, and onFlipFinished starts the
 * countdown. onClick either finishes the level or costs five seconds. The timer's onFinish
 * (through the blink callback) or the last correct answer leads to showResults, which stores the
 * high score and hands the per-level results to GameEndFragment. mTimeLeft,
 * mTimeLeftWhenLevelStarted and mSavedObjects are shared by the timer, the click handler and the
 * save/restore path.
 */
package se.valvifen.cellatlas.view.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import se.valvifen.cellatlas.R;
import se.valvifen.cellatlas.controller.BackPressedListener;
import se.valvifen.cellatlas.controller.CellQuizAnimationInterface;
import se.valvifen.cellatlas.controller.GameCell;
import se.valvifen.cellatlas.model.CellAtlasModel;
import se.valvifen.cellatlas.model.GameModelObject;
import se.valvifen.cellatlas.util.Analytics;
import se.valvifen.cellatlas.util.DeviceUtils;
import se.valvifen.cellatlas.util.PreferenceUtils;
import se.valvifen.cellatlas.view.StartActivity;

public class GameDashBoardFragment extends Fragment implements
        View.OnClickListener, CellQuizAnimationInterface, BackPressedListener {

    /**
     * Penalty for a wrong tap. onClick passes it negated to reduceRemainingTime.
     */
    private static final int WRONG_ATTEMPT_REDUCTION_MILLIS = 5000;
    public static final int TIME_GAMEPLAY = 60000; // 60sek

    public static final String TIME_SCORE = "score";
    public static final String ATTEMPT_LIST = "attemptList";
    public static final String MODEL_LIST = "modelList";
    public static final String EXTRA_LEVELS_COMPLETED = "levelsCompleted";

    private static final String TIME_LEFT = "timeLeft";
    private static final String CURRENT_LEVEL_START_TIME_LEFT = "startTimeLeft";
    private static final String GAME_OBJECTS = "gameObjects";
    private static final String CORRECT_TITLE_TEXT = "correctTitle";
    private static final String PASSED_LEVELS = "passedLevels";
    private static final String SAVED_MODELS = "savedModels";
    private static final String CORRECT_POSITION = "correctPosition";
    private static final String NUMBER_OF_ATTEMPTS = "attempts";
    private static final String CLICKED_GAME_CELLS = "clickedGameCells";

    private static final int GAME_ROW_COUNT = 3;
    private static final int GAME_COLUM_COUNT = 3;

    private static final int EASY_LEVELS_COUNT = 10;
    private static final int MEDIUM_LEVELS_COUNT = 10;
    private static final int HARD_LEVELS_COUNT = 10;
    /**
     * Thirty levels in total. newBoard looks up level mPassedLevels + 1, so keys 1 to 30 of
     * mLevelMap are used.
     */
    public static final int LEVELS_TO_COMPLETE = EASY_LEVELS_COUNT + MEDIUM_LEVELS_COUNT + HARD_LEVELS_COUNT;

    /**
     * Indices of tiles tapped on the current board. The list is saved with the instance state and
     * given back to the tiles by restoreGame.
     */
    private ArrayList<Integer> mClickedImages = new ArrayList<>();
    private final ArrayList<GameCell> mGameCells = new ArrayList<>();
    private ArrayList<GameModelObject> mGameObjectArrayList = new ArrayList<>();
    private ArrayList<GameModelObject> mSavedObjects = new ArrayList<>();
    private int mNumberOfAttempts = 0;
    private int mCorrect = 0;
    private CountDownTimer mTimer;
    private TextView mCellTitle;
    private String mCorrectTitle;
    private GameTimeProgressView mGameTimeProgressView;
    private long mTimeLeft = TIME_GAMEPLAY;
    private boolean mExit = false;
    private boolean mTimeIsUp = false;
    private int mPassedLevels = 0;
    /**
     * The value of mTimeLeft when the current level's timer started. A correct answer scores the
     * difference to mTimeLeft, and a timeout scores this whole value.
     */
    private long mTimeLeftWhenLevelStarted;
    private boolean isAnimationsEnabled;
    private SparseArray<String[]> mLevelMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map is not part of the saved state. After a recreation a new random map is drawn
        // here, and only the current board and progress come back from the bundle.
        mLevelMap = new SparseArray<>(EASY_LEVELS_COUNT + MEDIUM_LEVELS_COUNT + HARD_LEVELS_COUNT);
        int levelCount = 1;
        int numberOfCells = 5;
        int secondCellAdditionIteration = 1; // Every second level in this iteration will choose one more cell from the easy enum array to play with.
        final String[] easyArray = getResources().getStringArray(R.array.game_easy_enums);
        final String[] mediumArray = getResources().getStringArray(R.array.game_medium_enums);
        final String[] hardArray = getResources().getStringArray(R.array.game_hard_enums);

        Random rand = new Random(SystemClock.uptimeMillis());
        // Each tier starts at five cells and gains one after every second level. Easy levels 1-2
        // get 5 cells, 3-4 get 6, 5-6 get 7, 7-8 get 8 and 9-10 get 9, which is exactly the nine
        // tiles of the grid.
        for (int i = levelCount; i < EASY_LEVELS_COUNT + 1; i++) {
            String[] level = generateLevelCells(numberOfCells, easyArray, rand);
            mLevelMap.put(i, level);
            if (secondCellAdditionIteration % 2 == 0) {
                // Every second level
                numberOfCells++;
            }
            secondCellAdditionIteration++;
        }
        // After the ten easy levels the map holds 10 entries, so levelCount becomes 11.
        levelCount += mLevelMap.size();

        numberOfCells = 5;
        secondCellAdditionIteration = 1;

        for (int i = levelCount; i < levelCount + MEDIUM_LEVELS_COUNT; i++) {
            String[] level = generateLevelCells(numberOfCells, mediumArray, rand);
            mLevelMap.put(i, level);
            if (secondCellAdditionIteration % 2 == 0) {
                numberOfCells++;
            }
            secondCellAdditionIteration++;
        }
        // The map now holds 20 entries, so 20 - 10 added to 11 gives 21, the first hard level.
        levelCount += mLevelMap.size() - EASY_LEVELS_COUNT;

        numberOfCells = 5;
        secondCellAdditionIteration = 1;

        for (int i = levelCount; i < levelCount + HARD_LEVELS_COUNT; i++) {
            String[] level = generateLevelCells(numberOfCells, hardArray, rand);
            mLevelMap.put(i, level);
            if (secondCellAdditionIteration % 2 == 0) {
                numberOfCells++;
            }
            secondCellAdditionIteration++;
        }
    }

    /**
     * Picks numberOfCells distinct entries of array by drawing random indices until an unused one
     * comes up. The array therefore needs at least numberOfCells entries. The strings must be
     * names of CellAtlasModel constants, because newBoard passes them to valueOf.
     */
    private static String[] generateLevelCells(int numberOfCells, String[] array, Random rand) {
        List<Integer> previouslyAdded = new ArrayList<>(numberOfCells);
        List<String> level = new ArrayList<>(numberOfCells);
        for (int i = 0; i < numberOfCells; i++) {
            int number;
            do {
                number = rand.nextInt(array.length);
            } while (previouslyAdded.contains(number));

            level.add(array[number]);
            previouslyAdded.add(number);

            if (previouslyAdded.size() == numberOfCells) {
                break;
            }
        }
        Collections.shuffle(level);
        return level.toArray(new String[]{});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_dashboard_fragment,
                container, false);

        // At this point mGameCells holds only the tiles already created by this instance. Tiles
        // added later by initalizeViews are set up by restoreGame or newBoard.
        disableGameCells();
        initalizeViews(view, inflater);
        if (savedInstanceState != null) {
            restoreGame(savedInstanceState);
        } else {
            newBoard();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Check if system animations are enabled or not.
        isAnimationsEnabled = DeviceUtils.INSTANCE.areSystemAnimationsEnabled(requireContext());
    }

    @Override
    public void onDestroyView() {
        // The confirmation dialog is closed together with the view so that it does not outlive it.
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops ticks and onFinish from touching this fragment's views after
        // destruction.
        destroyTimer();
        mGameObjectArrayList = new ArrayList<>();
        mSavedObjects = new ArrayList<>();
    }

    /**
     * All tiles are disabled before flipping. Only onFlipFinished enables them again, so no tap
     * counts while the images turn.
     */
    private void flipImages() {
        disableGameCells();
        for (int i = 0; i < mGameObjectArrayList.size(); i++) {
            mGameCells.get(i).flipGameCellImage(i, mGameObjectArrayList);
        }
    }

    /**
     * Takes a signed change. CountDownTimer cannot change its remaining time, so the timer is
     * replaced with a new one. For example, 3000 ms left with a -5000 change is clamped to 0, and
     * the new timer goes straight to onFinish.
     */
    private void reduceRemainingTime(int millisToReduce) {
        destroyTimer();
        mTimeLeft = Math.max(0, mTimeLeft + millisToReduce);
        createTimer(mTimeLeft);
    }

    private void saveHighScore(boolean allLevelsPassed) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A full run scores its elapsed milliseconds, for example 60000 - 12500 = 47500. Any other
        // run scores the whole 60000.
        final long score = allLevelsPassed ? TIME_GAMEPLAY - mTimeLeft : TIME_GAMEPLAY; // Use TIME_GAMEPLAY as the time if not all levels were completed.
        long prevHighScoreLevel = sharedPreferences.getInt("highScoreLevel", 0);
        final float prevHighScoreTime = sharedPreferences.getFloat("highScoreTime", TIME_GAMEPLAY);

        // A record is stored when the time is lower or more levels were passed. With the default
        // of 60000, a run that did not finish every level can only win through its level count.
        if (score < prevHighScoreTime || mPassedLevels > prevHighScoreLevel) {
            sharedPreferences.edit().putFloat("highScoreTime", score).apply();
            List<PreferenceUtils.GameLevelScoreHolder> saveObjects = new ArrayList<>();
            // Copying stops at the first saved object whose time score is zero or less, so only
            // the levels before it are stored.
            for (GameModelObject object : mSavedObjects) {
                if (object.getTimeScore() <= 0) {
                    break; // Only save the correctly guessed levels.
                }
                saveObjects.add(new PreferenceUtils.GameLevelScoreHolder(object.getTimeScore(), object.getModel()));
            }
            PreferenceUtils.saveLevelHighScore(getContext(), saveObjects);
            sharedPreferences.edit().putInt("highScoreLevel", Math.max(0, mPassedLevels)).apply();
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the tile's index in mGameCells. Taps on tiles beyond the current level's cell
        // count are ignored.
        Integer position = (Integer) view.getTag();
        if (position < mGameObjectArrayList.size()) {
            mClickedImages.add(position);
            GameModelObject modelObject = mGameObjectArrayList.get(position);
            // Could be any of the used gameCells in this iteration.
            GameCell gameCell = mGameCells.get(position);

            final boolean correct = mCorrectTitle.equalsIgnoreCase(modelObject.getTitle(getContext()));
            if (correct) {
                destroyTimer();
                // Time spent on this level. For example, a level started at 42000 ms left and
                // answered at 37500 ms scores 4500 ms. Ticks every 10 ms keep mTimeLeft about that
                // precise.
                final long timeScore = mTimeLeftWhenLevelStarted - mTimeLeft;
                mPassedLevels++;
                modelObject.setTimeScore(timeScore);
                mSavedObjects.add(modelObject);
                disableGameCells();
                gameCell.setCorrectColor();
                // Only delay when system animations are disabled.
                final int delay = !isAnimationsEnabled ? 500 : 0;
                // After the last level the results are shown with allLevelsPassed = true, which
                // saves the elapsed time as the score.
                if (mPassedLevels == LEVELS_TO_COMPLETE) {
                    // Both the results and the next board run as posted tasks on the view, after
                    // the chosen delay, not inside this click.
                    getView().postDelayed(() -> showResults(true), delay);
                } else {
                    getView().postDelayed(this::newBoard, delay);
                }
            } else {
                // The running count of wrong taps in this level is stored on the tapped object.
                // The tile is then disabled so the same wrong tile cannot cost time twice.
                modelObject.setAttempts(++mNumberOfAttempts);
                reduceRemainingTime(-WRONG_ATTEMPT_REDUCTION_MILLIS);
                gameCell.setEnabled(false);
                gameCell.setIncorrectColor();
            }
        }
    }

    private void disableGameCells() {
        for (int i = 0; i < mGameCells.size(); i++) {
            mGameCells.get(i).setEnabled(false);
        }
    }

    private void enableGameCells() {
        for (int i = 0; i < mGameCells.size(); i++) {
            mGameCells.get(i).setEnabled(true);
        }
    }

    @Override
    public void onBlinkFinished() {
        // Reached after the correct tile blinks once time is up, so a timeout always ends the game
        // without all levels passed.
        showResults(false);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(TIME_LEFT, mTimeLeft);
        outState.putLong(CURRENT_LEVEL_START_TIME_LEFT, mTimeLeftWhenLevelStarted);
        outState.putInt(PASSED_LEVELS, mPassedLevels);
        outState.putParcelableArrayList(SAVED_MODELS, mSavedObjects);
        outState.putParcelableArrayList(GAME_OBJECTS, mGameObjectArrayList);
        outState.putInt(NUMBER_OF_ATTEMPTS, mNumberOfAttempts);
        outState.putInt(CORRECT_POSITION, mCorrect);
        outState.putString(CORRECT_TITLE_TEXT, mCorrectTitle);
        // Everything restoreGame reads back. The level map and mTimeIsUp are not included.
        outState.putIntegerArrayList(CLICKED_GAME_CELLS, mClickedImages);
    }

    @Override
    public void onFlipFinished() {
        enableGameCells();
        // The timer starts only here, after the flip, so the flip animation takes no game time.
        // The title is shown at the same moment.
        mTimeLeftWhenLevelStarted = mTimeLeft;
        createTimer(mTimeLeftWhenLevelStarted);
        mCellTitle.setText(mCorrectTitle);
    }

    private void createTimer(long time) {
        // Because of the null check, callers must call destroyTimer first to replace a running
        // timer, as reduceRemainingTime does. A second call otherwise has no effect.
        if (mTimer == null && isAdded()) { // Ensure that the fragment has been added before starting the timer.
            mTimer = new CountDownTimer(time, 10) {

                @Override
                public void onTick(final long millisUntilFinished) {
                    mTimeLeft = millisUntilFinished;

                    // Progress is measured against the full 60 seconds, not the level's start
                    // time. For example, 30000 ms left shows 0.5.
                    final float percent = (float) millisUntilFinished / TIME_GAMEPLAY;
                    final int roundToZero = (int) (millisUntilFinished / 1000);
                    // Add one second so the countdown starts at 60 seconds.
                    int roundToSixty = roundToZero + 1;
                    mGameTimeProgressView.setProgress(percent, roundToSixty);
                }

                @Override
                public void onFinish() {
                    // Guards against a second timeout, since this handler records a result and
                    // starts the blink.
                    if (mTimeIsUp) {
                        return;
                    }
                    mTimeIsUp = true;
                    disableGameCells();
                    // The correct tile blinks; its end calls onBlinkFinished. The level is saved
                    // with the full time it had when it started as its score.
                    GameCell gameCell = mGameCells.get(mCorrect);
                    gameCell.blinkCorrectImage();
                    mNumberOfAttempts++;
                    Integer position = (Integer) gameCell.getTag();
                    GameModelObject modelObject = mGameObjectArrayList.get(position);
                    modelObject.setTimeScore(mTimeLeftWhenLevelStarted);
                    mSavedObjects.add(modelObject);
                }
            }.start();
        }
    }

    private void destroyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void initalizeViews(View view, LayoutInflater inflater) {
        LinearLayout gameLayout = view.findViewById(R.id.game_main_layout);
        // Three rows of height 0 and weight 1 share the grid height equally. Tiles are created row
        // by row, so the first row holds indices 0 to 2.
        for (int i = 0; i < GAME_ROW_COUNT; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 1));
            for (int j = 0; j < GAME_COLUM_COUNT; j++) {
                GameCell gameCell = getGameCell(inflater, linearLayout);
                linearLayout.addView(gameCell);
            }
            gameLayout.addView(linearLayout);
        }
        mGameTimeProgressView = view.findViewById(R.id.game_time_progress_view);
        mCellTitle = view.findViewById(R.id.game_correct_cell_text);
        mLevelText = view.findViewById(R.id.game_level_text);
    }

    private GameCell getGameCell(LayoutInflater inflater, LinearLayout linearLayout) {
        GameCell gameCell = (GameCell) inflater.inflate(R.layout.game_cell,
                linearLayout, false);
        gameCell.setOnClickListener(this);
        // The tag is the tile's index in mGameCells, matching the index of its model in
        // mGameObjectArrayList.
        gameCell.setTag(mGameCells.size());
        gameCell.setAnimationInterfaceListener(this);
        mGameCells.add(gameCell);
        return gameCell;
    }

    private TextView mLevelText;

    private void newBoard() {
        // Levels start at 1, so a player with no passed levels plays mLevelMap key 1.
        final int currentLevel = mPassedLevels + 1;
        mClickedImages = new ArrayList<>();
        mNumberOfAttempts = 0;
        mGameObjectArrayList.clear();
        String[] levels = mLevelMap.get(currentLevel);
        for (String level : levels) {
            CellAtlasModel model = CellAtlasModel.valueOf(level);
            GameModelObject modelObject = new GameModelObject(getContext(), model);
            mGameObjectArrayList.add(modelObject);
        }
        // Only the first n tiles carry a model. For example, a level with 5 cells resets tiles 5
        // to 8.
        for (int i = 0; i < mGameObjectArrayList.size(); i++) {
            mGameCells.get(i).setClickable(true);
            mGameCells.get(i).setEnabled(true);
        }
        for (int i = mGameObjectArrayList.size(); i < mGameCells.size(); i++) {
            mGameCells.get(i).reset();
        }
        flipImages();
        Random random = new Random();
        // The target is drawn among the tiles in use, from 0 to n - 1. Its title stays blank until
        // onFlipFinished shows it.
        mCorrect = random.nextInt(mGameObjectArrayList.size());
        mCorrectTitle = mGameObjectArrayList.get(mCorrect).getTitle(getContext());
        mCellTitle.setText("");
        mLevelText.setText(formatLevelText(currentLevel));
    }

    private void restoreGame(Bundle savedInstanceState) {
        mPassedLevels = savedInstanceState.getInt(PASSED_LEVELS);
        mTimeLeftWhenLevelStarted = savedInstanceState
                .getLong(CURRENT_LEVEL_START_TIME_LEFT);
        mClickedImages = savedInstanceState
                .getIntegerArrayList(CLICKED_GAME_CELLS);
        mNumberOfAttempts = savedInstanceState
                .getInt(NUMBER_OF_ATTEMPTS);
        mGameObjectArrayList = savedInstanceState
                .getParcelableArrayList(GAME_OBJECTS);

        // Restored tiles show their images at once, with no flip. That is why the title is set and
        // the timer started directly from the saved time left.
        for (int i = 0; i < mGameObjectArrayList.size(); i++) {
            mGameCells.get(i).restoreImage(mGameObjectArrayList.get(i).getImageRes(), mClickedImages);
        }
        // Tiles beyond the restored level's cell count get no model and are made unclickable.
        for (int i = mGameObjectArrayList.size(); i < mGameCells.size(); i++) {
            // non-interesting cells should never be clickable
            mGameCells.get(i).setClickable(false);
        }
        mCorrect = savedInstanceState.getInt(CORRECT_POSITION);
        mCorrectTitle = savedInstanceState.getString(CORRECT_TITLE_TEXT);
        mCellTitle.setText(mCorrectTitle);
        mTimeLeft = savedInstanceState.getLong(TIME_LEFT);
        mLevelText.setText(formatLevelText(mPassedLevels + 1));
        mSavedObjects = savedInstanceState
                .getParcelableArrayList(SAVED_MODELS);
        createTimer(mTimeLeft);
    }

    private void showResults(boolean allLevelsPassed) {
        // Logs the result, then stores the high score before GameEndFragment is created, so the
        // stored record already includes this game.
        Analytics.Companion.getInstance(getActivity()).logGameScore(mPassedLevels, millisLeftToSecondsPassed(mTimeLeft), allLevelsPassed);
        saveHighScore(allLevelsPassed);
        final GameEndFragment showResult = new GameEndFragment();
        Bundle b = new Bundle();
        final ArrayList<Integer> attempts = new ArrayList<>();
        for (GameModelObject object : mSavedObjects) {
            attempts.add(object.getAttempts());
        }
        // A full run passes its time in seconds, for example (60000 - 12500) / 1000 = 47.5.
        // Otherwise the number of passed levels is passed.
        if (allLevelsPassed) {
            b.putFloat(TIME_SCORE, (TIME_GAMEPLAY - mTimeLeft) / 1000f);
        } else {
            b.putInt(EXTRA_LEVELS_COMPLETED, mPassedLevels);
        }
        // The attempts list is built from mSavedObjects in the same order, so entry i belongs to
        // model i.
        b.putIntegerArrayList(ATTEMPT_LIST, attempts);
        b.putParcelableArrayList(MODEL_LIST, mSavedObjects);
        showResult.setArguments(b);
        ((StartActivity) getActivity()).navigateToFragment(showResult, GameEndFragment.class.getName(), false);
    }

    private String formatLevelText(int level) {
        // Fills the string with the current level and the total of 30.
        return getString(R.string.game_current_level_of_total, level, LEVELS_TO_COMPLETE);
    }

    private Dialog mExitDialog;

    @Override
    public boolean onBackPressed() {
        // The confirm button sets mExit before calling activity.onBackPressed, so a repeat call
        // returns true here instead of opening the dialog again.
        if (mExit) {
            return true;
        }
        // Any dialog still open is closed first, so at most one confirmation dialog is showing.
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
        if (!isDetached() && getContext() != null) {
            mExitDialog = new AlertDialog.Builder(getContext())
                    .setIcon(R.drawable.ic_quiz)
                    .setTitle(R.string.exit_quiz_confirmation_dialog_title)
                    .setMessage(R.string.exit_quiz_confirmation_dialog_text)
                    .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The answer can arrive after the fragment was removed, so
                                    // nothing is logged and no back step is made unless it is
                                    // still attached.
                                    if (isAdded() && !isDetached()) {
                                        mExit = true;
                                        final Activity activity = getActivity();
                                        if (activity != null) {
                                            Analytics.Companion.getInstance(activity).logGameExitPrematurely(mPassedLevels, millisLeftToSecondsPassed(mTimeLeft));
                                            activity.onBackPressed();
                                        }
                                    }
                                }
                            }).setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
        }
        return false;
    }

    private static long millisLeftToSecondsPassed(long millisLeft) {
        // Converts time left to whole seconds used, rounded. For example, 17400 ms left gives
        // 42.6, which becomes 43.
        return Math.round(((float) (TIME_GAMEPLAY - millisLeft) / 1000));
    }
}
