/*
 * Binds the header row of a point-of-interest list, copying a HeaderFooterResource's title into
 * scrollTitle and its body into subCaption; no image is shown even if the resource has one.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.Adapter.POIRecyclerViewAdapter.HeaderFooterResource
import aachen.rwth.de.flapp.Adapter.POIRecyclerViewAdapter.ResourceHolder
import aachen.rwth.de.flapp.R
import aachen.rwth.de.flapp.customView.CustomTextView

import android.view.View

class POIHeaderViewHolder(view: View) : POIViewHolder(view) {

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
        var headerTitle = itemView.findViewById<CustomTextView>(R.id.scrollTitle)
        headerTitle.text = headerFooterResource.title

        var headerSubtitle = itemView.findViewById<CustomTextView>(R.id.subCaption)
        headerSubtitle.text = headerFooterResource.body
    }
}
