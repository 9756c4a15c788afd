/*
 * Builds a share chooser for a high score image. The bitmap is written to a file in app storage,
 * exposed through a FileProvider content URI and attached to a send intent with a subject and
 * text.
 */
package se.valvifen.cellatlas.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import se.valvifen.cellatlas.R;

public class ShareUtils {
    private final static String HIGH_SCORE_PIE_FILENAME = "highscore.png";

    public static Intent startShareLunchIntent(final Context context, final Bitmap image) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_highscore_subject));
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_highscore_text));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Every call writes to the same file name, so each share overwrites the previous image.
        final File file = StorageUtil.getSaveFilePath(context, HIGH_SCORE_PIE_FILENAME);
        final String filePath = file.getAbsolutePath();
        StorageUtil.saveImage(image, filePath);
        // getUriForFile throws if this authority or the file's directory isn't configured for a
        // provider. The read-grant flag added above lets the receiving app open the URI.
        final Uri bitmapUri = FileProvider.getUriForFile(context, "se.valvifen.cellatlas.china.fileprovider", file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);

        return Intent.createChooser(shareIntent, context.getString(R.string.share_highscore_picker_title));
    }
}
