/*
 * Fills one row of the blog list with a category title and a horizontal list of that category's
 * blogs. All rows share one recycled view pool.
 */
package com.fenraria.fenraria.feature.main.blog.bind

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.adapter.blog.BlogAdapter
import com.fenraria.fenraria.feature.main.adapter2.MainItemAdapter.ItemViewHolder
import com.fenraria.fenraria.feature.main.blog.model2.BlogCategoriesItem
import com.fenraria.fenraria.feature.main.blog.model2.BlogItem

class BlogCategoryBinder(
    private var mDataList: List<BlogCategoriesItem>,
    private val mViewPool: RecyclerView.RecycledViewPool
) {
    /**
     * position must be a valid index into mDataList, or the lookups throw. The callback goes to
     * every row's BlogAdapter, so a tap on any blog reaches the same handler.
     */
    fun bind(holder: ItemViewHolder, position: Int, callback: (BlogItem) -> Unit) {
        val rvCategoryList: RecyclerView = holder.itemView.findViewById(R.id.rvCategoryList)
        rvCategoryList.setHasFixedSize(false)
        rvCategoryList.layoutManager = LinearLayoutManager(
            rvCategoryList.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        rvCategoryList.adapter = BlogAdapter(mDataList[position].blogs, callback)
        // With a shared pool, the inner lists of different rows can reuse each other's item views.
        rvCategoryList.setRecycledViewPool(mViewPool)

        mDataList[position].category?.let {
            val tvCategory = holder.itemView.findViewById<TextView>(R.id.tvCategory)
            tvCategory.text = it
        } ?: run {
            // The title is cleared because holders are recycled. Without this, a row with no
            // category would keep the previous row's title.
            holder.itemView.findViewById<TextView>(R.id.tvCategory).text = ""
        }

    }

}
