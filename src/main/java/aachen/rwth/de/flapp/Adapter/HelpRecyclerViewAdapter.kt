/*
 * Shows a fixed sequence of help pages and uses each page's layout resource ID as its view type,
 * so onCreateViewHolder can inflate that ID directly. Only the language page gets a settings
 * button, which onBindViewHolder wires to open LangActivity.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.LangActivity
import aachen.rwth.de.flapp.R
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class HelpRecyclerViewAdapter(val context: Context) : RecyclerView.Adapter<HelpRecyclerViewAdapter.HelpViewHolder>() {

    /**
     * The order here is the display order, and the list size is the item count.
     */
    private val viewTypes: ArrayList<Int> = arrayListOf(R.layout.help_how_to, R.layout.help_route, R.layout.help_audio,
            R.layout.help_ar, R.layout.help_language, R.layout.help_privacy_policy)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        return HelpViewHolder(view).apply {
            if (viewType == R.layout.help_language)
                // Other layouts leave settingsButton null, so the null-checked call in
                // onBindViewHolder skips them.
                settingsButton = view.findViewById(R.id.settingsButton)
        }
    }

    inner class HelpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var settingsButton: Button? = null
    }


    override fun getItemCount(): Int {
        return viewTypes.size
    }

    override fun onBindViewHolder(holder: HelpViewHolder, position: Int) {
        holder.settingsButton?.setOnClickListener {
            ContextCompat.startActivity(context, Intent(context, LangActivity::class.java), null)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Positions past the end of the list fall back to the route page layout.
        return if (position < viewTypes.size)
            viewTypes[position]
        else
            R.layout.help_route
    }
}
