/*
 * Keeps the map camera following the device's position and compass heading. Fused location fixes
 * arrive in onLocationResult, which moves a marker and an accuracy circle and records the position
 * and the local magnetic declination. Rotation-vector events in onSensorChanged turn that
 * declination plus the sensor azimuth into a bearing. Both paths call animateCamera, which builds
 * a camera position from whichever update streams are active and runs only one animation at a
 * time. The onFinish and onCancel callbacks clear that guard, and the start/stop methods set the
 * active flags that decide which camera parts the handler controls.
 */
package aachen.rwth.de.flapp.helper

import aachen.rwth.de.flapp.R

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location

import androidx.core.app.ActivityCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import kotlin.math.abs

class LocationRotationHandler(private val googleMap: GoogleMap, private val context: Context) : LocationCallback(), SensorEventListener, GoogleMap.CancelableCallback {

    private var mLocationProviderClient: FusedLocationProviderClient
    private val mLocationRequest: LocationRequest
    private var mSensorManager: SensorManager
    /**
     * The marker and circle are created hidden in init and first shown by a location fix.
     */
    private var mLocationMarker: Marker
    private var mLocationAccuracyCircle: Circle
    /**
     * Starts at the camera target so animateCamera has a value before any fix. It is applied only
     * while location updates are active.
     */
    private var mPosition: LatLng
    private var mBearing: Float = 0f
    /**
     * Degrees, and 0 until the first fix, so bearings computed before then carry no declination
     * correction.
     */
    private var mDeclination: Float = 0f

    var locationUpdatesActive = false
        private set
    var rotationUpdatesActive = false
        private set
    /**
     * The setter calls animateCamera at once, so re-enabling moves the camera straight to the
     * latest position and bearing.
     */
    var cameraAnimationsEnabled: Boolean = true
        set(value) {
            field = value
            animateCamera()
        }

    /**
     * Set when an animation starts and cleared only through the CancelableCallback methods below.
     */
    private var animationInProgress = false


    init {
        mPosition = googleMap.cameraPosition.target
        mLocationMarker = googleMap.addMarker(MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(getBitmapFromVectorDrawable(R.drawable.circle_stroke)))
                .position(mPosition)
                .visible(false))

        mLocationAccuracyCircle = googleMap.addCircle(
                CircleOptions()
                        .center(mPosition)
                        .fillColor(Color.parseColor("#80000000"))
                        .radius(0.0)
                        .zIndex(1f)
                        .strokeWidth(0f)
                        .visible(false)
        )

        mLocationProviderClient = FusedLocationProviderClient(context)

        // Requests a fix every 10 s but accepts them as often as every 5 s.
        mLocationRequest = LocationRequest().setFastestInterval(5000).setInterval(10000).setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        mSensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    /**
     * Rotation updates start whatever startLocationUpdates returns.
     */
    fun startUpdates() {
        startLocationUpdates()
        startRotationUpdates()
    }

    /**
     * Returns false only when neither fine nor coarse location is granted, leaving the state
     * unchanged. It returns true both when updates are already running and when newly requested.
     * Callbacks run on the main looper.
     */
    fun startLocationUpdates(): Boolean {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false
        }

        if (locationUpdatesActive) {
            return true
        }
        locationUpdatesActive = true
        mLocationProviderClient.requestLocationUpdates(mLocationRequest, this, context.mainLooper)
        return true
    }

    fun startRotationUpdates() {
        if (rotationUpdatesActive) {
            return
        }
        rotationUpdatesActive = true
        val sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun stopUpdates() {
        stopLocationUpdates()
        stopRotationUpdates()
    }

    /**
     * Clearing the flag stops animateCamera from setting the camera target; calling this while
     * already stopped is harmless.
     */
    fun stopLocationUpdates() {
        mLocationProviderClient.removeLocationUpdates(this)
        locationUpdatesActive = false
    }

    fun stopRotationUpdates() {
        mSensorManager.unregisterListener(this)
        rotationUpdatesActive = false
    }

    override fun onLocationResult(locationResult: LocationResult?) {
        super.onLocationResult(locationResult)
        (locationResult ?: return).let { result ->
            val location = result.lastLocation
            mPosition = LatLng(location.latitude, location.longitude)
            mDeclination = getDeclination(location)
            mLocationMarker.position = mPosition
            mLocationMarker.isVisible = true
            // The circle is shown only when the fix carries an accuracy, and its radius is that
            // accuracy in metres.
            mLocationAccuracyCircle.isVisible = location.hasAccuracy()
            mLocationAccuracyCircle.center = mPosition
            mLocationAccuracyCircle.radius = location.accuracy.toDouble()
            animateCamera()
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        event?.let {
            // we received a sensor event. it is a good practice to check
            // that we received the proper event
            if (it.sensor != null && it.sensor.type == Sensor.TYPE_ROTATION_VECTOR) {
                val rotationMatrixFromVector = FloatArray(16)
                var orientation = FloatArray(3)

                // Convert the rotation-vector to a 4x4 matrix.
                SensorManager.getRotationMatrixFromVector(rotationMatrixFromVector, it.values)  // for rotation vector
                orientation = SensorManager.getOrientation(rotationMatrixFromVector, orientation)

                // getOrientation gives the azimuth in radians. After conversion, adding the
                // declination turns the magnetic heading into a true-north one.
                var azimuthDegrees = Math.toDegrees(orientation[0].toDouble()).toFloat() + mDeclination
                var deltaBearing = abs(mBearing - azimuthDegrees).toDouble()

                // Skips small turns, and also near-360 differences that are small turns across the
                // 0/360 seam. For example, bearing 5 and azimuth 358 differ by 353 and are
                // skipped; bearing 0 and azimuth 15 differ by 15 and rotate.
                if (deltaBearing in 10.0..350.0) {
                    mBearing = azimuthDegrees
                    animateCamera()

                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onFinish() {
        animationInProgress = false
    }

    override fun onCancel() {
        animationInProgress = false
    }

    /**
     * Declination in degrees, east positive, for the fix's position and altitude at the current
     * time.
     */
    private fun getDeclination(location: Location): Float {
        val geomagneticField = GeomagneticField(
                location.latitude.toFloat(),
                location.longitude.toFloat(),
                location.altitude.toFloat(),
                System.currentTimeMillis()
        )

        return geomagneticField.declination
    }

    private fun animateCamera() {
        // Starting from the current camera keeps zoom and tilt; only the target and bearing are
        // replaced.
        val builder = CameraPosition.builder(googleMap.cameraPosition)
        if (locationUpdatesActive) {
            builder.target(mPosition)
        }
        if (rotationUpdatesActive) {
            builder.bearing(mBearing)
        }
        // While an animation runs, the request is dropped, not queued. The next location fix or
        // large enough turn supplies the latest values.
        if (!animationInProgress && cameraAnimationsEnabled && (locationUpdatesActive || rotationUpdatesActive)) {
            animationInProgress = true
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()), this)
        }
    }


    /**
     * Rasterizes the drawable at its intrinsic size into an ARGB bitmap, because the marker icon
     * takes a bitmap. The !! throws if the resource cannot be loaded.
     */
    private fun getBitmapFromVectorDrawable(drawableId: Int): Bitmap {
        val drawable: Drawable = context.getDrawable(drawableId)!!
        val bitmap: Bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }
}
