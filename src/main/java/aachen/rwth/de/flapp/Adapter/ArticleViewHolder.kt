/*
 * Base holder for article list rows; each subclass fills its views from a Content item.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.Data.Content
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ArticleViewHolder(view: View): RecyclerView.ViewHolder(view) {

    abstract fun setContent(content: Content)
}
