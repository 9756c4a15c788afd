/*
 * Keeps small pieces of app state in the default SharedPreferences: the list of level best times
 * and a flag for whether the privacy policy has been read. Scores are stored with two levels of
 * encoding. Each holder becomes Gson JSON text, and those texts become the string elements of one
 * JSONArray, which is saved under a single key. Reading reverses both steps.
 */
package se.valvifen.cellatlas.util

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import se.valvifen.cellatlas.model.CellAtlasModel

object PreferenceUtils{
    private const val PREF_GAME_LEVEL_SCORES = "gameLevelScore"
    private const val PREF_READ_PRIVACY_POLICY = "privacyPolicy"

    // A level's best time, stored as JSON in the preferences
    data class GameLevelScoreHolder(@JvmField val timeScore: Long, @JvmField val model: CellAtlasModel)

    @JvmStatic
    fun saveLevelHighScore(context: Context, list: List<GameLevelScoreHolder>){
        val gson = Gson()
        val jsonArray = JSONArray()
        for(score in list){
            val scoreJSON = gson.toJson(score)
            jsonArray.put(scoreJSON)
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_GAME_LEVEL_SCORES, jsonArray.toString()).commit()
    }

    @JvmStatic
    fun getLevelHighScores(context: Context): List<GameLevelScoreHolder> {
        val scores = ArrayList<GameLevelScoreHolder>()
        try {
            val gson = Gson()
            val strScores = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_GAME_LEVEL_SCORES, null)
            strScores?.let {
                val jsonArray = JSONArray(it)
                for (i in 0 until jsonArray.length()) {
                    // Each element is a JSON string in its own right, so it is read with getString
                    // and parsed again by Gson.
                    val gameLevelScoreHolder = gson.fromJson(jsonArray.getString(i), GameLevelScoreHolder::class.java)
                    scores.add(gameLevelScoreHolder!!)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return scores
    }

    @JvmStatic
    fun hasReadPrivacyPolicy(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_READ_PRIVACY_POLICY, false)
    }

    @JvmStatic
    fun setReadPrivacyPolicy(context: Context) {
        val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = defaultPrefs.edit()
        editor.putBoolean(PREF_READ_PRIVACY_POLICY, true)
        editor.apply()
    }
}
