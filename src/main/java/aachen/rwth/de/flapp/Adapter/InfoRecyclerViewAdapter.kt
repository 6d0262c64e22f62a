/*
 * Builds a static credits screen: a header, section titles, partner logos and a footer, all listed
 * once in init as BaseResource entries. Each entry's layout ID is also its view type.
 * getItemViewType returns that ID, and onCreateViewHolder maps it to a holder class.
 * onBindViewHolder then reads the entry at the same position to set the title text, or to load
 * logos through Glide at the entry's size converted from dp.
 */
package aachen.rwth.de.flapp.Adapter

import aachen.rwth.de.flapp.GlideApp
import aachen.rwth.de.flapp.R
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class InfoRecyclerViewAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled only in init. Positions index it directly in getItemViewType and onBindViewHolder, so
     * its order is the screen order.
     */
    val content: ArrayList<BaseResource>

    private class TitleViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.sectionTitle)
    }

    /**
     * Used for info_single_image rows; the entry at that position must be a LogoResource with at
     * least one drawable ID.
     */
    private class ImageViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val firstLogo: ImageView = itemView.findViewById(R.id.logoView)
    }

    /**
     * Used for info_two_images rows. The first and last resource IDs go to the first and second
     * logo, so an entry with a single ID would show it twice.
     */
    private class TwoImagesViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val firstLogo: ImageView = itemView.findViewById(R.id.logoView)
        val secondLogo: ImageView = itemView.findViewById(R.id.logoView2)
    }

    //Holder classes to simplify layout presets for layouts without content
    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    init {
        /**
         * Each LogoResource width and height is in dp and converted to pixels when bound; for
         * example 138 by 37 dp becomes 414 by 111 px at a density of 3.
         */
        content = arrayListOf(
                BaseResource(R.layout.info_header),
                TitleResource(R.layout.info_title).apply { addResourceIDs(
                        R.string.info_partner_caption) },
                LogoResource(R.layout.info_single_image, 138, 37).apply {
                    addResourceIDs(R.drawable.rwth_logo)
                },
                LogoResource(R.layout.info_single_image, 38, 93).apply {
                    addResourceIDs(R.drawable.fh_logo)
                },
                LogoResource(R.layout.info_single_image, 107, 54).apply {
                    addResourceIDs(R.drawable.katho)
                },
                LogoResource(R.layout.info_single_image, 135, 35).apply {
                    addResourceIDs(R.drawable.musik_tanz)
                },
                LogoResource(R.layout.info_single_image, 85, 52).apply {
                    addResourceIDs(R.drawable.stadt_aachen)
                },

                TitleResource(R.layout.info_title).apply { addResourceIDs(R.string.info_support) },
                LogoResource(R.layout.info_two_images, 96, 48).apply {
                    addResourceIDs(R.drawable.gruenenthal, R.drawable.stawag)
                },
                TitleResource(R.layout.info_title).apply {
                    addResourceIDs(R.string.info_support2)
                },
                LogoResource(R.layout.info_single_image, 212, 70).apply {
                    addResourceIDs(R.drawable.umwelt)
                },
                LogoResource(R.layout.info_single_image, 65, 90).apply {
                    addResourceIDs(R.drawable.stadtbau)
                },
                LogoResource(R.layout.info_single_image, 245, 50).apply {
                    addResourceIDs(R.drawable.bauenwohnen)
                },
                LogoResource(R.layout.info_single_image, 129, 26).apply {
                    addResourceIDs(R.drawable.aseag)
                },
                LogoResource(R.layout.info_single_image, 115, 48).apply {
                    addResourceIDs(R.drawable.ats)
                },
                BaseResource(R.layout.info_footer)
        )
    }

    /**
     * Header and footer holders match no branch and need no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleViewHolder)
            holder.apply {
                // A title entry holds a string resource ID, which setText resolves. first() needs
                // at least one ID.
                title.setText(content[position].resourceIDs.first())
            }
        else if (holder is ImageViewHolder)
            holder.apply {
                // The cast relies on init pairing info_single_image only with LogoResource; any
                // other entry type here throws ClassCastException.
                val logoResource = content[position] as LogoResource
                // applyDimension scales dp by the screen density, and toInt drops the fraction.
                val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        logoResource.width.toFloat(), context.resources.displayMetrics).toInt()
                val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        logoResource.height.toFloat(), context.resources.displayMetrics).toInt()

                // override makes Glide size the drawable to these pixel dimensions rather than the
                // view's measured size.
                GlideApp.with(context)
                        .load(logoResource.resourceIDs.first())
                        .override(width, height)
                        .into(firstLogo)
            }
        else if (holder is TwoImagesViewHolder)
            holder.apply {
                val logoResource = content[position] as LogoResource

                // setImageResource shows both drawables at once; the Glide loads below then
                // replace them with images sized to the pixel dimensions derived from dp.
                firstLogo.setImageResource(logoResource.resourceIDs.first())
                secondLogo.setImageResource(logoResource.resourceIDs.last())

                val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        logoResource.width.toFloat(), context.resources.displayMetrics).toInt()
                val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        logoResource.height.toFloat(), context.resources.displayMetrics).toInt()

                GlideApp.with(context)
                        .load(logoResource.resourceIDs.first())
                        .override(width, height)
                        .into(firstLogo)

                GlideApp.with(context)
                        .load(logoResource.resourceIDs.last())
                        .override(width, height)
                        .into(secondLogo)
            }
    }

    override fun getItemCount() = content.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // viewType is a layout resource ID, so it is inflated as it is.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        val result = when (viewType) {
            R.layout.info_footer -> FooterViewHolder(view)
            R.layout.info_header -> HeaderViewHolder(view)
            R.layout.info_single_image -> ImageViewHolder(view)
            R.layout.info_title -> TitleViewHolder(view)
            R.layout.info_two_images -> TwoImagesViewHolder(view)
            //Error in layout structure
            else -> FooterViewHolder(view)
        }
        return result
    }

    /**
     * Returns the entry's layout ID, which onCreateViewHolder receives as viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return content[position].viewType
    }

    /**
     * width and height are in dp, not pixels.
     */
    class LogoResource(viewType: Int, val width: Int, val height: Int) : BaseResource(viewType)
    /**
     * Its single resource ID is a string resource shown as section text.
     */
    class TitleResource(viewType: Int) : BaseResource(viewType)

    /**
     * A Base resource to interact with the contents defined in [InfoRecyclerViewAdapter].
     *
     * @param viewType indicates which layout should be used to display the resource
     *
     * @see getItemViewType
     * @see addResourceIDs
     * @see onBindViewHolder
     */
    open class BaseResource(val viewType: Int) {
        /**
         * Holds drawable IDs for logos or a string ID for titles. Order matters, since binding
         * reads first() and last().
         */
        val resourceIDs: ArrayList<Int> = ArrayList()

        /**
         * Appends IDs in argument order. Repeated calls keep adding, and duplicates are kept.
         */
        fun addResourceIDs(vararg ids: Int) {
            resourceIDs.addAll(ids.asList())
        }
    }
}
