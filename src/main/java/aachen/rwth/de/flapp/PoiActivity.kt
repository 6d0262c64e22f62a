/*
 * Shows one Poi taken from the launching intent's extras: number, upper-cased title, header image
 * and a POI-specific list adapter.
 */
package aachen.rwth.de.flapp

import aachen.rwth.de.flapp.Adapter.POIRecyclerViewAdapter
import aachen.rwth.de.flapp.Data.Parser
import aachen.rwth.de.flapp.Data.Poi
import android.os.Bundle

class PoiActivity: ContentActivity() {
    override fun getHeaderItemOffset(): Int = 80

    private fun setupViews(poi: Poi) {
        toolbar.titleNumber = poi.number
        toolbar.titleText = poi.fullTitle.toUpperCase()
        GlideApp.with(this).load(Parser.getUri(poi.headerImage)).into(headerImage)
        recyclerView.adapter = POIRecyclerViewAdapter(poi)
    }

    override fun loadContent() {
        // Without the POI extra the activity finishes immediately instead of showing an empty
        // page.
        if (intent.extras != null && intent.hasExtra(FlappConfig.POIKey) ) {
            val bundle: Bundle = intent.extras!!
            val poi: Poi = bundle.getParcelable(FlappConfig.POIKey)!!
            setupViews(poi)
        } else {
            finish()
        }
    }
}
