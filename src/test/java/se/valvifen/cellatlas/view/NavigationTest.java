/*
 * Checks how the user moves around the app under Robolectric. The tests cover the first-run
 * privacy dialog, the navigation drawer and its rows, the start screen's cards, back, up and the
 * toolbar branding, the info and contact screens, the in-app policy page and analytics logging.
 * Static helpers find the policy dialog, wait for an activity started after work off the main
 * thread, check a file-viewer chooser, click a drawer row by its title, press the toolbar's
 * navigation icon, step the drawer's slide and press the branding view. Each test starts through
 * AppHost, and seven of the nine start with the policy already accepted, so no dialog covers the
 * screen.
 */
package se.valvifen.cellatlas.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.util.Log;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import se.valvifen.cellatlas.AppHost;
import se.valvifen.cellatlas.R;
import se.valvifen.cellatlas.util.Analytics;
import se.valvifen.cellatlas.util.PreferenceUtils;
import se.valvifen.cellatlas.view.game.GameStartFragment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * This returns null once the dialog has been dismissed and removed, which the accept test
     * asserts.
     */
    static PrivacyPolicyDialog policyDialog(StartActivity activity) {
        return (PrivacyPolicyDialog) activity.getSupportFragmentManager().findFragmentByTag(PrivacyPolicyDialog.TAG);
    }

    /** Waits for the policy copy that runs off the main thread, then returns the chooser it started. */
    static Intent nextStarted(StartActivity activity) throws InterruptedException {
        // Up to 500 rounds of AppHost.idle, each with three 20 ms sleeps, give the background copy
        // about 30 seconds. After that null is returned and the caller's check fails.
        for (int i = 0; i < 500; i++) {
            AppHost.idle();
            final Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    static void assertViewerChooser(Intent chooser, String file) {
        // The chooser must wrap an ACTION_VIEW intent whose data is the file provider's URI for
        // the named file under the cache root. The read-grant flag lets the chosen viewer open
        // that URI.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://se.valvifen.cellatlas.china.fileprovider/cache/" + file, view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void firstRunAcceptStoresChoiceAndOpensPolicy() throws Exception {
        final StartActivity activity = AppHost.start().get();
        PrivacyPolicyDialog dialog = policyDialog(activity);
        // The dialog is not cancelable and back leaves it showing, so the user has to accept or
        // decline.
        assertFalse(dialog.isCancelable());
        activity.onBackPressed();
        AppHost.idle();
        assertTrue(dialog.getDialog().isShowing());

        // Tapping the body text opens the policy in a viewer without accepting it; the same
        // dialog's OK button is clicked next, so the dialog is still open.
        dialog.getDialog().findViewById(R.id.dialog_body_text).performClick();
        assertViewerChooser(nextStarted(activity), "privacy_policy.html");

        dialog.getDialog().findViewById(R.id.dialog_ok_button).performClick();
        assertViewerChooser(nextStarted(activity), "privacy_policy.html");
        // The shared file is a copy in the cache directory, and a non-empty copy shows that the
        // copy finished.
        assertTrue(new File(activity.getCacheDir(), "privacy_policy.html").length() > 0);
        assertTrue(PreferenceUtils.hasReadPrivacyPolicy(activity));
        assertNull(policyDialog(activity));

        // A second start reads the stored choice and shows no dialog.
        final StartActivity next = AppHost.start().get();
        assertNull(policyDialog(next));
    }

    @Test
    public void firstRunDeclineFinishes() throws Exception {
        final StartActivity activity = AppHost.start().get();
        // Declining finishes the activity and stores no acceptance.
        policyDialog(activity).getDialog().findViewById(R.id.dialog_cancel_button).performClick();
        AppHost.idle();
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceUtils.hasReadPrivacyPolicy(activity));
    }

    /**
     * A fresh row view is built from the adapter for each position after the headers, instead of
     * reading laid-out children, so rows off screen are found too. The click goes through
     * performItemClick with that position's id. The method throws when no title matches.
     */
    public static void clickDrawerRow(StartActivity activity, String title) throws InterruptedException {
        final ListView list = activity.findViewById(R.id.drawer_list);
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            final View row = list.getAdapter().getView(i, null, list);
            if (title.contentEquals(((TextView) row.findViewById(R.id.drawer_row_title)).getText())) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                AppHost.idleFor(400);
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    @Test
    public void drawerOpensScreensLinksAndDocuments() throws Exception {
        final StartActivity activity = AppHost.startAccepted().get();
        final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        final View drawerList = activity.findViewById(R.id.drawer_list);
        // The same navigation icon opens the drawer on the first click and closes it on the
        // second, with the slide stepped to its end each time.
        clickUpOrDrawerIcon(activity);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(drawerList));
        clickUpOrDrawerIcon(activity);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(drawerList));

        final ListView list = (ListView) drawerList;
        // Eleven rows follow the header: four screens, five links, the privacy policy and the user
        // agreement, as the loops below exercise.
        assertEquals(11, list.getCount() - list.getHeaderViewsCount());
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            final View row = list.getAdapter().getView(i, null, list);
            assertNotNull(((ImageView) row.findViewById(R.id.drawer_row_icon)).getDrawable());
            assertTrue(((TextView) row.findViewById(R.id.drawer_row_title)).getText().length() > 0);
        }

        final Object[][] screens = {{"Cell atlas", CellAtlasFragment.class}, {"Cell quiz", GameStartFragment.class},
                {"Info", InfoFragment.class}, {"Contact", ContactFragment.class}};
        for (Object[] screen : screens) {
            clickDrawerRow(activity, (String) screen[0]);
            assertEquals(screen[1], AppHost.current(activity).getClass());
        }

        final String[][] links = {{"Proficiency testing", "https://www.valvifen.se/proficiency-testing/"},
                {"Education", "https://www.valvifen.se/education/"}, {"Sign up", "https://www.valvifen.se/sign-up/"},
                {"Videos", "https://www.youtube.com/@valvifen"}, {"Homepage", "https://www.valvifen.se/"}};
        for (String[] link : links) {
            clickDrawerRow(activity, link[0]);
            final Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }

        clickDrawerRow(activity, "Privacy policy");
        final DialogFragment policy = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PrivacyPolicyDialog");
        final Button ok = policy.getDialog().findViewById(R.id.dialog_ok_button);
        assertEquals("OK", ok.getText().toString());
        // Opened from the drawer, the dialog only informs: it shows OK and hides the cancel
        // button, unlike on the first run.
        assertEquals(View.GONE, policy.getDialog().findViewById(R.id.dialog_cancel_button).getVisibility());
        ok.performClick();
        AppHost.idle();
        // getDialog can be null after dismissal, so a null dialog also counts as closed.
        assertFalse(policy.getDialog() != null && policy.getDialog().isShowing());

        clickDrawerRow(activity, "User agreement");
        assertViewerChooser(nextStarted(activity), "user_agreement.pdf");
        assertTrue(new File(activity.getCacheDir(), "user_agreement.pdf").length() > 0);

        // With the list at the top, child 0 is the header. Clicking it goes back to the start
        // screen and leaves the back stack empty.
        list.getChildAt(0).performClick();
        AppHost.idleFor(500);
        assertTrue(AppHost.current(activity) instanceof StartScreenFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * The first ImageButton child of the toolbar is its navigation button. It shows the drawer
     * icon at the top level and the up arrow deeper in, so one click either opens the drawer or
     * goes up.
     */
    static void clickUpOrDrawerIcon(StartActivity activity) throws InterruptedException {
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                AppHost.idleFor(500);
                return;
            }
        }
        throw new AssertionError("no navigation icon");
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here as frames would step it. */
    static void settle(DrawerLayout drawer) throws InterruptedException {
        // Forty 16 ms steps, 640 ms in all, each followed by computeScroll to advance the drawer's
        // scroller, carry the slide through before the test checks the drawer's state.
        for (int i = 0; i < 40; i++) {
            AppHost.idleFor(16);
            drawer.computeScroll();
        }
        AppHost.idle();
    }

    static void clickBranding(StartActivity activity) throws InterruptedException {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(0).getActionView().performClick();
        AppHost.idleFor(500);
    }

    @Test
    public void startCardsOpenTheirScreensAndLinks() throws Exception {
        final StartActivity activity = AppHost.startAccepted().get();
        final Object[][] screens = {{R.id.start_cell_quiz_card, GameStartFragment.class},
                {R.id.start_cell_atlas_card, CellAtlasFragment.class}, {R.id.start_info_card, InfoFragment.class}};
        for (Object[] screen : screens) {
            activity.findViewById((Integer) screen[0]).performClick();
            AppHost.idleFor(500);
            assertEquals(screen[1], AppHost.current(activity).getClass());
            // Back after each card must return to the start screen before the next card is
            // pressed.
            activity.onBackPressed();
            AppHost.idleFor(500);
            assertTrue(AppHost.current(activity) instanceof StartScreenFragment);
        }
        final Object[][] links = {{R.id.start_education_card, "https://www.valvifen.se/education/"},
                {R.id.start_videos_card, "https://www.youtube.com/@valvifen"}};
        for (Object[] link : links) {
            activity.findViewById((Integer) link[0]).performClick();
            // Link cards open no screen; the ACTION_VIEW intent they start carries the URL.
            final Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
    }

    @Test
    public void backUpAndBrandingNavigate() throws Exception {
        final StartActivity activity = AppHost.startAccepted().get();
        activity.findViewById(R.id.start_cell_atlas_card).performClick();
        AppHost.idleFor(500);
        CellAtlasTest.tap(activity, "Hematopoiesis");
        CellAtlasTest.tap(activity, "Myelopoiesis");
        // The start card, Hematopoiesis and Myelopoiesis each add one back-stack entry, which
        // makes three.
        assertEquals(3, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Deep in the atlas the navigation icon is the up arrow, so one click pops back to
        // Hematopoiesis.
        clickUpOrDrawerIcon(activity);
        assertEquals("Hematopoiesis", activity.getTitle().toString());
        activity.onBackPressed();
        AppHost.idleFor(500);
        assertEquals("Cell atlas", activity.getTitle().toString());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        CellAtlasTest.tap(activity, "Erythrocytes");
        // Branding returns to the start screen from any depth and empties the back stack.
        clickBranding(activity);
        assertTrue(AppHost.current(activity) instanceof StartScreenFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Back on the start screen, with nothing stacked, finishes the activity.
        activity.onBackPressed();
        AppHost.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoHeaderLinksToHomepage() throws Exception {
        final StartActivity activity = AppHost.startAccepted().get();
        activity.findViewById(R.id.start_info_card).performClick();
        AppHost.idleFor(500);
        assertEquals("Info", activity.getTitle().toString());
        final CharSequence text = ((TextView) activity.findViewById(R.id.info_header_text)).getText();
        // The header text must be a Spanned holding exactly one URLSpan.
        final URLSpan[] links = ((Spanned) text).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://www.valvifen.se/", links[0].getURL());
        assertTrue(text.toString().contains("Valvifen"));
    }

    @Test
    public void contactSendsMailOnlyWithPolicyAccepted() throws Exception {
        final StartActivity activity = AppHost.startAccepted().get();
        clickDrawerRow(activity, "Contact");
        ((EditText) activity.findViewById(R.id.contact_name_edit_text)).setText("Ada");
        ((EditText) activity.findViewById(R.id.contact_email_edit_text)).setText("ada@example.com");
        ((EditText) activity.findViewById(R.id.contact_feedback_edit_text)).setText("Nice atlas");
        ((SwitchCompat) activity.findViewById(R.id.contact_other_switch)).setChecked(true);

        // Without the acceptance checkbox, sending shows a toast and starts nothing.
        activity.findViewById(R.id.contact_send_button).performClick();
        assertEquals("Please accept the privacy policy first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the checkbox is ticked, sending starts a chooser around a mailto ACTION_SENDTO
        // intent. Each field goes on its own line, and only the switch that was turned on reads
        // OK.
        activity.findViewById(R.id.contact_accept_checkbox).performClick();
        activity.findViewById(R.id.contact_send_button).performClick();
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@valvifen.se", mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback on the Cell Atlas", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body joins its lines with the platform line separator, so the expected text is built
        // with it too.
        final String nl = System.getProperty("line.separator");
        assertEquals("Name: Ada" + nl + "E-mail: ada@example.com" + nl + "Feedback: Nice atlas" + nl
                + "Morphology student: No" + nl + "Valvifen user: No" + nl + "Biomedical scientist: No" + nl
                + "Other: OK", mail.getStringExtra(Intent.EXTRA_TEXT));

        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which drives the no-e-mail-app toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.contact_send_button).performClick();
        assertEquals("No e-mail app is installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inAppPolicyPageLoadsAssetAndOkGoesBack() throws Exception {
        final StartActivity activity = AppHost.startAccepted().get();
        activity.navigateToFragment(PrivacyPolicyFragment.newInstance(), PrivacyPolicyFragment.Companion.getTAG(), true);
        AppHost.idleFor(500);
        final WebView webView = activity.findViewById(R.id.web_view);
        // Robolectric's WebView only records the URL it was asked to load, so the test checks that
        // URL.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.privacy_ok).performClick();
        AppHost.idleFor(500);
        // OK on the policy page returns to the start screen.
        assertTrue(AppHost.current(activity) instanceof StartScreenFragment);
    }

    @Test
    public void analyticsEventsReachFirebaseWithoutError() throws Exception {
        final StartActivity activity = AppHost.startAccepted().get();
        // Each event call must run, and the log under tag FA must hold no entry at ERROR or above.
        // Log priorities rise from VERBOSE to ASSERT, so type < ERROR allows VERBOSE through WARN.
        final Analytics analytics = Analytics.Companion.getInstance(activity);
        analytics.logScreen(activity, StartScreenFragment.class.getSimpleName());
        analytics.logNavigationItemSelected(Analytics.NavigationContent.CELL_ATLAS.name(), true);
        analytics.logGameScore(30, 42, true);
        analytics.logGameExitPrematurely(3, 17);
        analytics.logShareScore();
        AppHost.idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            assertTrue(item.msg, item.type < Log.ERROR);
        }
    }
}
