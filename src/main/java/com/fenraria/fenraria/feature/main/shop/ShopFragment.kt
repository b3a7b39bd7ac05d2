/*
 * Drives the shop screen: it inflates the layout, creates a ShopPresenter bound to itself, and
 * implements ShopView so the presenter can set loading, refresh, error and coin state and open
 * other screens. onViewCreated runs initViews, which sets up the toolbar, list and swipe refresh,
 * defers the list-icon and banner setup, and then asks the presenter to open the shop. Row and
 * offer taps from DynamicShopAdapter go back to the presenter. addAd gives a ShopModel to the
 * adapter while a native ad row is requested and inserted later. The id of a shown standard banner
 * is kept so onDestroy can destroy that banner.
 */
package com.fenraria.fenraria.feature.main.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseFragment
import com.fenraria.fenraria.feature.main.sheet.shop.dialog.transaction.TransactionAdapter
import com.fenraria.fenraria.feature.main.sheet.shop.dialog.transaction.TransactionDialog
import com.fenraria.fenraria.feature.main.sheet.shop.dialog.transaction.TransactionListResponse
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.InsuranceActivity
import com.fenraria.fenraria.feature.main.sheet.shop.product.ProductActivity
import com.fenraria.fenraria.feature.main.sheet.shop.shopdetaillist.ShopDetailListActivity
import com.fenraria.fenraria.feature.main.shop.adapter.DynamicShopAdapter
import com.fenraria.fenraria.feature.main.shop.model.OfferType
import com.fenraria.fenraria.feature.main.shop.model.ShopSource
import com.fenraria.fenraria.feature.main.shop.model2.OfferItem
import com.fenraria.fenraria.feature.main.shop.model2.ShopModel
import com.fenraria.fenraria.feature.main.shop.model2.ShopTypeModel
import com.fenraria.fenraria.global.component.CustomToast
import com.fenraria.fenraria.global.component.NetworkErrorView
import com.fenraria.fenraria.global.tapsell.TapsellUtil
import com.fenraria.fenraria.settings.AndroidHelper
import common.android.ui.view.extensions.ViewUtils

class ShopFragment : BaseFragment<ShopPresenter>(), ShopView {

    private lateinit var layoutManager: LinearLayoutManager
  private    lateinit var adapter: DynamicShopAdapter


    /**
     * Set only when the standard banner callback fires while the view still exists; it stays null
     * if no banner arrived, and then onDestroy skips cleanup.
     */
    private var standardAdId: String? = null

    private val logTag: String by lazy {
        "ShopFragment"
    }

    /**
     * Maps a row's offer type to a presenter load for that row index: CATEGORY loads category
     * offers, BANNER and BANNER_LIST load banner offers, and any other type is ignored, so tapping
     * such a row does nothing.
     */
    private fun createItemSelectListener(): ((Int, OfferType) -> Unit) = { rowIndex, offerType ->
        when (offerType) {
            OfferType.CATEGORY -> {
                presenter?.loadCategoryOffers(rowIndex)
            }

            OfferType.BANNER_LIST, OfferType.BANNER -> {
                presenter?.loadBannerOffers(rowIndex)
            }

            else -> {
            }
        }
    }


    /**
     * Passes the tapped offer unchanged to the presenter, which decides how to show its amount.
     */
    private fun createItemClickListener(): ((OfferItem) -> Unit) = {
        presenter?.showOfferAmount(it)
    }

    /**
     * Does nothing when rootView or the swipe layout is absent.
     */
    override fun setRefreshing(refreshing: Boolean) {
        rootView?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.let {
            it.isRefreshing = refreshing
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.activity_main_fragment_shop, container, false)
        // The presenter is created here, before onViewCreated runs initViews, because initViews
        // ends with presenter?.openShop(), which would do nothing while presenter is still null.
        presenter = ShopPresenter(this)

        return rootView
    }
    override fun onDestroy() {
        super.onDestroy()
        
        // Releases the banner only if one was shown, looking up its container again from rootView.
        standardAdId?.let { adId ->
            rootView?.findViewById<RelativeLayout>(R.id.standardBannerContainer)?.let { container ->
                TapsellUtil.destroyBanner(requireActivity(), adId, container)
            }
        }
    }

    /**
     * Requires rootView and the flLoading frame to exist, unlike setRefreshing, which tolerates
     * their absence.
     */
    override fun setLoading(loading: Boolean) {
        if (loading) {
            ViewUtils.show(rootView?.findViewById<FrameLayout>(R.id.flLoading)!!)
        } else {
            ViewUtils.hide(rootView?.findViewById<FrameLayout>(R.id.flLoading)!!)

        }
    }

    /**
     * The error view is laid over the root layout, and its retry action calls presenter refresh,
     * not the reloadShop used by pull-to-refresh.
     */
    override fun showError(error: ApiCallback.ApiError) {
        val errorView = NetworkErrorView(
            requireContext(),
            rootView as ViewGroup,
            error,
            {
                presenter?.refresh()
            }
        )
        errorView.withTopMargin()
        errorView.show()
    }

