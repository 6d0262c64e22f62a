/*
 * Base screen with a toolbar and a vertical list laid over a header image, which shifts at a
 * slower rate than the list scrolls. Subclasses supply the header offset and fill the views in
 * loadContent, which onCreate calls only after every view is bound and the list is set up. The
 * header's vertical position is saved and restored when the activity is recreated.
 */
package aachen.rwth.de.flapp

import aachen.rwth.de.flapp.toolbar.FlappToolbar
import android.graphics.Point
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class ContentActivity: AppCompatActivity() {

    companion object {
        private val HEADER_POSITION_KEY = "header position key"
        val TAG: String = this::class.java.simpleName ?: "ContentActivity"
    }

    protected lateinit var toolbar: FlappToolbar
    protected lateinit var recyclerView: RecyclerView
    // imageView that is placed behind the recyclerview.
    protected lateinit var headerImage: ImageView

    abstract fun getHeaderItemOffset(): Int

    abstract fun loadContent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)

        // setup toolbar
        toolbar = findViewById<FlappToolbar>(R.id.toolbar).also { it.setupBar(this) }

        // setup Header image and recycler view
        recyclerView = findViewById(R.id.poiRecyclerView)
        headerImage = findViewById(R.id.headerImage)
        val deviceSize = Point()
        // The top padding is the screen width minus the offset converted from dp to pixels; for
        // example, a width of 1080 px, density 3 and offset 30 give 1080 - 90 = 990 px before the
        // first item.
        windowManager.defaultDisplay.getSize(deviceSize)
        recyclerView.setPadding(0,
            deviceSize.x - (getHeaderItemOffset() * resources.displayMetrics.density).toInt(),
            0,
            0)
        // The listener has to be created after headerImage is bound, because on construction it
        // records the image's current y as its resting position.
        recyclerView.addOnScrollListener(ContentActivityScrollListener())
        recyclerView.layoutManager = LinearLayoutManager(this)

        loadContent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putFloat(HEADER_POSITION_KEY, headerImage.y)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        headerImage.y = savedInstanceState?.getFloat(HEADER_POSITION_KEY) ?: 0f
    }

    override fun onResume() {
        super.onResume()
    }

    protected inner class ContentActivityScrollListener: RecyclerView.OnScrollListener() {

        private val topImageOriginPosition = headerImage.y

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The image moves by 30% of each scroll step. Upward scrolls move it only while it is
            // displaced: dy = 100 lifts it 30 px, and dy = -100 lowers it 30 px.
            if (dy > 0 || headerImage.y != topImageOriginPosition ) {
                headerImage.y -= dy * .3f
            }
            // At the top of the list, the image returns exactly to its resting position, whatever
            // the accumulated shifts left.
            if (recyclerView.computeVerticalScrollOffset() == 0) {
                headerImage.y = topImageOriginPosition
            }
        }
    }
}
