/*
 * Shows one shop offer on screen. The activity is the view half of a presenter pair: onCreate sets
 * the layout first, then creates ProductPresenter and runs initialize, which hands the launch
 * intent to the presenter and asks it to load the product. The presenter calls back into
 * bindProduct to fill the banner, the texts, the two lists and the acceptor block, and into the
 * other view methods for loading, errors, dialogs and the confirmation screen. When the
 * confirmation screen returns RESULT_OK under request code 1000, the activity calls
 * presenter.purchaseProduct.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.product

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.feature.main.sheet.shop.product.adapter.ProductInfoAdapter
import com.fenraria.fenraria.feature.main.sheet.shop.product.adapter.PurchaseMethodAdapter
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.Gallery
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.ProductModel
import com.fenraria.fenraria.feature.main.sheet.shop.product.purchase.DescriptionDialog
import com.fenraria.fenraria.feature.main.sheet.shop.product.purchase.PurchaseDialog
import com.fenraria.fenraria.feature.purchaseconfirmation.PurchaseConfirmActivity
import com.fenraria.fenraria.global.component.dialog.showNetworkErrorDialog
import com.fenraria.fenraria.global.component.dialog.showUnexpectedErrorDialog
import com.fenraria.fenraria.global.slider.SliderLayout
import com.fenraria.fenraria.global.slider.animation.SliderAnimation
import com.fenraria.fenraria.global.slider.glide.GlideSliderItem
import com.fenraria.fenraria.global.util.loadImage
import com.fenraria.fenraria.global.util.animation.ViewAnimator
import com.fenraria.fenraria.global.util.appbar.AppBarStateListener
import com.fenraria.fenraria.settings.AndroidHelper
import kotlinx.android.synthetic.main.activity_product.*
import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.show

class ProductActivity : BaseActivity<ProductPresenter>(), ProductView {

    /**
     * start writes the offer id under OFFER_ID_KEY, and getOfferIdKey exposes that same key so
     * code that reads the extra can use a matching name.
     */
    companion object LAUNCHER {
        private val OFFER_ID_KEY = "offer_id"

        fun getOfferIdKey(): String = OFFER_ID_KEY

        fun start(context: Context, offerId: Int) {
            val intent = Intent(context, ProductActivity::class.java)
            intent.putExtra(getOfferIdKey(), offerId)
            context.startActivity(intent)
        }
    }

    /**
     * This is the fragment tag for both DescriptionDialog and PurchaseDialog.
     */
    private val tag by lazy { "ProductActivity" }
    private val service by lazy { AndroidHelper.getInstance() }
    private val productInfoAdapter by lazy { ProductInfoAdapter() }
    private val purchaseMethodAdapter by lazy { PurchaseMethodAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product)
        presenter = ProductPresenter(this)
        initialize()
    }

    /**
     * The order matters. Extras are read before loadProduct so the presenter knows which offer to
     * fetch, and the adapters are attached before any data arrives to fill them.
     */
    private fun initialize() {
        presenter.readIntentExtras(intent)
        setupRecyclerViews()
        setupAppBarListener()
        loadProduct()
        setupClickListeners()
    }

    private fun loadProduct() = presenter.loadProduct()

    /**
     * Each gallery entry becomes one slide. Its URL is the files base, which can be overridden by
     * the system property fenraria.files_url, with the entry's relative url appended. A null
     * gallery adds no slides, but the slider is still configured below.
     */
    private fun setupBanner(gallery: List<Gallery>?) {
        gallery?.forEach { image ->
            val slider = GlideSliderItem(this)
            slider.setImageUrl("${System.getProperty("fenraria.files_url", "http://files.media.example/")}${image.url}")
            slider.setRequestOptions(RequestOptions().centerCrop().placeholder(R.drawable.temp_news_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
            slider.setProgressVisible(true)
            slBanner.addSlider(slider)
        }

        //Customize slider
        slBanner.setPresetTransformer(SliderLayout.Transformer.Default)
        slBanner.setPresetIndicator(SliderLayout.PresetIndicator.Center_Bottom)
        slBanner.setCustomAnimation(SliderAnimation())
        slBanner.setDuration(4000)
        slBanner.setAutoCycle(false)
    }

    private fun setupCallButton(phone: String) {
        // The listener captures phone, so binding again replaces the number that is dialled.
        ivAcceptorCall?.setOnClickListener { service.dialPhone(this, phone) }
    }

    private fun setupSiteButton(site: String) {
        ivAcceptorSite?.setOnClickListener { service.openUrl(this, site) }
    }

    /**
     * This runs when the product has no info rows. It hides the title, the list and the separator
     * together so no empty section is left.
     */
    private fun hideProductInfo() {
        tvProductInfoTitle.hide()
        rvProductInfo.hide()
        vSeparator2.hide()
    }

    private fun hidePurchaseMethods() {
        tvPurchaseMetodsTitle.hide()
        rvPurchaseMethod.hide()
        vSeparator3.hide()
    }

    /**
     * Only COLLAPSED and EXPANDED are handled, so other states keep whatever the last handled
     * state set. The two back buttons swap visibility between those states.
     */
    private fun setupAppBarListener() {
        vProductAppBar.addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state == State.COLLAPSED) {
                    //  Collapsed
                    ivBack.show()
                    ivBackToolbar.hide()
                    tvTitle.isSingleLine = true
                    tvTitle.maxLines = 1
                } else if (state == State.EXPANDED) {
                    //  Expanded
                    ivBack.hide()
                    ivBackToolbar.show()
                    tvTitle.maxLines = 1
                    tvTitle.isSingleLine = false
                }
            }
        })
    }

    private fun setupClickListeners() {
        // A purchase tap is handed to the presenter, which decides the next step.
        tvPurchase.setOnClickListener { presenter.handleProductType() }
        ivBack.setOnClickListener { onBackPressed() }
        ivBackToolbar.setOnClickListener { onBackPressed() }
        tvPurchaseLink.setOnClickListener {
            // This reads the presenter's model at tap time. bindProduct only shows this button
            // when purchaseLink is non-empty.
            service.openUrl(this, presenter.mProductModel.purchaseLink)
        }
    }

    //  RECYCLER VIEWS ZONE >>
    private fun setupRecyclerViews() {
        rvProductInfo.apply {
            // Fixed size is off because the item count changes once the adapters receive data.
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = productInfoAdapter
        }

        rvPurchaseMethod.apply {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = purchaseMethodAdapter
        }
    }
    //  << RECYCLER VIEWS ZONE

    override fun bindProduct(productModel: ProductModel?) {
        // A null model binds nothing, and the views stay as laid out.
        productModel?.let { product ->

            setupBanner(product.gallery)
            tvTitle?.text = product.name
            tvToolbarPrice?.text = product.coins.toString()
            tvDescription?.text = product.description

            // isNullOrEmpty covers both null and "", so the link button only appears when there is
            // an actual link.
            if (!product.purchaseLink.isNullOrEmpty())
                tvPurchaseLink.show() else tvPurchaseLink.hide()

            // Product info setup
            product.productInfo?.takeIf { it.isNotEmpty() }?.let { productInfoAdapter.setProductInfo(it) }
                ?: hideProductInfo()

            // Purchase Methods
            product.purchaseMethods?.takeIf { it.isNotEmpty() }?.let { purchaseMethodAdapter.setPurchaseMethods(it) }
                ?: hidePurchaseMethods()

            //  Acceptor
            ivAcceptorLogo?.let { it.loadImage(product.acceptor?.image) }
            tvAcceptorName?.text = product.acceptor?.title
            tvAcceptorInfo?.text = product.acceptor?.description

            // takeIf turns an empty string into null, so a missing or "" website hides
            // ivAcceptorSite. Because let returns Unit, the elvis branch runs only when the value
            // is missing. The info and purchase-method lists above follow the same rule with empty
            // lists.
            product.acceptor?.website?.takeIf { it.isNotEmpty() }?.let { setupSiteButton(it) } ?: ivAcceptorSite.hide()
            product.acceptor?.phone?.takeIf { it.isNotEmpty() }?.let { setupCallButton(it) } ?: ivAcceptorCall.hide()
        }
    }

    override fun showLoading(isLoading: Boolean) {
        // flLoading animates over 300 ms: IN while loading, OUT otherwise.
        ViewAnimator.animate(flLoading, if (isLoading) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT, 300)
    }

    override fun showProduct(productModel: ProductModel) {
        // The dialog shows the product's limit text, not its description.
        val descriptionDialog = DescriptionDialog(this)
        descriptionDialog.setDescription(productModel.limit)
        descriptionDialog.show(supportFragmentManager, tag)
    }

    override fun showPurchaseSheet(productModel: ProductModel, acceptorTitle: String?) {
        // The acceptorTitle argument becomes the purchase code, while the model's acceptor title
        // is used as the code hint.
        val purchaseDialog = PurchaseDialog(this, productModel.type)
        purchaseDialog.setProductName(productModel.name)
        purchaseDialog.setPurchaseCode(acceptorTitle)
        purchaseDialog.setCodeHint(productModel.acceptor?.title)
        purchaseDialog.setPurchaseLink(productModel.referenceLink)
        purchaseDialog.show(supportFragmentManager, tag)
    }

    override fun startPurchaseConfirm(mProductModel: ProductModel) {
        // Request code 1000 must match the check in onActivityResult, or the confirmed purchase is
        // never sent.
        PurchaseConfirmActivity.start(this, mProductModel, 1000)
    }

    /**
     * A null error and any kind not listed below are ignored. An unexpected server error, or a
     * network or timeout error, opens a dialog whose retry calls presenter.reload.
     */
    override fun showError(error: ApiCallback.ApiError?) {
        error?.let {
            when (error) {
                ApiCallback.ApiError.SERVER_UNEXPECTED_ERROR ->
                    showUnexpectedErrorDialog(this, supportFragmentManager, { presenter.reload() }, null)
                ApiCallback.ApiError.SERVER_NOT_NETWORK_AVAILABLE_ERROR, ApiCallback.ApiError.SERVER_TIMEOUT_EXEPTION ->
                    showNetworkErrorDialog(this, supportFragmentManager, { presenter.reload() }, null)
                else -> {
                }
            }
        }
    }

    override fun refreshProduct() {
        // This repeats the same purchase call as a confirmed result from PurchaseConfirmActivity.
        presenter.purchaseProduct()
    }

    override fun showErrorMessage(message: String) {
        // The purchase button is disabled while the message is shown. Nothing in this class
        // enables it again.
        tvPurchase.isEnabled = false
        llErrorMessage.show()
        tvErrorMessage.text = message
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1000 with RESULT_OK goes on to purchase. A cancelled result or any other
        // code does nothing beyond super.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            presenter.purchaseProduct()
        }
    }
}
