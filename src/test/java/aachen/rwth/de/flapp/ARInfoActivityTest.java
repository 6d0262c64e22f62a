package aachen.rwth.de.flapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** Job 11: the AR guide's intro, permission check, hint dialog and the start of the AR camera. */
@RunWith(RobolectricTestRunner.class)
public class ARInfoActivityTest {

    private static final String AR_CAMERA = "de.rwthaachen.hci.flappAR.UnityPlayerActivity";
    private static final String[] ASKED = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int G = PackageManager.PERMISSION_GRANTED;
    private static final int D = PackageManager.PERMISSION_DENIED;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void introThenStartAndOkOpensArCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ARInfoActivity activity = Robolectric.buildActivity(ARInfoActivity.class).setup().get();
        View phone = activity.findViewById(R.id.phone);
        View robot = activity.findViewById(R.id.robot);
        View start = activity.findViewById(R.id.ar_info_bt);
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertEquals(View.INVISIBLE, robot.getVisibility());
        assertEquals(View.INVISIBLE, start.getVisibility());

        // Under Robolectric the phone's animation ends within the first frames; the robot follows
        // 500 ms later, the start button 800 ms later.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(phone.getAnimation().hasEnded());
        idleFor(450);
        assertEquals(View.INVISIBLE, robot.getVisibility());
        idleFor(100);
        assertEquals(View.VISIBLE, robot.getVisibility());
        assertEquals(View.INVISIBLE, start.getVisibility());
        idleFor(300);
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        AlertDialog hint = hintDialog(activity);
        assertEquals("Point the camera at the stele to start the AR guide.", message(hint));
        click(hint, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean(FlappConfig.AR_BACK_KEY, false));
        assertEquals(AR_CAMERA, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void cancelStartsNothingAndComingBackFromCameraClosesScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ARInfoActivity activity = Robolectric.buildActivity(ARInfoActivity.class).setup().get();
        activity.findViewById(R.id.ar_info_bt).performClick();
        click(hintDialog(activity), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prefs.getBoolean(FlappConfig.AR_BACK_KEY, false));

        prefs.edit().putBoolean(FlappConfig.AR_BACK_KEY, true).commit();
        ARInfoActivity back = Robolectric.buildActivity(ARInfoActivity.class).setup().get();
        assertTrue(back.isFinishing());
        assertNull(back.findViewById(R.id.ar_info_bt));
        assertFalse(prefs.getBoolean(FlappConfig.AR_BACK_KEY, true));
    }

    @Test
    public void deniedPermissionsShowDialogWhoseGrantAsksAgain() {
        ARInfoActivity activity = Robolectric.buildActivity(ARInfoActivity.class).setup().get();
        activity.findViewById(R.id.ar_info_bt).performClick();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(ASKED), Arrays.asList(request.requestedPermissions));

        // The camera refused: the permission dialog, not the hint.
        activity.onRequestPermissionsResult(1, ASKED, new int[]{D, G, G, G});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The AR guide needs access to the camera, the storage and your location.", message(denied));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AR Hint"));
        click(denied, DialogInterface.BUTTON_POSITIVE);
        PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(request, again);
        assertEquals(Arrays.asList(ASKED), Arrays.asList(again.requestedPermissions));

        // Coarse location alone is enough, even when fine is refused after it.
        activity.onRequestPermissionsResult(1, ASKED, new int[]{G, G, G, D});
        click(hintDialog(activity), DialogInterface.BUTTON_POSITIVE);
        assertEquals(AR_CAMERA, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void hintDialogRestoredAfterRotationStillOpensArCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ARInfoActivity> controller = Robolectric.buildActivity(ARInfoActivity.class).setup();
        controller.get().findViewById(R.id.ar_info_bt).performClick();
        hintDialog(controller.get());

        ARInfoActivity rotated = controller.recreate().get();
        click(hintDialog(rotated), DialogInterface.BUTTON_POSITIVE);
        assertEquals(AR_CAMERA, shadowOf(rotated).getNextStartedActivity().getAction());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static AlertDialog hintDialog(ARInfoActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AR Hint");
        assertTrue(fragment instanceof ARHintDialog);
        return (AlertDialog) fragment.getDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
