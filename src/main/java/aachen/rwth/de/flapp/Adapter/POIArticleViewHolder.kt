/*
 * Binds one article row. When the adapter assigns an ArticleResource, the row loads the teaser
 * image from the URI that Parser.getUri builds from imagePathName, and fills the title and
 * subtitle views with the resource's title and body.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.Adapter.POIRecyclerViewAdapter.ArticleResource
import aachen.rwth.de.flapp.Adapter.POIRecyclerViewAdapter.ResourceHolder
import aachen.rwth.de.flapp.Data.Parser
import aachen.rwth.de.flapp.R
import aachen.rwth.de.flapp.customView.CustomTextView

import android.view.View
import android.widget.ImageView

class POIArticleViewHolder(view: View): POIViewHolder(view) {

    /**
     * Assigning a resource renders it at once, and only ArticleResource values are drawn; any
     * other assignment leaves the row as it was.
     */
    override var resourceHolder: ResourceHolder? = null
        set(value) {
            val articleRes = value as? ArticleResource
            if (articleRes != null) {
                updateView(articleRes)
            }
        }

    private fun updateView(articleResource: ArticleResource) {

        var articleImage = itemView.findViewById<ImageView>(R.id.articleImage)
        articleImage.setImageURI(Parser.getUri(articleResource.imagePathName))

        var title = itemView.findViewById<CustomTextView>(R.id.articleTitle)
        title.text = articleResource.title

        var subtitle = itemView.findViewById<CustomTextView>(R.id.articleSubtitle)
        subtitle.text = articleResource.body
    }

}
