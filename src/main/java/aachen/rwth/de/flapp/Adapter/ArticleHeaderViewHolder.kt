/*
 * Shows the article header by splitting the content string on "||" and putting the first piece in
 * the title and the last in the subtitle; without a separator, both views show the whole string.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.Data.Content
import aachen.rwth.de.flapp.R
import android.view.View
import android.widget.TextView

class ArticleHeaderViewHolder(view: View)  : ArticleViewHolder(view) {

    override fun setContent(content: Content) {
        val split = content.string.split("||")

        val title = itemView.findViewById<TextView>(R.id.articleHeaderTitle)
        title.text = split.first()

        val subtitle = itemView.findViewById<TextView>(R.id.articleHeaderSubtitle)
        subtitle.text = split.last()
    }
}
