package aachen.rwth.de.flapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import aachen.rwth.de.flapp.Data.Parser;
import aachen.rwth.de.flapp.Data.Poi;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

/**
 * Job 15: a picture set through the provider's URI shows. Needs the surefire argLine
 * "--add-opens java.base/java.io=ALL-UNNAMED" (Glide closes the served descriptor), and native
 * graphics: the POI list's teaser and mentor rows decode their URI with ImageDecoder, which
 * Robolectric's legacy graphics cannot do from a file descriptor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssetPicturesTest {

    @Test
    public void thePoiHeaderPictureShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Parser(app).parsePOIsAsync(pois -> { }, Locale.ENGLISH);
        Poi dom = Parser.getPOIsFromLastParsing(PreferenceManager.getDefaultSharedPreferences(app)).get(0);
        PoiActivity screen = Robolectric.buildActivity(PoiActivity.class,
                new Intent(app, PoiActivity.class).putExtra("POI", dom)).setup().get();

        ImageView header = screen.findViewById(R.id.headerImage);
        // Glide decodes on its own threads and hands the picture to the main thread.
        for (int wait = 0; wait < 100 && header.getDrawable() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(header.getDrawable());
    }
}
