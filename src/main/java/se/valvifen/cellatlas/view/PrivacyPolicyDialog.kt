/*
 * Shows the privacy policy notice as a dialog in one of two modes, chosen by the "mustAccept"
 * argument that newInstance stores. In mandatory mode, OK records acceptance through
 * PreferenceUtils, dismisses the dialog and opens the full policy, while cancel closes the whole
 * activity. In optional mode only a plain OK button that dismisses is shown. Tapping the body text
 * opens the policy in either mode, through openPrivacyPolicy handing off to PrivacyPolicyHandler.
 */
package se.valvifen.cellatlas.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import se.valvifen.cellatlas.PrivacyPolicyHandler
import se.valvifen.cellatlas.R
import se.valvifen.cellatlas.util.PreferenceUtils
import se.valvifen.cellatlas.util.TextUtils

class PrivacyPolicyDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_privacy_policy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing arguments bundle or a missing key both default to true, so a dialog built
        // without newInstance acts as the mandatory variant.
        if (!(arguments?.getBoolean("mustAccept", true) ?: true)) {
            with(view) {
                findViewById<Button>(R.id.dialog_ok_button).apply {
                    setText(android.R.string.ok)
                    setOnClickListener {
                        dialog?.dismiss()
                    }
                }
                findViewById<View>(R.id.dialog_cancel_button).visibility = View.GONE
            }
        } else {
            // Back press and outside taps cannot close the dialog here, so the user has to pick
            // one of the two buttons.
            dialog?.setCancelable(false)

            with(view) {
                findViewById<View>(R.id.dialog_ok_button).setOnClickListener {
                    // Acceptance is saved before dismissing, so StartScreenFragment's
                    // hasReadPrivacyPolicy check will not show the dialog again on later starts.
                    PreferenceUtils.setReadPrivacyPolicy(requireContext())
                    dialog?.dismiss()
                    openPrivacyPolicy()
                }
                findViewById<View>(R.id.dialog_cancel_button).setOnClickListener {
                    // Declining closes the hosting activity, not just the dialog, so the app
                    // cannot be used without accepting.
                    activity?.finish()
                }
            }
        }

        view.findViewById<TextView>(R.id.dialog_body_text).apply {
            // The body comes from an HTML string resource, rendered through TextUtils.fromHtml.
            text = TextUtils.fromHtml(getString(R.string.privacy_policy_dialog_text))
            setOnClickListener {
                openPrivacyPolicy()
            }
        }
    }

    private fun openPrivacyPolicy() {
        // The handler is called off the main thread, so it must do its own switch back before
        // touching views. It runs in the activity's scope, as the dialog may be dismissed first.
        val activity = requireActivity() as AppCompatActivity
        activity.lifecycleScope.launch(Dispatchers.IO) {
            PrivacyPolicyHandler.show(activity)
        }
    }

    companion object {
        const val TAG = "PrivacyPolicyDialog"

        @JvmStatic
        fun newInstance(mustAccept: Boolean): PrivacyPolicyDialog =
            PrivacyPolicyDialog().apply {
                val args = Bundle()
                args.putBoolean("mustAccept", mustAccept)
                arguments = args
                // Only the mandatory variant is made non-cancelable at the fragment level,
                // matching the dialog setting made in onViewCreated.
                if (mustAccept) {
                    isCancelable = false
                }
            }
    }
}
