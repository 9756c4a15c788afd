/*
 * Launches the start activity under Robolectric and checks the first screen. The start screen
 * fragment must fill the fragment container, each of the five cards must show its label and an
 * image, and the privacy policy dialog must be open and impossible to cancel.
 */
package se.valvifen.cellatlas.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.valvifen.cellatlas.AppHost;
import se.valvifen.cellatlas.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void startShowsCardsAndFirstRunPrivacyDialog() throws Exception {
        final StartActivity activity = AppHost.start().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof StartScreenFragment);
        // These are parallel arrays: the card at index i must show the label at index i, so both
        // arrays must keep the same order and length.
        final int[] cards = {R.id.start_cell_quiz_card, R.id.start_cell_atlas_card, R.id.start_education_card,
                R.id.start_videos_card, R.id.start_info_card};
        final String[] texts = {"Cell quiz", "Cell atlas", "Education", "Videos", "Info"};
        for (int i = 0; i < cards.length; i++) {
            final StartViewCard card = activity.findViewById(cards[i]);
            assertEquals(texts[i], ((TextView) card.findViewById(R.id.start_card_text_view)).getText().toString());
            assertNotNull(((android.widget.ImageView) card.findViewById(R.id.start_card_image_view)).getDrawable());
        }

        final DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PrivacyPolicyDialog.TAG);
        assertTrue(dialog.getDialog().isShowing());
        // A dialog that is not cancelable ignores back presses and touches outside it.
        assertFalse(dialog.isCancelable());
    }
}
