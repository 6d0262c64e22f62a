/*
 * Draws a custom toolbar. Init inflates the flapptoolbar layout into this frame, and onSizeChanged
 * builds a black polygon that onDraw paints behind the child views. Both title properties pass
 * their current values to styledTitle, which writes a spanned string into the toolbarTitle view.
 * An activity calls setupBar once the view has layout params, to set its height and wire the back
 * button.
 */
package aachen.rwth.de.flapp.toolbar

import aachen.rwth.de.flapp.R
import aachen.rwth.de.flapp.customView.CustomTextView
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity

class FlappToolbar(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttribute: Int = R.attr.toolbarStyle
) : FrameLayout(context, attributeSet, defStyleAttribute) {
    /**
     * Paint and path are reused on every draw. onSizeChanged fills them, so until the first size
     * change onDraw draws an empty path.
     */
    private val mShapePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mShapePath = Path()

    /** Main title, box text */
    var titleText: String? = null
        set(text) {
            // The new text is paired with the current titleNumber, so the two setters can be
            // called in either order.
            field = text
            styledTitle(titleNumber, text)
        }

    /** Number shown in yellow before the title text */
    var titleNumber: Int? = null
        set(number) {
            field = number
            styledTitle(number, titleText)
        }


    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, R.attr.toolbarStyle)

    /** For programmatic construction */
    constructor(context: Context) : this(context, null, R.attr.toolbarStyle)

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.flapptoolbar, this, true)
        // A ViewGroup skips onDraw unless it has a background, so this transparent background also
        // lets the shape be drawn.
        setBackgroundColor(Color.TRANSPARENT)
        fitsSystemWindows = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mShapePaint.color = Color.BLACK
        mShapePaint.style = Paint.Style.FILL_AND_STROKE
        mShapePaint.strokeWidth = 3f
        // Example with width 1000 and height 200: corners (0,0), (1000,0), (1000,140), (170,200),
        // (0,160), so the lower edge is lowest near the left side.
        mShapePath.reset()
        mShapePath.moveTo(0f, 0f)
        mShapePath.lineTo(width.toFloat(), 0f)
        mShapePath.lineTo(width.toFloat(), (height * 0.7).toFloat())
        mShapePath.lineTo((width * 0.17).toFloat(), height.toFloat())
        mShapePath.lineTo(0f, (height * 0.8).toFloat())
        mShapePath.close()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawPath(mShapePath, mShapePaint)
    }

    /* full title */
    private fun styledTitle(number: Int?, text: String?): Spannable {
        // Number 3 and text "Intro" give "3 Intro" with numberEnd 2, while a null number gives "
        // Intro" with numberEnd 1.
        val s = SpannableString("${number ?: ""} ${text ?: ""}")
        // Yellow covers the number and the space after it, only the space when there is no number.
        val numberEnd = (number?.toString()?.length ?: 0) + 1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            s.setSpan(ForegroundColorSpan(this.resources.getColor(R.color.yellow, null)), 0, numberEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        else
            s.setSpan(ForegroundColorSpan(this.resources.getColor(R.color.yellow)), 0, numberEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val titleView = findViewById<CustomTextView>(R.id.toolbarTitle)
        titleView.text = s
        return s
    }

    /** After construction call from activity, required setup such as back callback */
    fun setupBar(activity: AppCompatActivity) {
        /* use custom sized toolbar */

        val height = 70
        // Converts 70 dp to pixels for this screen, such as 140 px at density 2.0, and toInt drops
        // any fraction.
        val toolbarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height.toFloat(), resources.displayMetrics)
        layoutParams.height = toolbarHeight.toInt()

        // Tapping back finishes the activity passed in.
        findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            activity.finish()
        }
    }
}
