/*
 * Binds an image row: Glide loads the image at the content path into the image view, the content
 * string becomes the caption, and a tap opens FullscreenImage with the path passed as the
 * "selected_image" extra.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.Data.Content
import aachen.rwth.de.flapp.Data.Parser
import aachen.rwth.de.flapp.FullscreenImage
import aachen.rwth.de.flapp.GlideApp
import aachen.rwth.de.flapp.R
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class ArticleImageViewHolder   (
    val context: Context, view: View
) : ArticleViewHolder(view) {

    override fun setContent(content: Content) {

        val imageView: ImageView = this.itemView.findViewById(R.id.articleImageView)
        // Loading uses the context given to the constructor, while the click handler uses the
        // tapped view's own context.
        GlideApp.with(context).load(Parser.getUri(content.path)).into(imageView)
        imageView.setOnClickListener {
            it.context.apply {
                val intent = Intent(this, FullscreenImage::class.java)
                intent.putExtra("selected_image", content.path)
                startActivity(intent)
            }
        }

        val caption = itemView.findViewById<TextView>(R.id.articleImageCaption)
        caption.text = content.string
    }
}
