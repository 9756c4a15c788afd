/*
 * Drives the cell atlas through Robolectric with helpers that find a RecyclerView row by its
 * title, tap it and wait, and tell whether a row shows its text and its images. One test goes from
 * the start card down through nested menus. It checks that only one row is open at a time and that
 * the open row and the menu depth come back after the activity is recreated. Another opens the
 * image viewer from a row's second image and checks the page, the dot colours, and the zoom reset
 * on swipe. A third walks every atlas node reachable from the top menu and the quiz arrays,
 * checking the resources of each node.
 */
package se.valvifen.cellatlas.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.EnumSet;
import java.util.Set;

import se.valvifen.cellatlas.AppHost;
import se.valvifen.cellatlas.R;
import se.valvifen.cellatlas.controller.CellAtlasPageAdapter;
import se.valvifen.cellatlas.controller.CellAtlasViewHolder;
import se.valvifen.cellatlas.model.CellAtlasModel;

@RunWith(RobolectricTestRunner.class)
public class CellAtlasTest {

    static RecyclerView list(StartActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * Only holders that are laid out are searched, because findViewHolderForAdapterPosition
     * returns null for positions off screen. A row below the visible area therefore fails as
     * missing instead of being scrolled to.
     */
    static CellAtlasViewHolder row(StartActivity activity, String title) {
        final RecyclerView recyclerView = list(activity);
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            final CellAtlasViewHolder holder = (CellAtlasViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            // contentEquals compares characters with any CharSequence, so a styled title still
            // matches a plain String.
            if (holder != null && title.contentEquals(holder.getCellTitle().getText())) {
                return holder;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static void tap(StartActivity activity, String title) throws InterruptedException {
        // The click goes to the whole row view, and the main looper then advances 500 ms so that
        // the work the click posts, such as a fragment transaction, finishes before the caller
        // asserts.
        row(activity, title).itemView.performClick();
        AppHost.idleFor(500);
    }

    /**
     * A row counts as open only when both the text container and the image layout are VISIBLE; a
     * row with only one of them shown counts as closed.
     */
    static boolean expanded(CellAtlasViewHolder holder) {
        return holder.getCellTextContainer().getVisibility() == View.VISIBLE
                && holder.getCellImageLayout().getVisibility() == View.VISIBLE;
    }

    @Test
    public void browseMenusAndExpandCellRows() throws Exception {
        final ActivityController<StartActivity> controller = AppHost.startAccepted();
        StartActivity activity = controller.get();
        activity.findViewById(R.id.start_cell_atlas_card).performClick();
        AppHost.idleFor(500);

        assertEquals("Cell atlas", activity.getTitle().toString());
        assertEquals(6, list(activity).getAdapter().getItemCount());
        // a holder recycled from a menu row to a row with text shows the arrow again
        final CellAtlasViewHolder recycled = row(activity, "Hematopoiesis");
        // A menu row's arrow is hidden. Rebinding the same holder to position 0 must show the
        // arrow again, which proves that binding sets the visibility instead of keeping the
        // recycled value. Binding it to position 1 afterwards puts it back before the rows are
        // tapped.
        assertEquals(View.INVISIBLE, recycled.getArrowImage().getVisibility());
        list(activity).getAdapter().bindViewHolder(recycled, 0);
        assertEquals(View.VISIBLE, recycled.getArrowImage().getVisibility());
        list(activity).getAdapter().bindViewHolder(recycled, 1);
        tap(activity, "About the cell atlas");
        assertTrue(expanded(row(activity, "About the cell atlas")));

        tap(activity, "Hematopoiesis");
        assertEquals("Hematopoiesis", activity.getTitle().toString());
        assertEquals(6, list(activity).getAdapter().getItemCount());
        tap(activity, "Lymphopoiesis");
        // Each menu tap replaces the list with that node's children: five under Lymphopoiesis,
        // against six at the top and under Hematopoiesis.
        assertEquals(5, list(activity).getAdapter().getItemCount());

        tap(activity, "Lymphoblast");
        CellAtlasViewHolder lymphoblast = row(activity, "Lymphoblast");
        assertTrue(expanded(lymphoblast));
        // An open leaf fills its text container with four children and its image layout with two.
        // Its arrow turns to 180 degrees while open and returns to 0 once it is closed.
        assertEquals(4, lymphoblast.getCellTextContainer().getChildCount());
        assertEquals(2, lymphoblast.getCellImageLayout().getChildCount());
        assertEquals(180f, lymphoblast.getArrowImage().getRotation(), 0.1f);

        // another row collapses the first; the same row again collapses itself
        tap(activity, "Prolymphocyte");
        assertTrue(expanded(row(activity, "Prolymphocyte")));
        assertTrue(!expanded(row(activity, "Lymphoblast")));
        assertEquals(0f, row(activity, "Lymphoblast").getArrowImage().getRotation(), 0.1f);
        tap(activity, "Prolymphocyte");
        assertTrue(!expanded(row(activity, "Prolymphocyte")));

        // Lymphoblast is left open so that recreate can show the open row is restored along with
        // the menu level.
        tap(activity, "Lymphoblast");
        // recreate destroys the activity and builds a new one, so the instance must be fetched
        // from the controller again; the old reference is a destroyed activity.
        controller.recreate();
        AppHost.idleFor(500);
        activity = controller.get();
        assertEquals(5, list(activity).getAdapter().getItemCount());
        assertTrue(expanded(row(activity, "Lymphoblast")));
        assertTrue(!expanded(row(activity, "Prolymphocyte")));
    }

    @Test
    public void imageViewerOpensAtTappedImageAndDotsFollowSwipe() throws Exception {
        final StartActivity activity = AppHost.startAccepted().get();
        activity.findViewById(R.id.start_cell_atlas_card).performClick();
        AppHost.idleFor(500);
        // The three taps open the Erythrocytes menu, then the Shape menu, then expand the Sickle
        // cells leaf. Its image at index 1 is clicked, so the viewer has to open at page 1 rather
        // than at 0.
        tap(activity, "Erythrocytes");
        tap(activity, "Shape");
        tap(activity, "Sickle cells");
        row(activity, "Sickle cells").getCellImageLayout().getChildAt(1).performClick();
        AppHost.idleFor(500);

        assertTrue(AppHost.current(activity) instanceof CellAtlasPageFragment);
        assertEquals("Sickle cells", activity.getTitle().toString());
        assertEquals("Sickle cells", ((TextView) activity.findViewById(R.id.cell_atlas_page_title)).getText().toString());
        final ViewPager pager = activity.findViewById(R.id.cell_atlas_page_view);
        assertEquals(1, pager.getCurrentItem());
        final LinearLayout dots = activity.findViewById(R.id.cell_atlas_page_indicators);
        assertEquals(2, dots.getChildCount());
        // The dot for the page on show is blue and every other dot is dark grey.
        final int blue = activity.getColor(R.color.colorBlue);
        final int grey = activity.getColor(R.color.colorDarkGrey);
        assertEquals(grey, dotColor(dots, 0));
        assertEquals(blue, dotColor(dots, 1));

        // pinch-zoom the open page, then swipe away from it
        final View page = ((CellAtlasPageAdapter) pager.getAdapter()).getItemAt(1);
        pinch(page);
        // The page must really be scaled before the swipe, so that the scale of 1 checked later
        // comes from leaving the page, not from a pinch that had no effect.
        assertNotEquals(1f, page.getScaleX(), 0.01f);
        pager.setCurrentItem(0);
        AppHost.idleFor(500);
        assertEquals(blue, dotColor(dots, 0));
        assertEquals(grey, dotColor(dots, 1));
        assertEquals(1f, page.getScaleX(), 0.001f);
        assertEquals(1f, page.getScaleY(), 0.001f);

        // Back pops the viewer, and the row that opened it is still open in the list.
        activity.onBackPressed();
        AppHost.idleFor(500);
        assertTrue(AppHost.current(activity) instanceof CellAtlasFragment);
        assertTrue(expanded(row(activity, "Sickle cells")));
    }

    private static int dotColor(LinearLayout dots, int index) {
        // Each dot's background must be a GradientDrawable; getColor returns its ColorStateList,
        // whose default colour is the one drawn in the plain state.
        return ((GradientDrawable) dots.getChildAt(index).getBackground()).getColor().getDefaultColor();
    }

    /**
     * One finger goes down at (100, 100) and a second joins it; then both move apart along y =
     * 100. The gap between them grows from 200 to 300, 400 and 600 pixels, three times its
     * starting width, which a scale gesture reads as zooming in.
     */
    private static void pinch(View view) {
        final long t = SystemClock.uptimeMillis();
        final MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        final float[][] steps = {{100, 300}, {50, 350}, {0, 400}, {-100, 500}};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 0; i < steps.length; i++) {
            final MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
            final MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
            a.x = steps[i][0];
            a.y = 100;
            b.x = steps[i][1];
            b.y = 100;
            // The first step is the second pointer going down. Its index 1 is packed above
            // ACTION_POINTER_INDEX_SHIFT, so the action is 5 | 0x100 = 0x105.
            final int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // Event times step 10 ms at a time past the down time. The trailing arguments are meta
            // state, button state, x and y precision, device id, edge flags, source and flags.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * (i + 1), action, 2, props,
                    new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    /** Walks the atlas from its top menu through every child array, and the quiz arrays. */
    @Test
    public void everyAtlasNodeResolves() {
        final Resources res = RuntimeEnvironment.getApplication().getResources();
        final Set<CellAtlasModel> reached = EnumSet.noneOf(CellAtlasModel.class);
        // Names are added at the tail and popped from the head, so the walk is breadth-first. Each
        // name is an enum constant's name, and valueOf throws on any name that has no constant.
        final Deque<String> names = new ArrayDeque<>(Arrays.asList(res.getStringArray(R.array.cell_atlas_start_enums)));
        for (int game : new int[]{R.array.game_easy_enums, R.array.game_medium_enums, R.array.game_hard_enums}) {
            final String[] level = res.getStringArray(game);
            // Each quiz level must list at least nine names. Its nodes join the walk, so nodes
            // reached only from a quiz still count as reached.
            assertTrue(level.length >= 9);
            names.addAll(Arrays.asList(level));
        }
        while (!names.isEmpty()) {
            final CellAtlasModel model = CellAtlasModel.valueOf(names.pop());
            // EnumSet.add returns false for a node already reached, so shared children and cycles
            // are visited once and the loop ends.
            if (!reached.add(model)) {
                continue;
            }
            assertTrue(model + " title", res.getString(model.getTitle()).length() > 0);
            // A child array id other than 0 marks a menu, whose children are queued. Otherwise the
            // body resource's type decides the case: an array body is a leaf, which needs
            // paragraphs and drawable images, and a string body must not be empty.
            if (model.getChildArrayResId() != 0) {
                names.addAll(Arrays.asList(res.getStringArray(model.getChildArrayResId())));
            } else if ("array".equals(res.getResourceTypeName(model.getCellBodyTextResId()))) {
                assertTrue(model + " body", res.getStringArray(model.getCellBodyTextResId()).length > 0);
                assertDrawables(res, model + " images", model.getCellImagesArrayResId());
            } else if (res.getString(model.getCellBodyTextResId()).isEmpty()) {
                fail(model + " intro text");
            }
            if (model.getQuizImagesResId() != 0) {
                assertDrawables(res, model + " quiz", model.getQuizImagesResId());
            }
        }
        // Every constant must have been reached, so a constant left out of every array fails here.
        assertEquals(EnumSet.allOf(CellAtlasModel.class), reached);
    }

    /**
     * Each entry's resource id must name a drawable. An empty entry reads as id 0, and looking up
     * the type name of id 0 throws Resources.NotFoundException, which also fails the test.
     */
    private static void assertDrawables(Resources res, String what, int arrayResId) {
        final TypedArray array = res.obtainTypedArray(arrayResId);
        assertTrue(what, array.length() > 0);
        for (int i = 0; i < array.length(); i++) {
            assertEquals(what, "drawable", res.getResourceTypeName(array.getResourceId(i, 0)));
        }
        array.recycle();
    }
}
