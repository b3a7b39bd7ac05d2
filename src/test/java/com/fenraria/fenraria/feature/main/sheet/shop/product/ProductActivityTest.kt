/*
 * Robolectric tests drive the product screen for one shop offer against the test server, checking
 * what a loaded offer shows and when buying is blocked. The companion's open builds the launch
 * intent with the offer id, and loaded polls until the screen has finished loading. Each test must
 * sign in, then open, then wait with loaded before reading any view. The purchase and confirmation
 * tests reuse both helpers for the product screens they start from. The first test never walks, so
 * its user holds no coins.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.product

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.feature.main.shop.ShopRun
import com.fenraria.fenraria.feature.main.shop.ShopRun.until
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class ProductActivityTest : AppTest() {

    companion object {
        /** The screen as ProductActivity.start opens it for an offer. */
        fun open(offerId: Int): ProductActivity = Screens.open(
            Intent(RuntimeEnvironment.getApplication(), ProductActivity::class.java)
                .putExtra(ProductActivity.getOfferIdKey(), offerId)
        ) as ProductActivity

        /**
         * Polls through ShopRun.until, for up to 15 seconds, until the title matches the name and
         * the loading overlay is no longer visible. Both conditions must hold so the assertions
         * that follow read the offer's data after loading ends.
         */
        fun loaded(product: ProductActivity, name: String) = until("product $name") {
            product.findViewById<TextView>(R.id.tvTitle)!!.text.toString() == name &&
                product.findViewById<View>(R.id.flLoading)!!.visibility != View.VISIBLE
        }
    }

    @Test
    fun productShowsItsDetailsAndAcceptorAndTooFewCoinsDisablePurchase() {
        Session.signIn("09127000003")
        val product = open(3)
        loaded(product, "Cinema ticket")
        assertEquals("15.0", product.findViewById<TextView>(R.id.tvToolbarPrice)!!.text.toString())
        assertEquals("Cinema ticket from Cinema", product.findViewById<TextView>(R.id.tvDescription)!!.text.toString())
        assertEquals(1, product.findViewById<RecyclerView>(R.id.rvProductInfo)!!.adapter!!.itemCount)
        assertEquals(1, product.findViewById<RecyclerView>(R.id.rvPurchaseMethod)!!.adapter!!.itemCount)
        assertEquals("Cinema", product.findViewById<TextView>(R.id.tvAcceptorName)!!.text.toString())
        // The slider's first child is its ViewPager, so a count of 1 means the offer has a single
        // banner page.
        assertEquals(1, (product.findViewById<View>(R.id.slBanner) as android.view.ViewGroup)
            .let { (it.getChildAt(0) as androidx.viewpager.widget.ViewPager).adapter!!.count })

        product.findViewById<View>(R.id.ivAcceptorCall)!!.performClick()
        // next returns the intent the activity starts after the click, waiting for it if it has
        // not been recorded yet.
        val call = ShopRun.next(product)
        assertEquals(Intent.ACTION_DIAL, call.action)
        // schemeSpecificPart drops the URI scheme, so only the number itself is compared.
        assertEquals("+1000000003", call.data!!.schemeSpecificPart)
        product.findViewById<View>(R.id.ivAcceptorSite)!!.performClick()
        assertEquals("https://example.com/acceptor/3", ShopRun.next(product).dataString)

        // 0 coins against a price of 15
        assertFalse(product.findViewById<View>(R.id.tvPurchase)!!.isEnabled)
        assertEquals(View.VISIBLE, product.findViewById<View>(R.id.llErrorMessage)!!.visibility)
        assertEquals(product.getString(R.string.you_don_t_have_enough_coin_to_buy_this_product),
            product.findViewById<TextView>(R.id.tvErrorMessage)!!.text.toString())
        product.findViewById<View>(R.id.tvPurchase)!!.performClick()
        // Runs the main looper for about 1.5 s so that any dialog the click might post has time to
        // be added. The assertNull then shows that the disabled button opened none.
        ShopRun.settle()
        assertNull(ShopRun.dialog<com.fenraria.fenraria.feature.main.sheet.shop.product.purchase.PurchaseDialog>(product))
    }

    @Test
    fun aLimitTextDisablesPurchaseWithTheServersMessage() {
        Session.signIn("09127000004")
        // Buying offer 3, priced 15, through the repository uses this user's allowed purchase. The
        // coins left over are also under the price, yet the error line must show the server's
        // limit text and not the too-few-coins message.
        Session.walk(20000)
        assertEquals(200, ShopRun.buy(3).result!!.code)
        val product = open(3)
        loaded(product, "Cinema ticket")
        assertFalse(product.findViewById<View>(R.id.tvPurchase)!!.isEnabled)
        assertEquals("You can buy this offer 1 time(s) only.", product.findViewById<TextView>(R.id.tvErrorMessage)!!.text.toString())
    }
}
