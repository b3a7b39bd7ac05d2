/*
 * Loads blog lists, single posts and comments, and sends likes and comments through BlogService.
 * Every method subscribes on the IO scheduler, observes on the Android main thread and returns the
 * caller's ApiCallback, so the request starts as soon as the method is called. No state is kept
 * apart from the service.
 */
package com.fenraria.fenraria.repository

import android.content.Context
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.network.api.BlogService
import com.fenraria.fenraria.feature.main.blog.model2.BlogDetailModel
import com.fenraria.fenraria.feature.main.blog.model2.BlogModel
import com.fenraria.fenraria.feature.main.blog.model2.Comment
import com.fenraria.fenraria.feature.main.blog.model2.CommentModel
import com.fenraria.fenraria.feature.main.blog.model2.SendCommentModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BlogRepository constructor(
    mContext: Context,
    mBlogApi: BlogService
) {

    /**
     * This is the only field in use, and each call creates a new request from it.
     */
    private val blogApi = mBlogApi

    /**
     * blogId is passed unchanged. The observer receives the post's comments wrapped in ApiResponse
     * on the main thread.
     */
    fun subscribeBlogComments(blogId: Int, observer: ApiCallback<ApiResponse<CommentModel>>): ApiCallback<ApiResponse<CommentModel>> {
        return blogApi.getBlogComments(blogId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /// Blog ///
    fun subscribeBlogDetail(blogId: Int, observer: ApiCallback<ApiResponse<BlogDetailModel>>): ApiCallback<ApiResponse<BlogDetailModel>> {
        return blogApi.getBlog(blogId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    fun subscribeBlogList(observer: ApiCallback<ApiResponse<BlogModel>>): ApiCallback<ApiResponse<BlogModel>> {
        // This takes no paging or filter arguments, so the whole request is defined by the service
        // method.
        return blogApi.getBlogs()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * This calls likeBlog with a wildcard response type, so the observer cannot count on a typed
     * payload.
     */
    fun subscribeBlogAction(blogId: Int, observer: ApiCallback<ApiResponse<*>>): ApiCallback<ApiResponse<*>> {
        return blogApi.likeBlog(blogId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    fun sendBlogComment(blogId: Int, sendCommentModel: SendCommentModel,
                        observer: ApiCallback<ApiResponse<Comment>>): ApiCallback<ApiResponse<Comment>> {
        // sendCommentModel is sent as given together with blogId. The observer gets back a single
        // Comment wrapped in ApiResponse.
        return blogApi.postBlogComment(blogId,sendCommentModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

}
