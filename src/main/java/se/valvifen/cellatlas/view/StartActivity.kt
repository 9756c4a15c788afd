/*
 * Hosts one fragment container inside a navigation drawer and sends every screen change through
 * it. onCreate sets up the toolbar and builds the drawer from paired title and icon resource
 * arrays. It then registers a back stack listener that keeps mCurrentFragmentTag, the Up arrow and
 * screen analytics in step with whatever fragment sits in the container. Back presses and
 * permission results find the visible fragment through that tag, which is also kept across
 * recreation in the saved bundle. A drawer tap can open a fragment, open a web address, show the
 * privacy dialog, or copy a bundled agreement file to cache and hand it to a viewer.
 */
package se.valvifen.cellatlas.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import se.valvifen.cellatlas.R
import se.valvifen.cellatlas.controller.BackPressedListener
import se.valvifen.cellatlas.controller.DrawerAdapter
import se.valvifen.cellatlas.controller.DrawerRowItem
import se.valvifen.cellatlas.controller.FragmentNavigator
import se.valvifen.cellatlas.util.Analytics
import se.valvifen.cellatlas.view.game.GameEndFragment
import se.valvifen.cellatlas.view.game.GameStartFragment
import se.valvifen.cellatlas.view.game.OnRequestPermissionListener

class StartActivity : AppCompatActivity(), FragmentNavigator {
    companion object {
        /**
         * Bundle key under which mCurrentFragmentTag is kept across recreation.
         */
        private const val SAVE_CURRENT_FRAGMENT = "currentFragment"
    }

