/*
 * Checks that asset files are served through the app's content provider when addressed by the URIs
 * that Parser.getUri builds from asset paths. The tests open those URIs through the application's
 * ContentResolver and compare the bytes with the files under src/main/assets. They also let an
 * ImageView, and a PoiActivity that uses Glide, load pictures from such URIs. A path with no asset
 * must give neither a stream nor a descriptor. The POIs come from PoiActivityTest.pois(), and the
 * first one is used.
 */
package aachen.rwth.de.flapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import aachen.rwth.de.flapp.Data.Parser;
import aachen.rwth.de.flapp.Data.Poi;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Job 15: the asset provider, reached through the content resolver as the manifest declares it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void theParsedPictureAndAudioAreServedWithTheAssetsBytes() throws Exception {
        // The first parsed POI gives two real asset paths, its header image and its audio, so both
        // kinds of file go through the same lookup.
        Poi dom = PoiActivityTest.pois().get(0);

        for (String path : new String[] {dom.getHeaderImage(), dom.getAudio()}) {
            try (InputStream served = resolver.openInputStream(Parser.getUri(path))) {
                // The path is the assertion message, so a failure names the file; the relative
                // path src/main/assets resolves against the test's working directory.
                assertArrayEquals(path, Files.readAllBytes(Paths.get("src/main/assets", path)), served.readAllBytes());
            }
        }
    }

    @Test
    public void aPictureSetThroughItsUriShowsAndAMissingAssetGivesNoFile() throws Exception {
        // ImageView.setImageURI (article teaser, mentor) asks the provider for the picture's type.
        ImageView teaser = new ImageView(app);
        // setImageURI resolves a content URI through the resolver, so a non-null drawable shows
        // that the provider served a picture that could be decoded.
        teaser.setImageURI(Parser.getUri("content/01_dom/01_karlsthron/Karlsthron_Teaser.jpg"));
        assertNotNull(teaser.getDrawable());

        Uri missing = Parser.getUri("content/01_dom/Missing.jpg");
        // A path with no asset must give null from both openAssetFileDescriptor and
        // openInputStream; a thrown exception would fail the test instead.
        assertNull(resolver.openAssetFileDescriptor(missing, "r"));
        assertNull(resolver.openInputStream(missing));
    }

    // Glide closes the served descriptor, which needs java.io opened to Robolectric (argLine).
    @Test
    public void thePoiHeaderPictureLoadedByGlideShows() throws Exception {
        Poi dom = PoiActivityTest.pois().get(0);
        PoiActivity screen = PoiActivityTest.start(PoiActivity.class,
                new Intent(app, PoiActivity.class).putExtra("POI", dom));

        ImageView header = screen.findViewById(R.id.headerImage);
        // Glide decodes on its own threads and hands the picture to the main thread.
        for (int wait = 0; wait < 100 && header.getDrawable() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(header.getDrawable());
    }
}
