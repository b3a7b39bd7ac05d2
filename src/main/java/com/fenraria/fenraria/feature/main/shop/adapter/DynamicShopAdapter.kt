/*
 * Renders the shop screen as one list of mixed widgets. Each row of ShopModel.shops picks its
 * layout and its binder by its shopType value. getItemViewType passes that value to
 * onCreateViewHolder for inflation. onBindViewHolder then gives a binder the whole model, the
 * position and the matching click callback. Until setShopData runs, the list reports zero items.
 */
package com.fenraria.fenraria.feature.main.shop.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.shop.model.OfferType
import com.fenraria.fenraria.feature.main.shop.model2.OfferItem
import com.fenraria.fenraria.feature.main.shop.model2.ShopModel
import com.fenraria.fenraria.feature.main.shop.switchmap.AdBinder
import com.fenraria.fenraria.feature.main.shop.switchmap.BannerBinder
import com.fenraria.fenraria.feature.main.shop.switchmap.CategoryBinder
import com.fenraria.fenraria.feature.main.shop.switchmap.OfferItemBinder
import com.fenraria.fenraria.feature.main.shop.switchmap.OfferListBinder
import com.fenraria.fenraria.feature.main.shop.switchmap.SliderBinder

/**
 * Offer and offer-list rows report taps through onOfferClicked. Banner, slider and category rows
 * report an id and an OfferType through onCategoryOrBannerClicked.
 */
class DynamicShopAdapter(
    private val onCategoryOrBannerClicked: (categoryId: Int ,type: OfferType) -> Unit,
    private val onOfferClicked: (offerItem: OfferItem) -> Unit
) : RecyclerView.Adapter<DynamicShopAdapter.DynamicShopViewHolder>() {

    /**
     * Both setters replace this whole. Only getItemCount checks whether it is initialized; every
     * other override assumes it is set.
     */
    lateinit var mData: ShopModel

    class DynamicShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicShopViewHolder {
        val itemView = when (viewType) {
            OfferType.CATEGORY.value -> LayoutInflater.from(parent.context)
                .inflate(R.layout.shop_widget_category, parent, false)
            OfferType.OFFER.value -> LayoutInflater.from(parent.context)
                .inflate(R.layout.shop_widget_offer, parent, false)
            OfferType.OFFER_LIST.value -> LayoutInflater.from(parent.context)
                .inflate(R.layout.shop_widget_offer_list, parent, false)
            OfferType.BANNER.value -> LayoutInflater.from(parent.context)
                .inflate(R.layout.shop_widget_banner, parent, false)
            OfferType.TAPSELL_AD.value -> LayoutInflater.from(parent.context)
                .inflate(R.layout.shop_ad_native_banner, parent, false)

            else -> LayoutInflater.from(parent.context)
                .inflate(R.layout.shop_widget_slider, parent, false)
        }
        return DynamicShopViewHolder(itemView)
    }

    fun setShopData(model: ShopModel) {
        mData = model
        // Full refresh: every visible row is rebound from the new model.
        notifyDataSetChanged()
    }
    /**
     * A row was inserted at position; later rows shift down by one.
     */
    fun updateShopData(model: ShopModel, position: Int) {
        // The new model must already hold the new row at position and keep all other rows in their
        // old order, because only one insertion is signalled.
        mData = model
        notifyItemInserted(position)
    }
    override fun getItemCount(): Int = if (::mData.isInitialized) mData.shops.size else 0

   /**
    * Every row must carry a shopType, or the !! throws. This value comes back to
    * onCreateViewHolder as viewType.
    */
   override fun getItemViewType(position: Int): Int = mData.shops[position].shopType?.value!!


    override fun onBindViewHolder(holder: DynamicShopAdapter.DynamicShopViewHolder, position: Int) {
        Log.d("DynamicShopAdapter" , "onBindViewHolder ${mData.shops[position].shopType?.value}" + " ")


        // A new binder is built on each bind. It reads its row from the whole model by position,
        // not from a per-row item.
        when (mData.shops[position].shopType?.value) {
            OfferType.TAPSELL_AD.value ->{
                AdBinder(mData).bind(holder , position)
            }

            OfferType.OFFER.value -> {
                OfferItemBinder(mData).bind(holder , position , onOfferClicked)
            }

            OfferType.OFFER_LIST.value -> {
                OfferListBinder(mData).bind(holder , position, onOfferClicked)
            }

            OfferType.BANNER.value -> {
                BannerBinder(mData).bind(holder, position, onCategoryOrBannerClicked)
            }
            OfferType.BANNER_LIST.value -> {
                SliderBinder(mData).bind(holder, position, onCategoryOrBannerClicked)
            }
            OfferType.CATEGORY.value -> {
                CategoryBinder(mData).bind(holder, position, onCategoryOrBannerClicked)
            }
        }


    }

}
