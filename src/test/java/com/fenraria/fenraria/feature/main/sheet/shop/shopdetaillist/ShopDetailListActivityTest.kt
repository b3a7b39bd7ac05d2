/*
 * Tests the shop screens reached from the shop tab: the paged offer list behind a category tile,
 * an offer's product screen, and what the banner rows open. The test signs in and opens
 * MainActivity on its shop tab through ShopRun. It follows each click by reading the intent the
 * activity started, and opens the list screen from that intent. The offer list is checked for
 * paging and for a refresh that replaces rows rather than appending them. It is also checked for
 * the stock it shows after a purchase made through the repository.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.shopdetaillist

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.InsuranceActivity
import com.fenraria.fenraria.feature.main.sheet.shop.product.ProductActivity
import com.fenraria.fenraria.feature.main.shop.ShopRun
import com.fenraria.fenraria.feature.main.shop.ShopRun.until
import com.fenraria.fenraria.feature.main.shop.model.AdKind
import com.fenraria.fenraria.feature.main.shop.model.OfferType
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

class ShopDetailListActivityTest : AppTest() {

    /**
     * Counts only rows of the DEFAULT kind, the offer cards, so other rows the adapter adds are
     * left out of the count.
     */
    private fun offerCount(rv: RecyclerView) =
        (0 until rv.adapter!!.itemCount).count { rv.adapter!!.getItemViewType(it) == AdKind.DEFAULT.value }

    @Test
    fun categoryOpensPagedOfferListAndInsuranceAndLinkBannersOpenTheirTargets() {
        Session.signIn("09127000002")
        val (main, shop) = ShopRun.openShopTab()
        val rv = shop.findViewById<RecyclerView>(R.id.rvShop)!!

        // the category tile: 13 voucher offers, 10 a page
        val grid = ShopRun.row(rv, OfferType.CATEGORY).findViewById<RecyclerView>(R.id.rvCategory)!!
        ShopRun.firstItem(grid).performClick()
        val listIntent = ShopRun.next(main)
        assertEquals(ShopDetailListActivity::class.java.name, listIntent.component!!.className)
        val list = Screens.open(listIntent)
        val offers = list.findViewById<RecyclerView>(R.id.rvOffers)!!
        // The first page holds 10 of the 13 offers, and scrolling to the last row loads the
        // remaining 3.
        until("first page") { offerCount(offers) >= 10 }
        assertEquals("Vouchers", list.findViewById<TextView>(R.id.tvToolbarTitle)!!.text.toString())
        assertEquals("Spend your coins", list.findViewById<TextView>(R.id.tvDesc)!!.text.toString())
        offers.scrollToPosition(offers.adapter!!.itemCount - 1)
        until("second page") { offerCount(offers) == 13 }

        // refresh starts again from page 1 with the server's current data: the list is replaced, not appended to
        Session.walk(5000)
        assertEquals(200, ShopRun.buy(1).result!!.code)
        // Reads offer 1's stock straight from the server after the purchase, so the expected text
        // follows whatever count the server now holds.
        val stock = JsonParser.parseString(ShopRun.get("purchase/shop/offers/1")).asJsonObject
            .getAsJsonObject("data").get("count").asInt
        ShopRun.pull(list.findViewById<SwipeRefreshLayout>(R.id.srOffers)!!)
        // scrolled before the reply: the emptied list has no rows to bind
        offers.scrollBy(0, -3000)
        offers.scrollToPosition(0)
        // The first row shows the new stock only once page 1 has been fetched again.
        until("refreshed") {
            ShopRun.firstItem(offers).findViewById<TextView>(R.id.tvStock)!!.text.toString() ==
                list.getString(R.string.stock, stock)
        }
        offers.scrollToPosition(offers.adapter!!.itemCount - 1)
        until("second page again") { offerCount(offers) == 13 }
        // Extra time lets any late page request land, and a second append would push the count
        // past 13.
        ShopRun.settle()
        assertEquals(13, offerCount(offers))

        // an offer opens its product screen
        offers.scrollToPosition(0)
        ShopRun.firstItem(offers).performClick()
        val product = ShopRun.next(list)
        assertEquals(ProductActivity::class.java.name, product.component!!.className)
        // The id travels under the key the product screen reads, and the default 0 applies when it
        // is absent, so 1 shows it was set.
        assertEquals(1, product.getIntExtra(ProductActivity.getOfferIdKey(), 0))

        // the banner's offer list holds one insurance offer: the insurance screen opens
        ShopRun.row(rv, OfferType.BANNER).performClick()
        val insurance = ShopRun.next(main)
        assertEquals(InsuranceActivity::class.java.name, insurance.component!!.className)
        // The extra named shop_id_insurance carries the insurance offer's id, 4.
        assertEquals(4, insurance.getIntExtra("shop_id_insurance", 0))

        // a link banner in the slider opens its link
        val slider = ShopRun.row(rv, OfferType.BANNER_LIST).findViewById<ViewGroup>(R.id.slBanner)!!
        val pager = slider.getChildAt(0) as ViewGroup
        // The pager may hold no page views yet, so the test waits for a first one before clicking
        // it.
        until("slides") { pager.childCount > 0 }
        pager.getChildAt(0).performClick()
        val link = ShopRun.next(main)
        // A link banner starts an ACTION_VIEW intent on its URL rather than one of the app's
        // screens.
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://example.com", link.dataString)
    }
}
