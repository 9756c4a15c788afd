/*
 * Shows a fixed instructions screen by inflating its layout; it keeps no state and sets no
 * listeners, so all content comes from the layout resource.
 */
package se.valvifen.cellatlas.view.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import se.valvifen.cellatlas.R;

/**
 * Screen with basic instructions.
 */
public class GameHowToPlayFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.game_how_to_play_fragment, container, false);
    }
}
