/*
 * Shows the bundled privacy policy by copying it from the app's assets into the cache directory
 * and handing a content URI for that copy to whatever app the user picks for viewing. The copy
 * reuses the asset's file name, so each call overwrites the previous one. Any exception along the
 * way, from opening the asset to starting the chooser, is logged and shown to the user as a long
 * Snackbar instead of crashing.
 */
package se.valvifen.cellatlas

import android.content.Intent
import android.util.Log
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.FileOutputStream

/**
 * Handle transferring the privacy_policy to internal storage for share.
 */

class PrivacyPolicyHandler {
    companion object {
        fun show(activity: AppCompatActivity) {

            try {
                val privacyPolicyFileName = activity.getString(R.string.privacy_policy_file)
                val inputStream = activity.assets.open(privacyPolicyFileName)

                // Create a temporary file
                val cacheDir = File(activity.applicationContext.cacheDir.absolutePath)
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                val outFile = File(cacheDir, privacyPolicyFileName)

                // Copy file contents to a temp file
                inputStream.use { input ->
                    FileOutputStream(outFile).use { output -> input.copyTo(output) }
                }

                // Open file
                val uri = FileProvider.getUriForFile(
                    activity,
                    activity.packageName + ".fileprovider", outFile
                )
                val intentShare = Intent(Intent.ACTION_VIEW)
                intentShare.data = uri
                intentShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The viewer app gets no file path, only this URI, so it can read the copy only
                // through this temporary grant.
                intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.startActivity(
                    Intent.createChooser(
                        intentShare,
                        activity.getString(R.string.share_highscore_picker_title)
                    )
                )
            } catch (e: Exception) {
                Log.e("PrivacyPolicyHandler", "failed to open privacy policy", e)
                val snackView = activity.findViewById<ViewGroup>(android.R.id.content)
                // The Snackbar is shown only when the activity's content view is found; otherwise
                // the failure is just logged.
                snackView?.let {
                    Snackbar.make(it, R.string.failed_open_privacy_policy, Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }
}
