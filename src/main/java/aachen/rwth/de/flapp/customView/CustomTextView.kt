package aachen.rwth.de.flapp.customView

import aachen.rwth.de.flapp.R
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/* This is a custom view inheriting from `TextView` that shows its text in the app's font, chosen
in the layout by its `customFont` attribute
*/
@OptIn(ExperimentalStdlibApi::class)
class CustomTextView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttribute: Int = android.R.attr.textViewStyle
): AppCompatTextView(context, attributeSet, defStyleAttribute) {

    constructor(context: Context, attributeSet: AttributeSet) :
            this(context, attributeSet, android.R.attr.textViewStyle)

    constructor(context: Context) : this(context, null, android.R.attr.textViewStyle)

    init {
        val av = context.theme.obtainStyledAttributes(
            attributeSet, R.styleable.CustomTextView, defStyleAttribute, 0
        )
        // Without the attribute the text gets the regular font.
        val font = av.getInt(R.styleable.CustomTextView_customFont, CustomFont.REGULAR.ordinal)
        typeface = CustomFont.fromInt(font).asTypeface(context.assets)
        av.recycle()
    }
}
