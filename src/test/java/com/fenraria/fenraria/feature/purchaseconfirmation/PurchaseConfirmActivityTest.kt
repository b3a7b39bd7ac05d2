/*
 * Tests the address form that must be filled before a physical product is bought, and how that
 * form is filled from saved data. The first test goes from the product screen's buy button to the
 * form and picks province and city from the search dialog. It then checks postal-code validation
 * against the server's stored address and hands the result back so the purchase completes. The
 * second test stores an address through UserRepository and opens the form directly, expecting it
 * filled from the server. Both tests read the server with ShopRun.get and wait with ShopRun.until.
 */
package com.fenraria.fenraria.feature.purchaseconfirmation

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Outcome
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.feature.main.sheet.shop.product.ProductActivityTest
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.ProductModel
import com.fenraria.fenraria.feature.main.shop.model.ProductType
import com.fenraria.fenraria.feature.main.sheet.shop.product.purchase.PurchaseDialog
import com.fenraria.fenraria.feature.main.shop.ShopRun
import com.fenraria.fenraria.feature.main.shop.ShopRun.until
import com.fenraria.fenraria.feature.purchaseconfirmation.model.UserAddress
import com.fenraria.fenraria.global.component.search.ui.SearchDialog
import com.fenraria.fenraria.koin
import com.fenraria.fenraria.repository.UserRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class PurchaseConfirmActivityTest : AppTest() {

    /**
     * Clicks a picker field, waits for the SearchDialog's view and takes the first row. It then
     * waits until the dialog fragment is removed, so the field holds the pick before the caller
     * reads it.
     */
    private fun pick(screen: PurchaseConfirmActivity, field: Int) {
        screen.findViewById<View>(field)!!.performClick()
        until("search dialog") { ShopRun.dialog<SearchDialog>(screen)?.view != null }
        val dialog = ShopRun.dialog<SearchDialog>(screen)!!
        ShopRun.firstItem(dialog.requireView().findViewById<RecyclerView>(R.id.rvList)!!).performClick()
        until("picked") { ShopRun.dialog<SearchDialog>(screen) == null }
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun aPhysicalProductTakesTheAddressThenIsBought() {
        Session.signIn("09127000007")
        Session.walk(10000)
        val product = ProductActivityTest.open(2)
        ProductActivityTest.loaded(product, "Water bottle")
        product.findViewById<View>(R.id.tvPurchase)!!.performClick()
        // For a physical product the buy button starts this form for a result instead of buying,
        // under request code 1000.
        val started = shadowOf(product).nextStartedActivityForResult
        assertEquals(1000, started.requestCode)
        val intent = started.intent
        assertEquals(PurchaseConfirmActivity::class.java.name, intent.component!!.className)
        // Opens the form from the same intent the product screen built, extras included.
        val screen = Screens.open(intent) as PurchaseConfirmActivity
        until("address loaded") { screen.findViewById<View>(R.id.flLoading)!!.visibility != View.VISIBLE }

        pick(screen, R.id.tvProvince)
        // The first row of each list is picked, so these are the names each list shows first.
        assertEquals("آذربایجان شرقی", text(screen, R.id.tvProvince))
        pick(screen, R.id.tvCity)
        assertEquals("تبریز", text(screen, R.id.tvCity))
        screen.findViewById<EditText>(R.id.etFirstName)!!.setText("Sara")
        screen.findViewById<EditText>(R.id.etLastName)!!.setText("Karimi")
        screen.findViewById<EditText>(R.id.etAddress)!!.setText("12 Park Street")

        // nine digits: refused on the screen with its message, nothing sent
        screen.findViewById<EditText>(R.id.etPostalCode)!!.setText("123456789")
        screen.findViewById<View>(R.id.tvConfirm)!!.performClick()
        // The postal code must have ten digits, and nine shows this toast instead of saving.
        assertEquals(screen.getString(R.string.fill_your_post_info), ShadowToast.getTextOfLatestToast())
        // The server's address still has no postal_code, which shows that nothing was sent.
        assertFalse(ShopRun.get("user/address").contains("postal_code"))

        screen.findViewById<EditText>(R.id.etPostalCode)!!.setText("1234567890")
        screen.findViewById<View>(R.id.tvConfirm)!!.performClick()
        // RESULT_OK is set only after the save succeeds.
        until("saved") { shadowOf(screen).resultCode == Activity.RESULT_OK }
        val saved = ShopRun.get("user/address")
        // The message argument prints the server's reply if either part is missing. city_id 1 is
        // the city that was picked.
        assertTrue(saved, saved.contains("\"postal_code\":\"1234567890\"") && saved.contains("\"city_id\":1"))

        // back on the product: the purchase goes through
        shadowOf(product).receiveResult(intent, Activity.RESULT_OK, null)
        // Delivering RESULT_OK for the same intent lets the product screen go on with the
        // purchase, which opens the purchase dialog.
        until("purchase dialog") { ShopRun.dialog<PurchaseDialog>(product)?.view != null }
        // All 10 walked coins are spent on the bottle.
        assertEquals(0.0, ShopRun.serverCoins(), 1e-6)

        // the next time the form comes filled from the cache
        val again = Screens.open(intent)
        // A fresh form shows the name, postal code and city saved above without any new pick.
        assertEquals("Sara", text(again, R.id.etFirstName))
        assertEquals("1234567890", text(again, R.id.etPostalCode))
        assertEquals("تبریز", text(again, R.id.tvCity))
    }

    @Test
    fun anAddressSavedOnTheServerIsFilledIn() {
        Session.signIn("09127000008")
        val address = UserAddress().apply {
            provinceId = 8; cityId = 8; firstName = "Ali"; lastName = "Rad"; address = "3 Hill Road"; postalCode = "1111122222"
        }
        // The address is saved on the server through the app's own repository, and the test waits
        // for the answer.
        assertEquals(200, Outcome<ApiResponse<*>>().also { koin<UserRepository>().updateAddress(address, it) }.await().result!!.code)
        // The product travels under data_key. Only its id, name, type and one number are set, and
        // the rest are null.
        val screen = Screens.open(android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), PurchaseConfirmActivity::class.java)
            .putExtra("data_key", ProductModel(2, "Water bottle", null, null, null, ProductType.PHYSICAL, null, null, null, 40f, null, null, null, null, null)))
        // The fields fill only after the server's saved address arrives.
        until("address") { text(screen, R.id.etFirstName) == "Ali" }
        // Province id 8 is shown by the name the app gives it, not by its id.
        assertEquals("تهران", text(screen, R.id.tvProvince))
        assertEquals("1111122222", text(screen, R.id.etPostalCode))
    }
}
