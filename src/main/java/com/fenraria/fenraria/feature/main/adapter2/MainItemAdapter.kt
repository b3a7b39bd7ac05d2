/*
 * Feeds one RecyclerView with two kinds of rows taken from a list of blog categories, where each
 * entry's type picks the view type: CATEGORY entries get item_category_blog and every other type
 * gets row_blog. Category rows are bound by a BlogCategoryBinder that is rebuilt on each bind and
 * shares one RecycledViewPool, while pin rows are filled here from the entry's first blog. setData
 * must run before rows are requested, since getItemViewType reads mDataList without the
 * initialization check that getItemCount makes. Clicks on a pin row pass its blog to the
 * constructor callback.
 */
package com.fenraria.fenraria.feature.main.adapter2

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.blog.bind.BlogCategoryBinder
import com.fenraria.fenraria.feature.main.blog.model.ItemType
import com.fenraria.fenraria.feature.main.blog.model2.BlogCategoriesItem
import com.fenraria.fenraria.feature.main.blog.model2.BlogItem
import com.fenraria.fenraria.global.util.DateFormatter
import com.fenraria.fenraria.global.util.loadImage
import com.fenraria.fenraria.settings.AndroidHelper
import common.android.ui.view.extensions.TextViewHelper

class MainItemAdapter(private val callback: (item: BlogItem) -> Unit) :
    RecyclerView.Adapter<MainItemAdapter.ItemViewHolder>() {

    /**
     * Position i of this list is adapter position i, and each entry carries its row type and its
     * blogs.
     */
    lateinit var mDataList: List<BlogCategoriesItem>

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Dispatches on the same value getItemViewType derives from the entry, which matches the
        // layout chosen in onCreateViewHolder.
        when (getItemViewType(position)) {
            ItemType.CATEGORY.value -> {
                categoryAdapter.bind(holder, position, callback)
            }
            ItemType.PIN.value -> {
                bindPinItem(holder, position)
            }

            else -> {}
        }
    }

    private fun bindPinItem(holder: ItemViewHolder, position: Int) {
        val view = holder.itemView
        // A null or empty blogs list yields null, so the text and click binding below are skipped
        // while the sizing still runs.
        val item = mDataList[position].blogs?.getOrNull(0)

        item?.let {
            view.apply {
                findViewById<ImageView>(R.id.ivBanner).loadImage(it.image)
                findViewById<TextView>(R.id.tvTitle).text = it.title
                findViewById<TextView>(R.id.tvBriefDescription).text = it.briefDescription
                findViewById<TextView>(R.id.tvInfo).run{
                    text = view.context.getString(R.string.tv_blog_info).format(it.timeEstimate, DateFormatter.toLocalDate(it.createdAt))
                    TextViewHelper.setImageToSpannableText(this, "[ic_ellipse]", R.drawable.ic_ellipse, view.resources.getDimensionPixelOffset(R.dimen.ic_dot_size1), view.resources.getDimensionPixelOffset(R.dimen.ic_dot_size1))
                }

                setOnClickListener(ItemClickListener(it, view, this@MainItemAdapter, position))
            }
        }

        if (!::mScreenSize.isInitialized) {
            mScreenSize = AndroidHelper.getInstance().getScreenSize(view.context)
        }
        // Pin rows span the parent's width; for the height, a 2340 px tall screen gives 2340 / 2.8
        // = 835.7, truncated to an 835 px banner.
        view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = mScreenSize.heightPixels
        view.findViewById<CardView>(R.id.cvBanner).layoutParams.height = (height / 2.8).toInt()
    }

    private lateinit var mScreenSize: DisplayMetrics
    /**
     * One pool is held for the adapter's life and passed to every binder that categoryAdapter
     * builds.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    /**
     * Built on each category bind with the current mDataList, so a later setData reaches it.
     */
    private val categoryAdapter get() = BlogCategoryBinder(mDataList, viewPool)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view: View = if (viewType == ItemType.CATEGORY.value)
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_category_blog, parent, false)
        else
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_blog, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * Only swaps the reference; the next count and bind read the new list.
     */
    fun setData(model: List<BlogCategoriesItem>) {
        mDataList = model
    }

    override fun getItemCount(): Int = if (::mDataList.isInitialized) mDataList.size else 0

    override fun getItemViewType(position: Int): Int =
        mDataList[position].type.value

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ItemClickListener(private val item: BlogItem, private val view: View, private val adapter: MainItemAdapter, position: Int) : View.OnClickListener {
        override fun onClick(p0: View?) {
            adapter.callback(item)
        }
    }
}
