/*
 * Shows a paragraph of article text and sets its line spacing to 1.5 times the normal height plus
 * one pixel.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.Data.Content
import aachen.rwth.de.flapp.R
import android.view.View
import android.widget.TextView

class ArticleTextViewHolder  (view: View)  : ArticleViewHolder(view) {

    override fun setContent(content: Content) {
        val textView = itemView.findViewById<TextView>(R.id.articleTextView)
        textView.text = content.string
        textView.setLineSpacing(
            1f,
            1.5f
        )
    }
}
