// Stand-in for the Estimote beacon SDK's BeaconManager (not the real library): there is no radio, so
// connecting is ready at once and monitoring only remembers the region and the listener.
// reportSighting and reportRegionExit are the radio's input: a run or a test plays the device with
// them, and the listeners hear it on the main thread.
package com.estimote.coresdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BeaconManager {
    private static final List<BeaconManager> connectedManagers = new ArrayList<>();

    private final Context applicationContext;
    private BeaconRegion monitoredRegion;
    private BeaconMonitoringListener monitoringListener;

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface BeaconMonitoringListener {
        void onEnteredRegion(BeaconRegion region, List<Beacon> beacons);

        void onExitedRegion(BeaconRegion region);
    }

    public BeaconManager(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public void connect(ServiceReadyCallback callback) {
        synchronized (connectedManagers) {
            // A process has one application. When a new one starts in the same process (as a test
            // run does), the managers of the earlier one no longer hear the radio.
            Iterator<BeaconManager> iterator = connectedManagers.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().applicationContext != applicationContext) {
                    iterator.remove();
                }
            }
            connectedManagers.add(this);
        }
        callback.onServiceReady();
    }

    public void startMonitoring(BeaconRegion region) {
        monitoredRegion = region;
    }

    public void setMonitoringListener(BeaconMonitoringListener listener) {
        monitoringListener = listener;
    }

    /**
     * The radio sighted these beacons: every connected manager whose monitored region holds some
     * of them enters that region with those beacons.
     */
    public static void reportSighting(List<Beacon> beacons) {
        for (BeaconManager manager : managers()) {
            BeaconRegion region = manager.monitoredRegion;
            if (region == null) {
                continue;
            }
            List<Beacon> inRegion = new ArrayList<>();
            for (Beacon beacon : beacons) {
                if (region.contains(beacon)) {
                    inRegion.add(beacon);
                }
            }
            if (!inRegion.isEmpty()) {
                manager.onMainThread(() -> manager.monitoringListener.onEnteredRegion(region, inRegion));
            }
        }
    }

    /**
     * The radio lost the beacons: every connected manager leaves its monitored region.
     */
    public static void reportRegionExit() {
        for (BeaconManager manager : managers()) {
            BeaconRegion region = manager.monitoredRegion;
            if (region != null) {
                manager.onMainThread(() -> manager.monitoringListener.onExitedRegion(region));
            }
        }
    }

    private static List<BeaconManager> managers() {
        synchronized (connectedManagers) {
            return new ArrayList<>(connectedManagers);
        }
    }

    private void onMainThread(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (monitoringListener != null) {
                delivery.run();
            }
        });
    }
}
