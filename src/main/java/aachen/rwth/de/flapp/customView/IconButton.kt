/*
 * Draws a button whose face is two bitmaps, a filled background shape and an icon, both generated
 * in code at the view's pixel size for the chosen IconType. Each IconType constant builds the two
 * bitmaps and owns the Paint objects used both to build and to draw them. The type is read from
 * the iconType attribute in init. Bitmaps are only built once the view has a size, either in
 * onSizeChanged or in the iconType setter when width and height are already positive. onDraw then
 * lays both bitmaps at the top-left corner over whatever Button itself draws.
 */
package aachen.rwth.de.flapp.customView

import aachen.rwth.de.flapp.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.widget.Button

/* This is a custom view inheriting from `Button` for creating custom icon buttons in our layouts
*/
@ExperimentalStdlibApi
class IconButton(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttribute: Int = R.attr.imageButtonStyle
): Button(context, attributeSet, defStyleAttribute) {

    constructor(context: Context, attributeSet: AttributeSet) :
            this(context, attributeSet, R.attr.imageButtonStyle)

    constructor(context: Context) : this(context, null, R.attr.imageButtonStyle)

    /**
     * This 1×1 alpha bitmap gives onDraw something to draw before the first onSizeChanged. Both
     * fields must stay declared above the init block, whose iconType assignment runs the setter
     * that may replace them.
     */
    private var iconBitmap: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
    private var backgroundBitmap: Bitmap = iconBitmap

    /**
     * Each constant returns bitmaps of exactly width by height pixels, so they line up when onDraw
     * draws them at 0,0.
     */
    enum class IconType {
        NONE {
            // Both of NONE's bitmaps are blank ALPHA_8 bitmaps, so a NONE button shows only what
            // Button itself draws.
            override fun backgroundBitmap(width: Int, height: Int): Bitmap {
                return iconBitmap(width, height, null)
            }

            override fun iconBitmap(width: Int, height: Int, context: Context?): Bitmap {
                return Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
            }
        },
        HAMBURGER {
            override fun backgroundBitmap(width: Int, height: Int): Bitmap {
                // The outline has five vertices: a full top edge, a full left edge, and a right
                // side that slants inward going down. At 100×100 the vertices after the top-right
                // corner are about (96, 32) and (83, 75), and then the path reaches the
                // bottom-left corner at (0, 100).
                val polygonPath = Path()
                polygonPath.moveTo(0f, 0f)
                polygonPath.lineTo(width.toFloat(), 0f)
                polygonPath.lineTo(0.9604f * width.toFloat(), 0.3155f * height.toFloat())
                polygonPath.lineTo(0.8317f * width.toFloat(), 0.7476f * height.toFloat())
                polygonPath.lineTo(0f, height.toFloat())
                polygonPath.close()
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawPath(polygonPath, backgroundPaint)
                return bitmap
            }

            override fun iconBitmap(width: Int, height: Int, context: Context?): Bitmap {
                // Three bars are drawn, each 0.4·width long and a fifth of that high, with a gap
                // of one bar height between them. At 100×100 they span x 29.4–69.4 and y 15–23,
                // 31–39 and 47–55.
                val sectionWidth: Float = 0.4f * width
                val barHeight: Float = sectionWidth / 5
                val leftX = 0.29411766f * width
                val firstY = 0.15f * height
                val rect = RectF(leftX, firstY, leftX + sectionWidth, firstY + barHeight)
                val path = Path()
                path.addRect(rect, Path.Direction.CW)
                rect.offset(0f, 2 * barHeight)
                path.addRect(rect, Path.Direction.CW)
                rect.offset(0f, 2 * barHeight)
                path.addRect(rect, Path.Direction.CW)
                path.close()
                // Without a context the paint keeps its current color, which is yellow from init
                // or whatever an earlier call set.
                if (context != null) {
                    // The getColor overload that takes a theme exists only from API 23 (M), so
                    // older versions use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        iconPaint.color = context.resources.getColor(R.color.yellow, null)
                    } else {
                        iconPaint.color = context.resources.getColor(R.color.yellow)
                    }
                }
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawPath(path, iconPaint)
                return bitmap
            }
        },
        INFO {
            // The hamburger background turned by half a turn around the center
            override fun backgroundBitmap(width: Int, height: Int): Bitmap {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // The shape's color comes from HAMBURGER.backgroundPaint. INFO.backgroundPaint
                // only affects how the rotated bitmap is drawn onto this canvas.
                val hamburgerBackground = HAMBURGER.backgroundBitmap(width, height)
                val matrix = Matrix()
                matrix.setRotate(180f, width / 2f, height / 2f)
                canvas.drawBitmap(hamburgerBackground, matrix, backgroundPaint)
                return bitmap
            }

            override fun iconBitmap(width: Int, height: Int, context: Context?): Bitmap {
                // The icon is a ring with outer radius r = 0.2153·width and inner radius 0.75r,
                // made by filling the inner disk in the background color. At width 100, r ≈ 21.5,
                // so the ring runs from about 16.1 to 21.5 px around (52.5, 0.6·height).
                val centerX = 0.525f * width
                val centerY = 0.6f * height
                val radius = 0.21527778f * width
                if (context != null) {
                    // onDraw passes this same Paint when it draws the icon bitmap, so changing
                    // iconPaint here also changes that drawing.
                    iconPaint.typeface = Typeface.create(
                        CustomFont.BOLD.asTypeface(context.assets),
                        Typeface.BOLD_ITALIC
                    )
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        iconPaint.color = context.resources.getColor(R.color.yellow, null)
                    } else {
                        iconPaint.color = context.resources.getColor(R.color.yellow)
                    }
                }
                // The text size equals the ring radius, and the baseline sits half that below the
                // center so the glyph roughly centers vertically. textAlign CENTER from init makes
                // x the glyph's midline.
                iconPaint.textSize = radius
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawCircle(centerX, centerY, radius, iconPaint)
                canvas.drawCircle(centerX, centerY, 0.75f * radius, backgroundPaint)
                canvas.drawText(
                    "1",
                    centerX - 0.1f * radius,
                    centerY + (iconPaint.textSize / 2),
                    iconPaint
                )
                // This small disk of radius 0.15r sits above and right of center. Its far edge is
                // about 0.61r from the center, so it lies inside the inner disk.
                canvas.drawCircle(
                    centerX + 0.1f * radius,
                    centerY - 0.45f * radius,
                    0.15f * radius,
                    iconPaint
                )
                return bitmap
            }
        };

        /**
         * Each enum constant has its own pair of Paints, but every IconButton of the same type
         * shares that pair. A color or typeface set while building one button's bitmap therefore
         * applies to all of them.
         */
        var iconPaint: Paint
        var backgroundPaint: Paint

        init {
            iconPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            iconPaint.color = Color.YELLOW
            iconPaint.textAlign = Paint.Align.CENTER
            iconPaint.style = Paint.Style.FILL_AND_STROKE
            backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            backgroundPaint.color = Color.BLACK
            backgroundPaint.style = Paint.Style.FILL_AND_STROKE
        }

        abstract fun backgroundBitmap(width: Int, height: Int): Bitmap

        abstract fun iconBitmap(width: Int, height: Int, context: Context? = null): Bitmap

        companion object {
            /**
             * The integer from the iconType attribute is read as an ordinal. Any unknown value
             * falls back to NONE, and reordering the constants changes what the XML values mean.
             */
            fun fromInt(i: Int): IconType {
                return when (i) {
                    NONE.ordinal -> NONE
                    HAMBURGER.ordinal -> HAMBURGER
                    INFO.ordinal -> INFO
                    else -> NONE
                }
            }
        }
    }

    /*
    Controls the type of icon to be drawn on the foreground and the shape and color of the icon's
    button background (to be drawn on the background). Refresh layouts on change.
    */
    var iconType = IconType.NONE
        set(value) {
            field = value
            // Width and height are zero before the first layout, so the bitmaps are built later in
            // onSizeChanged. After that, a type change rebuilds them right away at the current
            // size.
            if (width > 0 && height > 0) {
                iconBitmap = value.iconBitmap(width, height, context)
                backgroundBitmap = value.backgroundBitmap(width, height)
            }
            invalidate()
            requestLayout()
        }

    /**
     * This block runs after the field initializers above, so the iconType setter finds both
     * bitmaps set. The view has no size yet, so the setter only records the type.
     */
    init {
        val attributes = context.theme.obtainStyledAttributes(
            attributeSet, R.styleable.IconButton, defStyleAttribute, 0
        )
        // The iconType attribute defaults to NONE.
        val type = attributes.getInt(R.styleable.IconButton_iconType, IconType.NONE.ordinal)
        iconType = IconType.fromInt(type)
        // A transparent background color replaces the button's default background, so only the
        // generated background bitmap gives the button its shape.
        this.setBackgroundColor(Color.TRANSPARENT)
        attributes.recycle()
    }

    /*
    Paints the icon type bitmaps on background and foreground.
    */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The bitmaps are drawn after super.onDraw, so they cover the button's own text, with the
        // background first and the icon on top.
        canvas?.drawBitmap(backgroundBitmap, 0f,0f, iconType.backgroundPaint)
        canvas?.drawBitmap(iconBitmap, 0f,0f, iconType.iconPaint)
    }

    /*
    Computes the bitmaps of the IconButton icon and background every time the view's size changes.
    */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Fresh bitmaps are allocated at the new size on every size change, replacing the previous
        // ones.
        iconBitmap = iconType.iconBitmap(w, h, context)
        backgroundBitmap = iconType.backgroundBitmap(w, h)
    }
}
