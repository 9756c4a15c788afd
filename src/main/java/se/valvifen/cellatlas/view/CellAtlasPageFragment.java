/*
 * Shows the images of one cell in a swipeable ViewPager, starting at the tapped image, with a row
 * of dot indicators beneath it. mLastPage remembers the previously selected page. The page-change
 * listener uses it to reset the zoom of the image being left, grey out its dot and colour the new
 * one blue. Indicators are created before any page change can fire, and colorIndicator ignores
 * indexes past the created dots.
 */
package se.valvifen.cellatlas.view;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import se.valvifen.cellatlas.R;
import se.valvifen.cellatlas.controller.CellAtlasPageAdapter;
import se.valvifen.cellatlas.controller.CellAtlasPageImage;

public class CellAtlasPageFragment extends Fragment {

    private int mLastPage;
    /**
     * Start page from the arguments. initializeIndicator reads it, so it must be set before that
     * call.
     */
    private int mChoosenPage;

    /**
     * One ImageView per image, in page order, so an index here is also a page index.
     */
    private final ArrayList<ImageView> mIndicators = new ArrayList<>();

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
        final String title = getArguments().getString(CellAtlasFragment.CELL_TITLE);
        getActivity().setTitle(title);
    }

//--------------------------------------------------------------
// onCreateView
//--------------------------------------------------------------

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.cell_atlas_page_fragment, container, false);
        final TextView title = view.findViewById(R.id.cell_atlas_page_title);
        title.setText(getArguments().getString(CellAtlasFragment.CELL_TITLE));

        final ViewPager viewPager = view.findViewById(R.id.cell_atlas_page_view);
        final CellAtlasPageAdapter cellAtlasPageAdapter = new CellAtlasPageAdapter(
                getActivity(),
                getResources().obtainTypedArray(getArguments().getInt(CellAtlasFragment.CELL_IMAGE_ARRAY_RES_ID))
        );
        viewPager.setAdapter(cellAtlasPageAdapter);

        // Defaults to page 0 when no position was passed.
        final int choosenPage = getArguments().getInt(CellAtlasFragment.CELL_IMAGE_ARRAY_POSITION, 0);
        mLastPage = mChoosenPage = choosenPage;
        // The listener is added after this call, so the starting dot is coloured by
        // initializeIndicator rather than by onPageSelected.
        viewPager.setCurrentItem(choosenPage);
        // A second TypedArray of the same resource is opened only to count the images, and it is
        // recycled at once.
        final TypedArray array = getResources().obtainTypedArray(getArguments().getInt(CellAtlasFragment.CELL_IMAGE_ARRAY_RES_ID));
        initializeIndicator(view, array.length());
        array.recycle();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Example: with five images starting at page 2, swiping to page 3 resets the zoom
                // of image 2, greys dot 2, colours dot 3 and sets mLastPage to 3. A null from
                // getItemAt skips only the reset.
                final CellAtlasPageImage imageToReset = cellAtlasPageAdapter.getItemAt(mLastPage);
                if(imageToReset != null ) {
                    imageToReset.resetScale();
                }
                colorIndicator(mLastPage, getResources().getColor(R.color.colorDarkGrey));
                colorIndicator(position, getResources().getColor(R.color.colorBlue));
                mLastPage = position;
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
        return view;
    }

    private void initializeIndicator(final View view, final int amountOfImages) {
        final LinearLayout indicators = view.findViewById(R.id.cell_atlas_page_indicators);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same LayoutParams object is given to every dot, each sized to page_indicator_size
        // with a small left margin.
        params.weight =1.0f;
        params.width = (int)getResources().getDimension(R.dimen.page_indicator_size);
        params.height = (int)getResources().getDimension(R.dimen.page_indicator_size);
        final int spacing = (int)getResources().getDimension(R.dimen.spacing_small);
        params.setMargins(spacing, 0, 0, 0);

        for (int i = 0; i < amountOfImages; i++)
        {
            final ImageView indicator = new ImageView(getActivity());
            indicator.setBackgroundResource(R.drawable.cell_atlas_page_indicator);
            indicator.setLayoutParams(params);
            mIndicators.add(indicator);
            // The dot is added to the list first so this index is in range. Every dot starts grey.
            colorIndicator(i, getResources().getColor(R.color.colorDarkGrey));
            indicators.addView(indicator);
        }
        // Then the starting page's dot turns blue.
        colorIndicator(mChoosenPage, getResources().getColor(R.color.colorBlue));
    }

    private void colorIndicator(final int indicatorToColor, final int color)
    {
        // An index at or beyond the number of dots does nothing.
        if(indicatorToColor < mIndicators.size()) {
            // The indicator background drawable must be a GradientDrawable, or this cast fails.
            // Dots inflated from one resource share its state, so each is mutated before colouring.
            GradientDrawable indicatorDrawable = (GradientDrawable) mIndicators.get(indicatorToColor).getBackground().mutate();
            indicatorDrawable.setColor(color);
        }
    }
}
