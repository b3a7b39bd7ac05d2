/*
 * Binds a single-banner row from that row's entry in the shared ShopModel: it loads the banner
 * image, shows or hides the title, and sends taps through dispatchClick. A LINK banner opens its
 * src as a URL through AndroidHelper. An OFFER_LIST banner parses src as an offer-list id and
 * passes it, with OfferType.BANNER, to the caller's callback.
 */
package com.fenraria.fenraria.feature.main.shop.switchmap

import android.content.Context
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.shop.adapter.DynamicShopAdapter.DynamicShopViewHolder
import com.fenraria.fenraria.feature.main.shop.model.ActionType
import com.fenraria.fenraria.feature.main.shop.model.OfferType
import com.fenraria.fenraria.feature.main.shop.model2.BannerDataModel
import com.fenraria.fenraria.feature.main.shop.model2.ShopModel
import com.fenraria.fenraria.global.util.loadImage
import com.fenraria.fenraria.settings.AndroidHelper
import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.show

class BannerBinder(private val mData: ShopModel) {

    /**
     * A tap does nothing when the banner is null or its link type is neither LINK nor OFFER_LIST.
     */
    private fun dispatchClick(context: Context, banner: BannerDataModel?, onCategoryOrBannerClicked: (Int, OfferType) -> Unit) {
        if (banner != null) {
            when (banner.linkTo) {
                ActionType.LINK -> {
                    AndroidHelper.getInstance().openUrl(context, banner.src)
                }
                ActionType.OFFER_LIST -> {
                    // src must hold a decimal integer, so "42" gives 42; a null or non-numeric src
                    // throws here.
                    onCategoryOrBannerClicked(banner.src!!.toInt(), OfferType.BANNER)
                }
                else -> {}
            }
        }
    }

    fun bind(holder: DynamicShopViewHolder, i: Int, onCategoryOrBannerClicked: (Int, OfferType) -> Unit) {
        val banner= mData.shops[i].bannerData
        val itemView = holder.itemView
        itemView.findViewById<RoundedImageView>(R.id.ivBanner).loadImage(banner?.image)
        // Setting the listener on every bind replaces the one left by the row's previous use, so a
        // tap always uses this row's banner.
        itemView.setOnClickListener { dispatchClick(it.context, banner, onCategoryOrBannerClicked) }
        // A null or empty title takes the hide branch, so a reused row does not keep an old title.
        mData.shops[i].shopTitle?.takeIf { it.isNotEmpty() }?.let {
            itemView.findViewById<TextView>(R.id.tvTitle).show()
            itemView.findViewById<TextView>(R.id.tvTitle).text = it
        } ?: run {
            itemView.findViewById<TextView>(R.id.tvTitle).hide()
        }
    }

}