    override fun setCoin(coin: Float) {
        // Formats with two decimals in the default locale, so 12.5 shows as 12.50 and 3.456 as
        // 3.46.
        rootView?.findViewById<TextView>(R.id.tvCoin)!!.apply {
            text = String.format("%.2f", coin)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * تنظیم Toolbar
     */
    private fun setupToolbar() {
        rootView?.findViewById<View>(R.id.toolbar)?.apply {
            ViewUtils.show(this)
        }

        rootView?.findViewById<TextView>(R.id.tvToolbarTitle)?.apply {
            text = this@ShopFragment.resources.getString(R.string.shop)
        }

        showIcList()
    }


    /**
     * تنظیم RecyclerView
     */
    private fun setupRecyclerView() {
        // layoutManager and adapter are lateinit and first assigned here, so addAd and
        // showAdDelayed depend on initViews having run.
        layoutManager = LinearLayoutManager(context)

        adapter = DynamicShopAdapter(
            onCategoryOrBannerClicked = createItemSelectListener(),
            onOfferClicked = createItemClickListener()
        )


        
        rootView?.findViewById<RecyclerView>(R.id.rvShop)!!.apply {
            this.layoutManager = this@ShopFragment.layoutManager
            setHasFixedSize(false)
            adapter = this@ShopFragment.adapter
        }

    }

    /**
     * تنظیم SwipeRefreshLayout
     */
    private fun setupSwipeRefresh() {
        rootView?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.apply {
            // A pull gesture reloads the whole shop through the presenter.
            setOnRefreshListener {
                presenter?.reloadShop()
            }
        }

        // The progress color is applied only when hostContext is available.
        hostContext?.let { ctx ->
            rootView?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.apply {
                setColorSchemeColors(ViewUtils.getColor(ctx, R.color.progressColor))
            }
        }
    }

    /**
     * برنامه‌ریزی کارهای زمان‌بندی شده
     */
    private fun scheduleInitialTasks() {
        // Both tasks are posted to the root view's message queue with a 2 ms delay, so they run
        // after initViews returns and openShop has been requested.
        rootView?.postDelayed({
            setupIcListClick()
            loadTapsellBanner()
        }, 2L)
    }

    /**
     * راه‌اندازی اولیه صفحه
     */
    private fun initViews() {
        setupToolbar()
        setupRecyclerView()
        setupSwipeRefresh()
        scheduleInitialTasks()
        presenter?.openShop()
    }

    private fun showIcList() {
        rootView?.findViewById<ImageView>(R.id.icList)?.apply {
            ViewUtils.show(this)
        }
    }


    /**
     * تنظیم کلیک برای icList
     */
    private fun setupIcListClick() {
        rootView?.findViewById<ImageView>(R.id.icList)?.let { icList ->
            icList.setOnClickListener {
                showPurchaseDialog()
            }
        }
    }

    /**
     * نمایش Dialog خرید
     */
    private fun showPurchaseDialog() {
        // When offline, a long toast is shown and the dialog is not created.
        if (!AndroidHelper.isNetworkConnected()) {
            CustomToast(Toast.LENGTH_LONG, R.string.check_network_setting).show()
            return
        }

        val dialog = TransactionDialog.create(hostActivity)

        // The listener handles two actions on a transaction: sharing a formatted text and copying
        // its voucher code to the clipboard.
        dialog.setAdapterListener(object : TransactionAdapter.TransactionListener {
            override fun onTransactionClick(mPurchase: TransactionListResponse.Transaction) {
                // The text lists the app name, then the product label with the transaction title
                // and the voucher label with its code, separated by blank lines.
                val shareText = String.format(
                    "%s \n \n %s : %s \n \n %s : %s \n \n ----- \n www.rewards.example",
                    getString(R.string.app_name),
                    context!!.getString(R.string.product),
                    mPurchase.title,
                    context!!.getString(R.string.voucher_number),
                    mPurchase.code
                )
                AndroidHelper.getInstance().shareText(context, shareText)
            }

            override fun onCopyCode(code: String) {
                AndroidHelper.getInstance().copyToClipboard(
                    context,
                    getString(R.string.voucher_code),
                    code
                )
            }
        })

        dialog.show()
    }

    private fun loadTapsellBanner(){
        // Exceptions thrown while requesting are caught and printed, so a banner failure leaves
        // the shop usable without a banner.
        try {
            TapsellUtil.requestStandardBanner(
                requireActivity(), 3, TapsellUtil.StandardZone.MAIN_SHOP
            ) { adId ->
                if (view == null) return@requestStandardBanner
                standardAdId = adId
                TapsellUtil.showStandardBanner(
                    requireActivity(),
                    adId,
                    requireView().findViewById(R.id.standardBannerContainer)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Waits 100 ms and does nothing if the fragment is no longer added; when a native ad id
     * arrives, an ad row is built for it and inserted at position.
     */
    private fun showAdDelayed( model: ShopModel,position : Int) {
        rootView?.postDelayed({
            if (!isAdded) return@postDelayed
            TapsellUtil.requestNativeBanner(requireActivity(), 3, TapsellUtil.NativeZone.MAIN_SHOP) { adId ->
                val shopTypeModel = ShopTypeModel(
                    shopType = OfferType.TAPSELL_AD,
                    adId = adId
                )

                // Inserting at position shifts later rows down by one; with the position 1 given
                // by addAd, the ad becomes the second row.
                model.shops.add(position, shopTypeModel)
                adapter.updateShopData(model, position)
            }
        }, 100)
    }

    override fun openInsurance(insuranceType: Int) {
        // Starts the screen only when hostContext is available, while openShopDetailList uses
        // requireContext instead.
        hostContext?.let {
            InsuranceActivity.STARTER.start(
                it,
                insuranceType
            )
        }
    }

    override fun openProduct(productId: Int) {
        hostContext?.let {
            ProductActivity.LAUNCHER.start(
                it,
                productId
            )
        }
    }

    override fun openShopDetailList(source: ShopSource,shopId: Int) {
        ShopDetailListActivity.start(
            requireContext(),
            source,
            shopId
        )
    }

    override fun addAd(mainShopModel: ShopModel) {
        // setShopData runs at once, while the ad request is deferred by 100 ms, so the list first
        // shows without the ad, and the ad row appears at index 1 later.
        showAdDelayed(mainShopModel,1)
        adapter.setShopData(mainShopModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
