/*
 * Shows a pulsing circle over a point of interest on a map, driven by local broadcasts. onReceive
 * is the entry point. An intent whose animation flag is true creates the circle and its repeating
 * animator on first use, moves the circle to the POI's location and starts the pulse. Any other
 * intent hides the circle and cancels the animator. registerBroadcast and unregisterBroadcast
 * follow the host's lifecycle: they cancel the pulse while unregistered and restart it on
 * re-registration if the circle was left visible.
 */
package aachen.rwth.de.flapp.helper

import aachen.rwth.de.flapp.Data.Poi
import aachen.rwth.de.flapp.FlappApplication
import aachen.rwth.de.flapp.FlappConfig
import aachen.rwth.de.flapp.R

import android.animation.FloatEvaluator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions

/**
 * Creates a small pulsing circle on a given map when broadcast arrives.
 */
class AnimatedCircle(private val googleMap: GoogleMap, private val context: Context) : BroadcastReceiver() {

    /**
     * Set only inside createCircle, so it stays null until the first show broadcast; every use is
     * null-safe.
     */
    private var valueAnimator: ValueAnimator? = null
    /**
     * One circle is reused for every broadcast, so later POIs move it instead of adding circles to
     * the map.
     */
    private var circle: Circle? = null

    fun registerBroadcast(intentFilter: IntentFilter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter)
        // A pulse that was showing when the receiver was unregistered goes on.
        if (circle?.isVisible == true) valueAnimator?.start()
    }

    fun unregisterBroadcast() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        valueAnimator?.cancel()
    }

    /**
     * Both branches build the same options, and the SDK check only picks the getColor overload.
     * The two-argument form exists from API 23. A zero stroke leaves only the fill.
     */
    private fun createCircle(poi: Poi): Circle {
        val circleOptions: CircleOptions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            circleOptions = CircleOptions().fillColor(context.resources.getColor(R.color.yellow, null)).center(poi.location).zIndex(2f).strokeWidth(0f)
        } else {
            circleOptions = CircleOptions().fillColor(context.resources.getColor(R.color.yellow)).center(poi.location).zIndex(2f).strokeWidth(0f)
        }
        // The animator's update listener captures this exact circle, so the circle and animator
        // are always created together.
        return googleMap.addCircle(circleOptions).also {
            valueAnimator = createAnimator(it)
        }
    }

    /**
     * Grows the radius, in metres, from 0 to 100 over 1500 ms and restarts from 0, repeating until
     * cancel() is called.
     */
    private fun createAnimator(circle: Circle): ValueAnimator {
        val from = 0f
        val to = 100f
        val animation = PropertyValuesHolder.ofFloat("radius", from, to)
        return ValueAnimator().apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            setValues(animation)
            duration = 1500
            setEvaluator(FloatEvaluator())
            addUpdateListener {
                val radius = it.getAnimatedValue("radius") as Float
                circle.radius = radius.toDouble()

                // Fades from opaque to transparent across each cycle; at fraction 0.5 the alpha is
                // 255 - 127 = 128.
                val alpha = 255 - (255 * it.animatedFraction).toInt()
                circle.fillColor = setAlphaForColor(alpha, circle.fillColor)

            }
        }
    }

    /**
     * Keeps the low 24 RGB bits and replaces only the alpha byte. Because it reads the circle's
     * current fill each frame, the yellow hue survives every frame.
     */
    private fun setAlphaForColor(alpha: Int, colorInt: Int): Int {
        val red = colorInt shr 16 and 0xFF
        val green = colorInt shr 8 and 0xFF
        val blue = colorInt and 0xFF
        return Color.argb(alpha, red, green, blue)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or a missing or false flag counts as a hide request.
        if (intent?.getBooleanExtra(FlappApplication.POI_ANIMATION_KEY, false) == true) {
            // A show broadcast without a Poi extra throws here.
            val poi = intent.getParcelableExtra<Poi>(FlappConfig.POIKey)!!
            if (circle == null) {
                circle = createCircle(poi)
            }
            circle?.center = poi.location
            circle?.isVisible = true
            valueAnimator?.start()
        } else {
            circle?.isVisible = false
            valueAnimator?.cancel()
        }
    }
}
