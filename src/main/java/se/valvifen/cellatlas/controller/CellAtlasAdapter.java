package se.valvifen.cellatlas.controller;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import se.valvifen.cellatlas.R;
import se.valvifen.cellatlas.model.CellAtlasModel;

/**
 * This adapter will be used by the RecyclerView to inflate the cell atlas rows.
 * The data for this adapter is the CellAtlasModel
 */
public class CellAtlasAdapter extends RecyclerView.Adapter<CellAtlasViewHolder> {

    /**
     * The list is held by reference, not copied, so changes made by the caller show up here after
     * a notify call.
     */
    private final Context mContext;
    private final ArrayList<CellAtlasModel> mItems;

    /**
     * Holders are recycled by RecyclerView, so these references may later be bound to other
     * positions.
     */
    private CellAtlasViewHolder mSelectedViewHolder;
    private CellAtlasViewHolder mPreviousViewHolder;
    /**
     * -1 means no row is expanded; any other value is the adapter position to restore on bind.
     */
    private int mSelectedRowIndex = -1;
    private final CellAtlasAdapterInterface mItemViewListener;

    /**
     * Public constructor that sets all UI elements
     *
     * @param context  current context
     * @param objects  the cell atlas models to show
     * @param listener listener that will be used to call the activity
     */
    public CellAtlasAdapter(Context context, ArrayList<CellAtlasModel> objects, CellAtlasAdapterInterface listener) {
        mContext = context;
        mItems = objects;
        mItemViewListener = listener;
    }

