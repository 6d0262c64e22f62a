/*
 * Tests MapActivity with Robolectric: loading POIs for the chosen language, markers, the route
 * polyline and the shipped tile overlay, camera bounds, the navigation drawer and its buttons, and
 * location tracking with permissions and the rotation sensor. Each test builds the activity,
 * drains the main looper, then reads state through the activity's mGoogleMap and drawer fields.
 * POI markers are told apart from the location marker by their tag: POI markers carry their index
 * and the location marker carries none. Time is advanced on the main looper's clock to trigger
 * location updates and drawer animation, and fixes are injected through the LocationManager
 * shadow.
 */
package aachen.rwth.de.flapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aachen.rwth.de.flapp.customView.IconButton;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import aachen.rwth.de.flapp.Data.Parser;
import aachen.rwth.de.flapp.Data.Poi;

/** Jobs 3-6: POI loading, map, bounds, drawer list and location tracking of the map screen. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * Runs all main-looper tasks due now, so work the activity posted has run before the test
     * reads its state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MapActivity start() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Keeps only tagged markers; their order follows the map's own list, which the tests expect to
     * be POI order.
     */
    private static List<Marker> poiMarkers(GoogleMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getTag() != null) markers.add(marker);
        }
        return markers;
    }

    /**
     * Returns the first untagged marker, or null if the map has none.
     */
    private static Marker locationMarker(GoogleMap map) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTag() == null) return marker;
        }
        return null;
    }

    /**
     * Reads a drawer row by child index, which matches the adapter position only while every row
     * is laid out.
     */
    private static String row(MapActivity activity, int index, int textId) {
        RecyclerView list = activity.findViewById(R.id.navigationRecyclerView);
        return ((TextView) list.getChildAt(index).findViewById(textId)).getText().toString();
    }

    private static View viewWithText(Activity activity, CharSequence text, int flags) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, flags);
        // Takes the first match; an empty result throws from get(0), so the tests rely on the text
        // or description being present.
        return views.get(0);
    }

    /** Lets the drawer's slide run: time passes and a frame is drawn. */
    private static void drawFrames(Activity activity) {
        View window = activity.getWindow().getDecorView();
        // A canvas backed by a bitmap the size of the window; drawing into it lets the steps of
        // the frame-driven animation happen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Three rounds of 500 ms, 1.5 s of clock in all, give the slide time to finish.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            window.draw(canvas);
        }
    }

    private static Poi startedPoi(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoiActivity.class.getName(), started.getComponent().getClassName());
        // Returns the POI parcel carried by the started intent, after checking that the target is
        // PoiActivity.
        return started.getParcelableExtra("POI");
    }

    private static void moveTo(GoogleMap map, double latitude, double longitude, float zoom) {
        // moveCamera takes effect at once; idle lets any correction the activity posts in response
        // run before the camera is read.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        idle();
    }

    private static void assertCamera(GoogleMap map, double latitude, double longitude, float zoom) {
        CameraPosition camera = map.getCameraPosition();
        assertEquals(new LatLng(latitude, longitude), camera.target);
        // A delta of 0 makes the zoom match exactly.
        assertEquals(zoom, camera.zoom, 0f);
    }

    private static void fix(Activity activity, double latitude, double longitude) {
        // updates are asked for every 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix carries current wall-clock and elapsed times and an accuracy of 8 m, like a real
        // GPS reading.
        location.setAccuracy(8f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow delivers the location to listeners registered on this activity's
        // LocationManager.
        shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    private static void assertButton(ImageButton button, int background, int image, int icon) {
        // The default colors of both tint lists plus the resource the icon came from together tell
        // the tracking states apart.
        assertEquals(background, button.getBackgroundTintList().getDefaultColor());
        assertEquals(image, button.getImageTintList().getDefaultColor());
        assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void resumedMapLoadsThePoisOfTheChosenLanguage() {
        MapActivity english = start();
        assertEquals("1 Aachen Cathedral", row(english, 0, R.id.nav_item_caption));
        // The parsed POIs are also stored in the default shared preferences; reading them back
        // gives three stations, the second being the Town Hall.
        List<Poi> stored = Parser.getPOIsFromLastParsing(PreferenceManager.getDefaultSharedPreferences(english));
        assertEquals(3, stored.size());
        assertEquals("Aachen Town Hall", stored.get(1).getFullTitle());

        // the user picks Deutsch on the language screen, as the app starts
        Robolectric.buildActivity(LangActivity.class).setup().get().findViewById(R.id.deutsch_button).performClick();
        // A fresh map activity started after the choice loads the German POIs, both in the drawer
        // and in the stored preferences.
        MapActivity german = start();
        assertEquals("1 Aachener Dom", row(german, 0, R.id.nav_item_caption));
        stored = Parser.getPOIsFromLastParsing(PreferenceManager.getDefaultSharedPreferences(german));
        assertEquals("Aachener Rathaus", stored.get(1).getFullTitle());
    }

    @Test
    public void mapShowsNumberedMarkersRouteAndTilesAndATapOpensThePoi() throws Exception {
        MapActivity activity = start();
        GoogleMap map = activity.mGoogleMap;

        // Tags are zero-based indexes into the POI list, so marker 0 is the first station and
        // marker 2 the third.
        List<Marker> markers = poiMarkers(map);
        assertEquals(3, markers.size());
        assertEquals(0, markers.get(0).getTag());
        assertEquals(new LatLng(50.7747, 6.0839), markers.get(0).getPosition());
        assertEquals(2, markers.get(2).getTag());
        assertEquals(new LatLng(50.7743, 6.0866), markers.get(2).getPosition());

        // The route has eight points, starting at the first POI and ending at the third.
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(8, route.size());
        assertEquals(new LatLng(50.7747, 6.0839), route.get(0));
        assertEquals(new LatLng(50.7743, 6.0866), route.get(7));

        TileProvider tiles = map.getTileOverlays().get(0).getTileProvider();
        // Tile x 16937, y 11002 at zoom 15 is shipped as assets/tiles/15/16937/11002.png, and the
        // provider must return exactly those bytes as a 256-pixel tile.
        Tile tile = tiles.getTile(16937, 11002, 15);
        try (InputStream shipped = activity.getAssets().open("tiles/15/16937/11002.png")) {
            assertEquals(256, tile.width);
            assertArrayEquals(shipped.readAllBytes(), tile.data);
        }
        // A tile with no shipped asset gives null.
        assertNull(tiles.getTile(1, 2, 14));

        // clickMarker returns true when the click is consumed; tapping marker 1 starts PoiActivity
        // for it and records it as the active POI.
        assertTrue(map.clickMarker(markers.get(1)));
        assertEquals("Aachen Town Hall", startedPoi(activity).getFullTitle());
        assertEquals("Aachen Town Hall", Poi.getActivePoiOrNull(activity).getFullTitle());
    }

    @Test
    public void poisAreLoadedOnceAndOnlyPoiMarkersOpenAPoi() {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity activity = controller.get();
        // Five seconds of clock pass on each side of a pause and resume; a second load on resume
        // would leave more than three markers or more than one route.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, poiMarkers(activity.mGoogleMap).size());
        assertEquals(1, activity.mGoogleMap.getPolylines().size());

        // the location marker has no tag: the tap is consumed and nothing opens
        assertTrue(activity.mGoogleMap.clickMarker(locationMarker(activity.mGoogleMap)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cameraThatLeftTheBoundsReturnsToTheirEdge() {
        GoogleMap map = start().mGoogleMap;
        // Latitude 50.85 lies north of the zoom-14 box, so the camera is pulled back to its
        // northern edge, 50.80925938899099, keeping the longitude and the zoom.
        moveTo(map, 50.85, 6.08, 14f);
        assertCamera(map, 50.80925938899099, 6.08, 14f);
    }

    @Test
    public void boundsRules() {
        GoogleMap map = start().mGoogleMap;
        // inside the box of its zoom: the camera stays
        moveTo(map, 50.78, 6.08, 17.5f);
        assertCamera(map, 50.78, 6.08, 17.5f);
        // outside the level-17 box but inside the level-16 one: zoom out to exactly 16
        moveTo(map, 50.79, 6.10, 17.6f);
        assertCamera(map, 50.79, 6.10, 16f);
        // outside the level-15 box, inside the widest: zoom out to 14
        moveTo(map, 50.80, 6.13, 15f);
        assertCamera(map, 50.80, 6.13, 14f);
        // outside every box at zoom 18: zoom 14 and the south-west corner of its box
        moveTo(map, 50.70, 6.00, 18f);
        assertCamera(map, 50.742892186555906, 6.039519980549812, 14f);
        // beyond the east edge only: the latitude is kept
        moveTo(map, 50.78, 6.20, 14f);
        assertCamera(map, 50.78, 6.133970618247985, 14f);
    }

    @Test
    public void drawerListsThePoisAndItsButtonsOpenTheirScreens() {
        MapActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.navigationRecyclerView);
        // The adapter holds three POIs; captions are numbered from one, so index 1 reads "2 Aachen
        // Town Hall".
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("2 Aachen Town Hall", row(activity, 1, R.id.nav_item_caption));
        assertEquals("Town Hall", row(activity, 1, R.id.nav_item_text_subcaption));
        assertEquals("3 Elisenbrunnen", row(activity, 2, R.id.nav_item_caption));

        // Tapping a drawer row opens its POI and sets it active, just as a marker tap does.
        list.getChildAt(2).performClick();
        assertEquals("Elisenbrunnen", startedPoi(activity).getFullTitle());
        assertEquals("Elisenbrunnen", Poi.getActivePoiOrNull(activity).getFullTitle());

        // The hamburger button is found by its content description, which is the app name.
        View hamburger = viewWithText(activity, activity.getString(R.string.app_name), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        hamburger.performClick();
        drawFrames(activity);
        // The same button opens the drawer on the first tap and closes it on the second, each time
        // after the slide has run.
        assertTrue(activity.drawer.isDrawerOpen(Gravity.START));
        hamburger.performClick();
        drawFrames(activity);
        assertFalse(activity.drawer.isDrawerOpen(Gravity.START));

        activity.findViewById(R.id.infoView).performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The OpenStreetMap button and the ODbL text link both open their pages with ACTION_VIEW.
        activity.findViewById(R.id.osmButton).performClick();
        Intent osm = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, osm.getAction());
        assertEquals("http://www.openstreetmap.org/", osm.getDataString());
        viewWithText(activity, activity.getString(R.string.odbl), View.FIND_VIEWS_WITH_TEXT).performClick();
        assertEquals("http://opendatacommons.org/licenses/odbl/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void locationButtonAsksForPermissionThenCyclesTheTrackingModes() {
        MapActivity activity = start();
        GoogleMap map = activity.mGoogleMap;
        ImageButton button = activity.findViewById(R.id.trackLocationButton);
        // Coarse and fine location are requested together, with request code 42.
        String[] asked = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        int yellow = activity.getColor(R.color.yellow);
        int black = 0xFF000000;

        button.performClick();
        assertEquals(42, shadowOf(activity).getLastRequestedPermission().requestCode);
        // With both permissions denied, a dialog shows the location permission explanation.
        activity.onRequestPermissionsResult(42, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.location_permission_info),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The permissions are granted on the application shadow as well as being reported in the
        // result array.
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(42, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // First mode: yellow background, black tint and the my-location icon; the first fix moves
        // the location marker there, shows it and centers the camera on it.
        assertButton(button, yellow, black, R.drawable.ic_my_location_black_24dp);
        fix(activity, 50.776, 6.084);
        assertEquals(new LatLng(50.776, 6.084), locationMarker(map).getPosition());
        assertTrue(locationMarker(map).isVisible());
        assertEquals(new LatLng(50.776, 6.084), map.getCameraPosition().target);

        button.performClick();
        // A second tap switches to the navigation icon, a mode in which the camera turns with the
        // device.
        assertButton(button, yellow, black, R.drawable.ic_navigation_black_24dp);
        // the compass turns the camera: a rotation of 90 degrees about the vertical axis
        SensorManager sensors = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
        // The values are x, y, z and the scalar part: z = w = sin 45° = cos 45°, half of the turn
        // angle.
        float half = (float) Math.sqrt(0.5);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[]{0f, 0f, half, half}).build());
        idle();
        assertEquals(-90f, map.getCameraPosition().bearing, 10f);
        fix(activity, 50.777, 6.085);
        // In this mode a fix still moves the camera.
        assertEquals(new LatLng(50.777, 6.085), map.getCameraPosition().target);
        assertButton(button, yellow, black, R.drawable.ic_navigation_black_24dp);

        button.performClick();
        // A third tap swaps the colors to a black background with a yellow tint, and fixes no
        // longer move the camera, which stays at the previous fix.
        assertButton(button, black, yellow, R.drawable.ic_my_location_black_24dp);
        fix(activity, 50.778, 6.086);
        assertEquals(new LatLng(50.777, 6.085), map.getCameraPosition().target);
        // A fourth tap returns to the first mode.
        button.performClick();
        assertButton(button, yellow, black, R.drawable.ic_my_location_black_24dp);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconButtonDrawsATypeSetAfterItWasLaidOut() {
        // One button gets its type after layout and the other before it; matching pixels show that
        // a type set late is still drawn at the laid-out size.
        IconButton changed = new IconButton(RuntimeEnvironment.getApplication());
        changed.layout(0, 0, 120, 120);
        changed.setIconType(IconButton.IconType.HAMBURGER);
        IconButton built = new IconButton(RuntimeEnvironment.getApplication());
        built.setIconType(IconButton.IconType.HAMBURGER);
        built.layout(0, 0, 120, 120);
        // sameAs compares the size, config and pixels of the two bitmaps.
        assertTrue(drawn(built).sameAs(drawn(changed)));
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void locationPermissionAndPauseRules() {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity activity = controller.get();
        idle();
        String[] asked = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // an interrupted request has no results: counted as denied
        activity.onRequestPermissionsResult(42, new String[0], new int[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.reset();

        // coarse location alone is enough to follow the location
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse granted with fine denied shows no dialog, and the camera follows the next fix.
        activity.onRequestPermissionsResult(42, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(ShadowDialog.getLatestDialog());
        fix(activity, 50.776, 6.084);
        assertEquals(new LatLng(50.776, 6.084), activity.mGoogleMap.getCameraPosition().target);

        // paused, the map no longer follows
        controller.pause();
        fix(activity, 50.777, 6.085);
        // After the pause the location marker also keeps the earlier position.
        assertEquals(new LatLng(50.776, 6.084), locationMarker(activity.mGoogleMap).getPosition());
    }
}
