/*
 * Builds the start screen, a hub of cards, and registers this fragment as their shared click
 * listener in onCreateView. Each click logs the choice through Analytics and then either swaps in
 * another fragment through StartActivity.navigateToFragment or opens an external URL. Once the
 * view exists, the mandatory privacy dialog is shown if the user has not yet accepted the policy.
 * The options menu hook only blanks the activity title.
 */
package se.valvifen.cellatlas.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import se.valvifen.cellatlas.R
import se.valvifen.cellatlas.util.Analytics
import se.valvifen.cellatlas.util.PreferenceUtils
import se.valvifen.cellatlas.view.game.GameStartFragment

class StartScreenFragment : Fragment(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the title would not be cleared.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clear the potential old title
        requireActivity().title = ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.start_screen_fragment, container, false)
        initializeViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tag lookup stops a second dialog from stacking on top, for example when the fragment
        // is recreated while the FragmentManager still holds the restored dialog.
        if (!PreferenceUtils.hasReadPrivacyPolicy(requireContext()) && parentFragmentManager.findFragmentByTag(PrivacyPolicyDialog.TAG) == null) {
            PrivacyPolicyDialog.newInstance(true).show(parentFragmentManager, PrivacyPolicyDialog.TAG)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.start_cell_quiz_card -> {
                // For fragment screens, the class name doubles as the navigation tag.
                Analytics.getInstance(requireActivity()).logNavigationItemSelected("CELL_QUIZ", false)
                (activity as StartActivity).navigateToFragment(GameStartFragment(), GameStartFragment::class.java.name, true)
            }
            R.id.start_cell_atlas_card -> {
                Analytics.getInstance(requireActivity()).logNavigationItemSelected("CELL_ATLAS", false)
                val bundle = Bundle()
                // The atlas gets its starting list as a string array resource under the "enums"
                // argument key.
                val dataNames: Array<String> = resources.getStringArray(R.array.cell_atlas_start_enums)
                bundle.putStringArray("enums", dataNames)
                val fragment = CellAtlasFragment()
                fragment.arguments = bundle
                (activity as StartActivity).navigateToFragment(fragment, fragment.javaClass.name, true)
            }
            R.id.start_education_card -> {
                Analytics.getInstance(requireActivity()).logNavigationItemSelected("EDUCATION", false)
                // Both external links come from string resources, so they can differ per locale.
                launchUrl(getString(R.string.valvifen_education_url))
            }
            R.id.start_videos_card -> {
                Analytics.getInstance(requireActivity()).logNavigationItemSelected("VIDEOS", false)
                launchUrl(getString(R.string.valvifen_youtube_url))
            }
            R.id.start_info_card -> {
                Analytics.getInstance(requireActivity()).logNavigationItemSelected("INFO", false)
                (activity as StartActivity).navigateToFragment(InfoFragment(), InfoFragment::class.java.name, true)
            }
        }
    }

    private fun initializeViews(v: View) {
        v.findViewById<View>(R.id.start_cell_quiz_card).setOnClickListener(this)
        v.findViewById<View>(R.id.start_cell_atlas_card).setOnClickListener(this)
        // These two lookups are null-safe, so a layout may leave out the education and videos
        // cards, while the other three cards are expected to exist.
        v.findViewById<View?>(R.id.start_education_card)?.setOnClickListener(this)
        v.findViewById<View?>(R.id.start_videos_card)?.setOnClickListener(this)
        v.findViewById<View>(R.id.start_info_card).setOnClickListener(this)
    }

    private fun launchUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // If no app can handle the view intent, a toast is shown instead of a crash.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The toast uses the activity as its context.
            Toast.makeText(activity, R.string.launch_url_no_browser, Toast.LENGTH_SHORT).show()
        }
    }
}
