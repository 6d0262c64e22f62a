/*
 * Builds the list of points of interest from the app's bundled "content" assets, saves it as JSON
 * in the default shared preferences, and hands it to a callback on the main thread. The
 * constructor reads an OBB file path from preferences once. mountOBB asks the StorageManager to
 * mount that file, and its listener reports the MOUNTED state. parsePOIsAsync then walks the asset
 * tree; the mounted OBB path is only logged. The walk also replaces the app-wide beacon list in
 * FlappApplication from a root plist. Static helpers read back or delete the stored JSON without
 * needing an instance.
 */
package aachen.rwth.de.flapp.Data;

import aachen.rwth.de.flapp.FlappApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class Parser {
    public static final String TAG = Parser.class.getSimpleName();

    /**
     * The key for the JSON string in the SharedPreferences as a <code>String</code>
     */
    private static final String POIsAsJSONStringPreferenceKey = "POIsAsJSONString";

    /**
     * The preference under which the absolute OBB file path is expected; it is read only in the
     * constructor.
     */
    public static final String absObbPathPreferenceKey = "absoluteObbPath";

    /**
     * The default shared preferences, used both for the OBB path and for the parsed POI JSON.
     */
    private SharedPreferences mPreferences;

    /**
     * Fixed at construction and empty when the preference is missing; later changes to the
     * preference are not seen by this instance.
     */
    private String rawOBBPath;

    /**
     * Every file the parser reads comes from here, below the "content" folder.
     */
    private AssetManager assetManager;

    private StorageManager mStorageManager;

    /**
     * The storage manager holds the OBB listener weakly, so it is kept here until the mount ends.
     */
    private OnObbStateChangeListener mObbStateChangeListener;

    public Parser(Context context) {
        mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The path is read once here, so mountOBB, isOBBMounted and parsePOIsAsync all use the
        // same value.
        rawOBBPath = mPreferences.getString(absObbPathPreferenceKey, "");
        assetManager = context.getAssets();
    }

    /**
     * Try to mount the associated OBB file, whose path is read from the shared preferences.<p>
     * <p>
     * This method should be called prior to {@link #parsePOIsAsync(IAsyncPoiLoader, Locale)}
     *
     * @param listener Optional listener, which gets called when the OBB file is successfully mounted.
     * @return <code>true</code> if OBB can be mounted, <code>false</code> otherwise.
     */
    public boolean mountOBB(final IObbMountedListener listener) {
        Log.d(TAG, "mountOBB() from " + rawOBBPath);
        // A new listener is built on each call and replaces the one kept before.
        mObbStateChangeListener = new OnObbStateChangeListener() {
            @Override
            public void onObbStateChange(String path, int state) {
                super.onObbStateChange(path, state);
                // Only MOUNTED is handled; any other state, such as an error, is ignored and the
                // caller's listener is never called.
                switch (state) {
                    case OnObbStateChangeListener.MOUNTED:
                        // getMountedObbPath maps the raw file path to the directory where the
                        // system mounted it.
                        Log.d(TAG, "mountOBB(): OBB mounted at " + mStorageManager.getMountedObbPath(path));
                        if (listener != null) {
                            listener.obbMounted();
                        }
                        break;
                }
            }
        };

        // A null key mounts the OBB without a decryption key; the return value reports whether the
        // request was accepted, and the MOUNTED result arrives later through the listener.
        return mStorageManager.mountObb(rawOBBPath, null, mObbStateChangeListener);
    }

    /**
     * @return <code>true</code> if mounted, <code>false</code> otherwise
     */
    public boolean isOBBMounted() {
        // Checks by the raw file path, not by the mount directory.
        return mStorageManager.isObbMounted(rawOBBPath);
    }

    /**
     * Parsing and saving run on the calling thread; only the callback is posted to the main
     * thread, so a caller that needs background work must call this off the UI thread.
     */
    public void parsePOIsAsync(final IAsyncPoiLoader loader, Locale locale) {
        // getMountedObbPath is used only for logging here and in parsePois; the content itself
        // comes from the assets.
        Log.d(TAG, "parsePOIsAsync() from " + mStorageManager.getMountedObbPath(rawOBBPath));
        try {
            // parse the POI content
            final ArrayList<Poi> pois = parsePois(mStorageManager.getMountedObbPath(rawOBBPath), locale);

            // save parsed POIs as JSON string in shared preferences
            final String poisAsJsonString = new Gson().toJson(pois);
            // apply() writes asynchronously; getPOIsFromLastParsing later reads this same key.
            mPreferences
                    .edit()
                    .putString(POIsAsJSONStringPreferenceKey, poisAsJsonString)
                    .apply();

            // inform callback about completed parsing in UI thread
            runOnUIThread(() -> loader.onPoisLoaded(pois));
        } catch (IOException e) {
            // On failure nothing is stored, the earlier JSON stays in place and the loader is
            // never called.
            Log.e(TAG, "parsePOIsAsync() - Failed to parse file.");
            e.printStackTrace();
        }
    }

    /**
     * Posts to a Handler on the main Looper, so the runnable runs after the main thread's current
     * work, even when called from the main thread.
     */
    private void runOnUIThread(Runnable runnable) {
        // A new Handler is created on each call.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * Helper method. Parses the bundled "content" assets and returns <code>ArrayList<Poi></code> containing all
     * <code>Poi</code> elements.
     *
     * @param path Mounted OBB path, only used for logging
     * @return List of pois
     */
    private ArrayList<Poi> parsePois(String path, Locale locale) throws IOException {
        // The language code selects the texts: "de" selects German, any other language "en".
        String lang = locale.getLanguage();
        // lang is later matched as a substring of ".lproj" folder names and, upper-cased, of audio
        // file names; for example, the locale "fr" falls back to "en" and audio files must contain
        // "EN".
        if (!lang.equals("de")) {
            lang = "en";
        }

        ArrayList<Poi> pois;

        // Get all elements from the content assets
        String[] rootFiles = assetManager.list("content");
        // 13 is only an initial capacity; the list grows for more POI folders.
        pois = new ArrayList<>(13);

        // A null listing ends parsing with an empty list.
        if (rootFiles == null) {
            Log.w("parsePois", "rootFiles is `null` and mountedObbPath is '" + path + "'");
            return pois;
        }

        Log.i("parsePois", "Starting");
        // Sort alphabetically to have deterministic results
        Arrays.sort(rootFiles);

        // This is the first loop to iterate over the POIs
        for (String poiFile : rootFiles) {
            // Update poi path
            String poiFilePath = "content" + "/" + poiFile;

            // Check and get beacon list from the plist file
            if (poiFilePath.endsWith("plist")) {
                // A root-level plist supplies beacon identifiers: the keys of contents → Beacons.
                // If there are several, the last one in sorted order wins.
                try {
                    NSDictionary rootDict;
                    NSDictionary contentDict;
                    NSDictionary beaconDict;

                    rootDict = (NSDictionary) PropertyListParser.parse(assetManager.open(poiFilePath));
                    contentDict = (NSDictionary) rootDict.objectForKey("contents");
                    beaconDict = (NSDictionary) contentDict.objectForKey("Beacons");

                    // Clear and refill replaces the shared list instead of appending on repeated
                    // parses; if reading the plist throws before this line, the old list stays.
                    FlappApplication.beaconList.clear();
                    FlappApplication.beaconList.addAll(Arrays.asList(beaconDict.allKeys()));
                    Log.d(TAG, "parsePois(): Beacons: " + FlappApplication.beaconList.toString());
                } catch (
                        IOException | ParserConfigurationException | SAXException |
                                PropertyListFormatException | ParseException e1) {
                    e1.printStackTrace();
                }
            }

            // Check if the current file is a directory.
            // if yes, create a new POI and iterate over its contents
            if (isDirectory(poiFilePath)) {
                // Every directory directly under "content" becomes one POI, even if it lacks a
                // plist or strings.
                Poi poi = new Poi();
                // The number is 1-based, counting directories in sorted order; for example, the
                // third POI folder gets 3, because pois.size() is 2 before it is added.
                poi.setNumber(pois.size() + 1);
                // This is the second loop to iterate over each POI
                String[] poiContent = assetManager.list(poiFilePath);

                // Sort alphabetically to have deterministic results
                Arrays.sort(poiContent);

                // Inside a POI folder, subfolders not ending in "lproj" are articles, "lproj"
                // folders for the language hold POI strings and audio, and plain files are plist
                // or jpg.
                for (String poiContentName : poiContent) {
                    String poiContentPath = poiFilePath + "/" + poiContentName;

                    // if it's a directory, it is probably an article
                    // create a new article for this POI and iterate over its content
                    if (isDirectory(poiContentPath)) {
                        if (!poiContentName.endsWith("lproj")) {
                            // this is an Article
                            Article article = new Article();
                            // This is the third loop to iterate over the artikle
                            String[] articleContents = assetManager.list(poiContentPath);

                            // Sort alphabetically to have deterministic results
                            Arrays.sort(articleContents);

                            for (String articleContentName : articleContents) {
                                String articleContentPath = poiContentPath + "/" + articleContentName;
                                // Only the language folder whose name contains lang, for example
                                // "de.lproj", supplies article text; folders for other languages
                                // are skipped.
                                if (isDirectory(articleContentPath) && articleContentName.endsWith("lproj") && articleContentName.contains(lang)) {
                                    // this has stuff for this article
                                    // This is the 4 loop and it's only going to be the strings files for this language
                                    String[] articleStrings = assetManager.list(articleContentPath);

                                    // Sort alphabetically to have deterministic results
                                    Arrays.sort(articleStrings);
                                    // Holds the last full_title read, so an "@AR" line tags the
                                    // POI with the title read before it, or with "" if none came
                                    // first.
                                    String articleName = "";
                                    for (String stringsName : articleStrings) {
                                        String stringsPath = articleContentPath + "/" + stringsName;

                                        // read strings file into list
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(stringsPath)));
                                        String line = reader.readLine();
                                        // Stays true until the first "@bold " value of this file,
                                        // so only that one becomes a SUBTITLE and later bold
                                        // values become IN_TEXT_SUBTITLE.
                                        boolean isFirstFileline = true;
                                        while (line != null) {
                                            // replace unnecessary parts of the line
                                            String[] linesplit = line.split(" = ");
                                            if (linesplit.length == 2) {
                                                String key = linesplit[0].replaceAll("\"", "");
                                                // Unquotes and unescapes the value; for example,
                                                // "Say \"hi\"\nok"; becomes: Say "hi", then a real
                                                // newline, then ok.
                                                String value = linesplit[1].replaceAll("\";", "")
                                                        .replaceFirst("\"", "")
                                                        .replace("\\\"", "\"")
                                                        .replaceAll("\\\\n", "\n");

                                                // Keys are matched by prefix, so any key starting
                                                // with "full_title" sets the title.
                                                if (key.startsWith("full_title")) {
                                                    article.setFullTitle(value);
                                                    articleName = value;
                                                }
                                                else if (key.startsWith("teaser_text")) {
                                                    article.setTeaserText(value);
                                                }
                                                else {
                                                    // Stays null when no branch builds content, for
                                                    // example an "@" value without a space, and then
                                                    // nothing is added.
                                                    Content c = null;
                                                    // The prefix order matters: "@bold ", "@italic " and
                                                    // "@AR" must be tested before the generic "@"
                                                    // branch, which would otherwise take them.
                                                    if (value.startsWith("@bold ")) {
                                                        String text = value.replace("@bold ", "");
                                                        Content.Type type = Content.Type.IN_TEXT_SUBTITLE;

                                                        if (isFirstFileline) {
                                                            type = Content.Type.SUBTITLE; // first subtitle is a real subtitle
                                                            isFirstFileline = false;
                                                        }
                                                        c = new Content(type, Content.Style.BOLD, text);
                                                    }
                                                    else if (value.startsWith("@italic ")) {
                                                        String text = value.replace("@italic ", "");
                                                        c = new Content(Content.Type.FOOTER, Content.Style.ITALIC, text);
                                                    }
                                                    else if (value.startsWith("@AR")) {
                                                        // The AR content keeps the whole value, marker
                                                        // included.
                                                        c = new Content(Content.Type.AR, value);
                                                        poi.setArArticle(articleName);
                                                    }
                                                    else if (value.startsWith("@")) {
                                                        // Removes every '@' in the value, not only the
                                                        // leading one.
                                                        String text = value.replace("@", "");
                                                        if (text.contains("Video1")) {
                                                            // For the text "Intro_Video1 A tour", indexOf gives
                                                            // 6, so the preview is "Intro_Video1.jpg" and the
                                                            // description starts at index 13, giving "A tour";
                                                            // Math.min gives "" when nothing follows "Video1".
                                                            String imagePath = poiContentPath + "/" + text.substring(0, text.indexOf("Video1") + 6) + ".jpg";
                                                            String videoDesc = text.substring(Math.min(text.indexOf("Video1") + 7, text.length()));
                                                            c = new Content(Content.Type.VIDEO, videoDesc);
                                                            c.setPath(imagePath);

                                                            // to get the video path we have to go through all files in the directory.
                                                            String[] articleFiles = assetManager.list(poiContentPath);

                                                            for (String articleFile : articleFiles) {
                                                                String articleFilePath = poiContentPath + "/" + articleFile;
                                                                if (articleFile.endsWith(".mp4")) {
                                                                    c.setVideoPath(articleFilePath);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        else {
                                                            // "Img01 A caption" gives the image "Img01.jpg" and
                                                            // the caption "A caption"; a value with no space
                                                            // adds no content.
                                                            String[] fname = text.split(" ", 2);
                                                            if (fname.length >= 2) {
                                                                String imagePath = poiContentPath + "/" + fname[0] + ".jpg";
                                                                c = new Content(Content.Type.PICTURE, fname[1]);
                                                                c.setPath(imagePath);
                                                            }
                                                        }
                                                    }
                                                    else {
                                                        c = new Content(Content.Type.TEXT, Content.Style.REGULAR, value);
                                                    }

                                                    if (c != null) {
                                                        article.addContent(c);
                                                    }
                                                }
                                            }
                                            line = reader.readLine();
                                        }
                                        reader.close();
                                    }
                                }
                                // this article also has images
                                else if (articleContentName.endsWith("jpg")) {
                                    // "Header" is tested before "Teaser", so a name containing
                                    // both sets only the header image.
                                    if (articleContentName.contains("Header")) {
                                        article.setHeaderImage(articleContentPath);
                                    } else if (articleContentName.contains("Teaser")) {
                                        article.setTeaserImage(articleContentPath);
                                    }
                                }
                            }
                            // The article is added even when no matching language folder was
                            // found, leaving its texts unset.
                            poi.addArticle(article);
                        }
                        // check if directory is a strings file plus it is the one we are looking for
                        else if (poiContentName.contains(lang)) {
                            // Check strings file
                            String[] stringFiles = assetManager.list(poiContentPath);

                            // Sort alphabetically to have deterministic results
                            Arrays.sort(stringFiles);

                            for (String stringFile : stringFiles) {
                                String stringFilePath = poiContentPath + "/" + stringFile;
                                // Only files ending in "strings" are parsed as text; ".m4a" files
                                // are checked as audio.
                                if (stringFile.endsWith("strings")) {
                                    // read file into list
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(stringFilePath)));

                                    String line = reader.readLine();
                                    while (line != null) {
                                        // replace unnecessary parts of the line
                                        String[] linesplit = line.split(" = ");
                                        if (linesplit.length == 2) {
                                            String key = linesplit[0].replaceAll("\"", "");
                                            // Unlike article values, every quote is removed here
                                            // and escapes are left as they are; Poi.setMentorInfo
                                            // turns literal "\n" into newlines itself.
                                            String value = linesplit[1].replaceAll("\";", "").replaceAll("\"", "");

                                            // Prefix matching means any key such as
                                            // "subtitle_short" also sets the subtitle.
                                            if (key.startsWith("full_title")) {
                                                poi.setFullTitle(value);
                                            }
                                            else if (key.startsWith("icon_title")) {
                                                poi.setIconTitle(value);
                                            }
                                            else if (key.startsWith("subtitle")) {
                                                poi.setSubTitle(value);
                                            }
                                            else if (key.startsWith("mentor_info")) {
                                                poi.setMentorInfo(value);
                                            }
                                            else if (key.startsWith("mentor_text")) {
                                                poi.setMentorText(value);
                                            }
                                            else if (key.startsWith("audio_description")) {
                                                poi.setAudioText(value);
                                            }
                                        }
                                        line = reader.readLine();
                                    }
                                    reader.close();
                                }
                                else if (stringFile.endsWith("m4a")) {
                                    // Audio needs "Audio" and the upper-cased language code in the
                                    // name, for example "Audio_DE.m4a"; among several matches the
                                    // last one in sorted order is kept.
                                    if(stringFile.contains("Audio") && stringFile.contains(lang.toUpperCase()))
                                    poi.setAudio(stringFilePath);
                                }
                            }
                        }
                    }
                    // This is not a directory
                    // Check for other files like images, plist,
                    else {
                        // The POI plist supplies the identifier and the locationData latitude and
                        // longitude; commas are stripped before Double.parseDouble.
                        if (poiContentName.endsWith("plist")) {
                            NSDictionary plistDict;
                            try {
                                plistDict = (NSDictionary) PropertyListParser.parse(assetManager.open(poiContentPath));
                                String identifier = plistDict.objectForKey("identifier").toString();
                                NSDictionary locationDict = (NSDictionary) plistDict.objectForKey("locationData");
                                String longitude = locationDict.objectForKey("longitude").toString().replace(",", "");
                                String latitude = locationDict.objectForKey("latitude").toString().replace(",", "");

                                LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

                                // Identifier and location are set only when the whole plist is
                                // read; on a caught exception they stay null.
                                poi.setIdentifier(identifier);
                                poi.setLocation(latLng);
                            } catch (IOException | ParserConfigurationException | SAXException |
                                    PropertyListFormatException | ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        else if (poiContentName.endsWith("jpg")) {
                            // Tested in the order Header, Mentor, Audio, so the first matching
                            // word decides.
                            if (poiContentName.contains("Header")) {
                                poi.setHeaderImage(poiContentPath);
                            }
                            else if (poiContentName.contains("Mentor")) {
                                poi.setMentorImage(poiContentPath);
                            }
                            else if (poiContentName.contains("Audio")) {
                                poi.setAudioImage(poiContentPath);
                            }
                        }
                    }
                }
                // Added whether or not a plist was found.
                pois.add(poi);
            }
        }

        Log.i("Parser", "OBB file successfully parsed.");

        return pois;
    }

    /**
     * A path counts as a directory only if it lists at least one entry, so an empty folder is
     * treated like a file.
     */
    private boolean isDirectory(String path) throws IOException {
        String[] list = assetManager.list(path);
        return list.length > 0;
    }

    /**
     * Reads a file-system path, not an asset, and keeps only lines that start with a quote; on an
     * IOException it returns the lines collected so far.
     */
    private ArrayList<String> readFile(String path) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            String linie;
            while ((linie = reader.readLine()) != null) {
                if (linie.startsWith("\"")) {
                    list.add(linie);
                }
            }
            reader.close();
            return list;
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return list;
    }

    public static Uri getUri(String path) {
        // Appends the path unencoded to the provider authority, so it should already be URI-safe.
        return Uri.parse("content://aachen.rwth.de.flapp.provider/" + path);
    }

    /**
     * Returns the list saved by the last successful parsePOIsAsync, or an empty list when nothing
     * is stored.
     */
    public static ArrayList<Poi> getPOIsFromLastParsing(SharedPreferences preferences) {
        String poisAsJsonString = preferences.getString(
                POIsAsJSONStringPreferenceKey,
                null);
        if (poisAsJsonString != null) {
            Type listType = new TypeToken<ArrayList<Poi>>() {
            }.getType();
            ArrayList<Poi> pois = new Gson().fromJson(poisAsJsonString, listType);
            // Gson gives null for the JSON text "null", which is mapped to an empty list.
            return pois == null ? new ArrayList<Poi>() : pois;
        } else {
            return new ArrayList<>();
        }
    }

    public static void clearParsedPOIs(SharedPreferences preferences) {
        // Removes only the parsed list; the active POI kept under Poi's own key is not touched.
        preferences.edit().remove(POIsAsJSONStringPreferenceKey).apply();
    }

    // interfaces

    /**
     * Is used by {@link #parsePOIsAsync(IAsyncPoiLoader, Locale)} to inform an object about the
     * parsing result.
     */
    public interface IAsyncPoiLoader {
        /**
         * Is called when {@link #parsePOIsAsync(IAsyncPoiLoader, Locale)} finishes. The method is called in
         * the UI thread.
         *
         * @param pois the parsed POIs
         */
        void onPoisLoaded(ArrayList<Poi> pois);
    }

    /**
     * Called by mountOBB's listener only when the state is MOUNTED.
     */
    public interface IObbMountedListener {
        void obbMounted();
    }
}
