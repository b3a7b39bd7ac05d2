package com.fenraria.fenraria.feature.main.shop

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenraria.fenraria.Outcome
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.main.MainActivity
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.PurchaseModel
import com.fenraria.fenraria.feature.main.shop.model.OfferType
import com.fenraria.fenraria.koin
import com.fenraria.fenraria.repository.PurchaseRepository
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import android.app.Activity
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Steps shared by the shop tests: the shop tab as MainActivity hosts it, the server's view of the user. */
object ShopRun {
    /** Runs the main thread, its clock included (the screens post delayed work), until [done] holds; 15 s at most. */
    fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out: $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Runs the main thread (and its clock) for about [millis] of real time, letting replies and delayed work land. */
    fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Waits for [actual] to become [expected] (as [until]), then asserts it, so a miss shows what was there. */
    fun <T> settles(expected: T, actual: () -> T) {
        try {
            until("$expected") { actual() == expected }
        } catch (e: AssertionError) {
        }
        assertEquals(expected, actual())
    }

    /** The next screen [activity] opens (as Screens.next, with a longer wait). */
    fun next(activity: Activity): Intent {
        var intent: Intent? = null
        until("next screen") { shadowOf(activity).nextStartedActivity.also { intent = it } != null }
        return intent!!
    }

    /** MainActivity with its shop tab chosen in the bottom navigation; returns the activity and the tab's view. */
    fun openShopTab(): Pair<MainActivity, View> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.navigation)!!.selectedItemId = R.id.custom_buttom_navigation_img_second
        val view = activity.supportFragmentManager.fragments.first { it is ShopFragment }.requireView()
        val rv = view.findViewById<RecyclerView>(R.id.rvShop)!!
        until("shop widgets") { (rv.adapter?.itemCount ?: 0) >= 5 }
        // what the main screen itself opened on start is not the shop's
        while (true) println("main screen opened: " + (shadowOf(activity).nextStartedActivity ?: break))
        return activity to view
    }

    /** The shop row showing the first widget of [type], scrolled into view. */
    fun row(rv: RecyclerView, type: OfferType): View {
        val position = (0 until rv.adapter!!.itemCount).first { rv.adapter!!.getItemViewType(it) == type.value }
        rv.scrollToPosition(position)
        until("row $type") { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The first item view of a list, once it has one. */
    fun firstItem(rv: RecyclerView): View {
        until("list item") { rv.findViewHolderForAdapterPosition(0) != null }
        return rv.findViewHolderForAdapterPosition(0)!!.itemView
    }

    inline fun <reified T> dialog(activity: FragmentActivity): T? =
        activity.supportFragmentManager.fragments.firstOrNull { it is T } as T?

    /** Pulls a SwipeRefreshLayout down, as the user's gesture ends: its refresh listener runs. */
    fun pull(layout: SwipeRefreshLayout) {
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** The signed-in user's coins as the server counts them. */
    fun serverCoins(): Double = JsonParser.parseString(get("user/info/coins")).asJsonObject
        .getAsJsonObject("data").get("coins").asDouble

    fun get(path: String): String =
        (URL(System.getProperty("fenraria.api_url") + path).openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "Bearer " + UserSettings.token)
            inputStream.bufferedReader().readText()
        }

    /** Buys an offer through the app's purchase repository (as another screen would) and returns the answer. */
    fun buy(offerId: Int): Outcome<ApiResponse<PurchaseModel>> =
        Outcome<ApiResponse<PurchaseModel>>().also { koin<PurchaseRepository>().requestProductDetail(offerId, it) }.await()
}
