/*
 * Covers the settings screen row by row: the language sheet, the email and mobile change dialogs
 * with their verification codes, the username dialog, the step-counter method sheet, the rows that
 * start other screens or open links, and the developer-mode tap counter on the version label.
 * settings signs in and builds the activity. open taps a row, lets pending work run and returns
 * the newest dialog fragment of the requested type. tapRow and confirm press controls inside those
 * dialogs. Verification codes are fetched from the test server through code, so each test types
 * the code the server actually issued.
 */
package com.fenraria.fenraria.feature.main.sheet.profile.setting

import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Backend
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.auth.signin.model.Country
import com.fenraria.fenraria.feature.main.dialogs.ShareDialog
import com.fenraria.fenraria.feature.main.dialogs.UsernameDialog
import com.fenraria.fenraria.feature.main.phoneverify.PhoneVerifyDialog
import com.fenraria.fenraria.feature.main.verify.VerifyDialog
import com.fenraria.fenraria.feature.restriction.RestrictionActivity
import com.fenraria.fenraria.feature.splash.SplashActivity
import com.fenraria.fenraria.feature.support.SupportActivity
import com.fenraria.fenraria.global.component.dialog.SelectionBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

class SettingActivityTest : AppTest() {

    private fun settings(mobile: String): SettingActivity {
        Session.signIn(mobile)
        return Robolectric.buildActivity(SettingActivity::class.java).setup().get()
    }

    /**
     * last() returns the most recently added fragment of type T, so an older dialog of the same
     * type is not picked. It throws if the tap added none.
     */
    private inline fun <reified T : DialogFragment> open(activity: FragmentActivity, row: Int): T {
        activity.findViewById<View>(row).performClick()
        Screens.runUntil(1) { false }
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().last()
    }

    /** Taps row [position] of the selection sheet's list, as a finger would. */
    private fun tapRow(sheet: SelectionBottomSheet, position: Int) {
        val rv = sheet.requireView().findViewById<RecyclerView>(R.id.rvList)
        // Manual measure and layout give the list its view holders; without them
        // findViewHolderForAdapterPosition returns null.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.AT_MOST))
        rv.layout(0, 0, rv.measuredWidth, rv.measuredHeight)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        Screens.runUntil(1) { false }
    }

    private fun confirm(dialog: DialogFragment) {
        dialog.requireView().findViewById<View>(R.id.dialog_btn_confirm).performClick()
    }

    /**
     * Builds a URL from the system property "fenraria.api_url" by replacing "/v3/" with "/_sms/"
     * plus the key, and returns the response body as the code issued for that email or number. The
     * property must be set, or the !! throws.
     */
    private fun code(key: String) = URL(System.getProperty("fenraria.api_url")!!.replace("/v3/", "/_sms/$key")).readText()

    /**
     * Waits up to 10 for the latest toast to equal text, and uses text as the failure message.
     */
    private fun toastSoon(text: String) = assertTrue(text, Screens.runUntil(10) { ShadowToast.getTextOfLatestToast() == text })

    @Test
    fun languagePickerStoresTheLanguageAndTheUiComesBackInIt() {
        val activity = settings("09125400001")
        val sheet = open<SelectionBottomSheet>(activity, R.id.llLanguage)
        // Choosing row 1 stores "fa" and restarts the app through SplashActivity.
        tapRow(sheet, 1)
        assertEquals("fa", AppPrefs.getUserLocal())
        // The restart may be started from the application or from the activity, so both are
        // checked, in that order.
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        // A new settings screen is built so its toolbar title and configuration locale show the
        // language just chosen.
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a", again.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
        assertEquals("fa", again.resources.configuration.locales[0].language)
        // the phone dialog's Persian country list starts on Iran too
        val phone = open<PhoneVerifyDialog>(again, R.id.llChangeMobile).requireView().findViewById<Spinner>(R.id.spPhoneCode)
        assertEquals(108, (phone.selectedItem as Country).id)
    }

