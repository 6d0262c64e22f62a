/*
 * Builds the info screen: a vertical list filled by InfoRecyclerViewAdapter, with ItemSeparator
 * drawing dividers between rows and PartnerGitterScrollListener shifting the decoration image as
 * the list scrolls. Click handlers bound in the layout go back, open an external web page through
 * an ACTION_VIEW intent, or start HelpActivity. The image's y-position is written to the
 * saved-state bundle and read back after recreation, so a rotation does not reset it to the layout
 * position.
 */
package aachen.rwth.de.flapp

import aachen.rwth.de.flapp.Adapter.InfoRecyclerViewAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class InfoActivity : AppCompatActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var decorationView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_info)
        recyclerView = findViewById(R.id.recyclerView)
        decorationView = findViewById(R.id.partnerGitter)

        val context = this

        // recyclerview
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = InfoRecyclerViewAdapter(context)

        // add scroll or parallax listener
        val px16 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)
        val px20 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, resources.displayMetrics)
        // The image starts moving only after the list has scrolled 16dp plus 20sp; at density 2
        // with font scale 1 that is 32 + 40 = 72 px.
        recyclerView.addOnScrollListener(PartnerGitterScrollListener(decorationView, px16 + px20))
        // add dividers
        recyclerView.addItemDecoration(ItemSeparator(context))
    }

    // Defined in layout, triggered by back button
    fun back(v: View) {
        onBackPressed()
    }

    fun onFutureLabLinkButtonClicked(view: View) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.lab-site.example"))
        startActivity(intent)

    }

    fun onHelpClicked(view: View) {
        val intent = Intent(this, HelpActivity::class.java)
        startActivity(intent)
    }

    /**
     * getItemOffsets reserves a gap of separatorThickness pixels below the rows, and onDraw paints
     * into that space before the rows themselves are drawn. Drawing runs for every attached child,
     * including the rows that got no gap.
     */
    private class ItemSeparator(context: Context): RecyclerView.ItemDecoration() {
        var separatorThickness: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)
        @SuppressWarnings("Deprecated")
        private val paint = Paint().apply { strokeWidth = separatorThickness }
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics)
        /**
         * Context.getColor needs API 23 (M); older devices use the Resources.getColor overload
         * instead.
         */
        @SuppressWarnings("Deprecated")
        val lineColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.getColor(android.R.color.darker_gray)
        } else {
            context.resources.getColor(android.R.color.darker_gray)
        }
        @SuppressWarnings("Deprecated")
        val backgroundColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.getColor(android.R.color.white)
        } else {
            context.resources.getColor(android.R.color.white)
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // retrieve the x-position of the separating line (left and right border) from the parent container
            val left = parent.paddingLeft.toFloat()
            val right = parent.width.toFloat() - parent.paddingRight

            // iterate over every child view of the parent
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                // The stroke is as wide as the gap and its centre sits half a thickness below the
                // child's bottom margin, so it fills the gap exactly. For example, with a
                // thickness of 2 px the line is centred 1 px below and covers the band from bottom
                // to bottom + 2.
                val layoutParams = child.layoutParams as RecyclerView.LayoutParams

                // compute the y-position of the line
                val top = child.bottom + layoutParams.bottomMargin + separatorThickness * 0.5

                // The white full-width line goes down first and the inset gray line is drawn over
                // it, leaving a white strip of `padding` at each end; reversing the order would
                // hide the gray line.
                paint.color = backgroundColor
                c.drawLine(left, top.toFloat(), right, top.toFloat(), paint)

                paint.color = lineColor
                c.drawLine(left + padding, top.toFloat(), right - padding, top.toFloat(), paint)
            }
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            // With 5 items, only positions 1, 2 and 3 get a gap; 0 and 4 stay empty. A view with
            // no adapter position (-1) also falls under `< 1`.
            val position = layoutParams.viewAdapterPosition

            // add separators, except for the first element and the last element
            if (position >= state.itemCount-1 || position < 1) {
                outRect.setEmpty()
            }
            else {
                // The gap height is truncated: a thickness of 2.625 px becomes a 2 px offset,
                // while the drawn stroke keeps its full float width.
                outRect.set(0, 0, 0, separatorThickness.toInt())
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // save the position of the image, so that it doesn't jump when the screen is rotated
        outState.putFloat(DECORATION_POSITION_KEY, decorationView.y)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // load the saved image position so that it doesn't jump when the screen is rotated
        decorationView.y = savedInstanceState?.getFloat(DECORATION_POSITION_KEY) ?: 0f
    }

    companion object {
        const val DECORATION_POSITION_KEY = "decoration position"
    }
}
