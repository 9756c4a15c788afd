/*
 * Shows a static info screen whose header text includes a link to the homepage. It enables an
 * options menu only to set the activity title when the menu is created. It inflates the layout in
 * onCreateView and fills in the header afterwards, in onViewCreated, once the views exist.
 */
package se.valvifen.cellatlas.view;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import se.valvifen.cellatlas.R;
import se.valvifen.cellatlas.util.TextUtils;

public class InfoFragment extends Fragment {

//--------------------------------------------------------------
// onCreate
//--------------------------------------------------------------

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

//--------------------------------------------------------------
// onCreateOptionsMenu
//--------------------------------------------------------------
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().setTitle(R.string.main_info_text);
    }

//--------------------------------------------------------------
// onCreateView
//--------------------------------------------------------------
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.info_fragment, container, false);
    }

//--------------------------------------------------------------
// onViewCreated
//--------------------------------------------------------------
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TextView textView = view.findViewById(R.id.info_header_text);
        // The movement method must be set for the link in the header to be tappable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The project's TextUtils builds the header from info_header_text, linking the text of a
        // second string resource to the homepage URL.
        textView.setText(TextUtils.insertHyperlinkToString(view.getContext(), R.string.info_header_text,
                R.string.valvifen_name, getString(R.string.valvifen_homepage_url)));
    }
}
