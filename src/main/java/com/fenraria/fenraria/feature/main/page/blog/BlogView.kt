/*
 * Callbacks BlogPresenter uses to drive the blog screen: loading state, error display and the
 * category list.
 */
package com.fenraria.fenraria.feature.main.page.blog

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.main.blog.model2.BlogCategoriesItem

interface BlogView : BaseView {

    fun setLoading(isLoading: Boolean)

    fun showError(error: ApiCallback.ApiError)

    fun showBlogs(blog: List<BlogCategoriesItem>)

}