    @Test
    fun changeEmailSendsAndVerifiesTheCodeAndRejectsAWrongOne() {
        val activity = settings("09125400002")
        val dialog = open<VerifyDialog>(activity, R.id.llChangeEmail)
        val input = dialog.requireView().findViewById<EditText>(R.id.etInput)
        val codeField = dialog.requireView().findViewById<EditText>(R.id.etCode)
        // empty: nothing is sent
        input.setText("")
        confirm(dialog)
        // With an empty address, the code field stays hidden, showing that no code was requested.
        assertEquals(View.GONE, codeField.visibility)

        // The surrounding spaces are deliberate: the stored email is compared without them.
        input.setText(" walker5@example.com ")
        confirm(dialog)
        assertTrue(Screens.runUntil(10) { codeField.visibility == View.VISIBLE })
        // A made-up code is sent first so its rejection toast is checked before the real code is
        // typed.
        codeField.setText("00000")
        confirm(dialog)
        toastSoon("The code is not valid.")
        codeField.setText(code("walker5@example.com"))
        confirm(dialog)
        assertTrue(Screens.runUntil(10) { UserSettings.email == "walker5@example.com" })
        // A correct code both stores the email and dismisses the dialog.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun changeMobileSendsResendsAndVerifiesTheCode() {
        val activity = settings("09125400003")
        val dialog = open<PhoneVerifyDialog>(activity, R.id.llChangeMobile)
        val v = dialog.requireView()
        // The phone-code spinner starts at position 108, and the selected country's name is
        // checked next.
        assertEquals(108, v.findViewById<Spinner>(R.id.spPhoneCode).selectedItemPosition)
        assertEquals("Iran", (v.findViewById<Spinner>(R.id.spPhoneCode).selectedItem as Country).name)
        v.findViewById<EditText>(R.id.etInput).setText("09125400013")
        confirm(dialog)
        val codeField = v.findViewById<EditText>(R.id.etCode)
        assertTrue(Screens.runUntil(10) { codeField.visibility == View.VISIBLE })
        // The first code is fetched before the resend and is only checked to be non-null; the code
        // typed below is fetched after the resend.
        val first = code("09125400013")
        val resends = Backend.hits("PUT user/mobile/resend")
        // This button triggers the resend, detected by exactly one more "PUT user/mobile/resend"
        // hit.
        v.findViewById<View>(R.id.dialog_btn_more).performClick()
        assertTrue(Screens.runUntil(10) { Backend.hits("PUT user/mobile/resend") == resends + 1 })
        toastSoon(activity.getString(R.string.verify_resent_code_sms))
        codeField.setText(code("09125400013"))
        confirm(dialog)
        toastSoon(activity.getString(R.string.mobile_verified_successfully))
        assertEquals("09125400013", UserSettings.mobile)
        assertNotNull(first)
    }

    @Test
    fun usernameIsCheckedThenSaved() {
        val activity = settings("09125400004")
        val dialog = open<UsernameDialog>(activity, R.id.llChangeUsername)
        val input = dialog.requireView().findViewById<EditText>(R.id.etInput)
        // A two-character name leaves an error on the field; the valid name below is then saved.
        input.setText("ab")
        confirm(dialog)
        assertNotNull(input.error)
        input.setText("walker_54")
        confirm(dialog)
        assertTrue(Screens.runUntil(10) { UserSettings.username == "walker_54" })
    }

    @Test
    fun stepMethodRestrictionSupportLinksFollowUsAndDeveloperMode() {
        val activity = settings("09125400005")
        // The method is set to 1 first, so choosing row 0 visibly changes it to 0.
        UserSettings.userStepCounterMethod = 1
        tapRow(open<SelectionBottomSheet>(activity, R.id.llStepCounterMethod), 0)
        assertEquals(0, UserSettings.userStepCounterMethod)
        assertEquals(activity.getString(R.string.success), ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.llRunInBackground).performClick()
        // (RestrictionActivity's endless wrench animation keeps Robolectric's looper busy: it is not opened here)
        assertEquals(RestrictionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.findViewById<View>(R.id.llContactUs).performClick()
        // Screens.open builds the started intent into a SupportActivity so its contents can be
        // checked.
        val support = Screens.open(shadowOf(activity).nextStartedActivity) as SupportActivity
        Screens.runUntil(1) { false }
        val faq = support.findViewById<ExpandableListView>(R.id.elv)
        // The FAQ list has one group for each entry in R.array.group, and the screen has two tabs.
        assertEquals(support.resources.getStringArray(R.array.group).size, faq.expandableListAdapter.groupCount)
        assertEquals(2, support.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).tabCount)

        activity.findViewById<View>(R.id.llPrivacy).performClick()
        // The privacy and terms rows open their string-resource links as the started intent's
        // data.
        assertEquals(activity.getString(R.string.link_privacy), shadowOf(activity).nextStartedActivity.dataString)
        activity.findViewById<View>(R.id.llTerms).performClick()
        assertEquals(activity.getString(R.string.link_terms), shadowOf(activity).nextStartedActivity.dataString)

        val share = open<ShareDialog>(activity, R.id.llFollowUs)
        share.requireView().findViewById<View>(R.id.llTelegram).performClick()
        val telegram = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, telegram.action)
        // The share dialog's row opens its link as an ACTION_VIEW intent.
        assertEquals(activity.getString(R.string.link_telegram), telegram.dataString)

        val version = activity.findViewById<TextView>(R.id.tvAppVersion)
        assertTrue(version.text.contains("4.1.0.1"))
        assertFalse(AppPrefs.isDeveloperMode())
        // Seven taps leave developer mode off; the eighth turns it on and shows the toast checked
        // below.
        repeat(7) { version.performClick() }
        assertFalse(AppPrefs.isDeveloperMode())
        version.performClick()
        assertTrue(AppPrefs.isDeveloperMode())
        assertEquals("Developer : P-gum developed mode enabled.", ShadowToast.getTextOfLatestToast())
    }
}
