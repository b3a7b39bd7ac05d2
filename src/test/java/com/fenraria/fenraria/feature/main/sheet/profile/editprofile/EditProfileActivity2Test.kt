/*
 * Drives the profile-editing screen under Robolectric. The first test fills every field, picks a
 * country through the search dialog and a birthday through the date picker, then saves. It checks
 * the stored profile and the single update event, and on a freshly opened screen it checks the
 * completion bar and the prefilled name. The second test shows the stored birthday in the Persian
 * calendar and checks that a save with the backend down changes nothing. Every screen comes from
 * open, whose back callback increments closed, so a successful save is recognised by closed
 * reaching 1.
 */
package com.fenraria.fenraria.feature.main.sheet.profile.editprofile

import android.view.View
import androidx.activity.OnBackPressedCallback
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Backend
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.event.GeneralEvent
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import com.fenraria.fenraria.global.component.search.ui.SearchDialog
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class EditProfileActivity2Test : AppTest() {

    /**
     * JUnit builds a new instance for each test, so this count starts at 0 in every test and is
     * shared by all screens that open builds within that test.
     */
    private var closed = 0

    /** The screen as the profile opens it; its close (back) is counted through the activity's dispatcher. */
    private fun open() = Robolectric.buildActivity(EditProfileActivity2::class.java).setup().get().also {
        // The dispatcher runs only the most recently added enabled callback, so this counter takes
        // the place of the activity's own back handling for every dispatched back.
        it.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { closed++ }
        })
    }

    private fun text(a: EditProfileActivity2, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun theFormIsSavedStoredAndAnnouncedAndTheBarCountsTheFilledFields() {
        Session.signIn("09125600001")
        val a = open()
        // The spaces around the name are deliberate: the saved first name is asserted without
        // them.
        a.findViewById<EditText>(R.id.etName).setText(" Sara ")
        a.findViewById<EditText>(R.id.etLastName).setText("Walker")
        a.findViewById<View>(R.id.llFemale).performClick()
        a.findViewById<EditText>(R.id.etHeight).setText("168")
        a.findViewById<EditText>(R.id.etWeight).setText("61")

        a.findViewById<View>(R.id.tvCountry).performClick()
        // A condition that never holds makes runUntil serve only to let pending work run, so the
        // search dialog fragment is attached before the lookup below.
        Screens.runUntil(1) { false }
        val search = a.supportFragmentManager.fragments.filterIsInstance<SearchDialog>().single()
        search.requireView().findViewById<EditText>(R.id.etSearch).setText("hong")
        val rv = search.requireView().findViewById<RecyclerView>(R.id.rvList)
        // The list is measured and laid out by hand (1080 wide, at most 1920 tall), because
        // without a layout pass findViewHolderForAdapterPosition returns null and the !! below
        // throws.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.AT_MOST))
        rv.layout(0, 0, rv.measuredWidth, rv.measuredHeight)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Screens.runUntil(1) { false }
        assertEquals("Hong Kong SAR China", text(a, R.id.tvCountry))

        a.findViewById<View>(R.id.tvBirthday).performClick()
        Screens.runUntil(1) { false }
        val picker = a.supportFragmentManager.fragments.filterIsInstance<DatePickerDialog>().single()
        // The picker's month is zero-based, so 4 means May, and the field shows "1990/5/17".
        a.onDateSet(picker, 1990, 4, 17)
        assertEquals("1990/5/17", text(a, R.id.tvBirthday))

        val events = mutableListOf<String>()
        // The subscription is made just before the save and disposed after it, so the list holds
        // only the events this save publishes.
        val sub = EventBus.observeEvent(GeneralEvent::class.java).subscribe { events += it.action }
        a.findViewById<View>(R.id.tvSaveChanges).performClick()
        assertTrue(Screens.runUntil(10) { closed == 1 })
        assertEquals(a.getString(R.string.success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        sub.dispose()
        assertEquals(listOf("com.fenraria.fenraria.update_profile"), events)
        // Gender comes from the tapped row and the country id "100" comes from the chosen search
        // result.
        val saved = UserSettings.profileModel
        assertEquals(listOf("Sara", "Walker", "female", "168", "61", "100", "1990/5/17"),
            listOf(saved.firstName, saved.lastName, saved.gender, saved.height, saved.weight, saved.countryId, saved.birthdate))

        // names, gender, birthday, country, height and weight: 80 of 100 (no avatar)
        val again = open()
        // The bar is filled after the screen opens, so its value is polled. The percent label puts
        // the sign before the number.
        assertTrue(Screens.runUntil(3) { again.findViewById<ProgressBar>(R.id.pbProfileProgress).progress == 80 })
        assertEquals("%80", text(again, R.id.tvProfileProgressPercent))
        assertEquals("Sara", text(again, R.id.etName))
    }

    @Test
    fun persianShowsTheJalaliBirthdayAndNoNetworkKeepsTheScreen() {
        Session.signIn("09125600002")
        UserSettings.profileModel = UserProfileForm().apply { birthdate = "1990/5/17"; firstName = "Ali" }
        // The locale is set before the screen opens, so the stored Gregorian "1990/5/17" is shown
        // converted as "1369/2/27".
        AppPrefs.setUserLocal("fa")
        val a = open()
        assertEquals("1369/2/27", text(a, R.id.tvBirthday))
        // With only a first name and a birthday stored, the bar is expected to reach 20.
        assertTrue(Screens.runUntil(3) { a.findViewById<ProgressBar>(R.id.pbProfileProgress).progress == 20 })

        a.findViewById<EditText>(R.id.etName).setText("Reza")
        // The finally block restores the backend even when a step inside fails, so later tests do
        // not start with it down.
        Backend.down(true)
        try {
            a.findViewById<View>(R.id.tvSaveChanges).performClick()
            Screens.runUntil(3) { false }
        } finally {
            Backend.down(false)
        }
        // The failed save neither closes the screen nor replaces the stored first name with the
        // typed one.
        assertEquals(0, closed)
        assertEquals("Ali", UserSettings.profileModel.firstName)
    }
}
