/*
 * A LinearLayout that keeps a drawing cache from construction, so its current rendering can be
 * taken as a Bitmap through getPrintScreen.
 */
package se.valvifen.cellatlas.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PrintScreenLinearLayout extends LinearLayout {

    public PrintScreenLinearLayout(final Context context) {
        super(context);
        init(context);
    }

    public PrintScreenLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PrintScreenLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        setDrawingCacheEnabled(true);
    }

    /**
     * Returns the cached bitmap, which can be null before the layout has been drawn.
     */
    public Bitmap getPrintScreen() {
        return getDrawingCache();
    }
}
