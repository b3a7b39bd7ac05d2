/*
 * Binds a single-offer row from the row's offerData: logo, name, acceptor, coin count and stock
 * text. It also sets a tap handler that passes the offer to onOfferClicked. When offerData is null
 * the fields are still written and a tap does nothing.
 */
package com.fenraria.fenraria.feature.main.shop.switchmap

import android.widget.ImageView
import android.widget.TextView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.shop.adapter.DynamicShopAdapter.DynamicShopViewHolder
import com.fenraria.fenraria.feature.main.shop.model2.OfferItem
import com.fenraria.fenraria.feature.main.shop.model2.ShopModel
import com.fenraria.fenraria.global.util.loadImage

class OfferItemBinder(private var mData: ShopModel) {

    fun bind(holder: DynamicShopViewHolder, i: Int, onOfferClicked: (OfferItem) -> Unit) {
        val offer = mData.shops[i].offerData

        var itemView = holder.itemView

        itemView.findViewById<ImageView>(R.id.ivLogo).loadImage(offer?.offerImage)
        itemView.findViewById<TextView>(R.id.tvTitle).text = offer?.offerName
        itemView.findViewById<TextView>(R.id.tvAcceptor).text = offer?.offerAcceptorName
        // If offer is null, calling toString on the null result yields the text "null".
        itemView.findViewById<TextView>(R.id.tvCoin).text = offer?.offerCoins.toString()
        // The stock string resource is a format pattern, and offerCount is its one argument.
        itemView.findViewById<TextView>(R.id.tvStock).text = String.format(itemView.context.getString(R.string.stock), offer?.offerCount)
        itemView.setOnClickListener {
            offer?.let {
                onOfferClicked(offer)
            }
        }

    }

}