    /**
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return a cellAtlasViewHolder object
     */
    @NonNull
    @Override
    public CellAtlasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.cell_atlas_row, parent, false);

        return new CellAtlasViewHolder(v);
    }

    /**
     * The onBindViewHolder function will inflate the views that we have previous setup with the
     * data we want to pass to each row
     *
     * @param holder current cellAtlasViewHolder object
     * @param pos    current adapter position
     */
    @Override
    public void onBindViewHolder(@NonNull CellAtlasViewHolder holder, int pos) {
        // Binding runs first so that the selected-row branch below works on fully filled views.
        initalizeViewHolder(holder, pos);

        // Check if the adapter saved a selectedIndex
        if (mSelectedRowIndex != -1 && mSelectedRowIndex == pos) {
            // Both references point at the rebound holder so that the next click on another row
            // collapses this one.
            mPreviousViewHolder = holder;
            mSelectedViewHolder = holder;
            holder.setViewIsExpanded(true);

            CellAtlasModel item = mItems.get(pos);
            if (item.getCellImagesArrayResId() != 0) {
                // Inflate child rows
                initImages(item, mSelectedViewHolder);
            }

            // Re-read from the holder and saved through the listener so the restored index
            // survives the next state save.
            mSelectedRowIndex = mSelectedViewHolder.getAdapterPosition();
            // A duration of 0 sets the arrow straight to its expanded angle with no visible
            // animation.
            mSelectedViewHolder.rotateArrow(180, 0);
            mItemViewListener.savePosition(mSelectedRowIndex);
        } else {
            holder.getCellTextContainer().setVisibility(View.GONE);
            holder.getCellImageLayout().setVisibility(View.GONE);
            holder.rotateArrow(0, 0);
        }
    }

    /**
     * Help method to initialize the view holder
     */
    private void initalizeViewHolder(final CellAtlasViewHolder holder, int pos) {
        // The item is captured here for the click listener; the click handler reads the position
        // again when it fires.
        final CellAtlasModel item = mItems.get(pos);
        final TextView cellTitle = holder.getCellTitle();
        cellTitle.setText(item.getTitle());

        // The intro and start commentary titles will be bold
        if (item.getTitle() == R.string.cell_atlas_intro_title || item.getTitle() == R.string.cell_atlas_start_commentary) {
            // Bold is kept on top of the current typeface; other rows reset it to null because a
            // recycled holder may still be bold.
            cellTitle.setTypeface(cellTitle.getTypeface(), Typeface.BOLD);
        } else {
            cellTitle.setTypeface(null, Typeface.NORMAL);
        }

        // Setup the cell text container that will contain the follow up text string
        holder.getCellTextContainer().removeAllViews();
        if (item.getCellBodyTextResId() != 0) {
            // A recycled holder may have hidden the arrow for a row without follow up text
            holder.getArrowImage().setVisibility(View.VISIBLE);
            final LinearLayout cellTextContainer = holder.getCellTextContainer();
            // A string resource means a single body text; any other resource type is treated as a
            // list of strings.
            String resourceType = mContext.getResources().getResourceTypeName(item.getCellBodyTextResId());

            if (resourceType.equals("string")) {
                // If there is one follow up string: create a TextView and add it to the container
                TextView txt = new TextView(mContext);
                txt.setText(item.getCellBodyTextResId());
                txt.setGravity(Gravity.CENTER_VERTICAL);
                cellTextContainer.addView(txt);
            } else {
                // If there are several follow up strings: inflate as many rows as there are strings
                LayoutInflater inflater = LayoutInflater.from(mContext);
                String[] list = item.getTextStrings(mContext);
                for (String str : list) {
                    View rowView = inflater.inflate(R.layout.cell_atlas_body_text, cellTextContainer, false);
                    TextView tv = rowView.findViewById(R.id.cell_atlas_body_text_text);
                    tv.setText(str);
                    cellTextContainer.addView(rowView);
                }
            }
        } else {
            // No follow up text: hide arrow
            holder.getArrowImage().setVisibility(View.INVISIBLE);
        }

        // Set the array resource id for the child rows
        holder.setChildArrayResId(item.getChildArrayResId());

        // Set the array resource id for the cell images
        holder.setCellImageArrayResId(item.getCellImagesArrayResId());

        // Set the main cell image
        int cellImageSize = mContext.getResources().getDimensionPixelSize(R.dimen.cell_atlas_cell_image_size);
        // The menu icon keeps its own size; other images are cropped to the fixed cell image size.
        if (item.getCellImageResId() == R.drawable.ic_atlas_menu_icon) {
            Picasso.get().load(item.getCellImageResId()).into(holder.getCellImageView());
        } else {
            Picasso.get().load(item.getCellImageResId()).resize(cellImageSize, cellImageSize).centerCrop().into(holder.getCellImageView());
        }

        // Setup the imageLayout where the cell images will be placed
        holder.getCellImageLayout().removeAllViews();
        //Setup the listener for all rows
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, because the position at bind time
                // can be stale once rows move.
                int index = holder.getAdapterPosition();
                CellAtlasModel selectedItem = mItems.get(index);
                // Rows without body text don't expand, so the click is passed to the activity
                // instead.
                if (selectedItem.getCellBodyTextResId() == 0) {
                    // If no follow up text: pass the onClick to the activity
                    mItemViewListener.onItemViewClicked(holder);
                } else {
                    // Expand or collapse the row
                    if (item.getCellImagesArrayResId() != 0) {
                        // Images are only inflated on the first expand, so repeated toggles don't
                        // rebuild them.
                        if (holder.getCellImageLayout().getChildCount() == 0) {
                            initImages(item, holder);
                        }
                    }
                    // The index is saved before the animations run; animatePreviousRow may reset
                    // it to -1 when the same row is collapsed.
                    mSelectedViewHolder = holder;
                    mSelectedRowIndex = mSelectedViewHolder.getAdapterPosition();
                    mItemViewListener.savePosition(mSelectedRowIndex);
                    mSelectedViewHolder.animateRow();
                    animatePreviousRow(mSelectedViewHolder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * A set method where the adapter save the selectedIndex so it can collapse/expand the correct
     * rows when onBindViewHolder is called
     *
     * @param selectedRowIndex current row index
     */
    public void setSelectedRowIndex(int selectedRowIndex) {
        // Takes effect on the next bind, so callers must notify the adapter for it to show.
        mSelectedRowIndex = selectedRowIndex;
    }

    /**
     * Helper function that will generate the views for the child rows
     *
     * @param item   clicked cellatlas model that contains image res id.s
     * @param holder the current view holder
     */
    private void initImages(CellAtlasModel item, final CellAtlasViewHolder holder) {
        // Cleared first so a rebind never adds a second set of images.
        holder.getCellImageLayout().removeAllViews();
        final Resources res = mContext.getResources();
        int imageSize = res.getDimensionPixelSize(R.dimen.cell_atlas_cell_image_size);
        // The TypedArray is recycled at the end of this method and must not be used after it.
        final TypedArray array = res.obtainTypedArray(item.getCellImagesArrayResId());
        for (int i = 0; i < array.length(); ++i) {
            // A final copy so each click listener reports the index of its own image.
            final int finalImageIndex = i;
            // Create imageView and set the image resource and size
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams((int) res.getDimension(R.dimen.cell_atlas_cell_image_size), (int) res.getDimension(R.dimen.cell_atlas_cell_image_size)));
            // A missing resource id gives -1, which Picasso can't load.
            Picasso.get().load(array.getResourceId(i, -1)).resize(imageSize, imageSize).centerInside().into(imageView);
            imageView.setPadding(0, 0, (int) res.getDimension(R.dimen.spacing_medium), 0);

            // Add view to linear layout
            holder.getCellImageLayout().addView(imageView);

            // Setup onClick listener
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemViewListener.onItemImageClicked(holder, finalImageIndex);
                }
            });
        }

        // Recycle typed array
        array.recycle();
    }

    /**
     * If there is a row that is expanded and the user click on a new row we will collapse the previous
     * row
     */
    private void animatePreviousRow(CellAtlasViewHolder newHolder) {

        //The first time the user click on a row the previous should be null
        if (mPreviousViewHolder != null) {
            // Clicking a different row collapses the old one. Clicking the same row again means it
            // was just collapsed, so the selection is cleared.
            if (mPreviousViewHolder != newHolder) {
                mPreviousViewHolder.animateRow();
                mPreviousViewHolder = newHolder;
            } else {
                mSelectedRowIndex = -1;
                mItemViewListener.savePosition(mSelectedRowIndex);
                mPreviousViewHolder = null;
            }
        } else {
            mPreviousViewHolder = newHolder;
        }
    }
}
