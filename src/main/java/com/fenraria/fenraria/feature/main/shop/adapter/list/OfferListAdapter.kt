/*
 * Lists the offers inside one shop row and mixes plain offer cards with native ad slots, according
 * to each item's offerItemType. An ADS item gets an AdViewHolder, which prepares a Tapsell ad
 * holder once when it is created and requests an ad into it on each bind. Every other kind is
 * inflated as an offer card. Offer cards show the promotion image, name, acceptor, coins and
 * stock, and they pass the tapped OfferItem to onOfferClicked.
 */
package com.fenraria.fenraria.feature.main.shop.adapter.list

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.shop.model.AdKind
import com.fenraria.fenraria.feature.main.shop.model2.OfferItem
import com.fenraria.fenraria.global.tapsell.TapsellUtil
import com.fenraria.fenraria.global.util.loadImage
import ir.tapsell.plus.AdHolder
import ir.tapsell.plus.TapsellPlus

class OfferListAdapter(
    private val offers: List<OfferItem>?,
    private val onOfferClicked: (offerItem: OfferItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    inner class OfferViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var adContainer : FrameLayout? = null
        private val adHolder: AdHolder?

        init {
             // The container is found and the ad holder built only at creation, so a recycled
             // holder reuses both for its next ad.
             adContainer = itemView.findViewById(R.id.nativeBannerContainer)
         // The cast needs the list to be inflated with an Activity context, or a
         // ClassCastException is thrown here.
         adHolder = TapsellPlus.createAdHolder(itemView.context as Activity , adContainer , R.layout.shop_ad_native_offer_list)
        }


        /**
         * The item's offerNote is passed in as the ad argument. If it or the ad holder is null, no
         * ad is requested.
         */
        fun bindAd(urlAd: String?) {
            if (adHolder != null && urlAd != null) {
                TapsellUtil.showAdNativeBanner(itemView.context as Activity,
                    adHolder, urlAd ,TapsellUtil.NativeZone.SHOP_OFFER_LIST)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == AdKind.ADS.value){
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.shop_ad_item_offer_list, parent, false)
            return AdViewHolder(view)
         }else{
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_offer_list, parent, false)
            return OfferViewHolder(view)

        }

    }

    override fun getItemCount(): Int = offers?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // Every item must carry an offerItemType, or the !! throws. A null offers list never
        // reaches this line, since the count is then zero.
        return offers?.get(position)?.offerItemType?.value!!
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Dispatch uses the holder's own view type, so each cast matches the class that
        // onCreateViewHolder built. Kinds other than DEFAULT and ADS get an offer-card layout but
        // are not filled here.
        when (holder.itemViewType) {
            AdKind.DEFAULT.value -> {
                bindOfferItem(holder as OfferViewHolder, position)
            }

            AdKind.ADS.value -> {
                bindAdItem(holder as AdViewHolder, position)
            }
        }


    }

    private fun bindAdItem(holder: OfferListAdapter.AdViewHolder, position: Int) {
        holder.bindAd(offers?.get(position)?.offerNote)
    }


    private fun bindOfferItem(holder: OfferViewHolder, position: Int) {
        with(holder.itemView) {

            findViewById<RoundedImageView>(R.id.ivBannerOfferList).loadImage(offers?.get(position)?.offerPromotion)
            findViewById<RoundedImageView>(R.id.ivAcceptorOfferList).loadImage(offers?.get(position)?.offerAcceptorIcon)
            findViewById<TextView>(R.id.tvTitleOfferList).text = offers?.get(position)?.offerName
            findViewById<TextView>(R.id.tvAcceptorOfferList).text =
                offers?.get(position)?.offerAcceptorName
            // A null offerCoins sets null text, which a TextView shows as empty.
            findViewById<TextView>(R.id.tvCoinOfferList).text =
                offers?.get(position)?.offerCoins?.toString()
            // R.string.stock is used as a format pattern, with offerCount as its one argument.
            findViewById<TextView>(R.id.tvStockOfferList).text = String.format(
                context.getString(R.string.stock),
                offers?.get(position)?.offerCount
            )
            // The holder's current position: an ad inserted before this card moves it on.
            setOnClickListener {

                offers?.get(holder.adapterPosition)
                    ?.let { it1 ->
                        onOfferClicked(
                            it1
                        )
                    }
            }
        }


    }


}
