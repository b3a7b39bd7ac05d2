/*
 * Callbacks the blog detail presenter uses to show loading state, the post, its comments and
 * errors; messages come through BaseView.
 */
package com.fenraria.fenraria.feature.main.sheet.blog.detailblog

import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.main.blog.model2.BlogDetailModel
import com.fenraria.fenraria.feature.main.blog.model2.Comment

interface DetailBlogView : BaseView {

    fun showLoading(loading: Boolean)

    fun showBlog(blog: BlogDetailModel)

    fun showComments(comments: List<Comment>)

    fun showError(error: ApiError)
}
