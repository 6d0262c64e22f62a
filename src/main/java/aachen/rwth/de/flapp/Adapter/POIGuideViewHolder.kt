/*
 * Binds either guide row, audio or AR, from a GuideResource. Without a prefix string resource, the
 * body goes into the audio text view. With one, the body is quoted after that prefix and shown in
 * the AR text view instead.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.Adapter.POIRecyclerViewAdapter.GuideResource
import aachen.rwth.de.flapp.Adapter.POIRecyclerViewAdapter.ResourceHolder
import aachen.rwth.de.flapp.R
import aachen.rwth.de.flapp.customView.CustomTextView

import android.view.View

class POIGuideViewHolder(view: View): POIViewHolder(view) {


    override var resourceHolder: ResourceHolder? = null
        set(value) {
            val guideRes = value as? GuideResource
            if (guideRes != null) {
                updateView(guideRes)
            }
        }


    private fun updateView(guideResource: GuideResource) {


        var viewId = R.id.bodyAudioGuideTextView
        var body = guideResource.body

        // Example: prefix Tap and body Look up give Tap "Look up". prependIndent adds the prefix
        // to every non-blank line, so a two-line body repeats it, but only one closing quote is
        // added.
        var stringResourceId = guideResource.prependArBodyStringResource
        if(stringResourceId != null) {
            body = body.prependIndent(itemView.context.getString(stringResourceId) + " \"") + "\""
            viewId = R.id.bodyArGuideTextView
        }

        var guideText = itemView.findViewById<CustomTextView>(viewId)
        guideText.text = body
    }

}
