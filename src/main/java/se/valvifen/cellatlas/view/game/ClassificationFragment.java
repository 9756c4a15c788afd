/*
 * Lists the cell models passed in the fragment arguments under GameDashBoardFragment.MODEL_LIST in
 * a RecyclerView driven by CellAtlasAdapter. onViewCreated builds mItemData first, then wires the
 * adapter, then sets the optional header. Both later steps read mItemData, so that order has to
 * stay. The selected row lives in mSavedRowPosition, fed by the savePosition callback and by the
 * saved-instance bundle. Tapping an item image opens CellAtlasPageFragment for that image through
 * StartActivity.
 */
package se.valvifen.cellatlas.view.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import se.valvifen.cellatlas.R;
import se.valvifen.cellatlas.controller.CellAtlasAdapter;
import se.valvifen.cellatlas.controller.CellAtlasAdapterInterface;
import se.valvifen.cellatlas.controller.CellAtlasViewHolder;
import se.valvifen.cellatlas.model.CellAtlasModel;
import se.valvifen.cellatlas.model.GameModelObject;
import se.valvifen.cellatlas.view.CellAtlasPageFragment;
import se.valvifen.cellatlas.view.StartActivity;

public class ClassificationFragment extends Fragment implements CellAtlasAdapterInterface {

    /**
     * Bundle key for the selected row. A value of -1 in mSavedRowPosition or in the bundle means
     * no row is selected.
     */
    private static final String SELECTED_ROW_POSITION = "selectedRowPosition";
    public static final String EXTRA_HEADER_TEXT_RES_ID = "headerText";
    private static final String CELL_IMAGE_ARRAY_POSITION = "cellImagePosition";

    private ArrayList<CellAtlasModel> mItemData;
    private int mSavedRowPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.classification_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        createList(view);
        initializeRecyclerView(view, savedInstanceState);
        // Without a header id the default -1 comes back, and this code leaves the header view
        // exactly as the layout and createList left it.
        int headerTextResId = getArguments().getInt(EXTRA_HEADER_TEXT_RES_ID, -1);
        if (headerTextResId != -1) {
            final TextView headerText = view.findViewById(R.id.classification_header_text);
            // An empty list keeps the empty-results text that createList set
            if (!mItemData.isEmpty()) {
                headerText.setText(headerTextResId);
            }
            headerText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Initializes the recycler view.
     */
    private void initializeRecyclerView(View view, Bundle savedInstanceState) {
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        final CellAtlasAdapter adapter = new CellAtlasAdapter(getActivity(), mItemData, this);
        if (mItemData.size() == 1) {
            // always select the only result
            mSavedRowPosition = 0;
        }
        // A recreated view takes the row stored by onSaveInstanceState. A fresh view takes
        // mSavedRowPosition, which is 0 for a single result and otherwise stays -1 unless
        // savePosition has changed it.
        if (savedInstanceState != null) {
            adapter.setSelectedRowIndex(savedInstanceState.getInt(SELECTED_ROW_POSITION, -1));
        } else {
            adapter.setSelectedRowIndex(mSavedRowPosition);
        }
        // The adapter gets its selected row before it is attached, so the first layout pass
        // already draws that selection.
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Create the item data list.
     */
    private void createList(View view) {
        mItemData = new ArrayList<>();
        // Each GameModelObject adds only its model to the list. A null or empty list leaves
        // mItemData empty and puts the empty-results message in the header, which onViewCreated
        // then keeps.
        final ArrayList<GameModelObject> modelList = getArguments().getParcelableArrayList(GameDashBoardFragment.MODEL_LIST);
        if (modelList != null && !modelList.isEmpty()) {
            for (GameModelObject object : modelList) {
                mItemData.add(object.getModel());
            }
        } else {
            ((TextView) view.findViewById(R.id.classification_header_text)).setText(getResources().getString(R.string.game_results_empty_text));
        }
    }

    @Override
    public void onItemImageClicked(CellAtlasViewHolder viewHolder, final int position) {
        // The new page fragment's arguments carry the tapped holder's image array resource and the
        // adapter position of the tapped item.
        final CellAtlasPageFragment pageFragment = new CellAtlasPageFragment();
        Bundle b = new Bundle();
        b.putInt("cellImagesArrayResID", viewHolder.getCellImageArrayResId());
        b.putInt(CELL_IMAGE_ARRAY_POSITION, position);
        pageFragment.setArguments(b);
        ((StartActivity) getActivity()).navigateToFragment(pageFragment, pageFragment.getClass().getName(), true);
    }

    @Override
    public void onItemViewClicked(CellAtlasViewHolder viewHolder) {
        // do nothing, not used in this fragment.
    }

    /**
     * Arrives through CellAtlasAdapterInterface. The row is only stored here, and it reaches an
     * adapter again through onSaveInstanceState or when initializeRecyclerView next runs.
     */
    @Override
    public void savePosition(int rowPosition) {
        mSavedRowPosition = rowPosition;
    }

    /**
     * Saves the selected row position so it can be restored when the view is recreated.
     *
     * @param outState
     *            Bundle in which to place your saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_ROW_POSITION, mSavedRowPosition);
    }
}
