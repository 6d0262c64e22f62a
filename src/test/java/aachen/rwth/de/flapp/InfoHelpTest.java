/*
 * Drives InfoActivity and HelpActivity in Robolectric and checks their lists, their buttons and
 * the activities they start. The class-wide h2000dp qualifier makes the screen tall enough that
 * every row of each RecyclerView is laid out as a child, so getChildAt(i) reaches list item i. One
 * test lowers the height to h400dp so the lists must scroll, then recreates each activity to check
 * that the scroll position survives. Helpers find buttons by their visible text, read TextView
 * text and wait for the logos that Glide loads.
 */
package aachen.rwth.de.flapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 12 and 13: the info screen with its partner list, and the help pages. A tall screen shows each list whole. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InfoHelpTest {

    @Test
    public void infoShowsPartnersAndLinksOn() throws InterruptedException {
        // setup() runs the activity through create, start and resume and attaches it, so the list
        // rows exist when they are read.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        RecyclerView list = info.findViewById(R.id.recyclerView);
        // Sixteen rows: the header at 0, section titles at 1, 7 and 9, logo rows between them, and
        // the footer with its links at 15.
        assertEquals(16, list.getChildCount());
        assertEquals("FLApp", text(list.getChildAt(0)));
        assertEquals("Partners", text(list.getChildAt(1)));
        assertEquals("Supported by", text(list.getChildAt(7)));
        assertEquals("With kind support of", text(list.getChildAt(9)));
        // Glide loads the logos off the main thread.
        List<ImageView> logos = new ArrayList<>();
        // These rows hold one logo each in logoView; row 8 also holds a second logo in logoView2,
        // which is added after the loop.
        for (int i : new int[]{2, 3, 4, 5, 6, 8, 10, 11, 12, 13, 14}) {
            logos.add(list.getChildAt(i).findViewById(R.id.logoView));
        }
        logos.add(list.getChildAt(8).findViewById(R.id.logoView2));
        // Waits up to ten seconds, sleeping 20 ms and draining the main looper each round, until
        // every logo has a drawable.
        for (long end = System.currentTimeMillis() + 10000; !allShown(logos) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(allShown(logos));

        ((ViewGroup) list.getChildAt(15)).getChildAt(0).performClick();
        Intent link = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.lab-site.example", link.getDataString());

        button(info, "Help").performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        info.findViewById(R.id.infoBackButton).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void infoSeparatesOnlyInnerRows() {
        RecyclerView list = Robolectric.buildActivity(InfoActivity.class).setup().get().findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layout = list.getLayoutManager();
        // 1 dp under every row but the header and the footer (1 px at this density).
        for (int i = 0; i < list.getChildCount(); i++) {
            // Example: with 16 rows, rows 0 and 15 expect no bottom decoration and rows 1 through
            // 14 expect 1.
            int expected = i == 0 || i == list.getChildCount() - 1 ? 0 : 1;
            assertEquals("row " + i, expected, layout.getBottomDecorationHeight(list.getChildAt(i)));
        }
    }

    @Test
    public void helpShowsSixPagesOpensLanguageAndGoesBackToMap() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RecyclerView pages = help.findViewById(R.id.helpRecyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            titles.add(text(((ViewGroup) pages.getChildAt(i)).getChildAt(0)));
        }
        // Each help page's first child is its title TextView, and all six pages must show in this
        // order.
        assertEquals(Arrays.asList("How to use the app", "Route", "Audio guide", "AR guide", "Language", "Privacy"), titles);

        button(help, "Language settings").performClick();
        assertEquals(LangActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        help.findViewById(R.id.helpBackButton).performClick();
        assertTrue(help.isFinishing());
        // Going back from help finishes it and also starts MapActivity; getFlags is compared for
        // equality, so FLAG_ACTIVITY_CLEAR_TOP must be the only flag set.
        Intent map = shadowOf(help).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, map.getFlags());
    }

    @Test
    public void helpPartnerButtonClosesWithoutMap() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Unlike the back button, the partner button only finishes the activity, so no intent is
        // queued.
        help.findViewById(R.id.bt_partnerHelpLayout).performClick();
        assertTrue(help.isFinishing());
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "h400dp")
    public void scrolledInfoAndHelpListsKeepTheirPlaceWhenRotated() {
        assertListKeepsItsPlace(Robolectric.buildActivity(InfoActivity.class), R.id.recyclerView);
        assertListKeepsItsPlace(Robolectric.buildActivity(HelpActivity.class), R.id.helpRecyclerView);
    }

    /**
     * Scrolls 600 px so the first visible row moves past 0, then recreates the activity through
     * the same controller, as a rotation does, and expects the same first visible position.
     */
    private static void assertListKeepsItsPlace(ActivityController<?> controller, int id) {
        RecyclerView list = controller.setup().get().findViewById(id);
        list.scrollBy(0, 600);
        shadowOf(Looper.getMainLooper()).idle();
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        // Guards the test itself: without a real scroll, an equal position after recreate would
        // prove nothing.
        assertTrue(first > 0);

        // recreate() builds a new activity instance, so the list must be looked up again; the old
        // reference belongs to the destroyed instance.
        list = controller.recreate().get().findViewById(id);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    private static boolean allShown(List<ImageView> logos) {
        for (ImageView logo : logos) {
            if (logo.getDrawable() == null) return false;
        }
        return true;
    }

    /**
     * Fails unless exactly one view in the window shows the label, so a missing or duplicated
     * button is caught before the click.
     */
    private static View button(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
