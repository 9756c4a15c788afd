/*
 * Starts the app through AppHost without an accepted policy, then draws the window's decor view
 * into a bitmap and writes it out as a PNG. It prints every visible, non-empty text, as a
 * depth-first walk in child order. When a dialog is showing, such as the privacy policy dialog a
 * first start brings up, the dialog is painted centred over a dimmed copy of the screen, and its
 * texts are printed after the screen's.
 */
package se.valvifen.cellatlas;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import se.valvifen.cellatlas.view.StartActivity;

/**
 * Starts the app in its host here, Robolectric, as a phone would: writes a PNG of what is on the
 * screen to target/start-screen.png and prints the texts shown. Not a test; run it with
 * mvn -q test -Dtest=StartLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        final StartActivity activity = AppHost.start().get();
        // Half a second of looper time lets posts delayed by up to 500 ms run before anything is
        // drawn.
        AppHost.idleFor(500);

        final View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's own size, so the whole window is captured; the view
        // has been laid out by setup(), so its width and height are not zero.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        printTexts(screen);

        // A dialog lives in its own window, which the activity's decor view does not draw, so the
        // latest dialog is painted in by hand.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            final View dialogView = dialog.getWindow().getDecorView();
            // Alpha 0x99 black dims the screen underneath. The translate centres the dialog; for
            // example, a 1080x1920 screen with a 900x600 dialog shifts the canvas by (90, 660).
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
            printTexts(dialogView);
        }

        final File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * A view that is not VISIBLE returns at once, which also skips its whole subtree, since none
     * of its children are on screen.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
