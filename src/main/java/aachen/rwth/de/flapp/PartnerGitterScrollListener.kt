/*
 * Gives a RecyclerView a parallax image that moves up as the list scrolls. The dy values are
 * summed, the part beyond startMovingThreshold is capped, and the result is subtracted from the
 * image's y at construction.
 */
package aachen.rwth.de.flapp

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class PartnerGitterScrollListener(val imageView: ImageView, private val startMovingThreshold: Float) : RecyclerView.OnScrollListener() {
    private val originYPosition = imageView.y
    private var stopMovingThreshold = 0f
    private var scrollDistance = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (stopMovingThreshold <= startMovingThreshold) {
            stopMovingThreshold = startMovingThreshold + imageView.height
        }

        scrollDistance += dy
        // With a threshold of 72 and an image height of 200, the cap becomes 272; after 150 px of
        // scrolling the offset is 78.
        var offset = scrollDistance - startMovingThreshold

        //cap movement
        if (offset < 0) {
            offset = 0f
        } else if (offset > stopMovingThreshold) {
            offset = stopMovingThreshold
        }

        imageView.y = originYPosition - offset

        //scroll all the way to top and everything will follow
        if (recyclerView.computeVerticalScrollOffset() == 0 && imageView.y != originYPosition) {
            imageView.y = originYPosition
            scrollDistance = 0
        }
    }
}
