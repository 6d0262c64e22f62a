package aachen.rwth.de.flapp;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Test-side stand-in for the device's own asset listing. Robolectric's listing of the resource
 * package returns every file below a folder with its remaining path ("a/Header.jpg"); a device
 * returns the folder's immediate children ("a"), which Parser's walk of "content" relies on. Each
 * name is cut to its first path segment and kept once, in order. Registered in
 * robolectric.properties for every test and the start.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetListing extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
        if (names == null) {
            return null;
        }
        LinkedHashSet<String> children = new LinkedHashSet<>();
        for (String name : names) {
            children.add(name.split("/", 2)[0]);
        }
        return children.toArray(new String[0]);
    }
}
