package se.valvifen.cellatlas.controller;

import androidx.fragment.app.Fragment;

/**
 * The fragment navigator interface will be implemented by all activities that wants to use a fragment
 * manager for navigate between different fragments
 */
public interface FragmentNavigator {

    /**
     * Navigate to the given fragment and add the current fragment to the navigation stack.
     *
     * @param fragment  Fragment to navigate to.
     * @param tag       Fragment tag
     * @param animate   true if animation between this and the previous fragment should be used, else false
     */
    void navigateToFragment(final Fragment fragment, final String tag, final Boolean animate);

    /**
     * Navigate to the given fragment and add the current fragment to the navigation stack.
     *
     * @param fragment  Fragment to navigate to.
     * @param tag       Fragment tag
     * @param animate   true if fade animation between this and the previous fragment should be used, else false
     * @param keepHost  true if fragment host container should currently be in view, else false
     */
    void navigateToFragment(final Fragment fragment, final String tag, final Boolean animate, final boolean keepHost);
}
