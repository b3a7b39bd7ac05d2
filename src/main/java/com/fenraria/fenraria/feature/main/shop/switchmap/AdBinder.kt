/*
 * Shows a native ad inside a shop row. bind looks up the row's ad id in the shared ShopModel, and
 * showTapsellAd builds a TapsellPlus ad holder over the row's container and passes it to
 * TapsellUtil for the main shop zone.
 */
package com.fenraria.fenraria.feature.main.shop.switchmap

import android.app.Activity
import android.widget.FrameLayout
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.shop.adapter.DynamicShopAdapter.DynamicShopViewHolder
import com.fenraria.fenraria.feature.main.shop.model2.ShopModel
import com.fenraria.fenraria.global.tapsell.TapsellUtil
import ir.tapsell.plus.TapsellPlus

class AdBinder(private var mData: ShopModel) {

    fun bind(holder: DynamicShopViewHolder, i: Int) {
        showTapsellAd(holder, mData.shops[i].adId)
    }

    fun showTapsellAd(holder: DynamicShopViewHolder, adId: String?) {
        val adContainer = holder.itemView.findViewById<FrameLayout>(R.id.nativeBannerContainer)
        // The item view's context must be an Activity, or this cast throws ClassCastException.
        val adHolder = TapsellPlus.createAdHolder(holder.itemView.context as Activity, adContainer, R.layout.native_ad_layout)
        // No ad is requested when the holder could not be created or the row has no ad id.
        if (adHolder != null && adId != null) {
            TapsellUtil.showAdNativeBanner(holder.itemView.context as Activity, adHolder, adId, TapsellUtil.NativeZone.MAIN_SHOP)
        }
    }
}
