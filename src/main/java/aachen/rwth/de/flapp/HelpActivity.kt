package aachen.rwth.de.flapp

import aachen.rwth.de.flapp.Adapter.HelpRecyclerViewAdapter
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HelpActivity : AppCompatActivity() {
    private lateinit var helpRecyclerView: RecyclerView
    private lateinit var helpAdapter: HelpRecyclerViewAdapter
    private lateinit var decorationImage: ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_help)

        // find the views by ID
        helpRecyclerView = findViewById(R.id.helpRecyclerView)
        decorationImage = findViewById(R.id.decorationImage)
        val bt_back = findViewById<Button>(R.id.bt_partnerHelpLayout)

        val context = this
        helpRecyclerView.layoutManager = LinearLayoutManager(context)
        helpAdapter = HelpRecyclerViewAdapter(context)
        helpRecyclerView.adapter = helpAdapter

        // add scroll or parallax listener
        val startMovingThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 23f, resources.displayMetrics)
        // The image stays put until the list has scrolled 23sp, scaled to pixels for this screen's
        // density and font scale.
        helpRecyclerView.addOnScrollListener(
            PartnerGitterScrollListener(
                decorationImage,
                startMovingThreshold
            )
        )
        // set back button button
        bt_back.setOnClickListener { finish() }
    }

    // Defined in layout, triggered by back button button
    fun back(v: View) {
        onBackPressed()
    }

    /**
     * super finishes this screen, then MapActivity is brought forward; CLEAR_TOP removes any
     * activities stacked above an existing MapActivity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, MapActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Save the position of the image, so that it doesn't jump when screen is rotated.
        outState.putFloat(DECORATION_POSITION_KEY, decorationImage.y)
        super.onSaveInstanceState(outState)
    }

    /**
     * A null bundle or missing key both yield 0f, putting the image at the top.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // load the saved image position so that it doesn't jump when the screen is rotated
        decorationImage.y = savedInstanceState?.getFloat(DECORATION_POSITION_KEY) ?: 0f
    }

    companion object {
        /**
         * Must match in save and restore, or the restored position silently becomes 0f.
         */
        private const val DECORATION_POSITION_KEY: String = "decoration image position"
    }
}
