/*
 * Binds the footer row of a point-of-interest list: from a HeaderFooterResource it shows the
 * mentor image, resolved through Parser.getUri, and fills two mentor text views.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.Adapter.POIRecyclerViewAdapter.HeaderFooterResource
import aachen.rwth.de.flapp.Adapter.POIRecyclerViewAdapter.ResourceHolder
import aachen.rwth.de.flapp.Data.Parser
import aachen.rwth.de.flapp.R
import aachen.rwth.de.flapp.customView.CustomTextView

import android.view.View
import android.widget.ImageView

class POIFooterViewHolder(view: View) : POIViewHolder(view) {

    /**
     * Only HeaderFooterResource values are rendered; any other assignment leaves the row
     * unchanged.
     */
    override var resourceHolder: ResourceHolder? = null
        set(value) {
            val headerFooterRes = value as? HeaderFooterResource
            if (headerFooterRes != null) {
                updateView(headerFooterRes)
            }
        }

    private fun updateView(headerFooterResource: HeaderFooterResource) {
        var mentorImage = itemView.findViewById<ImageView>(R.id.mentorImage)
        mentorImage.setImageURI(Parser.getUri(headerFooterResource.imagePathName))

        // The adapter builds this resource with poi.mentorText as title and poi.mentorInfo as
        // body, so each mentor view ends up showing the Poi field of the same name.
        var mentorInfo = itemView.findViewById<CustomTextView>(R.id.mentorInfo)
        mentorInfo.text = headerFooterResource.body

        var mentorText = itemView.findViewById<CustomTextView>(R.id.mentorText)
        mentorText.text = headerFooterResource.title
    }

}
