/*
 * Shows one blog post and its comments, with the screen acting as the view for
 * DetailBlogPresenter. The presenter gets the launch intent, loads the post and answers through
 * showBlog, showComments, showLoading and showError. The post is then bound into the banner,
 * titles, an HTML body in a WebView, tags, an info line, counts and the like state. The like state
 * lives only in the tag of the like-count TextView ("like" or "disLike"), and later like toggles
 * update the displayed count locally instead of reloading. Comments and replies are sent through
 * the presenter, and new comments are inserted into the adapter.
 */
package com.fenraria.fenraria.feature.main.sheet.blog.detailblog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsScreen
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.feature.main.blog.model.InteractionType
import com.fenraria.fenraria.feature.main.blog.model2.BlogDetailModel
import com.fenraria.fenraria.feature.main.blog.model2.BlogTagModel
import com.fenraria.fenraria.feature.main.blog.model2.Comment
import com.fenraria.fenraria.feature.main.sheet.blog.detailblog.adapter.CommentAdapter
import com.fenraria.fenraria.feature.main.sheet.blog.detailblog.adapter.NoAnimationLinearLayoutManager
import com.fenraria.fenraria.feature.main.sheet.blog.detailblog.adapter.TagAdapter
import com.fenraria.fenraria.global.component.NetworkErrorView
import com.fenraria.fenraria.global.util.DateFormatter
import com.fenraria.fenraria.global.util.loadImage
import com.fenraria.fenraria.global.util.animation.ViewAnimator
import com.fenraria.fenraria.settings.AndroidHelper
import common.android.ui.view.extensions.TextViewHelper

class DetailBlogActivity : BaseActivity<DetailBlogPresenter>(), DetailBlogView {

    /**
     * Set only by showBlog, so shareBlog checks isInitialized before building share text, since
     * the share button works before the first load answers.
     */
    private lateinit var mBlogDetailModel: BlogDetailModel
    private val serviceProvider by lazy {
        AndroidHelper.getInstance()
    }

