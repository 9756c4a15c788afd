/*
 * A card view that inflates its own content layout and fills its text and thumbnail from custom
 * XML attributes. It has only the attribute-set constructor, so it is built from layouts.
 */
package se.valvifen.cellatlas.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import se.valvifen.cellatlas.R;

public class StartViewCard extends CardView {

    public StartViewCard(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot puts the inflated views directly under this card, and the findViewById
        // calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.start_view_card, this, true);

        initViews(context, attrs);
    }

    private void initViews(final Context context, final AttributeSet attrs) {
        // Both values are taken before recycle. A missing attribute gives null, leaving the text
        // or image empty.
        final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StartViewCard, 0, 0);
        final Drawable drawable = array.getDrawable(R.styleable.StartViewCard_startCardThumbnail);
        final String text = array.getString(R.styleable.StartViewCard_startCardText);
        array.recycle();

        final TextView cardTextView = findViewById(R.id.start_card_text_view);
        cardTextView.setText(text);

        final ImageView cardImageView = findViewById(R.id.start_card_image_view);
        cardImageView.setImageDrawable(drawable);
    }
}
