/*
 * Shows blog categories in a list with pull-to-refresh, a loading overlay, a retryable network
 * error view and a banner ad. Setup starts in onFirstShow, which creates the BlogPresenter, wires
 * the refresh gesture and posts the first load. The presenter answers through setLoading,
 * showBlogs and showError. The banner's id is kept so onDestroyView can release it.
 */
package com.fenraria.fenraria.feature.main.page.blog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseFragment
import com.fenraria.fenraria.feature.main.adapter2.MainItemAdapter
import com.fenraria.fenraria.feature.main.blog.model2.BlogCategoriesItem
import com.fenraria.fenraria.feature.main.blog.model2.BlogItem
import com.fenraria.fenraria.feature.main.sheet.blog.detailblog.DetailBlogActivity
import com.fenraria.fenraria.global.component.NetworkErrorView
import com.fenraria.fenraria.global.tapsell.TapsellUtil
import com.fenraria.fenraria.global.util.animation.ViewAnimator
import kotlinx.android.synthetic.main.fragment_blog.*
import common.android.ui.view.extensions.getColorCompat

class BlogFragment :
    BaseFragment<BlogPresenter>(),
    BlogView {

    private lateinit var mAdapter: MainItemAdapter
    /**
     * Set only when a banner request has answered, which is why onDestroyView checks isInitialized
     * first.
     */
    private lateinit var adId: String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.fragment_blog, container, false)

        return rootView
    }

    override fun onFirstShow() {
        super.onFirstShow()
        initContent()
    }

    override fun onDestroyView() {
        // Releases the banner while the view and its container still exist, before
        // super.onDestroyView runs.
        if (::adId.isInitialized) {
            standardBannerContainer?.let {
                TapsellUtil.destroyBanner(requireActivity(),
                    adId,
                    it
                )
            }
        }
        super.onDestroyView()
    }

    override fun showBlogs(blog: List<BlogCategoriesItem>) {
        srBlog?.isRefreshing = false
        mAdapter.setData(blog)
        mAdapter.notifyDataSetChanged()
    }

    override fun showError(error: ApiCallback.ApiError) {

        // The retry action calls presenter.reload, which reruns the same load as pull-to-refresh.
        NetworkErrorView(
            requireContext(),
            rootView as ViewGroup,
            error
        ) { presenter?.reload() }
            .apply {
                withTopMargin()
                show()
            }
    }

    override fun setLoading(isLoading: Boolean) {
        // Every answer, failed or without categories too, ends a pull-to-refresh.
        if (!isLoading) srBlog?.isRefreshing = false

        ViewAnimator.animate(
            flLoading,
            if (isLoading) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT,
            300
        )

    }

    private fun setupRecyclerView() {

        val layoutManager = LinearLayoutManager(context)

        // The adapter only exists once scheduleInitialLoad's runnable has run; showBlogs relies on
        // it.
        mAdapter = MainItemAdapter(createBlogClickHandler())

        rvBlog?.let {
            it.layoutManager = layoutManager
            it.setHasFixedSize(true)
            it.adapter = mAdapter
        }
    }

    private fun setupSwipeRefresh() {

        srBlog?.setOnRefreshListener {
            presenter?.loadBlogs()
        }

        hostContext?.let { context ->

            srBlog?.setColorSchemeColors(
                context.getColorCompat(R.color.primary)
            )

        }
    }

    private fun scheduleInitialLoad() {
        // Recycler setup, the first load and the ad request run together in one runnable posted to
        // the root view, so the adapter is set before loadBlogs can deliver data.
        rootView?.postDelayed({
            setupRecyclerView()
            presenter?.loadBlogs()
            loadTapsellAd()
        }, 2L)
    }

    private fun initContent() {
        // The presenter is created before the refresh listener is set, since that listener calls
        // presenter.loadBlogs.
        presenter = BlogPresenter(this)
        setupToolbarTitle()
        setupSwipeRefresh()
        scheduleInitialLoad()
    }

    private fun setupToolbarTitle() {
        tvToolbarTitle?.text = getString(R.string.blog)
    }

    /**
     * Each clicked item must carry a non-null blogId; the !! throws otherwise.
     */
    private fun createBlogClickHandler(): (BlogItem) -> Unit = {

        DetailBlogActivity.start(requireContext(), it.blogId!!)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    private fun loadTapsellAd() {
        try {
            TapsellUtil.requestStandardBanner(requireActivity(), 3, TapsellUtil.StandardZone.MAIN_BLOG) {
                // The answer may arrive after the view is gone; in that case adId is not stored
                // and no banner is shown.
                if (view == null) return@requestStandardBanner
                adId = it
                TapsellUtil
                    .showStandardBanner(requireActivity(),
                        adId,
                        standardBannerContainer
                    )
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }
}
