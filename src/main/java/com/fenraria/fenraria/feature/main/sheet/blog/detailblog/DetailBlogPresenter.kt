/*
 * Drives a blog detail screen. It reads the post id from the launching intent, fetches the post
 * and then its comments, and sends likes, comments and replies through BlogRepository. Each
 * request reports back through an ApiCallback whose handlers pass results, messages or errors to
 * the view. blogId is the state every request shares, so readBlogIdFromIntent must run before any
 * load or post.
 */
package com.fenraria.fenraria.feature.main.sheet.blog.detailblog

import android.content.Intent
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.repository.BlogRepository
import com.fenraria.fenraria.feature.main.blog.model2.BlogDetailModel
import com.fenraria.fenraria.feature.main.blog.model2.Comment
import com.fenraria.fenraria.feature.main.blog.model2.CommentModel
import com.fenraria.fenraria.feature.main.blog.model2.SendCommentModel
import org.koin.java.KoinJavaComponent.inject

class DetailBlogPresenter(view: DetailBlogView) : BasePresenter<DetailBlogView>(view) {

    private val repository: BlogRepository by inject(BlogRepository::class.java)

    /**
     * Stays -1 until an intent with extras is read, and is then sent as is with every request.
     */
    private var blogId: Int = -1
    /**
     * Assigned from a comment response that has data, or set empty when the first response has
     * none. Other paths check isInitialized before touching it.
     */
    private lateinit var mCommentModel: MutableList<Comment>

    /**
     * When extras exist but lack BLOG_ID_KEY, Bundle.getInt returns 0 and replaces the -1 default;
     * with no extras the id is left unchanged.
     */
    fun readBlogIdFromIntent(intent: Intent) {
        intent.extras?.apply {
            blogId = getInt(DetailBlogActivity.BLOG_ID_KEY)
        }
    }

    fun loadBlog() {
        view.showLoading(true)
        repository.subscribeBlogDetail(blogId, object : ApiCallback<ApiResponse<BlogDetailModel>>() {
            override fun onSuccess(t: ApiResponse<BlogDetailModel>) {
                // Comments are requested only for a post that came back with data, so an empty
                // response shows neither the post nor its comments.
                t.data?.let {
                    view.showBlog(it)
                    loadComments()
                }
                // The spinner covers only the post request; the comment request started above runs
                // without it.
                view.showLoading(false)
            }

            override fun onFailure(response: ApiResponse<*>?) {
                view.showLoading(false)
            }

            override fun onError(error: ApiError): Boolean {
                view.showLoading(false)
                view.showError(error)
                return true
            }
        })
    }

    private fun loadComments() {
        repository.subscribeBlogComments(blogId,
            object : ApiCallback<ApiResponse<CommentModel>>() {
                override fun onSuccess(response: ApiResponse<CommentModel>?) {
                    // On a refresh this empties the list handed to showComments last time; on the
                    // first load it creates an empty list so the lateinit is set.
                    if (this@DetailBlogPresenter::mCommentModel.isInitialized) {
                        mCommentModel.clear()
                    } else {
                        mCommentModel = mutableListOf()
                    }
                    // When the response carries comments, the reference switches to that list
                    // instead of filling the cleared one; otherwise the empty list is shown.
                    response?.data?.data?.let {
                        mCommentModel = it
                    }
                    view.showComments(mCommentModel)
                }

                override fun onFailure(response: ApiResponse<*>?) {
                    view.showMessage(response?.message)
                }

                override fun onError(error: ApiError): Boolean {
                    view.showError(error)
                    return true
                }
            })
    }

    /**
     * Reports the like state to show next. On success it flips, so "like" gives "disLike" and any
     * other value, null included, gives "like". On failure or error it echoes the input, so "like"
     * stays "like" and anything else becomes "disLike".
     */
    fun toggleLike(likeType: String?, callback: (String?) -> Unit) {
        repository.subscribeBlogAction(blogId, object : ApiCallback<ApiResponse<*>>() {
            override fun onSuccess(t: ApiResponse<*>) {
                when (likeType) {
                    "like" -> {
                        callback("disLike")
                    }
                    else -> {
                        callback("like")
                    }
                }
            }

            override fun onFailure(response: ApiResponse<*>?) {
                view.showMessage(response?.message)
                when (likeType) {
                    "like" -> {
                        callback("like")
                    }
                    else -> {
                        callback("disLike")
                    }
                }
            }

            override fun onError(error: ApiError): Boolean {
                when (likeType) {
                    "like" -> {
                        callback("like")
                    }
                    else -> {
                        callback("disLike")
                    }
                }
                return true
            }
        })
    }

    /**
     * A top-level comment leaves replyTo at the SendCommentModel default.
     */
    fun postComment(commentTxt: String, callback: (Comment?) -> Unit) {
        submitComment(SendCommentModel(content = commentTxt), callback)
    }

    fun postReply(
        replyTo: Int,
        commentTxt: String,
        callback: (Comment?) -> Unit
    ) {
        submitComment(SendCommentModel(content = commentTxt, replyTo = replyTo), callback)
    }

    /**
     * Shared by postComment and postReply. The callback gets the created Comment on success, which
     * may still be null, and null on failure or error, and runs before the view message.
     */
    private fun submitComment(
        commentModel: SendCommentModel,
        callback: (Comment?) -> Unit
    ) {

        repository.sendBlogComment(
            blogId,
            commentModel,
            object : ApiCallback<ApiResponse<Comment>>() {
                override fun onSuccess(response: ApiResponse<Comment>?) {
                    callback(response?.data)
                    view.showMessage(context.getString(R.string.send_comment_toast))
                }

                override fun onFailure(response: ApiResponse<*>?) {
                    callback(null)
                    view.showMessage(response?.message)
                }

                override fun onError(error: ApiError): Boolean {
                    callback(null)
                    view.showError(error)
                    return true
                }
            })
    }

    /**
     * Repeats the whole chain: the post first, then its comments through loadBlog's success path.
     */
    fun refresh() {
        loadBlog()
    }

}
