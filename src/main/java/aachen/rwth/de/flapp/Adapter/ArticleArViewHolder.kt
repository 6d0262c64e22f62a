/*
 * Fills an AR row with a fixed title built from two string resources, ignoring the content passed
 * in, and opens ARInfoActivity when the row is tapped.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.ARInfoActivity
import aachen.rwth.de.flapp.Data.Content
import aachen.rwth.de.flapp.R
import android.content.Intent
import android.view.View
import android.widget.TextView

class ArticleArViewHolder(view: View)  : ArticleViewHolder(view) {

    override fun setContent(content: Content) {
        // The marker and the AR guide title are joined by four spaces.
        val title = itemView.context.getString(R.string.audioguide_title_marker)+ "    " + itemView.context.getString(R.string.arguide_title)

        val titleView = itemView.findViewById<TextView>(R.id.articleArTextView)
        titleView.text = title

        itemView.setOnClickListener {
            it.context.apply {
                val intent = Intent(this, ARInfoActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
