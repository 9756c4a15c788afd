/*
 * Shows one level of the cell atlas as a RecyclerView list built from CellAtlasModel enum names
 * passed in the fragment arguments. Tapping a row pushes a new instance of this same fragment
 * holding that row's child list, so deeper levels reuse this class. Tapping an image opens the
 * paged image viewer. The adapter reports the selected row back through savePosition, and that
 * position is restored either from saved state or from the field when the view is rebuilt.
 */
package se.valvifen.cellatlas.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class CellAtlasFragment extends Fragment implements CellAtlasAdapterInterface {

    private ArrayList<CellAtlasModel> mItemData;
    private String[] mListItems;
    /**
     * Stays -1 until the adapter reports a row. It outlives view recreation for as long as the
     * fragment instance is kept, such as on the back stack.
     */
    private int mSavedRowPosition = -1;

    /**
     * Argument keys shared with CellAtlasPageFragment, which reads the title, image array id and
     * position under these names.
     */
    public static final String ENUMS = "enums";
    public static final String CELL_TITLE = "cellTitle";
    public static final String CELL_IMAGE_ARRAY_RES_ID = "cellImagesArrayResID";
    public static final String CELL_IMAGE_RES_ID = "cellImageResID";
    public static final String CELL_IMAGE_ARRAY_POSITION = "cellImagePosition";

    private static final String SELECTED_ROW_POSITION = "selectedRowPosition";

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
        // Arguments are required here. A null or empty title falls back to the atlas main title
        // string.
        final String title = getArguments().getString(CELL_TITLE);
        if(!TextUtils.isEmpty(title)) {
            getActivity().setTitle(title);
        }
        else {
            getActivity().setTitle(R.string.main_cell_atlas_text);
        }
    }

//--------------------------------------------------------------
// onCreateView
//--------------------------------------------------------------
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.cell_atlas_fragment, container, false);
        // The ENUMS array must be read before createList, which iterates over it.
        mListItems = getArguments().getStringArray(ENUMS);
        createList();
        initializeRecyclerView(view, savedInstanceState);
        return view;
    }

    private void createList() {
        mItemData = new ArrayList<>();
        for (final String cell : mListItems) {
            // valueOf throws IllegalArgumentException for any name that isn't a CellAtlasModel
            // constant, so the string array resources must hold exact constant names.
            mItemData.add(CellAtlasModel.valueOf(cell));
        }
    }

//--------------------------------------------------------------
// initializeRecyclerView
//--------------------------------------------------------------

    private void initializeRecyclerView(final View view, final Bundle savedInstanceState) {
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        final CellAtlasAdapter adapter = new CellAtlasAdapter(getContext(), mItemData, this);
        // A saved bundle wins, defaulting to row 0 if the key is absent. Without a bundle, the
        // field keeps the position from before the view was destroyed, or -1 on first show.
        if(savedInstanceState != null) {
            adapter.setSelectedRowIndex(savedInstanceState.getInt(SELECTED_ROW_POSITION, 0));
        }
        else {
            adapter.setSelectedRowIndex(mSavedRowPosition);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

//--------------------------------------------------------------
// item click
//--------------------------------------------------------------

    @Override
    public void onItemViewClicked(final CellAtlasViewHolder holder) {
        final CellAtlasFragment cellSelectFragment = new CellAtlasFragment();

        final Bundle bundle = new Bundle();
        bundle.putString(CELL_TITLE, holder.getCellTitle().getText().toString());
        // The child list is the string array resource named by the tapped row, and it becomes the
        // next level's ENUMS argument.
        bundle.putStringArray(ENUMS, getResources().getStringArray(holder.getChildArrayResId()));

        // The host activity must be a StartActivity, or the cast on the next line fails.
        cellSelectFragment.setArguments(bundle);

        ((StartActivity) getActivity()).navigateToFragment(cellSelectFragment, cellSelectFragment.getClass().getName(), true);
    }

    @Override
    public void onItemImageClicked(final CellAtlasViewHolder holder, final int imagePosition) {
        final CellAtlasPageFragment cellAtlasPageFragment = new CellAtlasPageFragment();

        final Bundle bundle = new Bundle();
        bundle.putInt(CELL_IMAGE_ARRAY_RES_ID, holder.getCellImageArrayResId());
        bundle.putInt(CELL_IMAGE_RES_ID, holder.getCellImageResId());
        // imagePosition becomes the pager's starting page in the image viewer.
        bundle.putInt(CELL_IMAGE_ARRAY_POSITION, imagePosition);
        bundle.putString(CELL_TITLE, holder.getCellTitle().getText().toString());

        cellAtlasPageFragment.setArguments(bundle);

        ((StartActivity) getActivity()).navigateToFragment(cellAtlasPageFragment, cellAtlasPageFragment.getClass().getName(), true, false);
    }

    @Override
    public void savePosition(final int rowPosition) {
        mSavedRowPosition = rowPosition;
    }

//--------------------------------------------------------------
// Save
//--------------------------------------------------------------
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores whatever the field holds, including -1, which the restore path then passes to the
        // adapter.
        outState.putInt(SELECTED_ROW_POSITION, mSavedRowPosition);
    }
}
