/*
 * Displays a nullable list of blog items as cards inflated from row_blog, filling the banner
 * image, title, brief description and an info line for each row. Each bind also sizes the row from
 * screen metrics that are fetched once and cached in mScreenSize. Tapping a row hands its item to
 * the constructor's clickCallback through a BlogClickListener.
 */
package com.fenraria.fenraria.feature.main.adapter.blog

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.blog.model2.BlogItem
import com.fenraria.fenraria.global.util.DateFormatter
import com.fenraria.fenraria.global.util.loadImage
import com.fenraria.fenraria.settings.AndroidHelper
import common.android.ui.view.extensions.TextViewHelper

class BlogAdapter(private val items: List<BlogItem?>?, private val clickCallback: (item: BlogItem) -> Unit) :
    RecyclerView.Adapter<BlogAdapter.BlogViewHolder>() {

    override fun onBindViewHolder(holder: BlogViewHolder, position: Int) {
        items?.let {
            holder.itemView.apply {
                // A null entry leaves only this apply block, so the sizing below still runs for
                // that row.
                val item = it[position] ?: return@apply

                findViewById<ImageView>(R.id.ivBanner).loadImage(item.image)
                this.setOnClickListener(BlogClickListener(item, this, this@BlogAdapter, position))

                findViewById<TextView>(R.id.tvTitle).text = item.title
                findViewById<TextView>(R.id.tvBriefDescription).text = item.briefDescription
                findViewById<TextView>(R.id.tvInfo).run{
                    // The tv_blog_info string is formatted with the time estimate first and the
                    // created-at date, converted by DateFormatter, second.
                    text = holder.itemView.context.getString(R.string.tv_blog_info).format(item.timeEstimate, DateFormatter.toLocalDate(item.createdAt))

                    // Passes the literal marker text with the ellipse drawable, using ic_dot_size1
                    // for both dimensions.
                    TextViewHelper.setImageToSpannableText(this, "[ic_ellipse]", R.drawable.ic_ellipse, holder.itemView.resources.getDimensionPixelOffset(R.dimen.ic_dot_size1), holder.itemView.resources.getDimensionPixelOffset(R.dimen.ic_dot_size1))
                }
            }
        }

        // Metrics are read on the first bind only and then reused for every later row.
        if (!::mScreenSize.isInitialized){
            mScreenSize = AndroidHelper.getInstance().getScreenSize(holder.itemView.context)
        }
        // Example: a 1080 px wide screen gives 1080 / 1.3 = 830.77, truncated to 830 px, and a
        // 2340 px tall one gives a 585 px banner.
        holder.itemView.layoutParams.width = (mScreenSize.widthPixels / 1.3).toInt()
        holder.itemView.findViewById<CardView>(R.id.cvBanner).layoutParams.height = mScreenSize.heightPixels / 4
    }

    private lateinit var mScreenSize: DisplayMetrics

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlogAdapter.BlogViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_blog, parent, false)
        return BlogViewHolder(view)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    inner class BlogViewHolder(view: View) : RecyclerView.ViewHolder(view)


    class BlogClickListener(private val item: BlogItem, private val view: View, private val adapter: BlogAdapter, position: Int) : View.OnClickListener {
        override fun onClick(p0: View?) {
            adapter.clickCallback(item)
        }
    }
}
