/*
 * Monitors a beacon region with a fixed UUID for as long as the application lives, and matches the
 * major number of each entered beacon against beaconList to pick a POI. When the app is in the
 * foreground, the POI is sent as a local animation broadcast and the phone vibrates. Otherwise a
 * notification is posted that opens the map with the POI's page on top. Leaving the region
 * broadcasts a request to stop the animation.
 */
package aachen.rwth.de.flapp;

import aachen.rwth.de.flapp.Data.Parser;
import aachen.rwth.de.flapp.Data.Poi;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.estimote.coresdk.observation.region.beacon.BeaconRegion;
import com.estimote.coresdk.recognition.packets.Beacon;
import com.estimote.coresdk.service.BeaconManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FlappApplication extends Application {

	private BeaconManager beaconManager;
	/**
	 * Beacon major numbers as strings. The position of an entry is the index of its POI in the
	 * last parsed POI list, so the order of this list matters.
	 */
	public static ArrayList<String> beaconList = new ArrayList<>();
	public static String POI_ANIMATION_ACTION = "POIAnimationAction";
	public static String POI_ANIMATION_KEY = "POIAnimationEnabled";

	@Override
	public void onCreate() {
		super.onCreate();

		beaconManager = new BeaconManager(getApplicationContext());
		// Monitoring starts only inside the connect callback, once the service is connected. Null
		// major and minor make the region match any beacon with this UUID.
		beaconManager.connect(() -> {
			beaconManager.startMonitoring(new BeaconRegion("",
					UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D"), null, null));
		});

		beaconManager.setMonitoringListener(new BeaconManager.BeaconMonitoringListener() {
			@Override
			public void onEnteredRegion(BeaconRegion beaconRegion, List<Beacon> list) {
				// Only the first known beacon in the list is handled; the break below ends the
				// loop.
				for (Beacon b : list) {
					// check if this beacon is part of the known beacon list
					if(beaconList.contains(b.getMajor()+"")) {
						Log.i("onEnteredRegion", "Discovered beacon " + b.toString());
						// Look up poi for this beacon
						int beaconID = beaconList.indexOf(b.getMajor() + "");
						ArrayList<Poi> poiList = Parser.getPOIsFromLastParsing(
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
						);
						// check if this beaconID < size of poiList is true (safety)
						if (poiList.size() <= beaconID) return;
						Poi poi = poiList.get(beaconID);
						// check if app is currently open or now
						if(isAppInForeground()) {
							broadcastPOIAnimationAction(poi, true);
							// vibrate the phone for 750ms
							Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							if(v != null) v.vibrate(750);
						} else {
							String notificationTitle = getResources().getString(R.string.notification);
							String poiTitle = poi.getIconTitle();
							// prepare intent show map which gives the option to open the notified poi
							Intent intentMap = new Intent(FlappApplication.this.getApplicationContext(), MapActivity.class);
							Intent intent = new Intent(FlappApplication.this.getApplicationContext(), PoiActivity.class);
							intent.putExtra(FlappConfig.POIKey, poi);
							showNotification(
									FlappApplication.this.getResources().getString(R.string.app_name),
									notificationTitle + " " + (beaconID + 1) + ": " + poiTitle,
									poi.getHeaderImage(),
									new Intent[]{intentMap, intent}
							);
						}
						break;
					}
				}
			}
			@Override
			public void onExitedRegion(BeaconRegion beaconRegion) {
				// stop poi animations if beacon is lost
				broadcastPOIAnimationAction(null, false);
				Log.d("onExitedRegion", beaconRegion.toString());
			}
		});
	}

	private void broadcastPOIAnimationAction(Poi poi, boolean animate) {
		Intent intent = new Intent(POI_ANIMATION_ACTION);
		if(poi != null) intent.putExtra(FlappConfig.POIKey, poi);
		// The animation flag is true only when a POI is given and animate is true. The exit call
		// therefore sends false with no POI extra.
		intent.putExtra(POI_ANIMATION_KEY, poi != null && animate);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	public void showNotification(String title, String message, String iconPath, Intent[] intents) {
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras. The fixed notification id 1 also replaces any earlier notification, so only the
		// latest beacon is shown.
		PendingIntent pendingIntent = PendingIntent.getActivities(this, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.mipmap.app_icon)
				.setLargeIcon(BitmapFactory.decodeFile(iconPath))
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent).build();
		notification.defaults = Notification.DEFAULT_VIBRATE;

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		if(notificationManager != null) {
			notificationManager.notify(1, notification);
		}
	}

	/**
	 * checks if any flapp activity is currently in the foreground
	 * @return true if there is one in the foreground
	 */
	public boolean isAppInForeground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
		if(activityManager != null) appProcesses = activityManager.getRunningAppProcesses();
		final String packageName = getPackageName();
		if(appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				// The app counts as foreground only when a running process named after this
				// package has foreground importance.
				if (appProcess.processName.equals(packageName) && appProcess.importance
						== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}
}
