package se.valvifen.cellatlas.controller;

/**
 * Storing methods to be implemented in the activity for handling game animations
 */
public interface CellQuizAnimationInterface {
    /**
     * Called once the last cell's flip has ended.
     */
    void onFlipFinished();

    /**
     * Called after one blink cycle, when fading out and back in have both finished.
     */
    void onBlinkFinished();
}
