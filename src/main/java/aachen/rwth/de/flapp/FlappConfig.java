/*
 * Holds shared constants: the intent extra keys, the shared preference key for leaving the AR
 * camera, and the GPX route asset name with its trackpoint tag, line width and color.
 */
package aachen.rwth.de.flapp;

import android.graphics.Color;

public class FlappConfig {
    public static final String POIKey = "POI";
    public static final String poiTitleKey = "poiTitle";
    public static final String poiNumberKey = "poiNumber";
    public static final String poiArticleKey = "poiArticle";

    static final String AR_BACK_KEY = "arBack";

    // Path to the assets GPX route
    public static final String ROUTE_ASSET = "track.gpx";
    public static final String TRKPT_TAG = "trkpt";
    public static final float ROUTE_WIDTH = 10.5f;
    public static final int ROUTE_COLOR = Color.BLACK;
}
