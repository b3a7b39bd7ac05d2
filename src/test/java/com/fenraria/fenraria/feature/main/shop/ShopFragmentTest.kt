/*
 * Tests the shop tab inside MainActivity. It covers the balance the tab shows, the order of its
 * widget rows, and how the coin-update event, pull-to-refresh and rebinding keep these up to date.
 * ShopRun.openShopTab opens the tab and waits for at least five rows. Ad rows are filtered out
 * before rows are ordered or counted. The second test runs on a wide screen and checks that a card
 * in the offer strip still opens its own offer after an ad is inserted ahead of it.
 */
package com.fenraria.fenraria.feature.main.shop

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.event.CoreEvent
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.feature.main.sheet.shop.product.ProductActivity
import com.fenraria.fenraria.feature.main.shop.ShopRun.until
import com.fenraria.fenraria.feature.main.shop.adapter.DynamicShopAdapter
import com.fenraria.fenraria.feature.main.shop.model.AdKind
import com.fenraria.fenraria.feature.main.shop.model.OfferType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

class ShopFragmentTest : AppTest() {

    @Test
    fun shopTabShowsBalanceAndWidgetsInOrderAndRefreshesTheBalance() {
        Session.signIn("09127000001")
        // Walking 5000 steps shows as a balance of 5.00, and the walks below raise the server's
        // count to 8 and then 9.
        Session.walk(5000)
        val (_, shop) = ShopRun.openShopTab()
        val rv = shop.findViewById<RecyclerView>(R.id.rvShop)!!
        val coin = shop.findViewById<TextView>(R.id.tvCoin)!!
        // settles waits for the text and then asserts it, so a miss reports the text that was
        // actually shown.
        ShopRun.settles("5.00") { coin.text.toString() }
        val types = (0 until rv.adapter!!.itemCount).map { rv.adapter!!.getItemViewType(it) }
            .filter { it != OfferType.TAPSELL_AD.value }
        assertEquals(listOf(OfferType.CATEGORY, OfferType.OFFER, OfferType.OFFER_LIST, OfferType.BANNER, OfferType.BANNER_LIST)
            .map { it.value }, types)
        val offer = ShopRun.row(rv, OfferType.OFFER)
        assertEquals("Coffee voucher", offer.findViewById<TextView>(R.id.tvTitle)!!.text.toString())

        // coins earned elsewhere: the coin-update event fetches the balance again
        Session.walk(3000)
        assertEquals(8.0, ShopRun.serverCoins(), 1e-6)
        // Posting the coin-update action by hand, the same action a purchase posts, makes the tab
        // fetch the balance again.
        EventBus.postEvent(CoreEvent("com.fenraria.fenraria.core_update_coin"))
        ShopRun.settles("8.00") { coin.text.toString() }

        // pull-to-refresh reloads the shop and the balance, and stops the spinner
        Session.walk(1000)
        val refresh = shop.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
        ShopRun.pull(refresh)
        ShopRun.settles("9.00") { coin.text.toString() }
        until("spinner stops") { !refresh.isRefreshing }
        // Five widget rows remain after the refresh: the reload must replace the rows and not add
        // a second set.
        assertEquals(5, (0 until rv.adapter!!.itemCount).count { rv.adapter!!.getItemViewType(it) != OfferType.TAPSELL_AD.value })

        // the slider row bound again, as when it scrolls back into view, holds its two banners once
        val slider = ShopRun.row(rv, OfferType.BANNER_LIST)
        (rv.adapter as DynamicShopAdapter).bindViewHolder(rv.getChildViewHolder(slider) as DynamicShopAdapter.DynamicShopViewHolder, rv.getChildAdapterPosition(slider))
        // The count must be two banners, not four: the rebind must not add pages on top of those
        // already in the pager.
        assertEquals(2, (slider.findViewById<ViewGroup>(R.id.slBanner)!!.getChildAt(0) as ViewPager).adapter!!.count)
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp") // wide enough that the cards behind the ad stay on screen, bound as they were
    fun aStripCardBehindTheNativeAdOpensTheOfferItShows() {
        Session.signIn("09127000002")
        val (activity, shop) = ShopRun.openShopTab()
        val strip = ShopRun.row(shop.findViewById(R.id.rvShop)!!, OfferType.OFFER_LIST).findViewById<RecyclerView>(R.id.rvOfferList)!!
        // the ad comes in at index 1 after the cards were bound
        until("ad in the strip") { strip.adapter!!.itemCount > 2 && strip.adapter!!.getItemViewType(1) == AdKind.ADS.value }
        ShopRun.settle(300)
        // The card is found by its title and not its position, because the inserted ad shifted the
        // positions.
        val card = (0 until strip.childCount).map { strip.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvTitleOfferList)?.text?.toString() == "Water bottle" }
        card.performClick()
        // The clicked card shows Water bottle, so the product screen must be started for offer 2.
        assertEquals(2, ShopRun.next(activity).getIntExtra(ProductActivity.getOfferIdKey(), 0))
    }
}
