/*
 * Runs the app's Parser on the shipped content under Robolectric and checks what it yields: three
 * POIs in order with number, identifier, location, icon title, audio path and articles; each
 * article's typed and styled content blocks; the shared beacon list; and English or German text by
 * locale. parsePOIsAsync hands its result to a callback, and the tests idle the main looper before
 * reading it, so every assertion relies on that callback having run by then.
 */
package aachen.rwth.de.flapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import aachen.rwth.de.flapp.Data.Article;
import aachen.rwth.de.flapp.Data.Content;
import aachen.rwth.de.flapp.Data.Parser;
import aachen.rwth.de.flapp.Data.Poi;

/** The rules by which Parser reads the shipped content (job 3). */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /**
     * Checks type, style and text together; other fields, such as a picture's path, are checked
     * separately.
     */
    private static void assertContent(Content content, Content.Type type, Content.Style style, String text) {
        assertEquals(type, content.getType());
        assertEquals(style, content.getStyle());
        assertEquals(text, content.getString());
    }

    @Test
    public void parsesPoisArticlesContentsAndBeacons() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing has been parsed yet, so the result stored in the default shared preferences must
        // be empty; this relies on each Robolectric test starting with a fresh preference store.
        assertTrue(Parser.getPOIsFromLastParsing(PreferenceManager.getDefaultSharedPreferences(context)).isEmpty());
        // beaconList is static and shared. A stray "999" is added first, so the exact list checked
        // after parsing shows that parsing replaces the list's contents rather than appending to
        // them.
        FlappApplication.beaconList.add("999");

        List<Poi> pois = new ArrayList<>();
        new Parser(context).parsePOIsAsync(pois::addAll, Locale.ENGLISH);
        // Runs the posted work, so the callback has filled pois before the assertions below.
        shadowOf(Looper.getMainLooper()).idle();

        // One beacon id per POI, in POI order.
        assertEquals(Arrays.asList("1001", "1002", "1003"), FlappApplication.beaconList);
        assertEquals(3, pois.size());
        Poi dom = pois.get(0);
        // POI numbers start at 1: the first POI has 1 and the third has 3.
        assertEquals(1, dom.getNumber());
        assertEquals(3, pois.get(2).getNumber());
        assertEquals("dom", dom.getIdentifier());
        assertEquals(new LatLng(50.7747, 6.0839), dom.getLocation());
        assertEquals("Cathedral", dom.getIconTitle());
        assertEquals("content/01_dom/en.lproj/Dom_Audio_EN.m4a", dom.getAudio());

        Article throne = dom.getArticles().get(0);
        assertEquals("Charlemagne's Throne", throne.getFullTitle());
        assertEquals("content/01_dom/01_karlsthron/Karlsthron_Header.jpg", throne.getHeaderImage());
        List<Content> contents = throne.getContents();
        assertEquals(6, contents.size());
        assertContent(contents.get(0), Content.Type.SUBTITLE, Content.Style.BOLD, "A seat of marble slabs");
        assertEquals(Content.Type.TEXT, contents.get(1).getType());
        assertContent(contents.get(2), Content.Type.PICTURE, Content.Style.REGULAR, "The throne on the upper floor of the octagon");
        assertEquals("content/01_dom/01_karlsthron/Thron1.jpg", contents.get(2).getPath());
        assertContent(contents.get(3), Content.Type.IN_TEXT_SUBTITLE, Content.Style.BOLD, "A place of coronations");
        // A footer's parts are joined by blank lines ("\n\n").
        assertContent(contents.get(5), Content.Type.FOOTER, Content.Style.ITALIC,
                "Supported by our project partners\n\nPhoto: placeholder image\n\nMore information: www.aachen.de");

        // The second article's third block is a video: getPath gives the preview image (.jpg) and
        // getVideoPath the .mp4 with the same base name.
        Content video = dom.getArticles().get(1).getContents().get(2);
        assertContent(video, Content.Type.VIDEO, Content.Style.REGULAR, "A short look into the treasury");
        assertEquals("content/01_dom/02_domschatz/Schatz_Video1.jpg", video.getPath());
        assertEquals("content/01_dom/02_domschatz/Schatz_Video1.mp4", video.getVideoPath());

        // only the town hall has an AR article, named by its title
        assertEquals("", dom.getArArticle());
        assertEquals("The Coronation Hall", pois.get(1).getArArticle());
        // The AR block is the sixth block (index 5) of the town hall's first article.
        assertEquals(Content.Type.AR, pois.get(1).getArticles().get(0).getContents().get(5).getType());
    }

    @Test
    public void onlyGermanGetsTheGermanTexts() {
        // A German locale gets the German title. Dutch, which has no texts of its own, gets the
        // English one.
        assertEquals("Dom", PoiActivityTest.pois(Locale.GERMAN).get(0).getIconTitle());
        assertEquals("Cathedral", PoiActivityTest.pois(new Locale("nl")).get(0).getIconTitle());
    }
}