    /**
     * Lazy, so the reply lambda is built on first use, which is when setupCommentList hands it to
     * the adapter.
     */
    private val commentSenderProvider by lazy {
        createCommentSender()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_blog)
        // Must be assigned before initialize, which calls the presenter at once.
        presenter = DetailBlogPresenter(this)
        initialize()
    }

    private fun initialize() {
        // The intent goes to the presenter before the first loadBlog call just below; keep this
        // order when adding steps.
        presenter.readBlogIdFromIntent(intent)
        setupClickListeners()
        presenter.loadBlog()
        setupSwipeRefresh()
        setupCommentList()
        logFirebaseUserProperty(AnalyticsScreen.VIEW_19)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadBlogBody(htmlContent: String) {
        val fontUrl: String
        val direction: String

        // The locale "fa" picks the bundled IRANSans asset and right-to-left layout; any other
        // value, null included, gets Poppins and left-to-right.
        if (AppPrefs.getUserLocal() == "fa") {
            fontUrl = "file:///android_asset/IRANSansMobile(FaNum).ttf"
            direction = "rtl"
        } else {
            fontUrl = "file:///android_asset/Poppins-Regular.ttf"
            direction = "ltr"
        }

        // Wraps the body in a full page that declares MyFont from the chosen asset URL and applies
        // it and the direction to body; htmlContent is inserted as is.
        val htmlWithFont =
            "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"$fontUrl\")}body {font-family: MyFont;font-size: medium;direction:$direction}</style></head><body> $htmlContent </body></html>"

        findViewById<WebView>(R.id.wbContent).apply {
            settings.javaScriptEnabled = true
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }

        findViewById<WebView>(R.id.wbContent).loadDataWithBaseURL(
            "",
            htmlWithFont,
            "text/html",
            "UTF-8",
            ""
        )
    }

    /**
     * A successful load ends any pull-to-refresh and keeps the model for sharing.
     */
    override fun showBlog(data: BlogDetailModel) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing =
            false
        mBlogDetailModel = data
        findViewById<ImageView>(R.id.ivBanner).loadImage(data.image)

        //set title for toolbar
        bindTitle(data)

        // A null body or null tag list leaves the WebView or tag list as it was, so a refresh that
        // drops them keeps the older content.
        data.htmlContent?.let { loadBlogBody(it) }
        findViewById<TextView>(R.id.tvTitle).text = data.title
        data.tags?.let { bindTags(it) }
        bindInfo(data)
        bindCounts(data)
        bindLikeState(data)
    }

    private fun bindTitle(data: BlogDetailModel) {
        findViewById<TextView>(R.id.tvToolbarTitle).text = data.title
    }

    override fun showComments(comments: List<Comment>) {
        (findViewById<RecyclerView>(R.id.rvComment).adapter as CommentAdapter).setComments(comments)
    }

    override fun showLoading(isLoading: Boolean) {
        // Every answer, failed or refused too, ends a pull-to-refresh.
        if (!isLoading) findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        // The loading overlay fades in or out over 300 ms.
        ViewAnimator.animate(
            findViewById<FrameLayout>(R.id.flLoading),
            if (isLoading) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT,
            300
        )
    }

    override fun showError(error: ApiCallback.ApiError) {
        val container = findViewById<FrameLayout>(R.id.flContainer)
        // Attaches an error view to flContainer whose retry button asks the presenter to refresh.
        NetworkErrorView(
            container = container,
            errorType = error,
            onRetry = { presenter?.refresh() },
            mContext = this@DetailBlogActivity
        )
            .apply {
                withTopMargin()
                show()
            }
    }

    private fun bindCounts(data: BlogDetailModel) {
        // A null list leaves the counts untouched, and entries with a null type are skipped. Only
        // LIKE and VIEW are shown, and if a type repeats the last entry wins.
        data.activitiesCount?.forEach {
            when (it.type ?: return@forEach) {
                InteractionType.LIKE -> {
                    findViewById<TextView>(R.id.tvLikeCount).text = it.number.toString()
                }

                InteractionType.VIEW -> {
                    findViewById<TextView>(R.id.tvViewCount).text = it.number.toString()
                }

                else -> {
                }
            }
        }
        findViewById<TextView>(R.id.tvCommentCount).text = data.commentsCount.toString()
    }

    private fun bindInfo(data: BlogDetailModel) {
        findViewById<TextView>(R.id.tvInfo).run {
            // The string resource receives the time estimate first and the localized creation date
            // second.
            text = getString(R.string.tv_blog_info).format(data.timeEstimate, DateFormatter.toLocalDate(data.createdAt))
            // replaces the "[ic_ellipse]" placeholder in the text with the drawable
            TextViewHelper.setImageToSpannableText(
                this,
                "[ic_ellipse]",
                R.drawable.ic_ellipse,
                this@DetailBlogActivity.resources.getDimensionPixelOffset(R.dimen.ellipse_size),
                this@DetailBlogActivity.resources.getDimensionPixelOffset(R.dimen.ellipse_size)
            )
        }
    }

    private fun bindLikeState(data: BlogDetailModel) {
        findViewById<TextView>(R.id.tvLikeCount).run {
            // The tag set here is the like state that toggleLike and updateLikeCount read later. A
            // null userActivities counts as not liked.
            if (data.userActivities?.contains(InteractionType.LIKE) == true) {
                tag = "like"
                tintDrawables(this, R.color.secondary_color)
            } else {
                tag = "disLike"
                tintDrawables(this, R.color.white)
            }
        }
    }

    private fun toggleLike() {
        logFirebaseEvent(ButtonEvent.BUTTON_42)
        // Sends the current tag, possibly null, and gets back the resulting state. If it matches
        // the tag already shown nothing changes; otherwise the tag is updated and the count moves
        // by one.
        presenter.toggleLike(findViewById<TextView>(R.id.tvLikeCount).tag?.toString()) {
            if (findViewById<TextView>(R.id.tvLikeCount).tag == it) return@toggleLike
            findViewById<TextView>(R.id.tvLikeCount).tag = it

            updateLikeCount()
        }
    }

    private fun updateLikeCount() {
        findViewById<TextView>(R.id.tvLikeCount).run {
            // Counts from the displayed number, which bindCounts set. For example "12" becomes
            // "13" when the new tag is "like" and "11" otherwise. The text must parse as an
            // integer.
            text = if (tag == "like") (text.toString().toInt() + 1).toString()
            else (text.toString().toInt() - 1).toString()
        }
        updateLikeColor()
    }

    private fun updateLikeColor() {
        findViewById<TextView>(R.id.tvLikeCount).run {
            if (tag == "like") {
                tintDrawables(this, R.color.secondary_color)
            } else {
                tintDrawables(this, R.color.white)
            }
        }
    }

    private fun postComment() {
        val commentText = findViewById<EditText>(R.id.etComment)
        // Blank or whitespace-only input sends nothing and logs no event.
        if (commentText.text.toString().trim().isNotEmpty()) {
            logFirebaseEvent(ButtonEvent.BUTTON_43)
            val comment = getTrimmedText(findViewById<EditText>(R.id.etComment))
            presenter.postComment(comment) {
                // A null result keeps the typed text so it can be sent again. On success the
                // comment goes to the top of the list and the field is cleared.
                if (it != null) {
                    (findViewById<RecyclerView>(R.id.rvComment).adapter as CommentAdapter).insertComment(
                        position = 0,
                        comment = it
                    )
                    findViewById<EditText>(R.id.etComment).text.clear()
                }
            }
        }
    }

    private fun shareBlog() {
        logFirebaseEvent(ButtonEvent.BUTTON_41)
        if (::mBlogDetailModel.isInitialized) {
            serviceProvider.shareText(this@DetailBlogActivity, buildShareText())
        }
    }

    private fun buildShareText(): String {
        // Produces the title, a line break with a leading space, then the share link built from
        // blogId.
        return String.format(
            "%s \n %s", mBlogDetailModel.title,
            "http://app.blogsite.example/share/blog/${mBlogDetailModel.blogId}"
        )
    }

    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvShare).setOnClickListener { shareBlog() }
        findViewById<TextView>(R.id.tvLikeCount).setOnClickListener { toggleLike() }
        findViewById<Button>(R.id.tvSubmitComment).setOnClickListener { postComment() }
    }

    /**
     * SRC_IN recolors each compound drawable while keeping its shape, and empty drawable slots are
     * skipped.
     */
    private fun tintDrawables(textView: TextView, @ColorRes color: Int) {
        textView.compoundDrawables.forEach {
            it?.colorFilter = PorterDuffColorFilter(
                resources.getColor(color),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    private fun bindTags(tags: List<BlogTagModel>) {
        findViewById<RecyclerView>(R.id.rvTags).run {
            // The list is made visible only once tags arrive.
            visibility = View.VISIBLE
            adapter = TagAdapter(tags)
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
            // ROW with NOWRAP keeps all tags on one line instead of wrapping.
            layoutManager = FlexboxLayoutManager(this@DetailBlogActivity).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.NOWRAP
            }
        }
    }

    private fun setupSwipeRefresh() {
        // A pull reloads the post. The spinner is cleared by showBlog or by showLoading(false).
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            presenter.loadBlog()
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setColorSchemeColors(
                ContextCompat.getColor(
                    this,
                    R.color.primary
                )
            )
    }

    /**
     * Builds the reply handler for CommentAdapter: it logs the reply event, then forwards the
     * parent id, text and result callback to presenter.postReply.
     */
    private fun createCommentSender(): (parentId: Int, commentTxt: String, callback: (Comment?) -> Unit) -> Unit {
        return { parentId, commentTxt, callback ->
            logFirebaseEvent(ButtonEvent.BUTTON_51)
            presenter.postReply(parentId, commentTxt, callback)
        }
    }

    private fun setupCommentList() {
        findViewById<RecyclerView>(R.id.rvComment).run {
            layoutManager = NoAnimationLinearLayoutManager(this@DetailBlogActivity)
            adapter =
                CommentAdapter(
                    onReplyClick = commentSenderProvider,
                )
        }
    }

    companion object {
        val BLOG_ID_KEY = "blog_id"

        /**
         * Puts blogId as an Int extra under BLOG_ID_KEY, the key this screen's intent is read
         * with.
         */
        fun start(context: Context, blogId: Int) {
            val intent = Intent(context, DetailBlogActivity::class.java)
            intent.putExtra(BLOG_ID_KEY, blogId)
            context.startActivity(intent)
        }
    }
}
