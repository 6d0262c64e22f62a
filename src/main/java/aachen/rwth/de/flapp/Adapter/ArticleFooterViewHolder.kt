/*
 * Splits a footer string into blocks and sends each block to one of four text views: a block with
 * a web address becomes a clickable link with an optional heading, a block containing "oto:"
 * becomes the image source line, and any other block is appended to the partners text. Every view
 * is hidden and the partners text cleared first, because a recycled holder still shows what its
 * previous binding set.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.Data.Content
import aachen.rwth.de.flapp.R
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

class ArticleFooterViewHolder
    (view: View) : ArticleViewHolder(view) {

    override fun setContent(content: Content) {

        val partnersView = itemView.findViewById<TextView>(R.id.articlePartnersTextView).apply {
            this.visibility = View.GONE
            this.text = ""
        }

        val imageSourceView = itemView.findViewById<TextView>(R.id.articleImageSourceTextView).apply {
            this.visibility = View.GONE
        }

        val linkView = itemView.findViewById<TextView>(R.id.articleLinkTextView).apply {
            this.visibility = View.GONE
            this.setLineSpacing(1f,1.5f)
        }

        val linkTitle = itemView.findViewById<TextView>(R.id.articlePrecedingLinkTextView).apply {
            this.visibility = View.GONE
        }

        // The delimiter is the literal text backslash-n backslash-n, not two real newlines,
        // because split with a String matches it as plain text.
        val footerBlocks = content.string.split("\\n\\n")
        for (block in footerBlocks) {
             if (block.contains("www.")) {

                 val startOfLinkIndex = block.indexOf("www.")
                 val title = block.substring(0, startOfLinkIndex)
                 val link = block.substring(startOfLinkIndex, block.length)

                 // A heading of one character or less stays hidden, though its text is still set.
                 if (title.length > 1) {
                    linkTitle.visibility = View.VISIBLE
                 }
                 linkTitle.text = title

                 linkView.visibility = View.VISIBLE
                 linkView.text = Html.fromHtml("<a href='http://$link'>$link</a>")
                 linkView.movementMethod = LinkMovementMethod.getInstance()
             } else if (block.contains("oto:")) {
                imageSourceView.visibility = View.VISIBLE
                imageSourceView.text = block
             } else {
                 partnersView.visibility = View.VISIBLE
                 // Partner blocks are joined by a blank line, so blocks A then B give "A", blank
                 // line, "B".
                 var text = partnersView.text.toString()
                 if (text.isNotEmpty()) {
                     text += "\n\n"
                 }
                 text += block
                 partnersView.text = text
            }
        }
    }
}
