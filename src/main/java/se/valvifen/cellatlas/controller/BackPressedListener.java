package se.valvifen.cellatlas.controller;

/**
 * The interface that is implemented in all Fragments that needs to
 * do something special on device back button press.
 */

public interface BackPressedListener {
    /**
     * Intercept the onBackPressed event so that the fragment can perform
     * some special handling, ex. reset a carousel.
     */
    public abstract boolean onBackPressed();
}
