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
     * @param addToBackStack  true if the current fragment should be added to the navigation stack, else false
     */
    void navigateToFragment(final Fragment fragment, final String tag, final boolean addToBackStack);

    /**
     * Navigate to the given fragment and add the current fragment to the navigation stack.
     *
     * @param fragment  Fragment to navigate to.
     * @param tag       Fragment tag
     * @param addToBackStack  true if the current fragment should be added to the navigation stack, else false
     * @param replace         true if the fragment should replace the one in the container, false to add it on top
     */
    void navigateToFragment(final Fragment fragment, final String tag, final boolean addToBackStack, final boolean replace);
}
