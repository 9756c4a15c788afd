package se.valvifen.cellatlas.controller;

/**
 * One row of the navigation drawer: its title and the resource id of its icon.
 */
public class DrawerRowItem {
    public final String title;
    /**
     * A drawable resource id, handed to setImageResource.
     */
    public final int icon;

    public DrawerRowItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
