package aachen.rwth.de.flapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class ARInfoActivity extends AppCompatActivity {
    public static String TAG = ARInfoActivity.class.getSimpleName();
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the user has been on the `ARCamera` and pressed the back-button while being on the Android Home,
        // we make sure to close the app.
        boolean arBack = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(FlappConfig.AR_BACK_KEY, false);
        Log.d(FlappConfig.AR_BACK_KEY, arBack + "");
        // The flag is set just before the AR camera starts. Finding it set here means the user
        // came back from that camera, so this screen closes without showing its layout. finish()
        // does not stop this method, so the reset still runs, and the next normal launch shows the
        // screen again.
        if (arBack) {
            finish();
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(FlappConfig.AR_BACK_KEY, false).apply();
        } else {
            setContentView(R.layout.activity_ar_info);
            this.context = this;
            findViewById(R.id.ar_info_bt).setOnClickListener(startListener);
            // A hint dialog restored by the system, e.g. after a rotation, gets its delegate again.
            ARHintDialog restoredHint = (ARHintDialog) getSupportFragmentManager().findFragmentByTag("AR Hint");
            if (restoredHint != null) {
                restoredHint.delegate = hintDelegate;
            }
            startAnimation();
        }
    }

    View.OnClickListener startListener = v -> {
        checkPermissionsAndStartCamera();
    };

    private void checkPermissionsAndStartCamera() {
        // this block invokes an OS level popup to ask for permissions if it is appropriate the current android SDK level.
        boolean hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        boolean hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

        // One of COARSE/FINE location access is enough to fulfill the requirement.
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        hasLocationPermission |= ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        if (hasCameraPermission && hasStoragePermission && hasLocationPermission) {
            startARCamera();
        } else {
            // All four permissions are requested even when some are already granted. The result
            // arrives in onRequestPermissionsResult with request code 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Only the four-permission request is handled. An interrupted request delivers empty
        // arrays and falls through with no dialog and no camera. requestCode itself is not
        // checked.
        if (permissions.length == 4) {
            boolean hasCameraPermission = false;
            boolean hasStoragePermission = false;
            boolean hasLocationPermission = false;

            // This loop iterates over all results that should have been given as inputs in this function.
            for (int i = 0; i < permissions.length; i++) {
                switch (permissions[i]) {
                    case Manifest.permission.CAMERA:
                        hasCameraPermission = results[i] == PackageManager.PERMISSION_GRANTED;
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        hasStoragePermission = results[i] == PackageManager.PERMISSION_GRANTED;
                        break;
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        // The two location cases fall through and use |=, so a grant of either
                        // COARSE or FINE is enough, the same rule as in
                        // checkPermissionsAndStartCamera.
                        hasLocationPermission |= results[i] == PackageManager.PERMISSION_GRANTED;
                        break;
                }
            }

            if (hasCameraPermission && hasStoragePermission && hasLocationPermission) {
                startARCamera();
            } else {
                // context is assigned in onCreate's layout branch, which always runs before the
                // start button can be pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.permission_denied_text).setTitle(R.string.arguide_title);

                // Add buttons to the dialog
                builder.setPositiveButton(R.string.action_grant_permission, (dialog, which) -> {
                    // Runs the full check again, which asks the system for any permission still
                    // missing.
                    checkPermissionsAndStartCamera();
                });
                builder.setNegativeButton(R.string.action_cancel, (dialog, which) -> {});

                builder.show();
            }
        }
    }

    ARHintDelegate hintDelegate = () -> {
        // The activity that has been started by `ARInfoActivity` doesn't have access to its parent activities.
        // So we notify it that it needs to close if it was started with the AR-Back key set to true.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(FlappConfig.AR_BACK_KEY, true).commit();
        Intent camera = new Intent("de.rwthaachen.hci.flappAR.UnityPlayerActivity");
        startActivity(camera);
    };

    // calls the AR Camera if the user has granted the necessary permissions
    private void startARCamera() {
        // The camera is started only from the hint dialog's delegate, so it never opens before
        // that dialog has been shown.
        ARHintDialog hintDialog = new ARHintDialog();
        hintDialog.delegate = hintDelegate;
        hintDialog.show(getSupportFragmentManager(), "AR Hint");
    }

    private void startAnimation() {
        ImageView stele = findViewById(R.id.stele);
        stele.setVisibility(View.VISIBLE);

        ImageView phoneImage = findViewById(R.id.phone);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.flappywelcome);
        phoneImage.setVisibility(View.VISIBLE);
        phoneImage.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("ANIMATION", "Start");
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                Handler handler = new Handler();
                // Both delays count from the end of the phone animation. The robot appears at 500
                // ms and the start button at 800 ms, 300 ms after the robot.
                handler.postDelayed(() -> {
                    ImageView robotImage = findViewById(R.id.robot);
                    robotImage.setVisibility(View.VISIBLE);
                }, 500);
                handler.postDelayed(() -> {
                    findViewById(R.id.ar_info_bt).setVisibility(View.VISIBLE);

                }, 800);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