    private var mToolBar: Toolbar? = null
    private var mDrawerLayout: DrawerLayout? = null
    private var mDrawerList: ListView? = null
    /**
     * Assigned in setupListeners; onConfigurationChanged, onPostCreate and shouldDisplayHomeUp
     * dereference it with !!, so they depend on initializeDrawer having run in onCreate.
     */
    private var mDrawerToggle: ActionBarDrawerToggle? = null
    /**
     * Created in setupListeners and registered in onCreate, then removed in onDestroy with the
     * same instance.
     */
    private var mOnBackStackChangedListener: FragmentManager.OnBackStackChangedListener? = null
    /**
     * Tag of the fragment treated as visible; written by both navigateToFragment overloads and by
     * the back stack listener, and read to route back presses and permission results.
     */
    private var mCurrentFragmentTag: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)

        mToolBar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolBar)

        // Must come before the listener registration below, because initializeDrawer is what
        // creates mOnBackStackChangedListener; in the other order the !! would throw.
        initializeDrawer()

        supportFragmentManager.addOnBackStackChangedListener(mOnBackStackChangedListener!!)

        // On recreation the fragment manager restores its fragments itself, so only the tag is
        // read back. On a fresh start the start screen is shown with no back stack entry, so a
        // back press from it falls through to the default handling and leaves the activity.
        if (savedInstanceState != null
            && savedInstanceState.containsKey(SAVE_CURRENT_FRAGMENT)
        ) {
            mCurrentFragmentTag = savedInstanceState.getString(SAVE_CURRENT_FRAGMENT)
        } else {
            val fragment = StartScreenFragment()
            navigateToFragment(fragment, StartScreenFragment::class.java.name, false)
        }
    }

    /**
     * Writes the tag before super so it is stored in the same bundle that onCreate reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(SAVE_CURRENT_FRAGMENT, mCurrentFragmentTag)
        super.onSaveInstanceState(outState)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Pops one entry; the back stack listener then updates the tag and the Up arrow.
        supportFragmentManager.popBackStack()
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwarded so the toggle can update its indicator for the new configuration.
        mDrawerToggle!!.onConfigurationChanged(newConfig)
    }

    /**
     * An open drawer takes priority and is only closed. Otherwise a fragment that implements
     * BackPressedListener decides: a pop happens only when it returns true and the back stack has
     * entries, so a false return or an empty stack leaves both the screen and the activity as they
     * are. Any other fragment is popped when there is a back stack, or else default handling runs.
     */
    override fun onBackPressed() {
        if (mDrawerLayout!!.isDrawerOpen(mDrawerList!!)) {
            mDrawerLayout!!.closeDrawer(mDrawerList!!)
        } else {
            val currentFragment = supportFragmentManager.findFragmentByTag(mCurrentFragmentTag)
            if (currentFragment is BackPressedListener) {
                if (currentFragment.onBackPressed() && supportFragmentManager.backStackEntryCount != 0) {
                    supportFragmentManager.popBackStack()
                    // popBackStack is queued, not run at once, so removeCurrentFragment still sees
                    // the entry count and container fragment from before the pop.
                    removeCurrentFragment()
                }
            } else {
                if (supportFragmentManager.backStackEntryCount != 0) {
                    supportFragmentManager.popBackStack()
                    removeCurrentFragment()
                } else {
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * Only a current fragment that implements OnRequestPermissionListener receives the result. Any
     * other fragment gets nothing beyond the call to super.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val currentFragment = supportFragmentManager.findFragmentByTag(mCurrentFragmentTag)
        if (currentFragment != null && currentFragment is OnRequestPermissionListener) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Removes whatever fragment sits in the container, and only while the back stack has entries.
     * It uses plain commit, so it has to run before the activity's state is saved or the framework
     * throws.
     */
    private fun removeCurrentFragment() {
        if (supportFragmentManager.backStackEntryCount != 0) {
            val ft = supportFragmentManager.beginTransaction()
            val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
            if (currentFragment != null) {
                ft.remove(currentFragment)
            }
            ft.commit()
        }
    }

    /**
     * Adds one untitled item whose action view is the branding image tinted white. Tapping it
     * clears the whole back stack and then drops any game end screen.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        val menuItem = menu.add(0, 0, 0, "")

        val customView = layoutInflater.inflate(R.layout.action_view_branding, mToolBar, false) as ImageView
        customView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)

        menuItem.actionView = customView
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER or MenuItem.SHOW_AS_ACTION_ALWAYS)
        menuItem.actionView!!.setOnClickListener {
            // Pops every entry at once and synchronously, so checkCellQuizActive sees the
            // already-unwound fragment state.
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // check if Cell quiz is active and clear results
            checkCellQuizActive()
        }
        return true
    }

    /**
     * Navigate to chosen fragment.
     * @param fragment Fragment to navigate to
     * @param name Tag for the fragment
     * @param addToBackStack Whether to add fragment to backstack or not
     */
    override fun navigateToFragment(fragment: Fragment, name: String, addToBackStack: Boolean) {
        Log.d("atte2", "navigateToFragment: ${fragment.javaClass.simpleName}")
        // Before each navigation, removes in its own transaction any fragment tagged with
        // CellAtlasPageFragment's class name.
        clearBackStack()

        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // Fade animations for enter, exit, pop enter and pop exit, in that order.
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out)
        ft.replace(R.id.fragment_container, fragment, name)
        if (addToBackStack) {
            // Entries are unnamed; every pop in this activity works by count or pops everything.
            ft.addToBackStack(null)
        }
        // Allowing state loss lets delayed navigation posted from the drawer run even after state
        // is saved; in that case this transaction may not survive recreation.
        ft.commitAllowingStateLoss()
        // Set right away even though the commit runs later, so a lookup by this tag can miss until
        // the transaction has executed.
        mCurrentFragmentTag = name
    }

    /**
     * Same as the overload above, except the replace flag chooses between replacing the
     * container's contents and stacking on top of them.
     */
    override fun navigateToFragment(fragment: Fragment, name: String, addToBackStack: Boolean, replace: Boolean) {
        clearBackStack()

        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out)
        // With replace false the fragment is added on top of whatever is in the container, so
        // earlier fragments stay attached beneath it.
        if (replace) {
            ft.replace(R.id.fragment_container, fragment, name)
        } else {
            ft.add(R.id.fragment_container, fragment, name)

        }
        if (addToBackStack) {
            ft.addToBackStack(null)
        }
        ft.commitAllowingStateLoss()
        mCurrentFragmentTag = name

    }

    /**
     * Commits with state loss allowed, so it can run at the same points as navigation itself.
     */
    private fun clearBackStack() {
        val fm = supportFragmentManager
        val fragment = fm.findFragmentByTag(CellAtlasPageFragment::class.java.name)
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        // Unregisters the instance that was added in onCreate.
        supportFragmentManager.removeOnBackStackChangedListener(mOnBackStackChangedListener!!)
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncing after the state restore in onCreate makes the indicator match whether the drawer
        // is open, and shouldDisplayHomeUp then matches the Up arrow to the restored back stack.
        mDrawerToggle!!.syncState()
        shouldDisplayHomeUp()
    }

    private fun initializeDrawer() {
        // load slide menu items
        val navMenuTitles = resources.getStringArray(R.array.drawer_menu_titles)

        // load typed array
        val navMenuIcons = resources.obtainTypedArray(R.array.drawer_menu_icons)

        mDrawerLayout = findViewById(R.id.drawer_layout)
        mDrawerLayout!!.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START)

        mDrawerList = findViewById(R.id.drawer_list)

        val drawerChoices = ArrayList<DrawerRowItem>()

        for (i in navMenuTitles.indices) {
            // Titles and icons are paired by index; an icon entry that is not a resource yields
            // -1.
            drawerChoices.add(DrawerRowItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)))
        }

        // setting the nav drawer list adapter
        val adapter = DrawerAdapter(this, drawerChoices)
        // The header is added after the adapter, so ListView wraps this adapter, and positions
        // passed to item clicks count the header.
        mDrawerList!!.adapter = adapter

        // recycle the array
        navMenuIcons.recycle()

        addDrawerListHeader()
        setupListeners()
    }

    private fun setupListeners() {
        // Set the list's click listener
        mDrawerList!!.setOnItemClickListener(DrawerItemOnClickListener())

        // Zero is passed for both accessibility description resources.
        val toggleListener = DrawerStateToggle(
            this,
            mDrawerLayout,
            mToolBar
        )

        if (mDrawerLayout != null) {
            // Registered as a listener so the toggle tracks drawer slide, open and close events.
            mDrawerLayout!!.addDrawerListener(toggleListener)
        }
        mDrawerToggle = toggleListener

        // Runs after every back stack change: updates the Up arrow, makes the fragment now in the
        // container the current one and logs it as a screen view.
        mOnBackStackChangedListener = FragmentManager.OnBackStackChangedListener {
            shouldDisplayHomeUp()

            val activeFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
            if (activeFragment != null) {
                mCurrentFragmentTag = activeFragment.tag
                // log the now visible fragment as a screen view
                Analytics.getInstance(this@StartActivity)
                    .logScreen(this@StartActivity, activeFragment.javaClass.simpleName)
            }
        }

        // Set after the toggle is built, so it takes the place of the toggle's own toolbar click
        // handling. With back stack entries the icon acts as back, otherwise it opens or closes
        // the drawer.
        mToolBar!!.setNavigationOnClickListener {
            if (supportFragmentManager.backStackEntryCount > 0) {
                onBackPressed()
            } else {
                if (mDrawerLayout!!.isDrawerOpen(mDrawerList!!)) {
                    mDrawerLayout!!.closeDrawer(mDrawerList!!)
                } else {
                    mDrawerLayout!!.openDrawer(mDrawerList!!)
                }
            }
        }
    }

    private fun addDrawerListHeader() {
        // to add OnClickListener
        val header = layoutInflater.inflate(R.layout.drawer_header, mDrawerList, false)
        // Not selectable, so taps reach the header's own click listener and not
        // DrawerItemOnClickListener.
        mDrawerList!!.addHeaderView(header, null, false)

        header.setOnClickListener {
            mDrawerLayout!!.closeDrawer(mDrawerList!!)
            // Same reset as the toolbar branding item: close the drawer, unwind the whole back
            // stack, drop any game end screen.
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // check if Cell quiz is active and clear results
            checkCellQuizActive()
        }
    }

    /**
     * Shows Up only when the back stack has entries. When it is empty, turning the indicator off
     * and back on makes the toggle apply its drawer icon again in place of the Up arrow.
     */
    private fun shouldDisplayHomeUp() {
        val canGoBack = supportFragmentManager.backStackEntryCount > 0
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(canGoBack)
        }
        if (!canGoBack) {
            mDrawerToggle!!.isDrawerIndicatorEnabled = false
            mDrawerToggle!!.isDrawerIndicatorEnabled = true
        }
    }

    /**
     * Always commits a transaction; it is empty when no fragment carries GameEndFragment's class
     * name as its tag.
     */
    private fun checkCellQuizActive() {
        // remove the game end fragment if there is one
        val gameEndFrag = supportFragmentManager.findFragmentByTag(GameEndFragment::class.java.name)
        val ft = supportFragmentManager.beginTransaction()
        if (gameEndFrag != null) {
            ft.remove(gameEndFrag)
        }
        ft.commit()
    }

    /**
     * The fragment is shown 300 ms after the tap, while the drawer is closing, and is always added
     * to the back stack.
     */
    private fun startFragment(fragment: Fragment, tag: String) {
        // navigate after a short delay
        Handler().postDelayed({ navigateToFragment(fragment, tag, true) }, 300)
    }

    /**
     * Posts the view intent 300 ms later on the calling thread's looper; if no app can handle the
     * address, a toast is shown.
     */
    private fun launchUrl(url: String) {
        // open the url after a short delay; without an app for it a toast is shown instead
        Handler().postDelayed({
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, R.string.launch_url_no_browser, Toast.LENGTH_SHORT).show()
            }
        }, 300)
    }

    /**
     * Chooses the action by comparing the tapped row's title text with string resources, so
     * entries in drawer_menu_titles have to equal these strings exactly; a title that matches none
     * only checks the row and closes the drawer.
     */
    private inner class DrawerItemOnClickListener : AdapterView.OnItemClickListener {

        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            // update selected item, then close the drawer
            mDrawerList!!.setItemChecked(position, true)
            mDrawerLayout!!.closeDrawer(mDrawerList!!)

            // getItem goes through the header wrapper, so the position maps to the right
            // DrawerRowItem despite the header row.
            val navDrawerItem = mDrawerList!!.adapter.getItem(position) as DrawerRowItem
            val title = navDrawerItem.title
            if (title == getString(R.string.drawer_row_cell_atlas_title)) {
                Analytics.getInstance(this@StartActivity).logNavigationItemSelected(
                    Analytics.NavigationContent.CELL_ATLAS.name,
                    true
                )
                val bundle = Bundle()
                bundle.putStringArray("enums", resources.getStringArray(R.array.cell_atlas_start_enums))
                val cellAtlasFragment = CellAtlasFragment()
                cellAtlasFragment.arguments = bundle
                // These tags are plain literals rather than class names, so the class-name lookups
                // in clearBackStack and checkCellQuizActive never match fragments opened here.
                startFragment(cellAtlasFragment, "cellAtlasFragment")
            } else if (title == getString(R.string.drawer_row_cell_quiz_title)) {
                Analytics.getInstance(this@StartActivity).logNavigationItemSelected(
                    Analytics.NavigationContent.CELL_QUIZ.name,
                    true
                )
                startFragment(GameStartFragment(), "gameStartFragment")
            } else if (title == getString(R.string.drawer_row_proficiency_title)) {
                Analytics.getInstance(this@StartActivity).logNavigationItemSelected(
                    Analytics.NavigationContent.PROFICIENCY.name,
                    true
                )
                launchUrl(getString(R.string.valvifen_proficiency_url))
            } else if (title == getString(R.string.drawer_row_blog_title)) {
                Analytics.getInstance(this@StartActivity).logNavigationItemSelected(
                    Analytics.NavigationContent.EDUCATION.name,
                    true
                )
                launchUrl(getString(R.string.valvifen_education_url))
            } else if (title == getString(R.string.drawer_row_signup_title)) {
                Analytics.getInstance(this@StartActivity).logNavigationItemSelected(
                    Analytics.NavigationContent.USER_CLUB.name,
                    true
                )
                launchUrl(getString(R.string.valvifen_signup_url))
            } else if (title == getString(R.string.drawer_row_videos_title)) {
                Analytics.getInstance(this@StartActivity).logNavigationItemSelected(
                    Analytics.NavigationContent.VIDEOS.name,
                    true
                )
                launchUrl(getString(R.string.valvifen_youtube_url))
            } else if (title == getString(R.string.drawer_row_homepage_title)) {
                Analytics.getInstance(this@StartActivity).logNavigationItemSelected(
                    Analytics.NavigationContent.HOMEPAGE.name,
                    true
                )
                launchUrl(getString(R.string.valvifen_homepage_url))
            } else if (title == getString(R.string.drawer_row_info_title)) {
                Analytics.getInstance(this@StartActivity).logNavigationItemSelected(
                    Analytics.NavigationContent.INFO.name,
                    true
                )
                startFragment(InfoFragment(), "infoFragment")
            } else if (title == getString(R.string.drawer_row_contact_title)) {
                Analytics.getInstance(this@StartActivity).logNavigationItemSelected(
                    Analytics.NavigationContent.CONTACT.name,
                    true
                )
                startFragment(ContactFragment(), "contactFragment")
            } else if (title == getString(R.string.privacy_policy)) {
                Analytics.getInstance(this@StartActivity).logNavigationItemSelected(
                    Analytics.NavigationContent.PRIVACY.name,
                    true
                )

                PrivacyPolicyDialog.newInstance(false).show(supportFragmentManager, "PrivacyPolicyDialog")
            } else if (title == getString(R.string.user_agreement)) {
                // copy user agreement to the cache folder and open it
                lifecycleScope.launch {
                    try {
                        val pdfFileName = getString(R.string.user_agreement_file)

                        val inputStream = assets.open(
                            pdfFileName
                        )

                        // Create a cache directory in the application's cache folder
                        val cacheDirectory = File(applicationContext.cacheDir.absolutePath)
                        if (!cacheDirectory.exists()) {
                            cacheDirectory.mkdirs()
                        }

                        // Create the destination file in the cache directory
                        val outputFile = File(cacheDirectory, pdfFileName)

                        // use closes both streams even when the copy throws, and the error then
                        // reaches the catch below.
                        inputStream.use { input ->
                            // Write the copied content to the destination file
                            FileOutputStream(outputFile).use { output ->
                                input.copyTo(output)
                            }
                        }

                        // The authority must match a FileProvider declared for this package with a
                        // path covering the cache directory; otherwise this throws and the catch
                        // below handles it.
                        val fileUri = FileProvider.getUriForFile(
                            applicationContext,
                            packageName + ".fileprovider", outputFile
                        )

                        val fileIntent = Intent(Intent.ACTION_VIEW)
                        fileIntent.setData(fileUri)
                        fileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Grants the chosen viewer read access to the content URI; NEW_TASK starts
                        // it in its own task.
                        fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                        startActivity(
                            Intent.createChooser(
                                fileIntent,
                                getString(R.string.share_highscore_picker_title)
                            )
                        )

                    } catch (e: Exception) {
                        // Any failure ends here: a missing asset, an I/O error, a provider
                        // mismatch or no viewer app. It is logged and shown in a snackbar attached
                        // to the tapped row.
                        Log.e("PrivacyPolicyDialog", "failed to open privacy policy", e)
                        Snackbar.make(view, R.string.failed_open_privacy_policy, Snackbar.LENGTH_LONG).show()
                    }
                }
            }
        }
    }
}
