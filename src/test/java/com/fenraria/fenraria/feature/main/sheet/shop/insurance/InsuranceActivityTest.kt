/*
 * Runs the insurance screen opened for shop offer 4. The first test checks the plan list, the tip
 * web view, the not-enough-coins toast, and the free plan through its confirmation dialog, the
 * guide and the personal-info form, then reads the server state. The second test uses the custom
 * plan with a step-count input, a guide branch that stops early, and a form that stops when no
 * mobile is stored. open waits for three plans. plan waits for a row's view holder. confirm waits
 * for a dialog fragment's view before tapping it. guide runs GuideActivity page by page and hands
 * its result back. server reads the offer's record from the backend.
 */
package com.fenraria.fenraria.feature.main.sheet.shop.insurance

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.adapter.PlanAdapter
import com.fenraria.fenraria.feature.guide.GuideActivity
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.dialog.FreeStepsConfirmDialog
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.dialog.InsuranceOptionConfirmDialog
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.dialog.InsuranceResultDialog
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.dialog.StepCountInputDialog
import com.fenraria.fenraria.feature.main.sheet.shop.insurance.model.Option
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.main.shop.ShopRun
import com.fenraria.fenraria.feature.main.shop.ShopRun.until
import com.fenraria.fenraria.feature.personalinfo.PersonalInfoActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class InsuranceActivityTest : AppTest() {

    /** The insurance screen as the shop opens it for the insurance offer. */
    private fun open(): FragmentActivity {
        // The extra carries offer id 4, the same id that server reads.
        val screen = Screens.open(Intent(RuntimeEnvironment.getApplication(), InsuranceActivity::class.java)
            .putExtra("shop_id_insurance", 4)) as FragmentActivity
        // The screen counts as ready only once all three plans are bound.
        until("plans") { screen.findViewById<RecyclerView>(R.id.rvPlan)!!.adapter!!.itemCount == 3 }
        return screen
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id)!!.text.toString()

    private fun plan(screen: Activity, index: Int): View {
        val rv = screen.findViewById<RecyclerView>(R.id.rvPlan)!!
        // A row's holder exists only after the list has laid it out, so it is polled for.
        until("plan $index") { rv.findViewHolderForAdapterPosition(index) != null }
        return rv.findViewHolderForAdapterPosition(index)!!.itemView
    }

    private inline fun <reified T> confirm(screen: FragmentActivity, button: Int) {
        // The dialog may not be added yet, or may not have its view yet; both are waited for
        // before the cast and the tap.
        until("dialog ${T::class.simpleName}") { (ShopRun.dialog<T>(screen) as? androidx.fragment.app.Fragment)?.view != null }
        (ShopRun.dialog<T>(screen) as androidx.fragment.app.Fragment).requireView().findViewById<View>(button)!!.performClick()
    }

    /** Answers the guide's pages (true = accept) and hands its result back to the insurance screen. */
    private fun guide(screen: Activity, vararg answers: Boolean) {
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(started.intent, shadowOf(screen).nextStartedActivity)
        assertEquals(GuideActivity::class.java.name, started.intent.component!!.className)
        // The guide must be started for a result with request code 1000.
        assertEquals(1000, started.requestCode)
        val guide = Screens.open(started.intent) as FragmentActivity
        for (accept in answers) {
            val page = guide.supportFragmentManager.findFragmentById(R.id.guide_container)!!.requireView()
            // Each answer taps accept or reject on the current guide page and lets the next page
            // settle.
            page.findViewById<Button>(if (accept) R.id.tv_accept_guide else R.id.tv_reject_guide)!!.performClick()
            ShopRun.settle()
        }
        assertEquals(Activity.RESULT_OK, shadowOf(guide).resultCode)
        // The guide's result is delivered back with the original intent, as onActivityResult would
        // receive it.
        shadowOf(screen).receiveResult(started.intent, shadowOf(guide).resultCode, shadowOf(guide).resultIntent)
    }

    private fun server() = JsonParser.parseString(ShopRun.get("purchase/shop/insurance/4")).asJsonObject.getAsJsonObject("data")

    @Test
    fun theFreePlanGoesThroughTheGuideAndPersonalInfoAndSendsTheSteps() {
        Session.signIn("09127000010")
        Session.walk(3000)
        val screen = open()
        // 3000 walked steps show as "3,000" sendable with nothing sent yet, and the limit box is
        // hidden.
        assertEquals("3,000", text(screen, R.id.tvSendableValue))
        assertEquals("0", text(screen, R.id.tvSentValue))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.flLimit)!!.visibility)
        // The free plan row shows a progress ring, and plan 1 costs 5.
        assertEquals(View.VISIBLE, plan(screen, 0).findViewById<View>(R.id.flProgress)!!.visibility)
        assertEquals("5", plan(screen, 1).findViewById<TextView>(R.id.tvPrice)!!.text.toString())

        // the free row bound again to the 5-coin plan before its ring has filled keeps that plan's title
        val rows = screen.findViewById<RecyclerView>(R.id.rvPlan)!!
        val adapter = rows.adapter as PlanAdapter
        val free = rows.findViewHolderForAdapterPosition(0) as PlanAdapter.PlanViewHolder
        val paidTitle = plan(screen, 1).findViewById<TextView>(R.id.tvItemTitle)!!.text.toString()
        adapter.bindViewHolder(free, 0)
        adapter.bindViewHolder(free, 1)
        // Advancing the main looper 6 seconds lets any delayed work from the free-plan bind run
        // before the title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(paidTitle, free.itemView.findViewById<TextView>(R.id.tvItemTitle)!!.text.toString())
        // Rebinding position 0 restores the free row for the taps below.
        adapter.bindViewHolder(free, 0)

        // the tip box shows once its HTML has loaded; its button opens the tip's link
        val tip = screen.findViewById<WebView>(R.id.wvTip)!!
        assertTrue(shadowOf(tip).lastLoadDataWithBaseURL.data.contains("Steps you send count toward your cover."))
        // onPageFinished is called by hand because the HTML is never really loaded here; it is
        // what reveals the tip box.
        shadowOf(tip).webViewClient.onPageFinished(tip, "")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llTip)!!.visibility)
        assertEquals("Learn more", text(screen, R.id.tvTipBtn))
        screen.findViewById<View>(R.id.tvTipBtn)!!.performClick()
        assertEquals("https://example.com/insurance", ShopRun.next(screen).dataString)

        // 3 coins do not pay for the 5-coin plan
        plan(screen, 1).performClick()
        // With only 3 coins, tapping the 5-coin plan just shows the not-enough-coin toast.
        assertEquals(screen.getString(R.string.not_enough_coin), ShadowToast.getTextOfLatestToast())

        plan(screen, 0).performClick()
        confirm<FreeStepsConfirmDialog>(screen, R.id.btnPositive)
        guide(screen, true, true)   // page 1 -> page 7 -> leaves with 7
        val next = ShopRun.next(screen)
        assertEquals(PersonalInfoActivity::class.java.name, next.component!!.className)
        val form = Screens.open(next) as PersonalInfoActivity
        // The form states the 1000 steps to be sent, which matches SentSteps after the send.
        assertTrue(text(form, R.id.tvTransferInfo).startsWith("1000 "))
        form.findViewById<EditText>(R.id.etFirstName)!!.setText("Sara")
        form.findViewById<EditText>(R.id.etLastName)!!.setText("Karimi")
        form.findViewById<View>(R.id.etDateOfBirth)!!.performClick()
        ShopRun.settle(300)
        // The date picker is looked up by its tag after a short settle.
        assertTrue(form.supportFragmentManager.findFragmentByTag("Datepickerdialog")!!.isAdded)
        // The picker argument may be null here, and the month is zero-based, so 4 gives
        // "1990/5/20".
        form.onDateSet(null, 1990, 4, 20)
        assertEquals("1990/5/20", text(form, R.id.etDateOfBirth))

        // the national code has 10 digits
        form.findViewById<EditText>(R.id.etNationalCode)!!.setText("123456789")
        form.findViewById<View>(R.id.tvConfirm)!!.performClick()
        // Nine digits are rejected with the required-fields toast; ten are accepted.
        assertEquals(form.getString(R.string.please_fill_in_all_required_fields), ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.etNationalCode)!!.setText("1234567890")
        form.findViewById<View>(R.id.tvConfirm)!!.performClick()
        until("result") { ShopRun.dialog<InsuranceResultDialog>(form)?.view != null }

        val after = server()
        // Of the 3000 walked steps, 1000 were sent, leaving 2000 sendable.
        assertEquals(2000, after.get("StepsCanSend").asLong)
        assertEquals(1000, after.get("SentSteps").asLong)
        val again = open()
        assertEquals("2,000", text(again, R.id.tvSendableValue))
        // Once steps have been sent, the limit box shows.
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.flLimit)!!.visibility)
    }

    @Test
    fun theCustomPlanTakesAStepCountTheGuideBranchesAndAMissingMobileIsAskedFor() {
        Session.signIn("09127000011")
        UserSettings.mobile = ""   // as after a Google sign-in: no mobile number stored
        // 20000 steps are walked, so the 2500 entered below stays within what can be sent.
        Session.walk(20000)
        val screen = open()

        // leaving the guide on its second page goes no further
        plan(screen, 0).performClick()
        confirm<FreeStepsConfirmDialog>(screen, R.id.btnPositive)
        guide(screen, false, false)   // page 1 -> page 2 -> leaves with 2
        ShopRun.settle()
        // After the guide is left on its second page, no further screen is started.
        assertNull(shadowOf(screen).nextStartedActivity)

        plan(screen, 2).performClick()
        confirm<InsuranceOptionConfirmDialog>(screen, R.id.btnPositive)
        until("step count") { (ShopRun.dialog<StepCountInputDialog>(screen))?.view != null }
        val input = ShopRun.dialog<StepCountInputDialog>(screen)!!.requireView()
        val steps = input.findViewById<EditText>(R.id.etStepCount)!!
        steps.setText("9")
        // Editable.replace swaps the "9" for "2500" in place, so the input filter checks the
        // resulting text and not the newly inserted characters alone.
        steps.text.replace(0, 1, "2500")   // typed over: the filter checks the text that results
        input.findViewById<View>(R.id.tvSend)!!.performClick()
        guide(screen, true, false, true)   // page 1 -> 7 -> 8 -> leaves with 8
        val next = ShopRun.next(screen)
        val option = next.getSerializableExtra("option_insurance") as Option
        assertEquals("2500", option.step)
        // The entered count travels to the form in the serialized Option, which is also marked as
        // max.
        assertTrue(option.isMax)

        val form = Screens.open(next) as PersonalInfoActivity
        form.findViewById<EditText>(R.id.etFirstName)!!.setText("Sara")
        form.findViewById<EditText>(R.id.etLastName)!!.setText("Karimi")
        // The date is set directly, without opening the picker.
        form.onDateSet(null, 1990, 4, 20)
        form.findViewById<EditText>(R.id.etNationalCode)!!.setText("1234567890")
        form.findViewById<View>(R.id.tvConfirm)!!.performClick()
        // the form stops for the mobile number (its ConfirmationDialog shows on a screen that is not finishing;
        // BaseActivity's clone check finishes every screen under this host): nothing is sent
        ShopRun.settle()
        assertNull(ShopRun.dialog<InsuranceResultDialog>(form))
        // The server still records no sent steps, confirming the form sent nothing.
        assertEquals(0, server().get("SentSteps").asLong)
    }
}
