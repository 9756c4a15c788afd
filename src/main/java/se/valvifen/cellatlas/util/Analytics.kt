/*
 * Sends the app's Firebase Analytics events through one shared instance. Callers get it with
 * Analytics.getInstance(context), which builds it once from the first context given. Each public
 * method packs its values into a fresh Bundle under Firebase parameter keys and passes it, with a
 * Firebase event name, to the private logEvent. Screen views, level results, early exits, score
 * shares and navigation choices each map to one standard Firebase event.
 */
package se.valvifen.cellatlas.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * This event manager handles all Firebase analytics events.
 */
class Analytics private constructor(context: Context) {

    enum class NavigationContent (){
        CELL_ATLAS,
        CELL_QUIZ,
        PROFICIENCY,
        EDUCATION,
        USER_CLUB,
        VIDEOS,
        HOMEPAGE,
        INFO,
        CONTACT,
        PRIVACY

    }

    /**
     * Construction goes through SingletonHolder with the private constructor, so the
     * FirebaseAnalytics instance below is fetched with whichever context arrives first, and later
     * contexts are ignored.
     */
    companion object: SingletonHolder<Analytics, Context>(::Analytics) {
    }

    private val firebase: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Log which screen has been displayed.
     */
    fun logScreen (activity: Activity, screenName: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        // The screen class is the activity's simple class name, so one activity can report several
        // screen names.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.javaClass.simpleName)
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /**
     * Log the score a player finishes a level with.
     */
    fun logGameScore (levelId: Long, gameTime: Long, success: Boolean) {
        val bundle = Bundle()
        // The SCORE parameter carries the game time, not a points total.
        bundle.putLong(FirebaseAnalytics.Param.SCORE, gameTime)
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, levelId)
        // The Boolean is sent as the string "true" or "false".
        bundle.putString(FirebaseAnalytics.Param.SUCCESS, "" + success)
        logEvent(FirebaseAnalytics.Event.POST_SCORE, bundle)
    }

    /**
     * Log if a user leaves a level prematurely.
     */
    fun logGameExitPrematurely (levelId: Long, gameTime: Long) {
        val bundle = Bundle()
        bundle.putLong(FirebaseAnalytics.Param.LEVEL_NAME, levelId)
        bundle.putLong(FirebaseAnalytics.Param.SCORE, gameTime)
        logEvent(FirebaseAnalytics.Event.LEVEL_END, bundle)
    }

    /**
     * Log when a user chooses to share his score.
     */
    fun logShareScore () {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "game_score")
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "score_pie")
        bundle.putString(FirebaseAnalytics.Param.METHOD, "" + null)
        logEvent(FirebaseAnalytics.Event.SHARE, bundle)
    }

    /**
     * Log which navigation item a user selected.
     */
    fun logNavigationItemSelected (content: String, fromDrawer: Boolean) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "navigation_content")
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, content)
        // "fromDrawer" is a custom key, not a Firebase constant, and its value is sent as the
        // string "true" or "false".
        bundle.putString("fromDrawer", "" + fromDrawer)
        logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    private fun logEvent (eventName: String, bundle: Bundle) {
        firebase.logEvent(eventName, bundle)
    }
}
