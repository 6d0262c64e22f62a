/*
 * Turns one Poi into a scrolling list of rows and opens detail screens when rows are tapped. The
 * init block flattens the Poi into an ordered list of resources, each carrying a layout id that
 * doubles as its view type. onCreateViewHolder maps that id to a holder class, and
 * onBindViewHolder passes the resource to the holder's resourceHolder setter, which renders it,
 * then attaches a click handler. Guide clicks depend on fixed positions, so the order built in
 * init and the position constants must stay in step.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.ARInfoActivity
import aachen.rwth.de.flapp.ArticleActivity
import aachen.rwth.de.flapp.AudioActivity
import aachen.rwth.de.flapp.Data.Article
import aachen.rwth.de.flapp.Data.Poi
import aachen.rwth.de.flapp.FlappConfig
import aachen.rwth.de.flapp.R

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class POIRecyclerViewAdapter(val poi: Poi): RecyclerView.Adapter<POIViewHolder>() {


    companion object {
        /**
         * These positions assume the order from init: header at 0, audio guide at 1, and the AR
         * guide at 2, but only when that row is added.
         */
        private const val AR_GUIDE_POSITION =  2
        private const val AUDIO_GUIDE_POSITION =  1
    }

    /**
     * Filled only in init and never changed afterwards, so the item count and positions stay fixed
     * for the adapter's lifetime.
     */
    private var items: ArrayList<ResourceHolder> = arrayListOf()

    init {

        items.add(HeaderFooterResource(R.layout.article_list_header, poi.iconTitle, poi.subTitle))

        items.add(GuideResource(R.layout.poi_audio_guide, poi.audioText))

        // An empty arArticle means no AR row. Position 2 then holds the first article, or the
        // footer if there are no articles, so the guide branch in onBindViewHolder never runs for
        // position 2.
        if(poi.arArticle != "") {
            items.add(GuideResource(R.layout.poi_ar_guide, poi.arArticle, R.string.arguide_text))
        }

        for (article: Article in poi.articles)
            items.add(ArticleResource(R.layout.article_item, article))

        items.add(HeaderFooterResource(R.layout.article_list_footer, poi.mentorText, poi.mentorInfo, poi.mentorImage))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): POIViewHolder {

        // The view type is the layout id itself, so it can be inflated directly; attachToRoot is
        // false because RecyclerView attaches the view itself.
        val v =  LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        when(viewType) {
            R.layout.article_list_header -> {
                return POIHeaderViewHolder(v)
            }
            R.layout.article_list_footer -> {
                return POIFooterViewHolder(v)
            }
            R.layout.poi_audio_guide, R.layout.poi_ar_guide -> {
                return POIGuideViewHolder(v)
            }
            else -> return POIArticleViewHolder(v)
        }

    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: POIViewHolder, position: Int) {
        holder.resourceHolder = items[position]

        val context = holder.itemView.context

        // Listeners are set again on every bind, replacing any listener a recycled view still had.
        if(holder is POIArticleViewHolder) {
            holder.itemView.setOnClickListener {
                val poiIntent = Intent(holder.itemView.context, ArticleActivity::class.java)
                poiIntent.putExtra(FlappConfig.poiNumberKey, poi.number)
                poiIntent.putExtra(FlappConfig.poiTitleKey, poi.fullTitle.toUpperCase())

                val articleResource = items[position] as? ArticleResource
                if (articleResource != null) {
                    poiIntent.putExtra(FlappConfig.poiArticleKey, articleResource.article)
                    holder.itemView.context.startActivity(poiIntent)
                }
            }
        } else if(holder is POIGuideViewHolder) {
            when(position) {
                AR_GUIDE_POSITION -> {
                    holder.itemView.setOnClickListener{
                        val intent = Intent(context, ARInfoActivity::class.java)
                        context?.startActivity(intent)
                    }
                }
                AUDIO_GUIDE_POSITION -> {
                    holder.itemView.setOnClickListener {
                        var audioIntent = Intent(context, AudioActivity::class.java)
                        audioIntent.putExtra(FlappConfig.POIKey, poi)
                        context?.startActivity(audioIntent)
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].layoutResource
    }

    open class ResourceHolder(val layoutResource: Int, val body: String) {}

    open class HeaderFooterResource(layoutResource: Int, val title: String, body: String, val imagePathName: String? = null): ResourceHolder(layoutResource, body) {  }

    /**
     * An article row reuses the header and footer shape: its title, body and image come from the
     * article's full title, teaser text and teaser image.
     */
    class ArticleResource(layoutResource: Int, val article: Article): HeaderFooterResource(layoutResource, article.fullTitle, article.teaserText, article.teaserImage) {  }

    class GuideResource(layoutResource: Int, body: String, val prependArBodyStringResource: Int? = null): ResourceHolder(layoutResource, body) { }
}
