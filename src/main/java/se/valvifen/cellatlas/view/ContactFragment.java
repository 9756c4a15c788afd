/*
 * Presents a feedback form and hands its contents to an email app. Sending requires the privacy
 * policy checkbox. When it is ticked, the name, email, feedback and four switch states are joined
 * into one plain text body and offered through a chooser of apps that handle mailto links. If no
 * app can take it, or the box is unticked, a short toast explains instead. When the fragment
 * detaches, it hides the soft keyboard if a view still has focus.
 */
package se.valvifen.cellatlas.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import se.valvifen.cellatlas.R;
import se.valvifen.cellatlas.util.TextUtils;

public class ContactFragment extends Fragment {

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
        getActivity().setTitle(R.string.drawer_row_contact_title);
    }

//--------------------------------------------------------------
// onCreateView
//--------------------------------------------------------------
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_fragment, container, false);
    }

//--------------------------------------------------------------
// onViewCreated
//--------------------------------------------------------------
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are wired here, after onCreateView has inflated the layout.
        initializeViews(view);
    }

//--------------------------------------------------------------
// initializeViews
//--------------------------------------------------------------
    private void initializeViews(final View view) {
        final EditText nameEditText = view.findViewById(R.id.contact_name_edit_text);
        final EditText emailEditText = view.findViewById(R.id.contact_email_edit_text);
        final EditText feedbackEditText = view.findViewById(R.id.contact_feedback_edit_text);
        final SwitchCompat morphStudentSwitch = view.findViewById(R.id.contact_morph_student_switch);
        final SwitchCompat valvifenUserSwitch = view.findViewById(R.id.contact_valvifen_user_switch);
        final SwitchCompat medicalStudentSwitch = view.findViewById(R.id.contact_medical_student_switch);
        final SwitchCompat otherSwitch = view.findViewById(R.id.contact_other_switch);
        final AppCompatCheckBox acceptCheckbox = view.findViewById(R.id.contact_accept_checkbox);
        // The movement method lets the link in the checkbox label respond to taps. The label text
        // comes from the project's TextUtils, not Android's.
        acceptCheckbox.setMovementMethod(LinkMovementMethod.getInstance());
        acceptCheckbox.setText(
                TextUtils.insertHyperlinkToString(view.getContext(), R.string.contact_accept_privacy_policy,
                        R.string.contact_accept_privacy_policy_hyperlink_text, getString(R.string.valvifen_privacy_policy_link)));

        view.findViewById(R.id.contact_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Values are read from the captured views at the moment of the tap, not when the
                // form is built.
                if(acceptCheckbox.isChecked()) {
                    // Each line is a label, a colon and a value, separated by the system line
                    // separator. For example, a ticked switch adds its label followed by ': ' and
                    // the platform's OK text, and an unticked one adds the app's no string.
                    final String message = getString(R.string.contact_name) + ": " + nameEditText.getText().toString() + System.getProperty("line.separator") +
                            getString(R.string.contact_email) + ": " + emailEditText.getText().toString() + System.getProperty("line.separator") +
                            getString(R.string.contact_email_feedback) + ": " + feedbackEditText.getText().toString() + System.getProperty("line.separator") +
                            getString(R.string.contact_morph_student) + ": " + getIsCheckedString(morphStudentSwitch) + System.getProperty("line.separator") +
                            getString(R.string.contact_valvifen_user) + ": " + getIsCheckedString(valvifenUserSwitch) + System.getProperty("line.separator") +
                            getString(R.string.contact_medical_technologist) + ": " + getIsCheckedString(medicalStudentSwitch) + System.getProperty("line.separator") +
                            getString(R.string.contact_other) + ": " + getIsCheckedString(otherSwitch);

                    final Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
                    // The address is URI-encoded so characters special to URIs survive inside the
                    // mailto link. ACTION_SENDTO with a mailto URI limits the chooser to apps that
                    // handle that scheme.
                    intent.setData(Uri.parse("mailto:" + Uri.encode(getString(R.string.contact_mail))));
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.contact_email_subject));
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                    try {
                        startActivity(Intent.createChooser(intent, getString(R.string.send_email_label)));
                    } catch (final ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), getString(R.string.contact_email_no_client),Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // Without consent nothing is sent.
                    Toast.makeText(getActivity(), R.string.contact_not_accepted_policy,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Maps a switch to a localized answer: android.R.string.ok when checked, the app's R.string.no
     * otherwise.
     */
    private String getIsCheckedString(final SwitchCompat view) {
        return getString(view.isChecked() ? android.R.string.ok : R.string.no);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only a focused view provides the window token needed to hide the keyboard.
        // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly.
        final View view = getActivity().getCurrentFocus();
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
