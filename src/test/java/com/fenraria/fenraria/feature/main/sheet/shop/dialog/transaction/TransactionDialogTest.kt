/*
 * Checks the purchase-history dialog opened from the shop's list icon. With nothing bought, the
 * dialog closes itself and shows the empty-history toast. After walking and buying one item, it
 * lists a single voucher. Its copy button puts the voucher code on the clipboard, and its share
 * button sends an ACTION_SEND text containing the title and the code. ShopRun opens the shop, buys
 * items and finds rows, and until waits for a condition with a label. The icon is waited for
 * because it may not have a click listener yet when the shop opens.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.dialog.transaction

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.feature.main.shop.ShopRun
import com.fenraria.fenraria.feature.main.shop.ShopRun.until
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class TransactionDialogTest : AppTest() {

    @Test
    fun vouchersAreListedCopiedAndSharedAndAnEmptyListClosesWithAToast() {
        Session.signIn("09127000009")
        val (main, shop) = ShopRun.openShopTab()
        val icList = shop.findViewById<View>(R.id.icList)!!
        until("list icon ready") { icList.hasOnClickListeners() }

        // nothing bought yet
        icList.performClick()
        // The dialog is captured right after the tap, so its closing can be awaited even though it
        // closes on its own.
        val empty = ShadowDialog.getLatestDialog()
        until("empty list closes") { !empty.isShowing }
        assertEquals(main.getString(R.string.error_empty_purchase_history), ShadowToast.getTextOfLatestToast())

        // 5000 steps are walked before buying item 1. The voucher code is read from the purchase
        // result and must be non-null.
        Session.walk(5000)
        val code = ShopRun.buy(1).result!!.data.code!!
        icList.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.frg_shop_last_discount_codes_recycler_list)!!
        // The adapter is filled after the dialog opens, so the single row is awaited.
        until("vouchers") { list.adapter!!.itemCount == 1 }
        val row = ShopRun.firstItem(list)
        assertEquals("Coffee voucher", row.findViewById<TextView>(R.id.dialog_tv_title)!!.text.toString())
        assertEquals(code, row.findViewById<TextView>(R.id.frg_shop_discount_codes_dialog_tv_code)!!.text.toString())

        row.findViewById<View>(R.id.frg_shop_discount_codes_dialog_btn_copy)!!.performClick()
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(main.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast())

        // the phone has an app that takes shared text
        val app = RuntimeEnvironment.getApplication()
        // A dummy activity is registered for text/plain ACTION_SEND so the share tap has an app to
        // resolve to.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_SEND).setType("text/plain"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.chat"; name = "Share" } })
        row.findViewById<View>(R.id.frg_shop_discount_codes_dialog_btn_share)!!.performClick()
        val share = ShopRun.next(main)
        assertEquals(Intent.ACTION_SEND, share.action)
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("Coffee voucher") && text.contains(code))
        // Guards against a missing field being written into the shared text as the word "null".
        assertFalse(text.contains("null"))
    }
}
