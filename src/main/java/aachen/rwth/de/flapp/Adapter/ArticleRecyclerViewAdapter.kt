/*
 * Turns an Article into RecyclerView rows. The constructor builds a content list whose first entry
 * joins the full title and the first content's string into one SUBTITLE row, followed by the
 * remaining contents. getItemViewType maps each entry's type to a layout id, and
 * onCreateViewHolder maps that same id back to a holder class, so the two when blocks must stay in
 * step. onBindViewHolder passes each entry to its holder's setContent.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.Data.Article
import aachen.rwth.de.flapp.Data.Content
import aachen.rwth.de.flapp.Data.Content.Type
import aachen.rwth.de.flapp.R
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class ArticleRecyclerViewAdapter (article: Article, val context: Context) : RecyclerView.Adapter<ArticleViewHolder>() {

    private var contentList: MutableList<Content> = mutableListOf()

    init {
        contentList = mutableListOf()

        //The first subtitle has the format: "fullTitle||SecondTitleOfArticle".
        contentList.add(Content(Type.SUBTITLE, article.fullTitle + "||" + article.contents.first().string))
        contentList.addAll(article.contents.subList(1, article.contents.size))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LayoutInflater.from(parent.context)
        .inflate(viewType, parent, false)
        .let {
            // Any layout id not listed falls back to the text holder.
            when (viewType) {
                R.layout.article_video_item -> ArticleVideoViewHolder(it, context)
                R.layout.article_ar_item -> ArticleArViewHolder(it)
                R.layout.article_footer_item -> ArticleFooterViewHolder(it)
                R.layout.article_header_item -> ArticleHeaderViewHolder(it)
                R.layout.article_image_item -> ArticleImageViewHolder(context, it)
                R.layout.article_in_text_subtitle_item -> ArticleSubTitleViewHolder(it)
                else -> ArticleTextViewHolder(it)
            }
        }

    override fun getItemCount() = contentList.size

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        val content = contentList[position]
        holder.setContent(content)
    }

    /**
     * IMAGE and any other type not listed use the image layout, so the header holder gets only the
     * merged first entry and SUBTITLE types.
     */
    @LayoutRes
    override fun getItemViewType(position: Int) =
        contentList[position].type.let {
            when (it) {
                Type.TEXT -> R.layout.article_text_item
                Type.SUBTITLE -> R.layout.article_header_item
                Type.VIDEO -> R.layout.article_video_item
                Type.AR -> R.layout.article_ar_item
                Type.IN_TEXT_SUBTITLE -> R.layout.article_in_text_subtitle_item
                Type.FOOTER -> R.layout.article_footer_item
                else -> R.layout.article_image_item
            }
        }
}
