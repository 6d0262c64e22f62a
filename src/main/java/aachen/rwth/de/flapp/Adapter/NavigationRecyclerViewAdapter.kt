package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.Data.Poi
import aachen.rwth.de.flapp.FlappConfig
import aachen.rwth.de.flapp.PoiActivity
import aachen.rwth.de.flapp.R
import aachen.rwth.de.flapp.customView.CustomTextView
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Provides UI layout for navigation point list.
 */
class NavigationRecyclerViewAdapter(val context: Context, private val poiList: ArrayList<Poi>) : RecyclerView.Adapter<NavigationRecyclerViewAdapter.NavigationItemViewHolder>() {

    open inner class NavigationItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        protected val titleView: CustomTextView = itemView.findViewById(R.id.nav_item_caption)
        private val subTitleView: CustomTextView = itemView.findViewById(R.id.nav_item_text_subcaption)

        open var number: Int = 0

        open var title: String = ""
            set(value) {
                val text = "<font color = " +
                        ContextCompat.getColor(context, R.color.yellow) +
                        ">" +
                        number +
                        "</font>" +
                        " " +
                        value
                // Html.FROM_HTML_MODE_LEGACY exists only from API 24, which is why
                // onCreateViewHolder uses this holder only on N and above.
                titleView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE)
            }


        var subTitle: String = ""
            set(value) {
                subTitleView.text = value
            }

    }

    /**
     * Used below API 24. The number goes in its own view, and the title is padded with spaces to
     * leave room for it.
     */
    inner class LowSDKNavigationItemViewHolder(view: View)
        : NavigationItemViewHolder(view) {

        private val stationNumberView: CustomTextView = itemView.findViewById(R.id.nav_item_number)

        override var number: Int = 0
            set(value) {
                stationNumberView.text = value.toString()
                field = value
            }

        override var title: String = ""
            set(value) {
                // Two-digit numbers need more room: 4 spaces below 10, and 6 spaces from 10 up.
                val spaces = if (number < 10)
                    "    "
                else
                    "      "
                titleView.text = "$spaces$value"
            }
    }


    /**
     * Creates NavigationItemViewHolder. Sets xml elements.
     * @param  parent  parent parameter from super function.
     * @param  viewType viewType parameter from super function.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationItemViewHolder {
        // The layout and the holder class must be chosen together, because only the sub-24 layout
        // contains nav_item_number.
        val system24 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        val view = LayoutInflater.from(parent.context).inflate(if (system24)
            R.layout.navigation_item
        else
            R.layout.navigation_item_below_sdk24, parent, false)

        return if (system24)
            NavigationItemViewHolder(view)
        else
            LowSDKNavigationItemViewHolder(view)
    }

    /**
     * @return size of navigation point list.
     */
    override fun getItemCount() = poiList.size

    /**
     * Fills the item view with the point at the given position.
     * @param  holder  holder of the item view.
     * @param  position position of the point in the list.
     */

    override fun onBindViewHolder(holder: NavigationItemViewHolder, position: Int) {
        val poi = poiList[position]

        holder.apply {
            // The number is assigned before the title because both title setters read it.
            // Positions start at 0, while displayed numbers start at 1.
            number = position + 1
            title = poi.fullTitle
            subTitle = poi.iconTitle

            // The listener is set again on every bind, so a recycled view opens the point it
            // currently shows.
            itemView.setOnClickListener { onItemClicked(it, poi) }
        }
    }

    /**
     * Marks the selected point as active and opens PoiActivity with it.
     * @param  it  View for context.
     * @param  selectedPOI selected point, which will be shown in PoiActivity.
     */
    private fun onItemClicked(it: View, selectedPOI: Poi) {
        // The point is marked active before PoiActivity starts.
        selectedPOI.setAsActive(it.context)

        val intent = Intent(it.context, PoiActivity::class.java)
        // Passing the Poi as an extra requires it to be Parcelable or Serializable.
        intent.putExtra(FlappConfig.POIKey, selectedPOI)

        it.context.startActivity(intent)
    }

}
