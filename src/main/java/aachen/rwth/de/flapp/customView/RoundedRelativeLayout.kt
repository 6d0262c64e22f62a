/*
 * Clips the layout's own drawing to a circle centered in the view, and the circle is rebuilt
 * whenever the size changes.
 */
package aachen.rwth.de.flapp.customView

import aachen.rwth.de.flapp.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.RelativeLayout
import kotlin.math.min

class RoundedRelativeLayout(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttribute: Int = R.attr.toolbarStyle
): RelativeLayout(context, attributeSet, defStyleAttribute) {

    constructor(context: Context, attributeSet: AttributeSet) :
            this(context, attributeSet, R.attr.toolbarStyle)

    constructor(context: Context) : this(context, null, R.attr.toolbarStyle)

    private var mShapePath = Path()

    private companion object {
        const val SHAPE_SCALE = 0.4
    }

    init {
        // ViewGroups skip onDraw by default, so without this call the clip in onDraw would never
        // run.
        setWillNotDraw(false)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mShapePath = Path()
        // The radius is 0.4 of the shorter side, so at 200×100 the circle has radius 40, is
        // centered at (100, 50) and leaves 10 px above and below.
        mShapePath.addCircle(w/2f, h/2f,
            (min(w, h) * SHAPE_SCALE).toFloat(),
            Path.Direction.CW
        )
        mShapePath.close()
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.clipPath(mShapePath)
        super.onDraw(canvas)
    }

}
