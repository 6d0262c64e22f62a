package aachen.rwth.de.flapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aachen.rwth.de.flapp.Data.Parser;
import aachen.rwth.de.flapp.Data.Poi;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Job 14: beacon alerts from FlappApplication, played through the beacon stand-in's radio input.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconAlertTest {
    private static final UUID REGION = UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D");
    private static final LatLng DOM = new LatLng(50.7747, 6.0839);
    private static final LatLng RATHAUS = new LatLng(50.7762, 6.0838);
    private static final LatLng ELISENBRUNNEN = new LatLng(50.7743, 6.0866);

    private final Application app = RuntimeEnvironment.getApplication();

    private static void sight(int... majors) {
        List<Beacon> beacons = new ArrayList<>();
        for (int major : majors) {
            beacons.add(new Beacon(REGION, major, 1));
        }
        BeaconManager.reportSighting(beacons);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric lists the app's own process at foreground importance, as with the map open. */
    private static ActivityController<MapActivity> startMap() {
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Animation frames run only as the clock is advanced, so the pulse can be watched.
        ShadowChoreographer.setPaused(true);
        return map;
    }

    private static List<LatLng> visibleCircles(MapActivity map) {
        List<LatLng> centers = new ArrayList<>();
        for (Circle circle : map.mGoogleMap.getCircles()) {
            if (circle.isVisible()) {
                centers.add(circle.getCenter());
            }
        }
        return centers;
    }

    private static Circle lastCircle(MapActivity map) {
        // The map's first circle is LocationRotationHandler's hidden accuracy circle.
        List<Circle> circles = map.mGoogleMap.getCircles();
        return circles.get(circles.size() - 1);
    }

    private long vibration() {
        return shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds();
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static RunningAppProcessInfo process(String name, int importance) {
        RunningAppProcessInfo info = new RunningAppProcessInfo();
        info.processName = name;
        info.importance = importance;
        return info;
    }

    private void parseAndGoToBackground(RunningAppProcessInfo... processes) {
        new Parser(app).parsePOIsAsync(pois -> { }, Locale.ENGLISH);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(processes));
    }

    @Test
    public void knownBeaconInForegroundPulsesItsPoiOnTheMapAndVibrates() {
        MapActivity map = startMap().get();

        sight(1002);
        assertEquals(Arrays.asList(RATHAUS), visibleCircles(map));
        Circle pulse = lastCircle(map);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        double radius = pulse.getRadius();
        assertTrue(radius > 0 && radius < 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(radius, pulse.getRadius(), 1);
        assertEquals(750, vibration());
        assertTrue(notifications().isEmpty());

        BeaconManager.reportRegionExit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleCircles(map).isEmpty());
    }

    @Test
    public void knownBeaconInBackgroundPostsOneNotificationThatOpensThePoiAboveTheMap() {
        parseAndGoToBackground(process(app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_CACHED));

        sight(1002);
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("FLApp", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("You are near station 2: Town Hall",
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent[] opens = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        assertEquals(2, opens.length);
        assertEquals(MapActivity.class.getName(), opens[0].getComponent().getClassName());
        assertEquals(PoiActivity.class.getName(), opens[1].getComponent().getClassName());
        assertEquals("Aachen Town Hall", ((Poi) opens[1].getParcelableExtra("POI")).getFullTitle());
        assertEquals(0, vibration());
    }

    @Test
    public void unknownBeaconsAndUnparsedPoisGiveNoAlert() {
        MapActivity map = startMap().get();
        sight(4711);
        assertTrue(visibleCircles(map).isEmpty());
        assertEquals(0, vibration());

        parseAndGoToBackground(process(app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_CACHED));
        sight(4711);
        Parser.clearParsedPOIs(PreferenceManager.getDefaultSharedPreferences(app));
        sight(1001);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void firstKnownBeaconCountsAndOnlyTheMainProcessInFrontIsForeground() {
        // Another process of the app in front does not count; the notification replaces the last.
        parseAndGoToBackground(
                process(app.getPackageName() + ":remote", RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process(app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_SERVICE));
        sight(4711, 1003, 1001);
        assertEquals("You are near station 3: Elisenbrunnen",
                notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        sight(1001, 1003);

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("You are near station 1: Cathedral",
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent[] opens = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        assertEquals("Aachen Cathedral", ((Poi) opens[1].getParcelableExtra("POI")).getFullTitle());
        assertEquals(0, vibration());
    }

    @Test
    public void thePulseRestsWhileTheMapIsPausedAndTheMapHearsTheExitAfterResume() {
        ActivityController<MapActivity> controller = startMap();
        sight(1002);
        Circle pulse = lastCircle(controller.get());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        controller.pause();
        double radius = pulse.getRadius();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(radius, pulse.getRadius(), 0);

        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(pulse.getRadius() != radius);
        BeaconManager.reportRegionExit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleCircles(controller.get()).isEmpty());
    }

    @Test
    public void thePulseFadesMovesToTheNextPoiStopsOnExitAndComesBack() {
        MapActivity map = startMap().get();
        sight(1001);
        sight(1003);
        assertEquals(Arrays.asList(ELISENBRUNNEN), visibleCircles(map));
        assertEquals(2, map.mGoogleMap.getCircles().size());
        Circle pulse = lastCircle(map);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(255 - (int) (2.55 * pulse.getRadius()), Color.alpha(pulse.getFillColor()), 1);
        assertEquals(app.getColor(R.color.yellow) & 0xFFFFFF, pulse.getFillColor() & 0xFFFFFF);

        BeaconManager.reportRegionExit();
        shadowOf(Looper.getMainLooper()).idle();
        double radius = pulse.getRadius();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(radius, pulse.getRadius(), 0);
        assertTrue(visibleCircles(map).isEmpty());

        sight(1001);
        assertEquals(Arrays.asList(DOM), visibleCircles(map));
    }
}
