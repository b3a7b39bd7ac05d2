/*
 * Tests the blog post screen, DetailBlogActivity, under Robolectric against the test server. It
 * covers opening a post from the feed and what it shows, liking and unliking with a failed like in
 * between, reading and posting comments and replies, and sharing. call() uses the server's HTTP
 * API directly with a user's bearer token, both to seed usernames and comments and to read counts
 * back. The tests therefore check what the screen shows and what the server stored. Answers arrive
 * on other threads, so checks wait with waitUntil or settle before reading views.
 */
package com.fenraria.fenraria.feature.main.sheet.blog.detailblog

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Backend
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.feature.main.MainActivity
import com.fenraria.fenraria.feature.main.page.blog.BlogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.fenraria.fenraria.feature.main.shop.ShopRun.until as waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

class DetailBlogActivityTest : AppTest() {

    /**
     * Base URL of the test server, read from a system property. The !! fails the test at once if
     * it is not set.
     */
    private val api get() = System.getProperty("fenraria.api_url")!!

    /** Lets an answer that has reached the server come back and be handled. */
    private fun settle() = repeat(15) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }

    /** Opens the post as BlogFragment does, through DetailBlogActivity.start, and waits for it to show. */
    private fun openPost(blogId: Int): DetailBlogActivity {
        // A plain activity to start from, so DetailBlogActivity.start builds the launch intent.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DetailBlogActivity.start(from, blogId)
        // The post screen is built from the exact intent that start() produced.
        val post = Robolectric.buildActivity(DetailBlogActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        waitUntil("post") { post.text(R.id.tvTitle).isNotEmpty() }
        return post
    }

    /** The swipe gesture's end: the layout shows its spinner and calls its listener; waits for the reload. */
    private fun pullToRefresh(post: DetailBlogActivity) {
        val refresh = post.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
        // The spinner is set first, as the gesture would set it. The reload counts as done when
        // the screen clears it.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil("reload") { !refresh.isRefreshing }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Sends the request with the bearer token, plus an optional body that is JSON unless form is
     * set. Reading inputStream throws on an error status, so a failed call fails the test instead
     * of returning a body.
     */
    private fun call(method: String, path: String, token: String, body: String? = null, form: Boolean = false): JsonObject =
        (URL(api + path).openConnection() as HttpURLConnection).run {
            requestMethod = method
            setRequestProperty("Authorization", "Bearer $token")
            if (body != null) {
                doOutput = true
                setRequestProperty("Content-Type", if (form) "application/x-www-form-urlencoded" else "application/json")
                outputStream.use { it.write(body.toByteArray()) }
            }
            JsonParser.parseString(inputStream.bufferedReader().readText()).asJsonObject
        }

    /**
     * The like count is the number of the data.activitiesCount entry whose type is like. first
     * throws if there is no such entry.
     */
    private fun likes(blogId: Int, token: String) = call("GET", "blogs/$blogId", token)["data"].asJsonObject
        .getAsJsonArray("activitiesCount").map { it.asJsonObject }.first { it["type"].asString == "like" }["number"].asInt

    @Test
    fun tappingPostOpensItWithBannerTitleBodyInfoTagsAndCounts() {
        Session.signIn("09126000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Opens the Blog tab. The feed then has three rows, the last being the Gear category.
        main.findViewById<BottomNavigationView>(R.id.navigation)!!.selectedItemId = R.id.custom_buttom_navigation_img_fifth
        val feed = main.supportFragmentManager.fragments.first { it is BlogFragment }.requireView().findViewById<RecyclerView>(R.id.rvBlog)!!
        waitUntil("feed") { (feed.adapter?.itemCount ?: 0) == 3 }
        // The feed, and then Gear's inner list, are laid out by hand so their rows exist before
        // the first Gear post is tapped.
        feed.measure(0, 0); feed.layout(0, 0, 1080, 20000)
        val gear = feed.getChildAt(2).findViewById<RecyclerView>(R.id.rvCategoryList)!!
        gear.measure(0, 0); gear.layout(0, 0, 1080, 2000)
        gear.getChildAt(0).performClick()

        // The tap must start DetailBlogActivity, which is then built from that same intent.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(DetailBlogActivity::class.java.name, started.component!!.className)
        val post = Robolectric.buildActivity(DetailBlogActivity::class.java, started).setup().get()
        waitUntil("post") { post.text(R.id.tvTitle).isNotEmpty() }
        assertEquals("Shoes for walking", post.text(R.id.tvTitle))
        // The title appears both in the page and in the toolbar.
        assertEquals("Shoes for walking", post.text(R.id.tvToolbarTitle))
        val info = post.findViewById<TextView>(R.id.tvInfo)!!.text as android.text.Spanned
        assertEquals("6 min read [ic_ellipse] 2026-01-03", info.toString())
        // The placeholder runs from index 11, after the 11 characters of "6 min read ", to 23,
        // after its own 12 characters. Exactly one ImageSpan must cover it.
        assertEquals(1, info.getSpans(11, 23, android.text.style.ImageSpan::class.java).size)
        val body = shadowOf(post.findViewById<WebView>(R.id.wbContent)).lastLoadDataWithBaseURL.data
        // The body HTML is read from the WebView's last loadDataWithBaseURL. English uses the
        // Poppins font and left-to-right.
        assertTrue(body, body.contains("<p>Shoes for walking</p>") && body.contains("Poppins-Regular.ttf") && body.contains("direction:ltr"))
        val tags = post.findViewById<RecyclerView>(R.id.rvTags)!!
        // The tags list is laid out so its single Gear row exists.
        tags.measure(0, 0); tags.layout(0, 0, 1080, 200)
        assertEquals(1, tags.adapter!!.itemCount)
        assertEquals("Gear", tags.getChildAt(0).text(R.id.tvTag))
        assertEquals("0", post.text(R.id.tvLikeCount))
        assertEquals("1", post.text(R.id.tvViewCount))
        assertEquals("0", post.text(R.id.tvCommentCount))
        // The banner image loads asynchronously, so the test polls for it.
        waitUntil("banner") { post.findViewById<android.widget.ImageView>(R.id.ivBanner)!!.drawable != null }

        // Persian: the body takes the Persian font and right-to-left on the next load
        val language = AppPrefs.getUserLocal()
        // The locale is switched only around the reload and restored in finally, so later tests
        // keep the previous language.
        AppPrefs.setUserLocal("fa")
        try {
            pullToRefresh(post)
        } finally {
            AppPrefs.setUserLocal(language)
        }
        val fa = shadowOf(post.findViewById<WebView>(R.id.wbContent)).lastLoadDataWithBaseURL.data
        assertTrue(fa, fa.contains("IRANSansMobile(FaNum).ttf") && fa.contains("direction:rtl"))
    }

    @Test
    fun likeTogglesOnServer_failedLikeLeavesCountAndIcon() {
        // The token is kept so the like count can be read from the server.
        val token = Session.signIn("09126000003").token!!
        val post = openPost(2)
        val like = post.findViewById<TextView>(R.id.tvLikeCount)!!
        val start = like.text.toString().toInt()
        // The liked and not-liked icons differ only in tint. Comparing PorterDuffColorFilter
        // values tells which state the icon shows.
        val liked = PorterDuffColorFilter(ContextCompat.getColor(post, R.color.secondary_color), PorterDuff.Mode.SRC_IN)
        val notLiked = PorterDuffColorFilter(ContextCompat.getColor(post, R.color.white), PorterDuff.Mode.SRC_IN)
        assertEquals(notLiked, like.compoundDrawablesRelative[0].colorFilter)

        like.performClick()
        // A successful like adds one to the shown count, tints the icon and is stored on the
        // server.
        waitUntil("liked") { like.text.toString() == "${start + 1}" }
        assertEquals(liked, like.compoundDrawablesRelative[0].colorFilter)
        assertEquals(start + 1, likes(2, token))

        Backend.down(true)
        try {
            // Counting like POSTs lets the wait below confirm the request reached the server
            // before its failed answer is awaited.
            val hits = Backend.hits("POST activities/blog/like/2")
            like.performClick()
            waitUntil("request") { Backend.hits("POST activities/blog/like/2") > hits }
            // Gives the failed answer time to come back and be handled on the main thread.
            settle()
        } finally {
            Backend.down(false)
        }
        // The failed like leaves the shown count, the tint and the server's count unchanged.
        assertEquals("${start + 1}", like.text.toString())
        assertEquals(liked, like.compoundDrawablesRelative[0].colorFilter)
        assertEquals(start + 1, likes(2, token))

        // Because the failure changed nothing, the next tap unlikes and returns to the starting
        // count.
        like.performClick()
        waitUntil("unliked") { like.text.toString() == "$start" }
        assertEquals(notLiked, like.compoundDrawablesRelative[0].colorFilter)
        assertEquals(start, likes(2, token))
    }

    @Test
    fun commentsShowNestedAndCommentsAndRepliesPost_emptyCommentNotSent() {
        val ann = Session.signIn("09126000004").token!!
        // Usernames are set by a form PUT, so the comment rows show them.
        call("PUT", "user/username", ann, "username=i6ann", form = true)
        val first = call("POST", "comments/blog/1", ann, "{\"content\":\"First!\"}")["data"].asJsonObject["id"].asInt
        val second = call("POST", "comments/blog/1", ann, "{\"content\":\"Second\"}")["data"].asJsonObject["id"].asInt
        val bob = Session.signIn("09126000005").token!!
        call("PUT", "user/username", bob, "username=i6bob", form = true)
        // This reply to the first comment should appear nested under it.
        call("POST", "comments/blog/1", bob, "{\"content\":\"Welcome\",\"replyTo\":$first}")

        val post = openPost(1)
        val list = post.findViewById<RecyclerView>(R.id.rvComment)!!
        // lay gives a list its child rows. row finds a laid-out comment by its body text, so it
        // still works after rows move.
        fun lay(rv: RecyclerView) { rv.measure(0, 0); rv.layout(0, 0, 1080, 20000) }
        fun row(body: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { it.text(R.id.tvBody) == body }
        waitUntil("comments") { (list.adapter?.itemCount ?: 0) > 0 }
        lay(list)
        assertEquals("i6ann", row("First!").text(R.id.tvUser))
        val replies = row("First!").findViewById<RecyclerView>(R.id.rvReply)!!
        assertEquals(View.VISIBLE, replies.visibility)
        lay(replies)
        assertEquals("Welcome", replies.getChildAt(0).text(R.id.tvBody))
        assertEquals("Reply to i6ann", replies.getChildAt(0).text(R.id.tvReplyTo))
        // A comment without replies hides its reply list.
        assertEquals(View.GONE, row("Second").findViewById<View>(R.id.rvReply)!!.visibility)

        // a top-level comment goes in at the top
        val count = list.adapter!!.itemCount
        post.findViewById<EditText>(R.id.etComment)!!.setText("Nice post")
        post.findViewById<View>(R.id.tvSubmitComment)!!.performClick()
        // A new top-level comment adds one item at index 0 and clears the input field.
        waitUntil("comment") { list.adapter!!.itemCount == count + 1 }
        lay(list)
        assertEquals("Nice post", list.getChildAt(0).text(R.id.tvBody))
        assertEquals("", post.text(R.id.etComment))
        // The confirmation toast uses a custom view, so its text is read from that view.
        assertEquals("Your comment was sent", ShadowToast.getLatestToast().view!!.text(R.id.toast_txt_message))

        // a reply (first tap opens the field, the second sends) shows under its comment, though that row moved down
        ShadowToast.reset()
        // The toast state was reset, so the wait below sees only the reply's toast. Each row has
        // its own reply field: the first tap on Reply opens it, and the second tap, once there is
        // text, sends it.
        row("Second").findViewById<View>(R.id.tvReply)!!.performClick()
        row("Second").findViewById<EditText>(R.id.etComment)!!.setText("Thanks")
        row("Second").findViewById<View>(R.id.tvReply)!!.performClick()
        waitUntil("toast") { ShadowToast.getLatestToast() != null }
        lay(list)
        val thread = row("Second").findViewById<RecyclerView>(R.id.rvReply)!!
        assertEquals(View.VISIBLE, thread.visibility)
        lay(thread)
        assertEquals("Thanks", thread.getChildAt(0).text(R.id.tvBody))
        // The server's copy of the second comment's replies must hold the new reply.
        val server = call("GET", "comments/blog/1", bob)["data"].asJsonObject.getAsJsonArray("data")
            .map { it.asJsonObject }.first { it["id"].asInt == second }.getAsJsonArray("reply")
        assertEquals("Thanks", server[0].asJsonObject["content"].asString)

        // a blank comment is not sent
        val hits = Backend.hits("POST comments/blog/1")
        // Whitespace only: no POST is made and the list keeps its size.
        post.findViewById<EditText>(R.id.etComment)!!.setText("   ")
        post.findViewById<View>(R.id.tvSubmitComment)!!.performClick()
        settle()
        assertEquals(hits, Backend.hits("POST comments/blog/1"))
        assertEquals(count + 1, list.adapter!!.itemCount)

        // pull-to-refresh reloads the list in the server's order, newest first
        val loads = Backend.hits("GET comments/blog/1")
        pullToRefresh(post)
        waitUntil("comments again") { Backend.hits("GET comments/blog/1") > loads }
        settle()
        lay(list)
        // After the reload, the newest comment is still first and the reply still sits under its
        // comment.
        assertEquals("Nice post", list.getChildAt(0).text(R.id.tvBody))
        assertEquals(count + 1, list.adapter!!.itemCount)
        lay(row("Second").findViewById(R.id.rvReply)!!)
        assertEquals("Thanks", row("Second").findViewById<RecyclerView>(R.id.rvReply)!!.getChildAt(0).text(R.id.tvBody))
    }

    @Test
    fun shareSendsTitleAndLink() {
        val post = openPost(1)
        // A handler for text/plain ACTION_SEND is registered, so the share intent has an activity
        // to resolve to.
        val handler = ComponentName("com.example.chat", "com.example.chat.ShareActivity")
        shadowOf(post.packageManager).addActivityIfNotPresent(handler)
        shadowOf(post.packageManager).addIntentFilterForActivity(handler,
            IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/plain"); addCategory(Intent.CATEGORY_DEFAULT) })
        post.findViewById<View>(R.id.tvShare)!!.performClick()
        val sent = shadowOf(post).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The shared text is the post title, a space, a newline, a space, and then the post's
        // share link.
        assertEquals("Walking basics \n http://app.blogsite.example/share/blog/1", sent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
