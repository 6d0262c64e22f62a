/*
 * Common base for the list's row holders, letting the adapter bind any row by assigning its
 * resource.
 */
package aachen.rwth.de.flapp.Adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class POIViewHolder(view: View): RecyclerView.ViewHolder(view) {
    abstract var resourceHolder: POIRecyclerViewAdapter.ResourceHolder?
}
