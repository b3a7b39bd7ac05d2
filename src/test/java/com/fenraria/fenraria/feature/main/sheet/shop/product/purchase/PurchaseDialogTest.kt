/*
 * Tests the purchase dialog that opens from the product screen once a purchase goes through, and
 * what the product screen shows when the server refuses one. Each test signs in a fresh user and
 * earns coins with Session.walk. It then opens offer 1 through ProductActivityTest's helpers and
 * waits for it to load before pressing buy. Success is checked on the dialog, the clipboard, the
 * server's coin count and the coin-update event. Refusal is checked by which dialog fragment is
 * added instead.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.product.purchase

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.event.CoreEvent
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.feature.main.sheet.shop.product.ProductActivityTest
import com.fenraria.fenraria.feature.main.shop.ShopRun
import com.fenraria.fenraria.feature.main.shop.ShopRun.until
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class PurchaseDialogTest : AppTest() {

    @Test
    fun buyingADigitalProductDeductsCoinsShowsAndCopiesTheVoucherAndOkOpensTheVouchers() {
        Session.signIn("09127000005")
        Session.walk(7000)
        val events = mutableListOf<String>()
        // Records the action of every CoreEvent posted while the purchase runs. The subscription
        // is disposed once the check is done.
        val watch = EventBus.observeEvent(CoreEvent::class.java).subscribe { events += it.action }
        val product = ProductActivityTest.open(1)
        ProductActivityTest.loaded(product, "Coffee voucher")
        assertTrue(product.findViewById<View>(R.id.tvPurchase)!!.isEnabled)

        product.findViewById<View>(R.id.tvPurchase)!!.performClick()
        // The dialog fragment can exist before its view does, so the wait is on the view, not on
        // the fragment.
        until("purchase dialog") { ShopRun.dialog<PurchaseDialog>(product)?.view != null }
        val sheet = ShopRun.dialog<PurchaseDialog>(product)!!.requireView()
        val code = sheet.findViewById<TextView>(R.id.tvCode)!!.text.toString()
        // A voucher code is expected to be exactly 10 characters long.
        assertEquals(10, code.length)
        assertEquals("Coffee voucher", sheet.findViewById<TextView>(R.id.tvProductName)!!.text.toString())
        val clipboard = product.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        // 7 walked coins minus the voucher's price leaves 2, so offer 1 costs 5 on the server.
        assertEquals(2.0, ShopRun.serverCoins(), 1e-6)
        assertTrue(events.contains("com.fenraria.fenraria.core_update_coin"))
        watch.dispose()

        // OK opens the vouchers list with the new code
        sheet.findViewById<View>(R.id.btnOk)!!.performClick()
        // The vouchers list is a plain Dialog and not a fragment, so it is found through the
        // shadow's latest dialog.
        val vouchers: Dialog = ShadowDialog.getLatestDialog()
        val list = vouchers.findViewById<RecyclerView>(R.id.frg_shop_last_discount_codes_recycler_list)!!
        // Waits for exactly one row, the voucher just bought, and for the dialog to be showing.
        until("vouchers") { list.adapter!!.itemCount == 1 && vouchers.isShowing }
        val row = ShopRun.firstItem(list)
        assertEquals(code, row.findViewById<TextView>(R.id.frg_shop_discount_codes_dialog_tv_code)!!.text.toString())
    }

    @Test
    fun aRefusedPurchaseOpensTheDescriptionDialog() {
        Session.signIn("09127000006")
        Session.walk(6000)
        val product = ProductActivityTest.open(1)
        ProductActivityTest.loaded(product, "Coffee voucher")
        assertTrue(product.findViewById<View>(R.id.tvPurchase)!!.isEnabled)
        // the coins go elsewhere meanwhile: the server refuses with code 251
        assertEquals(200, ShopRun.buy(1).result!!.code)
        product.findViewById<View>(R.id.tvPurchase)!!.performClick()
        until("description dialog") { ShopRun.dialog<DescriptionDialog>(product)?.view != null }
        assertEquals(null, ShopRun.dialog<PurchaseDialog>(product))
        // The refused click spends nothing: the balance stays at the 1 coin left after the
        // repository purchase.
        assertEquals(1.0, ShopRun.serverCoins(), 1e-6)
    }
}
