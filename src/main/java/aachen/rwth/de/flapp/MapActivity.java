/*
 * Shows a campus map with a custom style, bundled image tiles, numbered POI markers and a GPX
 * route, next to a drawer that lists the same POIs. onCreate requests the map asynchronously and
 * creates the Parser, and onResume starts POI parsing, whose result arrives in onPoisLoaded.
 * Markers and route are drawn by whichever of onMapReady and onPoisLoaded runs second, because
 * each checks whether the other's data already exists. Each marker's tag is its index into
 * mPoiList, which is how a click opens the matching POI screen. The camera listeners keep the view
 * inside per-zoom bounds, and the location button steps through three tracking states.
 */
package aachen.rwth.de.flapp;

import aachen.rwth.de.flapp.Adapter.NavigationRecyclerViewAdapter;
import aachen.rwth.de.flapp.Data.Parser;
import aachen.rwth.de.flapp.Data.Poi;
import aachen.rwth.de.flapp.Data.RouteParser;
import aachen.rwth.de.flapp.customView.CustomFont;
import aachen.rwth.de.flapp.helper.AnimatedCircle;
import aachen.rwth.de.flapp.helper.LocationRotationHandler;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.util.IOUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, Parser.IAsyncPoiLoader, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener {
    /**
     * Request code passed to requestPermissions in trackLocation and matched in
     * onRequestPermissionsResult.
     */
    final int locationRequestCode = 42;
    RecyclerView mRecyclerView;
    DrawerLayout drawer;
    ImageButton trackLocationImageButton;
    GoogleMap mGoogleMap;
    /**
     * Tracking state 0, 1 or 2, kept in range by the modulo in setTrackLocationButtonState: 0
     * stops updates, 1 runs location updates only, 2 calls startUpdates.
     */
    private int mLocationButtonState = 0;
    LocationRotationHandler mLocationRotationHandler;
    /**
     * Starts empty and is replaced whole by onPoisLoaded; marker tags and drawer rows index into
     * this list.
     */
    ArrayList<Poi> mPoiList = new ArrayList<>();
    /**
     * Posts camera corrections from onCameraIdle so they run after the listener returns.
     */
    private Handler outOfMapBoundsHandler = new Handler();
    /**
     * Kept in a field so onCameraMoveStarted can cancel a clamp animation that is still pending.
     */
    private Runnable outOfMapsBoundsRunnable = null;
    /**
     * Counts empty parse results; onPoisLoaded retries while this is below 3, so at most two
     * delayed retries, and it is never reset.
     */
    private int poiLoadingTries = 1;
    private AnimatedCircle mAnimatedCircle;
    /**
     * Keys 14 to 19 match the min and max zoom preferences set in onMapReady, so a lookup by
     * integer zoom finds an entry. Higher zooms use tighter boxes: 15 and 16 share one box, and 17
     * to 19 share a smaller one.
     */
    private static final HashMap<Integer, LatLngBounds> zoomBounds = new HashMap<Integer, LatLngBounds>() {{
        put(14, new LatLngBounds(new LatLng(50.742892186555906, 6.039519980549812), new LatLng(50.80925938899099, 6.133970618247985)));
        put(15, new LatLngBounds(new LatLng(50.753588657408166, 6.051592938601971), new LatLng(50.79360564811534, 6.121250241994858)));
        put(16, new LatLngBounds(new LatLng(50.753588657408166, 6.051592938601971), new LatLng(50.79360564811534, 6.121250241994858)));
        put(17, new LatLngBounds(new LatLng(50.77202882371657, 6.069482602179051), new LatLng(50.783794012610585, 6.089638061821462)));
        put(18, new LatLngBounds(new LatLng(50.77202882371657, 6.069482602179051), new LatLng(50.783794012610585, 6.089638061821462)));
        put(19, new LatLngBounds(new LatLng(50.77202882371657, 6.069482602179051), new LatLng(50.783794012610585, 6.089638061821462)));
    }};
    private Parser mParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        trackLocationImageButton = findViewById(R.id.trackLocationButton);
        SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView));
        // onMapReady runs later, so mGoogleMap stays null until the map is ready.
        mapFragment.getMapAsync(this);
        setupNavigationDrawer();
        mParser = new Parser(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null on the first resume, because the circle is only created in onMapReady.
        if (mAnimatedCircle != null) {
            mAnimatedCircle.registerBroadcast(new IntentFilter(FlappApplication.POI_ANIMATION_ACTION));
        }

        // reload POIs data if list is empty
        if (mPoiList.size() == 0) {
            // Sends one request now and a second one a second later if the list is still empty;
            // both results arrive through onPoisLoaded.
            mParser.parsePOIsAsync(this, getResources().getConfiguration().locale);
            new Handler().postDelayed(() -> {
                if (mPoiList.isEmpty()) {
                    mParser.parsePOIsAsync(MapActivity.this, getResources().getConfiguration().locale);
                }
            }, 1000);
        }
    }

    private void setupNavigationDrawer() {
        drawer = findViewById(R.id.drawer_layout);

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                Button infoButton = findViewById(R.id.infoView);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Slides the info button off the right edge as the drawer opens. For a screen 1080
                // px wide, a button 120 px wide and slideOffset 0.5, edgeX = 1080 − 0.5 × 120 =
                // 1020; at offset 0 the button sits fully on screen, and at offset 1 it starts at
                // the screen edge.
                float edgeX = metrics.widthPixels - ((1.0f - slideOffset) * infoButton.getWidth());
                infoButton.animate().x(edgeX).start();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        mRecyclerView = findViewById(R.id.navigationRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Glide loads the drawer background asynchronously and sets it on nav_view when ready, so
        // the drawer starts without it.
        GlideApp.with(getApplicationContext())
                .load(R.drawable.bg_nav)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        View view = findViewById(R.id.nav_view);
                        view.setBackground(resource);
                    }
                });
    }

    /**
     * The View parameter is unused; the drawer opens or closes depending on its current state.
     */
    public void toggleNavDrawer(View view) {
        if (drawer != null) {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                drawer.openDrawer(Gravity.START);
            }
        }
    }

    public void showInfoView(View view) {
        Intent infoIntent = new Intent(this, InfoActivity.class);
        startActivity(infoIntent);
    }

    public void openStreetMapButtonTapped(View view) {
        startActionViewActivity("http://www.openstreetmap.org/");
    }

    public void openDataCommonsButtonTapped(View view) {
        startActionViewActivity("http://opendatacommons.org/licenses/odbl/");
    }

    /**
     * Opens the address in whatever app handles ACTION_VIEW for it.
     */
    public void startActionViewActivity(String uri) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(uri));
        startActivity(browserIntent);
    }

    /**
     * The tag is the index assigned in addMarkers, so it must refer to the same list that built
     * the markers.
     */
    private void startPOIActivity(int tag) {
        Poi poi = mPoiList.get(tag);
        // The POI is marked active before it is passed as an extra to the detail screen.
        poi.setAsActive(this);
        Intent poiIntent = new Intent(this, PoiActivity.class);
        poiIntent.putExtra(FlappConfig.POIKey, poi);
        startActivity(poiIntent);
    }

    private void addMarkers(GoogleMap googleMap) {
        // Indices start at 0, but getBitmapIcon draws index + 1, so the first marker reads "1".
        int index = 0;
        for (Poi poi : mPoiList) {
            Marker marker = googleMap.addMarker(new MarkerOptions().position(poi.getLocation()).icon(BitmapDescriptorFactory.fromBitmap(getBitmapIcon(index))).anchor(0.5f, 0.5f));
            marker.setTag(index);
            index++;
        }
    }

    /**
     * Draws a square frame from four overlapping bands, on a canvas enlarged by shadowOffset so
     * the shadow fits. At density 2: size 80, lineWidth 4, shadowOffset 8 and vertexLength
     * (int)(72 × 0.15) = 10. The top band then spans y 4 to 14, and the bitmap is 88 × 88.
     */
    private Bitmap getBitmapIcon(int number) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        final Paint yellowFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yellowFillPaint.setTextAlign(Paint.Align.CENTER);
        yellowFillPaint.setTypeface(CustomFont.BOLD.asTypeface(getAssets()));
        yellowFillPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        yellowFillPaint.setColor(getResources().getColor(R.color.yellow));
        yellowFillPaint.setStyle(Paint.Style.FILL);
        yellowFillPaint.setShadowLayer(lineWidth * 1.5f, 0.0f, 0.0f, Color.BLACK);

        // Copies the yellow paint but replaces the centred glow with a dark gray shadow offset
        // down and to the right, used only for the frame.
        final Paint shadowFillPaint = new Paint(yellowFillPaint);
        shadowFillPaint.setShadowLayer(lineWidth * 1.0f, lineWidth * 1.0f, lineWidth * 1.0f, Color.DKGRAY);


        int shadowOffset = lineWidth * 2;
        int vertexLength = (int) ((size - shadowOffset) * 0.15f);
        Path path = new Path();
        path.addRect(lineWidth * 1.0f, lineWidth * 1.0f, size - lineWidth, lineWidth + vertexLength, Path.Direction.CW);
        path.addRect(lineWidth * 1.0f, size - lineWidth - vertexLength, size - lineWidth, size - lineWidth, Path.Direction.CW);
        path.addRect(lineWidth * 1.0f, lineWidth * 1.0f, lineWidth + vertexLength, size - lineWidth, Path.Direction.CW);
        path.addRect(size - lineWidth - vertexLength, lineWidth * 1.0f, size - lineWidth, size - lineWidth, Path.Direction.CW);
        path.close();

        final Bitmap canvasBitmap = Bitmap.createBitmap(size + shadowOffset, size + shadowOffset, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(canvasBitmap);
        // Frame and number share the fill colour; only their shadows differ.
        canvas.drawPath(path, shadowFillPaint);

        String text = String.valueOf(number + 1);
        Rect bounds = new Rect();
        yellowFillPaint.getTextBounds(text, 0, text.length(), bounds);
        // Text bounds are measured from the baseline, so exactCenterY is negative, and subtracting
        // it centres the digits vertically. Horizontal centring comes from Align.CENTER.
        canvas.drawText(text, size / 2, (size / 2) - bounds.exactCenterY(), yellowFillPaint);

        return canvasBitmap;
    }

    private void addRoute(GoogleMap googleMap) {
        // An IOException from opening or decoding the asset leaves the map without a route and no
        // error is shown.
        try {
            InputStream stream = getAssets().open(FlappConfig.ROUTE_ASSET);
            List<LatLng> polylineList = RouteParser.decodeGPX(stream);
            // The high zIndex draws the route above overlays with a lower z-index.
            googleMap.addPolyline(new PolylineOptions().color(FlappConfig.ROUTE_COLOR).width(FlappConfig.ROUTE_WIDTH).zIndex(1337).addAll(polylineList));
        } catch (IOException e) {
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            finish();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The handler needs the map, so it is created here. Until then,
        // setTrackLocationButtonState only stores the state.
        mLocationRotationHandler = new LocationRotationHandler(googleMap, MapActivity.this);

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));

        googleMap.setIndoorEnabled(false);
        // The zoom range 14 to 19 matches the keys of zoomBounds that onCameraIdle relies on.
        googleMap.setMaxZoomPreference(19);
        googleMap.setMinZoomPreference(14);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        // Top padding is 80 dp converted to pixels; the bottom padding of 20 is raw pixels.
        googleMap.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()), 0, 20);

        // Serves 256 × 256 PNG tiles bundled under assets/tiles/zoom/x/y.png. A missing file
        // raises IOException and returns a null tile.
        TileProvider tileProvider = (x, y, zoom) -> {
            try {
                InputStream stream = getAssets().open("tiles/" + zoom + "/" + x + "/" + y + ".png");
                byte[] bytes = IOUtils.toByteArray(stream);
                stream.close();
                return new Tile(256, 256, bytes);
            } catch (IOException e) {
                return null;
            }
        };
        TileOverlayOptions tileOverlay = new TileOverlayOptions().tileProvider(tileProvider);
        googleMap.addTileOverlay(tileOverlay);

        // Starts at zoom 15.9, inside the 14 to 19 range, centred on the campus.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.77772108971944, 6.079496964812279), 15.9f));

        googleMap.setOnCameraIdleListener(this);
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnMarkerClickListener(this);

        // Covers the case where POIs finished loading before the map was ready.
        if (mPoiList.size() > 0) {
            addMarkers(googleMap);
            addRoute(googleMap);
        }

        // The first onResume runs before the map exists, so the receiver is registered here once.
        // Later onResume calls register it again after onPause has unregistered it.
        mAnimatedCircle = new AnimatedCircle(googleMap, this);
        mAnimatedCircle.registerBroadcast(new IntentFilter(FlappApplication.POI_ANIMATION_ACTION));
    }

    public void trackLocation(View view) {
        // Either permission is enough. If neither is held, a request is made, and on a grant
        // onRequestPermissionsResult calls back into this method.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, locationRequestCode);
        } else {
            // Advances the state 0 → 1 → 2 → 0, because state 3 wraps to 0.
            setTrackLocationButtonState((ImageButton) view, mLocationButtonState + 1);
        }
    }

    private void setTrackLocationButtonState(ImageButton button, int state) {
        // The switch below uses the raw state, so 3 from trackLocation falls into default, which
        // matches the stored 0.
        mLocationButtonState = state % 3;
        if (mLocationRotationHandler != null) {
            int yellow = getResources().getColor(R.color.yellow);
            int black = Color.BLACK;
            ColorStateList yellowTint = new ColorStateList(new int[][]{new int[]{}}, new int[]{yellow});
            ColorStateList blackTint = new ColorStateList(new int[][]{new int[]{}}, new int[]{black});
            switch (state) {
                case 1:
                    // Stops rotation but keeps location updates, which is how leaving state 2 for
                    // state 1 works.
                    mLocationRotationHandler.stopRotationUpdates();
                    mLocationRotationHandler.startLocationUpdates();
                    button.setImageTintList(blackTint);
                    button.setBackgroundTintList(yellowTint);
                    button.setImageResource(R.drawable.ic_my_location_black_24dp);
                    break;
                case 2:
                    // Calls the handler's combined start.
                    mLocationRotationHandler.startUpdates();
                    button.setImageTintList(blackTint);
                    button.setBackgroundTintList(yellowTint);
                    button.setImageResource(R.drawable.ic_navigation_black_24dp);
                    break;
                default:
                    // Stops all updates and inverts the colours to yellow on black for the idle
                    // look.
                    mLocationRotationHandler.stopUpdates();
                    button.setImageTintList(yellowTint);
                    button.setBackgroundTintList(blackTint);
                    button.setImageResource(R.drawable.ic_my_location_black_24dp);
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop while paused, but mLocationButtonState and the button's look are left as
        // they were.
        if (mLocationRotationHandler != null) {
            mLocationRotationHandler.stopUpdates();
        }
        if (mAnimatedCircle != null) {
            mAnimatedCircle.unregisterBroadcast();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case locationRequestCode: {
                // Pairs each requested permission with its result by position.
                Map<String, Integer> perms = new HashMap<>();
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // results may be missing if the request was interrupted
                Integer fineResult = perms.get(Manifest.permission.ACCESS_FINE_LOCATION);
                Integer coarseResult = perms.get(Manifest.permission.ACCESS_COARSE_LOCATION);
                // Uses the same either-or rule as trackLocation, so a coarse-only grant still
                // starts tracking.
                boolean granted = (fineResult != null && fineResult == PackageManager.PERMISSION_GRANTED) ||
                        (coarseResult != null && coarseResult == PackageManager.PERMISSION_GRANTED);

                if (granted) {
                    // location permission granted
                    trackLocation(trackLocationImageButton);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
                    builder.setMessage(R.string.location_permission_info)
                            .setTitle(R.string.location_permission_dialog_title)
                            .setNeutralButton("OK", (dialog, id) -> dialog.dismiss());

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Untagged markers are ignored. Returning true in both cases consumes the click, so the
        // map's default behaviour of centring and opening an info window does not run.
        if (marker.getTag() == null) {
            return true;
        }

        startPOIActivity((int) marker.getTag());
        return true;
    }

    @Override
    public void onPoisLoaded(ArrayList<Poi> poiList) {
        // An empty result is retried after poiLoadingTries seconds, that is 1 s and then 2 s. The
        // third empty result is accepted, leaving an empty list and drawer.
        if (poiList.size() == 0 && poiLoadingTries < 3) {
            new Handler().postDelayed(() -> {
                mParser.parsePOIsAsync(MapActivity.this, getResources().getConfiguration().locale);
            }, poiLoadingTries * 1000);
            poiLoadingTries++;
            return;
        }

        mPoiList = poiList;

        NavigationRecyclerViewAdapter adapter = new NavigationRecyclerViewAdapter(this, poiList);
        // The drawer adapter gets the same list, so row positions match marker numbers.
        mRecyclerView.setAdapter(adapter);

        // If the map is not ready yet, onMapReady draws the markers instead.
        if (mGoogleMap != null) {
            addMarkers(mGoogleMap);
            addRoute(mGoogleMap);
        }
    }

    @Override
    public void onCameraIdle() {
        // Tries lower zooms until the centre fits the box for that zoom. For example, at 17.4 with
        // the centre outside the 17 box, zoom is floored to 17 and stepped to 16. The 16 box
        // contains the centre, so the loop ends with zoom 16 and alreadyFloored set.
        float zoom = mGoogleMap.getCameraPosition().zoom;
        LatLng center = mGoogleMap.getCameraPosition().target;

        // zoom out step by step until the center lies within the bounds of that zoom level
        boolean alreadyFloored = false;
        do {
            int minZoom = 14;
            int mapZoom = (int) zoom;
            // The zoom <= 14 exit ends the loop at the widest box even when the centre lies
            // outside it. The later branch then clamps the centre into that box.
            if (zoomBounds.get(mapZoom).contains(center) || zoom <= minZoom) {
                break;
            }
            if (!alreadyFloored) {
                zoom = (float) Math.floor(zoom);
                alreadyFloored = true;
            }
            zoom -= 1;
            // Stepping from 14 would reach 13, which has no entry, so zoom is held at 14.
            if (zoom < minZoom) {
                zoom = minZoom;
            }
        } while (true);

        LatLngBounds campusBoundaries = zoomBounds.get((int) zoom);

        // Correct map center if it is out of map bounds
        double latitude = center.latitude;
        double longitude = center.longitude;

        // The centre fits only after zooming out, so the camera animates to the integer zoom
        // found.
        if (campusBoundaries.contains(center) && alreadyFloored) {
            // zoom in to calculated value
            float finalZoom = zoom;
            outOfMapBoundsHandler.post(() -> mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(finalZoom)));
        } else if (campusBoundaries.contains(center)) {
            // actual position is already inside bounds. Start auto updating camera if settings are set
            mLocationRotationHandler.setCameraAnimationsEnabled(true);
        } else {
            // If out of bounds, then go back to boundaries
            if (center.latitude < campusBoundaries.southwest.latitude) {
                latitude = campusBoundaries.southwest.latitude;
            } else if (center.latitude > campusBoundaries.northeast.latitude) {
                latitude = campusBoundaries.northeast.latitude;
            } else {
                latitude = center.latitude;
            }

            if (center.longitude < campusBoundaries.southwest.longitude) {
                longitude = campusBoundaries.southwest.longitude;
            } else if (center.longitude > campusBoundaries.northeast.longitude) {
                longitude = campusBoundaries.northeast.longitude;
            } else {
                longitude = center.longitude;
            }

            final LatLng newBoundsCenter = new LatLng(latitude, longitude);
            final int finalZoom = (int) zoom;
            outOfMapsBoundsRunnable = () -> mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newBoundsCenter, finalZoom));
            // Posts only when the centre moved or the zoom changed. Each animation ends in another
            // onCameraIdle, so a camera already in place does not restart itself.
            if (!newBoundsCenter.equals(center) || alreadyFloored) {
                outOfMapBoundsHandler.post(outOfMapsBoundsRunnable);
            }
        }
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Any camera move pauses camera animations until the next idle inside bounds. Only the
        // clamp runnable can be cancelled; the zoom-in posted above is not stored.
        mLocationRotationHandler.setCameraAnimationsEnabled(false);
        if (outOfMapsBoundsRunnable != null) {
            outOfMapBoundsHandler.removeCallbacks(outOfMapsBoundsRunnable);
        }

        // camera auto follow should stop if user grabs the map or clicks on a marker
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) setTrackLocationButtonState(trackLocationImageButton, 0);
        else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION && mLocationButtonState == 2) setTrackLocationButtonState(trackLocationImageButton, 1);
    }
}
