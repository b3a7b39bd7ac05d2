/*
 * Shows a paged list of shop offers for one category or banner, picked by the source and id in the
 * launch intent. The activity sets up the list, then asks ShopDetailPresenter for a page. The
 * presenter calls back showOffers with its shared OfferModel and the list size before and after
 * the append, which picks a full redraw or a range insert and schedules a native ad row. Scrolling
 * near the end moves to the next page through PaginationScrollListener. Swipe-to-refresh resets
 * paging to page 1 and passes the reset flag, so the presenter empties its list first.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.shopdetaillist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.feature.main.shop.model.AdKind
import com.fenraria.fenraria.feature.main.shop.model.ShopSource
import com.fenraria.fenraria.feature.main.shop.model2.OfferItem
import com.fenraria.fenraria.feature.main.shop.model2.OfferModel
import com.fenraria.fenraria.feature.main.sheet.blog.detailblog.adapter.NoAnimationLinearLayoutManager
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.InsuranceActivity
import com.fenraria.fenraria.feature.main.sheet.shop.product.ProductActivity
import com.fenraria.fenraria.feature.main.sheet.shop.shopdetaillist.adapter.ShopDetailAdapter
import com.fenraria.fenraria.global.component.NetworkErrorView
import com.fenraria.fenraria.global.tapsell.TapsellUtil
import com.fenraria.fenraria.settings.PaginationScrollListener
import common.android.ui.view.extensions.show

class ShopDetailListActivity : BaseActivity<ShopDetailPresenter>(),
    ShopDetailView {

    companion object Launcher {
        /**
         * The two extra keys must match the ones read in readIntent; the source goes in as a
         * Serializable extra and is cast back there.
         */
        fun start(mContext: Context, apiType: ShopSource, shopId: Int) {
            val intent = Intent(mContext, ShopDetailListActivity::class.java)
            intent.putExtra("api_type", apiType)
            intent.putExtra("shop_id", shopId)
            mContext.startActivity(intent)
        }
    }

    private val tag by lazy { ShopDetailListActivity::class.java.simpleName }
    private lateinit var adapter: ShopDetailAdapter

    private var shopId: Int = 0
    private lateinit var apiType: ShopSource
    private lateinit var endless: PaginationScrollListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_detail)
        initViews()
    }

    /**
     * Order matters: the presenter must exist and the intent must be read before loadOffers.
     * setupList creates endless, which loadOffers and the refresh listener read, so calling them
     * earlier would throw on the uninitialized lateinit.
     */
    private fun initViews() {

        presenter = ShopDetailPresenter(this)
        this.readIntent()
        setupList()
        setupRefresh()
        loadOffers()
        hideChrome()
        setupBack()
    }

    private fun readIntent() {
        // The cast throws if the activity was started without an api_type extra, so start it
        // through Launcher.
        apiType = intent.getSerializableExtra("api_type") as ShopSource
        shopId = intent.getIntExtra("shop_id", 0)
    }

    private fun setupBack() {
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            onBackPressed()
        }
    }

    private fun hideChrome() {
        findViewById<View>(R.id.toolbar)?.show()
        findViewById<ImageView>(R.id.ivBack)?.show()
    }

    private fun setupList() {
        findViewById<RecyclerView>(R.id.rvOffers).apply {
            setHasFixedSize(false)
            this@ShopDetailListActivity.adapter = ShopDetailAdapter(offerClickHandler())
            layoutManager = NoAnimationLinearLayoutManager(this@ShopDetailListActivity)
            adapter = this@ShopDetailListActivity.adapter
            setupEndless()
        }
    }

    /**
     * Runs after the layout manager is set, because the listener takes the RecyclerView's layout
     * manager, which the non-null assertion requires.
     */
    private fun setupEndless() {
        endless = object :
            PaginationScrollListener(
                findViewById<RecyclerView>(R.id.rvOffers).layoutManager!!,
                10,
                1
            ) {
            // Sets loading and advances the page before the request, so loadOffers sends the next
            // page number; showOffers clears the loading flag once that page arrives.
            override fun onLoadMore() {
                setLoading(true)
                System.out.println("setLoading(true)")
                setCurrentPage(getCurrentPage() + 1)
                loadOffers()
            }

            override fun onLastVisibleItem(pos: Int) {
            }

        }

        findViewById<RecyclerView>(R.id.rvOffers).addOnScrollListener(endless)
    }

    /**
     * Paging goes back to page 1 before the request, so refreshOffers asks for the first page; the
     * spinner is turned off after 100 ms whatever the response.
     */
    private fun setupRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.srOffers).setOnRefreshListener {
            endless.resetPaginationValues(1)
            findViewById<SwipeRefreshLayout>(R.id.srOffers).isRefreshing = true
            refreshOffers()
            findViewById<SwipeRefreshLayout>(R.id.srOffers).postDelayed(
                { findViewById<SwipeRefreshLayout>(R.id.srOffers).isRefreshing = false },
                100
            )
        }
    }

    private fun refreshOffers() {
        presenter?.loadOffers(apiType, shopId, true, endless.getCurrentPage())
        // The reset emptied the adapter's list, so its rows go before a scroll can bind them.
        adapter.notifyDataSetChanged()
    }

    private fun loadOffers() {
        presenter?.loadOffers(apiType, shopId, false, endless.getCurrentPage())
    }

    private fun offerClickHandler(): (it: OfferItem) -> Unit = {
        presenter?.onOfferClick(it)
    }

    /**
     * Example: a first page of 10 arrives as sz0 0 and sz1 10, giving a full redraw and an ad at
     * index 1. A second page of 10 arrives as sz0 10 and sz1 20, inserting rows 10 to 19 and an ad
     * at index 20, the end of the list.
     */
    override fun showOffers(offerDataModel: OfferModel, sz0: Int, sz1: Int) {
        adapter.setOfferList(offerDataModel)
        endless.setLoading(false)
        // sz0 is 0 on the first page and after a refresh cleared the list, so everything is redrawn.
        if (sz0 == 0) adapter.notifyDataSetChanged() else adapter.notifyItemRangeInserted(sz0, sz1 - sz0)
        if (sz0 == 0) {
            insertAdAt(1)
        } else {
            insertAdAt(sz1)
        }
        // The title and description come from the presenter's held model, which is the first
        // response it received, so later pages leave them unchanged.
        findViewById<TextView>(R.id.tvToolbarTitle)?.text = offerDataModel.offerTitle
        findViewById<TextView>(R.id.tvDesc)?.text = offerDataModel.offerDescription
    }

    // Requests a native ad and inserts it into the offer list at the given position
    private fun insertAdAt(position: Int) {
        // The ad request is delayed 100 ms by posting on the back button view. The ad goes
        // straight into the presenter's item list, so the next appendOffers counts it in sz0.
        this@ShopDetailListActivity.findViewById<ImageView>(R.id.ivBack)
            .postDelayed({
                TapsellUtil.requestNativeBanner(
                    this@ShopDetailListActivity,
                    3,
                    TapsellUtil.NativeZone.SHOP_DETAIL,
                    result = {
                        val offerItem = OfferItem(
                            offerItemType = AdKind.ADS,
                            offerNote = it
                        )
                        // A refresh may have shortened the list while the ad was on its way.
                        val items = presenter!!.offers.offerGroups.items
                        if (position <= items.size) {
                            items.add(position, offerItem)
                            adapter.notifyItemInserted(
                                position
                            )
                        }
                    })

            }, 100)
    }

    /**
     * Retry hands control back to the presenter, which repeats the last request with its stored
     * source, id and page.
     */
    override fun showError(error: ApiCallback.ApiError) {
        NetworkErrorView(
            this,
            findViewById<LinearLayout>(R.id.container),
            error,
            onRetry = { presenter?.retry() }
        ).show()
    }

    override fun openInsurance(offerId: Int) {
        InsuranceActivity.STARTER.start(this, offerId)
    }

    override fun openProduct(offerId: Int) {
        ProductActivity.LAUNCHER.start(this, offerId)
    }
}
