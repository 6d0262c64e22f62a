/*
 * Drives PoiActivity under Robolectric with POIs parsed by the app's own Parser. The helpers parse
 * and start activities, idling the main looper after each, then look up a laid-out list row, read
 * a TextView's text, or tap a row and capture the Intent the screen starts. The tests check each
 * row's text, which activity each tap opens and with which extras, that a toolbar title without a
 * number gets no colour span, the row layout when a POI has no AR article, and that the screen
 * closes when started without a POI.
 */
package aachen.rwth.de.flapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aachen.rwth.de.flapp.Data.Article;
import aachen.rwth.de.flapp.Data.Parser;
import aachen.rwth.de.flapp.Data.Poi;
import aachen.rwth.de.flapp.toolbar.FlappToolbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Job 7: the POI screen with the shipped content, parsed by the app's own Parser. The window is
 * tall enough for the list to lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class PoiActivityTest {

    /**
     * English is the default for the screen tests, so every text asserted below is an English
     * text.
     */
    static List<Poi> pois() {
        return pois(Locale.ENGLISH);
    }

    static List<Poi> pois(Locale locale) {
        List<Poi> pois = new ArrayList<>();
        // Parses anew on each call. The list is complete only after the main looper has been
        // idled, which is why idle() comes before return.
        new Parser(RuntimeEnvironment.getApplication()).parsePOIsAsync(pois::addAll, locale);
        shadowOf(Looper.getMainLooper()).idle();
        return pois;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. The idle
        // afterwards runs whatever those steps posted to the main looper.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static PoiActivity poiScreen(int index) {
        // PoiActivity reads its POI from the "POI" extra. Index 0 is the cathedral (number 1) and
        // index 1 is the town hall (number 2).
        return start(PoiActivity.class, new Intent().putExtra("POI", pois().get(index)));
    }

    /** The list row at the position, as laid out on the screen. */
    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.poiRecyclerView);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and itemView
        // would then throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the row and returns the intent the screen started. */
    static Intent clickRow(Activity activity, int position) {
        row(activity, position).performClick();
        // getNextStartedActivity removes the intent it returns, so each click yields only its own
        // intent, or null if nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void poiScreenShowsItsRowsAndOpensThem() {
        PoiActivity screen = poiScreen(1);

        // The toolbar shows the POI number, a space, then the name in upper case.
        assertEquals("2 AACHEN TOWN HALL", text(screen.getWindow().getDecorView(), R.id.toolbarTitle));
        // Five rows for the town hall: header (0), audio guide (1), AR guide (2), its one article
        // (3) and mentor footer (4).
        assertEquals(5, ((RecyclerView) screen.findViewById(R.id.poiRecyclerView)).getAdapter().getItemCount());
        assertEquals("Town Hall", text(row(screen, 0), R.id.scrollTitle));
        assertEquals("Gothic town hall on the market square", text(row(screen, 0), R.id.subCaption));
        assertEquals("Listen to the story of the town hall.", text(row(screen, 1), R.id.bodyAudioGuideTextView));
        // The AR row quotes the POI's AR article title, as returned by getArArticle.
        assertEquals("Discover in augmented reality: \"The Coronation Hall\"",
                text(row(screen, 2), R.id.bodyArGuideTextView));
        assertEquals("The Coronation Hall", text(row(screen, 3), R.id.articleTitle));
        assertEquals("Hall of the coronation feasts and of the Charlemagne Prize.",
                text(row(screen, 3), R.id.articleSubtitle));
        assertEquals("Your mentor at the town hall", text(row(screen, 4), R.id.mentorText));
        // The mentor's name and role are joined by a newline.
        assertEquals("Ben Muster\nHistorian", text(row(screen, 4), R.id.mentorInfo));

        Intent audio = clickRow(screen, 1);
        assertEquals(AudioActivity.class.getName(), audio.getComponent().getClassName());
        // The audio screen gets the whole POI as a parcel; its number 2 identifies the town hall.
        assertEquals(2, audio.<Poi>getParcelableExtra("POI").getNumber());

        assertEquals(ARInfoActivity.class.getName(), clickRow(screen, 2).getComponent().getClassName());

        Intent article = clickRow(screen, 3);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        // The article screen gets the POI number, the upper-case name without its number, and the
        // tapped article.
        assertEquals(2, article.getIntExtra("poiNumber", 0));
        assertEquals("AACHEN TOWN HALL", article.getStringExtra("poiTitle"));
        assertEquals("The Coronation Hall", article.<Article>getParcelableExtra("poiArticle").getFullTitle());
    }

    @Test
    public void toolbarTitleWithoutNumberLeavesItsTextUncoloured() {
        // The toolbar is built directly from the application context, without an activity.
        FlappToolbar toolbar = new FlappToolbar(RuntimeEnvironment.getApplication());
        toolbar.setTitleText("");
        toolbar.setTitleText("DOM");
        Spanned title = (Spanned) ((TextView) toolbar.findViewById(R.id.toolbarTitle)).getText();
        // The shown title starts with a space in front of the name; the span check below covers
        // characters 1 to 4, which is "DOM".
        assertEquals(" DOM", title.toString());
        assertEquals(0, title.getSpans(1, 4, ForegroundColorSpan.class).length);
    }

    @Test
    public void withoutArArticleTheArticlesFollowTheAudioRowAndWithoutPoiTheScreenCloses() {
        // The cathedral has no AR article, so no AR row is added.
        PoiActivity screen = poiScreen(0);

        // header, audio guide, two articles, footer: position 2 is an article, not an AR guide
        assertEquals(5, ((RecyclerView) screen.findViewById(R.id.poiRecyclerView)).getAdapter().getItemCount());
        assertEquals("Charlemagne's Throne",
                clickRow(screen, 2).<Article>getParcelableExtra("poiArticle").getFullTitle());
        assertEquals("The Cathedral Treasury",
                clickRow(screen, 3).<Article>getParcelableExtra("poiArticle").getFullTitle());
        // Position 4 is still the mentor footer, as on the town hall screen.
        assertEquals("Anna Beispiel\nCity guide", text(row(screen, 4), R.id.mentorInfo));

        // Without a "POI" extra the activity finishes itself during setup.
        assertTrue(start(PoiActivity.class, new Intent()).isFinishing());
    }
}
