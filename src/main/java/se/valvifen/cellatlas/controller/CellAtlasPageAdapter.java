package se.valvifen.cellatlas.controller;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

/**
 * The CellAtlasPageAdapter inflate all the images in the cell atlas pager views
 */

public class CellAtlasPageAdapter extends PagerAdapter {

    private final Context mContext;
    /**
     * The adapter reads but doesn't recycle this array; the owner has to keep it open while the
     * adapter is in use.
     */
    private final TypedArray mCellImages;
    private static final String DRAWABLE_IDENTIFIER = "drawable";
    /**
     * Pages are stored by position so they can be looked up later, e.g. to reset the zoom.
     * Destroyed pages are never removed, so an entry may be a view that is no longer attached.
     */
    private SparseArray<CellAtlasPageImage> mItems = new SparseArray<>();

    /**
     * Public constructor
     *
     * @param context    current context
     * @param cellImages typed array of image resources
     */
    public CellAtlasPageAdapter(Context context, TypedArray cellImages) {
        super();
        mCellImages = cellImages;
        mContext = context;
    }

    /**
     * Get numbers of items in adapter.
     *
     * @return number of items
     */
    @Override
    public int getCount() {
        return mCellImages.length();
    }

    /**
     * Method for creating new page view.
     *
     * @param container the created page view will be added to this container
     * @param position  which View should be created
     * @return the newly created page view
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CellAtlasPageImage image = new CellAtlasPageImage(mContext);
        // The id is turned into a name and back into an id in the "drawable" type of this package;
        // a missing entry gives -1, and getResourceName throws for that.
        String imageResId = mContext.getResources().getResourceName(mCellImages.getResourceId(position, -1));

        int id = mContext.getResources().getIdentifier(imageResId, DRAWABLE_IDENTIFIER, mContext.getPackageName());
        Picasso.get().load(id).into(image);
        container.addView(image);
        mItems.put(position, image);
        return image;
    }

    /**
     * Removes specified View from the given container.
     *
     * @param container the concerned container
     * @param position  specifying the position of the removed View
     * @param object    is the removed page
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Get specific page view
     *
     * @param position the page to be returned
     * @return the page view
     */
    public CellAtlasPageImage getItemAt(int position) {
        // Returns null for a position that was never instantiated.
        return mItems.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
