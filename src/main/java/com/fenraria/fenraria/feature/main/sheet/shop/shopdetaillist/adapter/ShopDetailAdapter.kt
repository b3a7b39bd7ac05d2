/*
 * Shows a mixed list of shop offers and native ad slots in a RecyclerView. The caller passes an
 * OfferModel to setOfferList, and every later call reads mData.offerGroups.items, where each
 * item's offerItemType value also serves as the row's view type. That type picks either the ad
 * layout or the offer layout. Offer rows are filled from the item's fields, and ad rows ask their
 * holder to load a banner for the zone id held in offerNote. Taps on offer rows go back to the
 * caller through the onOfferClicked lambda.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.shopdetaillist.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.shop.model.AdKind
import com.fenraria.fenraria.feature.main.shop.model2.OfferItem
import com.fenraria.fenraria.feature.main.shop.model2.OfferModel
import com.fenraria.fenraria.global.tapsell.TapsellUtil
import com.fenraria.fenraria.global.util.loadImage
import ir.tapsell.plus.AdHolder
import ir.tapsell.plus.TapsellPlus

typealias ClickListener = (item : OfferItem) -> Unit

class ShopDetailAdapter(private val onOfferClicked : ClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Every position-based method reads this. Only getItemCount checks whether it has been set,
     * and it returns 0 until then, so RecyclerView asks for no position before setOfferList runs.
     */
    private lateinit var mData: OfferModel

    fun setOfferList(model: OfferModel){
        mData = model
    }

    override fun getItemViewType(position: Int): Int {
        return mData.offerGroups.items[position].offerItemType.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only AdKind.ADS gets the ad layout; any other type value falls through to the offer
        // layout.
        return if (viewType == AdKind.ADS.value){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ad_native_shop_detail, parent, false)
            AdViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_shop_offer, parent, false)
            OfferViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return if (::mData.isInitialized) mData.offerGroups.items.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder's own view type, which matches the holder class chosen in
        // onCreateViewHolder. A value other than DEFAULT or ADS gets an offer layout but no
        // binding here.
        when (holder.itemViewType) {
            AdKind.DEFAULT.value->{
                holder as OfferViewHolder
                bindOfferItem(holder, position)
            }
            AdKind.ADS.value->{
                holder as AdViewHolder
                bindAdItem(holder, position)
            }
        }

    }


    private fun bindOfferItem(holder : OfferViewHolder, position : Int) {

        val item = mData.offerGroups.items[position]
        holder.itemView.apply {

            findViewById<ImageView>(R.id.ivLogo).loadImage(item.offerImage)

            findViewById<TextView>(R.id.tvTitle).text = item.offerName

            findViewById<TextView>(R.id.tvAcceptor).text = item.offerAcceptorName

            findViewById<TextView>(R.id.tvCoin).text = item.offerCoins.toString()

            // The stock string resource is used as the format pattern and filled with offerCount.
            findViewById<TextView>(R.id.tvStock).text = String.format(context.getString(R.string.stock), item.offerCount)

            // The lambda captures the item for this bind, so a recycled view always reports the
            // item from its latest bind.
            setOnClickListener {
                onOfferClicked.invoke(item)
            }


        }
    }
    private fun bindAdItem(holder: AdViewHolder, position: Int) {
        holder.loadAd(mData.offerGroups.items[position].offerNote)
    }

    inner class OfferViewHolder(view : View) : RecyclerView.ViewHolder(view)

    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var adContainer = itemView.findViewById<FrameLayout>(R.id.main_container)

        /**
         * Created once, when the holder is built, and reused for every later bind of the holder.
         * The cast requires the parent's context to be an Activity.
         */
        private val adHolder: AdHolder? =
            TapsellPlus.createAdHolder(itemView.context as Activity, adContainer, R.layout.tapsell_template_native_banner_ads )


        fun loadAd(zoneId: String?) {
            // No ad is requested when the ad holder could not be created or the item carries no
            // zone id.
            if (adHolder != null && zoneId != null) {
                TapsellUtil
                    .showAdNativeBanner(
                        itemView.context as Activity,
                        adHolder,
                        zoneId,
                        TapsellUtil.NativeZone.SHOP_DETAIL)
            }

        }

    }

}
