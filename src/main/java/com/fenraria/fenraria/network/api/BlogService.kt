/*
 * Retrofit endpoints for the blog list, a single post, its comments, posting a comment and liking
 * a post. The id is substituted into each URL path. Only the list request sends X-Cache 60; the
 * rest send 0.
 */
package com.fenraria.fenraria.network.api

import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.feature.main.blog.model2.BlogDetailModel
import com.fenraria.fenraria.feature.main.blog.model2.BlogModel
import com.fenraria.fenraria.feature.main.blog.model2.Comment
import com.fenraria.fenraria.feature.main.blog.model2.CommentModel
import com.fenraria.fenraria.feature.main.blog.model2.SendCommentModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface BlogService {
    @Headers("X-Cache: 60")
    @GET("blogs")
    fun getBlogs(): Observable<ApiResponse<BlogModel>>


    @Headers("X-Cache: 0")
    @GET("blogs/{id}")
    fun getBlog(@Path("id") id: Int): Observable<ApiResponse<BlogDetailModel>>


    @Headers("X-Cache: 0")
    @GET("comments/blog/{id}")
    fun getBlogComments(@Path("id") id: Int): Observable<ApiResponse<CommentModel>>


    /**
     * The SendCommentModel body is serialized by the converter configured on the Retrofit
     * instance, and the created Comment comes back in the response.
     */
    @Headers("X-Cache: 0")
    @POST("comments/blog/{id}")
    fun postBlogComment(@Path("id") id: Int, @Body body: SendCommentModel): Observable<ApiResponse<Comment>>


    @Headers("X-Cache: 0")
    @POST("activities/blog/like/{id}")
    fun likeBlog(@Path("id") id: Int): Observable<ApiResponse<Void>>
}
