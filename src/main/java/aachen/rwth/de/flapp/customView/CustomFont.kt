/*
 * Maps two font weights to OpenType files in the assets folder and loads each one as a Typeface.
 */
package aachen.rwth.de.flapp.customView

import android.content.res.AssetManager
import android.graphics.Typeface

@ExperimentalStdlibApi
enum class CustomFont(val fontPath: String) {
    BOLD("fonts/Monotype-NeoSansStd-Bold.otf"),
    REGULAR("fonts/Monotype-NeoSansStd-Regular.otf");

    fun asTypeface(assetManager: AssetManager): Typeface {
        return Typeface.createFromAsset(assetManager, fontPath)
    }

    companion object {
        /**
         * Maps an ordinal back to a constant, and any other value gives REGULAR.
         */
        fun fromInt(i: Int): CustomFont {
            return when (i) {
                BOLD.ordinal -> BOLD
                REGULAR.ordinal -> REGULAR
                else -> REGULAR
            }
        }
    }
}
