/*
 * Shows a fixed list of blog tags, one item_blog_tags row each. The list is given at construction
 * and never replaced, so the item count equals its size for the adapter's whole life.
 */
package com.fenraria.fenraria.feature.main.sheet.blog.detailblog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.blog.model2.BlogTagModel
import kotlinx.android.synthetic.main.item_blog_tags.view.*

class TagAdapter(private val dataList: List<BlogTagModel>) :
    RecyclerView.Adapter<TagAdapter.RecommendViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_blog_tags, parent, false)
        return RecommendViewHolder(
            view
        )
    }

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
        // Each row shows only the tag's name; other BlogTagModel fields are not bound.
        holder.itemView.tvTag.text = dataList[position].name
    }

    inner class RecommendViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
