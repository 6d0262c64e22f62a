package aachen.rwth.de.flapp.customView

import aachen.rwth.de.flapp.R
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/* This is a custom view inheriting from `Button` that shows its label in the app's font, chosen in
the layout by its `customFont` attribute
*/
@OptIn(ExperimentalStdlibApi::class)
class CustomButton(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttribute: Int = R.attr.buttonStyle
): AppCompatButton(context, attributeSet, defStyleAttribute) {

    constructor(context: Context, attributeSet: AttributeSet) :
            this(context, attributeSet, R.attr.buttonStyle)

    constructor(context: Context) : this(context, null, R.attr.buttonStyle)

    init {
        val av = context.theme.obtainStyledAttributes(
            attributeSet, R.styleable.CustomButton, defStyleAttribute, 0
        )
        // Without the attribute the label gets the regular font.
        val font = av.getInt(R.styleable.CustomButton_customFont, CustomFont.REGULAR.ordinal)
        typeface = CustomFont.fromInt(font).asTypeface(context.assets)
        av.recycle()
    }
}
