/*
 * Extends the AppCompat drawer toggle so that each time the drawer finishes opening or closing,
 * the activity's options menu is rebuilt right after the base toggle has updated its own state.
 */
package se.valvifen.cellatlas.view

import android.app.Activity
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

internal class DrawerStateToggle (private val activity: Activity, layout: DrawerLayout?, toolbar: Toolbar?) :
    ActionBarDrawerToggle(activity, layout, toolbar, 0, 0) {

    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        activity.invalidateOptionsMenu()
    }

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        activity.invalidateOptionsMenu()
    }
}
