/*
 * Drives the shop through PurchaseRepository: offer lists page by page, buying offers with coins,
 * the transaction list, and sending walked steps to insurance plan 4. buy() goes through
 * requestProductDetail, whose PurchaseModel carries the coins left and a voucher code.
 * Session.signIn starts each test with a user holding no coins. Session.walk adds steps that earn
 * coins, so each test gets its coins by walking.
 */
package com.fenraria.fenraria.repository

import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Outcome
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import com.fenraria.fenraria.feature.main.sheet.shop.dialog.transaction.TransactionListResponse
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.InsuranceModel
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.ProductModel
import com.fenraria.fenraria.feature.main.sheet.shop.product.model.PurchaseModel
import com.fenraria.fenraria.feature.main.shop.model2.OfferModel
import com.fenraria.fenraria.koin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The shop through PurchaseRepository as Koin gives it, against the backend stand-in. */
class PurchaseRepositoryTest : AppTest() {
    private val shop get() = koin<PurchaseRepository>()

    private fun buy(offer: Int) = Outcome<ApiResponse<PurchaseModel>>().also { shop.requestProductDetail(offer, it) }.await()

    @Test
    fun offerListsComePageByPage() {
        // Both calls read offer category 1, as pages 1 and 2. nextPageUrl is a flag here, not a
        // URL.
        val first = Outcome<ApiResponse<OfferModel>>().also { shop.requestPlanDetail(1, 1, it) }.await().result!!.data.offerGroups
        val second = Outcome<ApiResponse<OfferModel>>().also { shop.requestPlanList(1, 2, it) }.await().result!!.data.offerGroups
        assertTrue(first.pagination!!.nextPageUrl)
        assertFalse(second.pagination!!.nextPageUrl)
        val ids = (first.items + second.items).map { it.offerId }
        // Pages hold 10 offers, so a full first page with a next-page flag and a non-empty last
        // page mean there are between 11 and 20 offers. Distinct ids show that the pages do not
        // overlap.
        assertEquals(10, first.items.size)
        assertTrue(second.items.isNotEmpty())
        assertEquals(ids.distinct(), ids)
    }

    @Test
    fun purchasesSpendCoinsAndAreRefusedAsTheAppExpects() {
        Session.signIn("09120003301")
        // A new user has no coins, so the purchase is refused with 251.
        assertEquals(251, buy(1).failure!!.code)
        Session.walk(20000)
        // 20000 steps at 0.001 coins a step give 20 coins. Offer 2 is then refused with 253 for
        // the missing address, because the coin check comes before the address check.
        assertEquals(253, buy(2).failure!!.code)

        val voucher = buy(1).result!!.data
        // 15 of the 20 coins are left, so offer 1 cost 5.
        assertEquals(15.0, voucher.userCoins, 0.001)
        // Offer 3 spends the remaining 15 coins.
        assertEquals(0.0, buy(3).result!!.data.userCoins, 0.001)
        val product = Outcome<ApiResponse<ProductModel>>().also { shop.requestProductList(3, it) }.await().result!!.data
        assertTrue(product.limit!!.isNotBlank())
        // Offer 3's limit text is now set, and buying it again is refused with 255.
        assertEquals(255, buy(3).failure!!.code)

        val vouchers = Outcome<ApiResponse<TransactionListResponse>>().also { shop.requestTransactions(it) }.await().result!!.data.list
        assertEquals(listOf(voucher.code), vouchers.filter { it.title == "Coffee voucher" }.map { it.code })
        // Two transactions: the voucher and offer 3. The refused attempts add none.
        assertEquals(2, vouchers.size)
    }

    @Test
    fun insuranceTakesTheWalkedStepsOncePerDay() {
        Session.signIn("09120003302")
        Session.walk(6000)
        fun plan() = Outcome<ApiResponse<InsuranceModel>>().also { shop.requestInsuranceProduct(4, it) }.await().result!!.data
        // All 6000 walked steps can be sent, since none have been sent yet.
        assertEquals(6000L, plan().stepsCanSend)
        val form = UserProfileForm("Ali", "Walker", "98", "1990-01-01", "70", "180", "male")
        fun send(option: Int, steps: String) =
            Outcome<ApiResponse<*>>().also { shop.submitProfile(4, option, steps, "0012345678", form, it) }.await()
        // Asking to send more than the 6000 steps walked is refused with 422 and changes nothing.
        assertEquals(422, send(3, "10000").failure!!.code)
        assertNotNull(send(2, "5000").result)
        with(plan()) {
            // After 5000 of the 6000 steps are sent, 1000 remain and sentSteps holds 5000.
            assertEquals(1000L, stepsCanSend)
            assertEquals(5000L, sentSteps)
            // One transfer in a day blocks any further transfer that day.
            assertFalse(canSendStepToday)
        }
        // The second transfer the same day is refused with 422, even though 1000 steps remain.
        assertEquals(422, send(1, "1000").failure!!.code)
    }
}
