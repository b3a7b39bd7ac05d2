/*
 * Comments on blog post 2 through BlogRepository and toggles its like twice. post() reloads the
 * post's detail each time, so counts are read fresh. comment() sends text with an optional parent
 * id. likes() picks the single LIKE entry from activitiesCount. Counts are compared with those
 * read before any change, so the checks hold whatever the post started with.
 */
package com.fenraria.fenraria.repository

import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Outcome
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.feature.main.blog.model.InteractionType
import com.fenraria.fenraria.feature.main.blog.model2.BlogDetailModel
import com.fenraria.fenraria.feature.main.blog.model2.Comment
import com.fenraria.fenraria.feature.main.blog.model2.CommentModel
import com.fenraria.fenraria.feature.main.blog.model2.SendCommentModel
import com.fenraria.fenraria.koin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Blog posts, comments and likes through BlogRepository as Koin gives it, against the backend stand-in. */
class BlogRepositoryTest : AppTest() {
    private val blog get() = koin<BlogRepository>()

    private fun post() = Outcome<ApiResponse<BlogDetailModel>>().also { blog.subscribeBlogDetail(2, it) }.await().result!!.data
    private fun comment(text: String, replyTo: Int? = null) =
        Outcome<ApiResponse<Comment>>().also { blog.sendBlogComment(2, SendCommentModel(text, replyTo), it) }.await().result!!.data
    private fun likes(post: BlogDetailModel) = post.activitiesCount!!.single { it.type == InteractionType.LIKE }.number!!

    @Test
    fun commentsNestTheirRepliesAndLikesToggle() {
        Session.signIn("09120003401")
        val before = post()
        val question = comment("How far is ten thousand steps?")
        val answer = comment("About eight kilometres.", question.id)
        val thread = Outcome<ApiResponse<CommentModel>>().also { blog.subscribeBlogComments(2, it) }.await().result!!.data.data!!
            .single { it.id == question.id }
        // A reply sits in its parent's reply list, not at the top level, so the question's thread
        // holds only the answer.
        assertEquals(listOf(answer.id), thread.reply!!.map { it.id })
        // Two comments were sent but the count rises by one. Only top-level comments are counted,
        // and the answer sits under the question.
        assertEquals(before.commentsCount!! + 1, post().commentsCount)

        // Each subscribeBlogAction call flips the like. The first call adds one like and marks
        // LIKE in userActivities; the second takes both back.
        Outcome<ApiResponse<*>>().also { blog.subscribeBlogAction(2, it) }.await()
        val liked = post()
        assertEquals(likes(before) + 1, likes(liked))
        assertTrue(liked.userActivities!!.contains(InteractionType.LIKE))
        Outcome<ApiResponse<*>>().also { blog.subscribeBlogAction(2, it) }.await()
        assertEquals(likes(before), likes(post()))
        assertFalse(post().userActivities!!.contains(InteractionType.LIKE))
    }
}
