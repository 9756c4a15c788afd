/*
 * Shows the privacy policy text from the app's assets in a WebView, with an OK button that hands
 * control back to the activity.
 */
package se.valvifen.cellatlas.view

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button

import androidx.fragment.app.Fragment

import se.valvifen.cellatlas.R

class PrivacyPolicyFragment : Fragment(R.layout.fragment_privacy_policy) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(view) {
            findViewById<WebView>(R.id.web_view).run {
                // The asset file name comes from a string resource and is appended to the asset
                // URL prefix.
                loadUrl("file:///android_asset/" + this@PrivacyPolicyFragment.getString(R.string.privacy_policy_file))
            }

            findViewById<Button>(R.id.privacy_ok).setOnClickListener {
                // Uses the activity's back handling rather than removing this fragment directly.
                activity?.onBackPressed()
            }
        }
    }

    companion object {
        val TAG = "PrivacyPolicyFragment"

        @JvmStatic
        fun newInstance() =
            PrivacyPolicyFragment()
    }
}
