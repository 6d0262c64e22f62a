package aachen.rwth.de.flapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import aachen.rwth.de.flapp.Data.Parser;
import aachen.rwth.de.flapp.Data.Poi;

import android.app.Application;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * Job 15: the asset provider, reached through the content resolver as the manifest declares it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void theParsedPictureAndAudioAreServedWithTheAssetsBytes() throws Exception {
        new Parser(app).parsePOIsAsync(pois -> { }, Locale.ENGLISH);
        Poi dom = Parser.getPOIsFromLastParsing(PreferenceManager.getDefaultSharedPreferences(app)).get(0);

        for (String path : new String[] {dom.getHeaderImage(), dom.getAudio()}) {
            // Left open: closing a descriptor here needs java.io opened to Robolectric (JDK 17).
            byte[] served = resolver.openInputStream(Parser.getUri(path)).readAllBytes();
            assertArrayEquals(path, Files.readAllBytes(Paths.get("src/main/assets", path)), served);
        }
    }

    @Test
    public void picturesOpenByTypeAndAMissingAssetGivesNoFile() throws Exception {
        // ImageView.setImageURI (article teaser, mentor) opens its picture by type.
        String teaser = "content/01_dom/01_karlsthron/Karlsthron_Teaser.jpg";
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(Parser.getUri(teaser), "image/*", null);
        assertEquals(Files.size(Paths.get("src/main/assets", teaser)), typed.getLength());

        Uri missing = Parser.getUri("content/01_dom/Missing.jpg");
        assertNull(resolver.openAssetFileDescriptor(missing, "r"));
        assertNull(resolver.openInputStream(missing));
    }
}
