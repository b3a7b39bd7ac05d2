/*
 * Binds a banner-carousel row. bind reads the row's bannerListData and title, and bindSlides
 * rebuilds the SliderLayout with one Glide-backed slide per banner. A tap on a slide goes to
 * dispatchClick, which opens LINK banners as URLs and passes OFFER_LIST banners to the caller's
 * callback as an offer-list id with OfferType.BANNER. After the slides are added, the carousel
 * gets its transformer, a centre-bottom indicator, a custom animation and a fixed duration, with
 * auto-cycling turned off.
 */
package com.fenraria.fenraria.feature.main.shop.switchmap

import android.content.Context
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.main.shop.adapter.DynamicShopAdapter.DynamicShopViewHolder
import com.fenraria.fenraria.feature.main.shop.model.OfferType
import com.fenraria.fenraria.feature.main.shop.model.ActionType
import com.fenraria.fenraria.feature.main.shop.model2.BannerDataModel
import com.fenraria.fenraria.feature.main.shop.model2.ShopModel
import com.fenraria.fenraria.global.slider.SliderLayout
import com.fenraria.fenraria.global.slider.animation.SliderAnimation
import com.fenraria.fenraria.global.slider.glide.BaseSliderItem
import com.fenraria.fenraria.global.slider.glide.GlideSliderItem
import com.fenraria.fenraria.settings.AndroidHelper
import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.show

class SliderBinder(private val mData: ShopModel) {

    /**
     * Link types other than LINK and OFFER_LIST are ignored. The banner is non-null here because
     * slides are built only from list elements.
     */
    private fun dispatchClick(context: Context, banner: BannerDataModel, onCategoryOrBannerClicked: (Int, OfferType) -> Unit) {
        when (banner.linkTo) {
            ActionType.LINK -> {
                AndroidHelper.getInstance().openUrl(context, banner.src)
            }
            ActionType.OFFER_LIST -> {
                // src must parse as a decimal integer, so "17" gives 17; a null or non-numeric src
                // throws.
                onCategoryOrBannerClicked(banner.src!!.toInt(), OfferType.BANNER)
            }
            else -> {}
        }
    }

    /**
     * The slides of an earlier bind go first. A null list adds no slides, but the layout settings
     * below are still applied.
     */
    private fun bindSlides(context: Context, slider_layout: SliderLayout, data: List<BannerDataModel>?, onCategoryOrBannerClicked: (Int, OfferType) -> Unit) {
        slider_layout.removeAllSliders()
        data?.forEach {
            val banner =it
            var sliderView = GlideSliderItem(context)
            // The base comes from the system property fenraria.files_url, or from the built-in
            // default when that property is unset. The banner's image path is appended with no
            // separator, so the base must end with a slash.
            sliderView.setImageUrl("${System.getProperty("fenraria.files_url", "http://files.shop.example/")}${it.image}")
            // Images are center-cropped, show a placeholder while loading, and keep the
            // transformed resource in Glide's disk cache.
            sliderView.setRequestOptions(RequestOptions().centerCrop().placeholder(R.drawable.ic_missing_image_24).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
            sliderView.setProgressVisible(true)
            // The left and right margins and the corner radius are pixel sizes read from dimension
            // resources, and they are looked up again for each slide.
            sliderView.setMarginLeft(context.resources.getDimensionPixelSize(R.dimen.standard_margin))
            sliderView.setMarginRight(context.resources.getDimensionPixelSize(R.dimen.standard_margin))
            sliderView.setRadius(context.resources.getDimensionPixelSize(R.dimen.default_radius))
            // Each listener captures this slide's banner and this bind's callback. Because old
            // slides are removed at the start, a rebind replaces the old handlers along with them.
            sliderView.setClickListener(object : BaseSliderItem.OnItemClickListener {
                override fun onItemClick(slider: BaseSliderItem?) {
                    dispatchClick(context, banner, onCategoryOrBannerClicked)
                }
            })

            slider_layout.addSlider(sliderView)
        }
        slider_layout.setPresetTransformer(SliderLayout.Transformer.Default)
        slider_layout.setPresetIndicator(SliderLayout.PresetIndicator.Center_Bottom)
        slider_layout.setCustomAnimation(SliderAnimation())
        slider_layout.setDuration(4000L)
        slider_layout.setAutoCycle(false)
    }

    fun bind(holder: DynamicShopViewHolder, i: Int, onCategoryOrBannerClicked: (Int, OfferType) -> Unit) {
        val data = mData.shops[i].bannerListData
        val itemView = holder.itemView
        bindSlides(itemView.context, itemView.findViewById<SliderLayout>(R.id.slBanner), data, onCategoryOrBannerClicked)
        // The title follows the same rule as the other row binders: it is shown only when non-null
        // and non-empty, and hidden otherwise.
        mData.shops[i].shopTitle?.takeIf { it.isNotEmpty() }?.let {
            itemView.findViewById<TextView>(R.id.tvTitle).show()
            itemView.findViewById<TextView>(R.id.tvTitle).text = it
        } ?: run {
            itemView.findViewById<TextView>(R.id.tvTitle).hide()
        }
    }

}
