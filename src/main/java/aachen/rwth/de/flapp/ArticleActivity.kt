/*
 * Shows one article on the ContentActivity layout, with its number, title and parcelled article
 * taken from the launching intent. The base class calls loadContent at the end of onCreate, once
 * the toolbar, list and header view are bound.
 */
package aachen.rwth.de.flapp

import aachen.rwth.de.flapp.Adapter.ArticleRecyclerViewAdapter
import aachen.rwth.de.flapp.Data.Article
import aachen.rwth.de.flapp.Data.Parser

class ArticleActivity : ContentActivity() {

    /**
     * A value in dp; the base class subtracts it from the screen width to get the list's top
     * padding.
     */
    private val headerItemOffset = 30
    private var article: Article? = null

    override fun getHeaderItemOffset(): Int {
        return headerItemOffset
    }

    override fun loadContent() {
        val extra = intent.extras
        // All three extras are required; if any is missing, the activity finishes instead of
        // showing a partial screen.
        if (extra == null || !(intent.hasExtra(FlappConfig.poiNumberKey) && intent.hasExtra(FlappConfig.poiTitleKey)
                    && intent.hasExtra(FlappConfig.poiArticleKey))
        ) {
            finish()
        } else {
            toolbar.titleNumber = extra.getInt(FlappConfig.poiNumberKey)
            toolbar.titleText = extra.getString(FlappConfig.poiTitleKey)
            article = intent.extras!!.getParcelable(FlappConfig.poiArticleKey)

            setupViews()
        }
    }

    private fun setupViews() {
        GlideApp.with(this).load(Parser.getUri(article!!.headerImage)).into(headerImage)
        recyclerView.adapter = ArticleRecyclerViewAdapter(article!!, this)
    }
}
