/*
 * Fills a category row. The row's categoryData goes into a nested RecyclerView laid out as a
 * four-column vertical grid, and the row title is shown only when present. Taps are handled inside
 * CategoryAdapter, which gets the caller's onCategoryOrBannerClicked callback unchanged.
 */
package com.fenraria.fenraria.feature.main.shop.switchmap

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.shop.adapter.DynamicShopAdapter.DynamicShopViewHolder
import com.fenraria.fenraria.feature.main.shop.adapter.list.CategoryAdapter
import com.fenraria.fenraria.feature.main.shop.model.OfferType
import com.fenraria.fenraria.feature.main.shop.model2.ShopModel
import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.show

class CategoryBinder(private var mData: ShopModel) {

    fun bind(holder: DynamicShopViewHolder, i: Int, onCategoryOrBannerClicked: (Int, OfferType) -> Unit) {
        val data= mData.shops[i].categoryData

        var itemView = holder.itemView

        itemView.findViewById<RecyclerView>(R.id.rvCategory).apply {
            setHasFixedSize(false)
            // Each bind sets a new layout manager and a new adapter, so a reused row shows this
            // row's categories.
            layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
            adapter = CategoryAdapter(data, onCategoryOrBannerClicked)
        }

        // An empty title is handled like a missing one: "" hides the TextView, just as null does.
        mData.shops[i].shopTitle?.takeIf { it.isNotEmpty() }?.let {
            itemView.findViewById<TextView>(R.id.tvTitle).show()
            itemView.findViewById<TextView>(R.id.tvTitle).text = it
        } ?: run {
            itemView.findViewById<TextView>(R.id.tvTitle).hide()
        }

    }

}
