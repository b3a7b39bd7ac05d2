/*
 * Binds a horizontal offer-list row and then asks Tapsell for a native banner to insert into that
 * list. bind builds a new OfferListAdapter over the row's offerListData, keeps it in mAdapter,
 * sets the title and calls showTapsellOffer. When the ad response arrives, the callback inserts an
 * ADS item into the model's list and tells mAdapter about the new item at index 1.
 */
package com.fenraria.fenraria.feature.main.shop.switchmap

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.shop.adapter.DynamicShopAdapter.DynamicShopViewHolder
import com.fenraria.fenraria.feature.main.shop.adapter.list.OfferListAdapter
import com.fenraria.fenraria.feature.main.shop.model.AdKind
import com.fenraria.fenraria.feature.main.shop.model2.OfferItem
import com.fenraria.fenraria.feature.main.shop.model2.ShopModel
import com.fenraria.fenraria.feature.main.sheet.blog.detailblog.adapter.NoAnimationLinearLayoutManager
import com.fenraria.fenraria.global.tapsell.TapsellUtil
import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.show

class OfferListBinder(private var mData: ShopModel) {

    private var onOfferClicked: ((OfferItem) -> Unit)? = null
    /**
     * Holds the adapter from the latest bind. The ad callback notifies whichever adapter is stored
     * here when the response arrives.
     */
    private lateinit var mAdapter: OfferListAdapter

    fun bind(holder: DynamicShopViewHolder, i: Int, onOfferClicked: (OfferItem) -> Unit) {
        this.onOfferClicked = onOfferClicked

        var itemView = holder.itemView

        itemView.findViewById<RecyclerView>(R.id.rvOfferList).apply {
            setHasFixedSize(false)
            layoutManager = NoAnimationLinearLayoutManager(context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            adapter = OfferListAdapter(mData.shops[i].offerListData, onOfferClicked).also {
                this@OfferListBinder.mAdapter = it
            }
        }

        val offerList = mData.shops[i].offerListData
        // The title starts hidden and is shown only for a non-empty list with a non-empty title.
        // For example, an empty list keeps it hidden even when shopTitle is set.
        itemView.findViewById<TextView>(R.id.tvTitle).hide()
        if (offerList != null && offerList.isNotEmpty()) {
            val shopTitle = mData.shops[i].shopTitle
            if (!shopTitle.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tvTitle).show()
                itemView.findViewById<TextView>(R.id.tvTitle).text = mData.shops[i].shopTitle
            }
        }

        //Tapsell
        showTapsellOffer(i, itemView.context as Activity)
    }


    private fun showTapsellOffer(position: Int, activity: Activity) {
        TapsellUtil.requestNativeBanner(activity, 3, TapsellUtil.NativeZone.SHOP_OFFER_LIST, { response ->
            val offerList= mData.shops[position].offerListData
            val offerItem = OfferItem(offerItemType = AdKind.ADS, offerNote = response)
            // The ad goes at index 1, after the first offer; an empty or null list, or one that
            // already holds an ad, skips the insert.
            if (offerList == null || offerList.isEmpty() || offerList.any { it.offerItemType == AdKind.ADS }) return@requestNativeBanner
            // add(1, …) needs a mutable list with at least one element, which the check above
            // ensures. For example, [A, B] becomes [A, ad, B].
            offerList.add(1, offerItem)
            mAdapter.notifyItemInserted(1)
        })
    }

}
