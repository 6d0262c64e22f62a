/*
 * Shows an in-text subtitle by writing the content string into the view with id
 * articleHeaderTitle, the same id the header holder writes to.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.Data.Content
import aachen.rwth.de.flapp.R
import android.view.View
import android.widget.TextView

class ArticleSubTitleViewHolder
    (view: View) : ArticleViewHolder(view) {

    override fun setContent(content: Content) {

        val subtitle = itemView.findViewById<TextView>(R.id.articleHeaderTitle)
        subtitle.text = content.string
    }
}
