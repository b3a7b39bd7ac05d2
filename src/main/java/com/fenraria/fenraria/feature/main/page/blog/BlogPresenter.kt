/*
 * Fetches the blog model from BlogRepository, puts a pinned blog, if there is one, in front of the
 * categories and hands the list to BlogView. Every outcome of loadBlogs ends with
 * setLoading(false); only onError also shows the error view.
 */
package com.fenraria.fenraria.feature.main.page.blog

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.repository.BlogRepository
import com.fenraria.fenraria.feature.main.blog.model.ItemType
import com.fenraria.fenraria.feature.main.blog.model2.BlogCategoriesItem
import com.fenraria.fenraria.feature.main.blog.model2.BlogItem
import com.fenraria.fenraria.feature.main.blog.model2.BlogModel
import org.koin.java.KoinJavaComponent

class BlogPresenter
constructor(
    view: BlogView
) : BasePresenter<BlogView>(view) {

    // This init runs before blogApiLazy is assigned, so setup must not touch blogApi.
    init {
        initialize()
    }

    // Koin resolves the repository on first access, which happens in loadBlogs.
    private val blogApiLazy = KoinJavaComponent.inject<BlogRepository>(BlogRepository::class.java)

    private val blogApi: BlogRepository by blogApiLazy

    private fun initialize() {
        setup()
    }

    private fun setup() {

    }

    private fun bindBlogs(blog: BlogModel) {

        blog.pinBlog?.let { pinBlog ->

            val pinItems = mutableListOf<BlogItem>().apply {
                add(pinBlog)
            }

            // Mutates categories in place; for example, [A, B] with pinBlog P becomes [PIN(P), A,
            // B]. With null categories the pin is dropped and showBlogs is not called.
            blog.categories?.add(
                0,
                BlogCategoriesItem(
                    blogs = pinItems,
                    type = ItemType.PIN
                )
            )
        }

        blog.categories?.let {

            view.showBlogs(it)
        }

    }

    fun loadBlogs() {

        view.setLoading(true)

        blogApi.subscribeBlogList(object : ApiCallback<ApiResponse<BlogModel>>() {

            override fun onSuccess(t: ApiResponse<BlogModel>) {

                // Null data still clears loading but leaves the list as it was.
                t.data?.let { blog ->
                    bindBlogs(blog)
                }
                view.setLoading(false)
            }

            override fun onError(error: ApiError): Boolean {
                view.setLoading(false)
                view.showError(error)
                return true
            }

            override fun onFailure(response: ApiResponse<*>) {
                view.setLoading(false)
            }
        })

    }

    fun reload() {
        loadBlogs()
    }



}
