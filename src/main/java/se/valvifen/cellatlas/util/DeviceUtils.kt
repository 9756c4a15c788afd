/*
 * Reports system animations as off when the animator duration scale is 0, or when it is unset and
 * read with a default of 0.
 */
package se.valvifen.cellatlas.util

import android.content.Context
import android.provider.Settings

object DeviceUtils {
    fun areSystemAnimationsEnabled(context: Context): Boolean {
        return Settings.Global.getFloat(context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE, 0f) != 0f
    }
}
