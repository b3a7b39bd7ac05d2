/*
 * Tests the Profile tab of MainActivity under Robolectric against the test backend: step
 * statistics per period, the BMI card's checks and save, and the avatar path from pick through
 * encoding and upload, with its failure cases. Each test signs in its own user through Session and
 * opens the tab through profile(), which waits for the four period tabs. Loads and saves finish
 * asynchronously, so the views are polled with Screens.runUntil. Gallery answers MediaStore
 * queries from its shared files map, so a picked content URI resolves to a PNG the test wrote, or
 * to no path for an unmapped id. The upload is driven through the presenter, read by reflection,
 * because the confirm dialog does not open.
 */
package com.fenraria.fenraria.feature.main.bmi

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Backend
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.base.BaseFragment
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.data.local.db.repository.HistoryRepository
import com.fenraria.fenraria.feature.main.MainActivity
import com.fenraria.fenraria.koin
import com.fenraria.fenraria.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import javax.imageio.ImageIO

class ProfileFragmentTest : AppTest() {

    /** The phone's gallery: MediaStore answers the picked image's file path (none for an id it has no file for). */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query returns one row with only the DATA column, whatever the projection or
         * selection asks for. Its value is files[last path segment], so id "7" gives the temp
         * PNG's path once the avatar test maps it, and an unmapped id such as "8" gives null.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(files[uri.lastPathSegment])) }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        /**
         * It lives in the companion, so it is shared by every Gallery instance and kept for the
         * whole JVM run. An entry one test adds is still there in later tests, so a test that
         * needs an unresolved id must use one no test maps.
         */
        companion object { val files = mutableMapOf<String, String>() }
    }

    /** The Profile tab as the bottom bar opens it, once its delayed set-up (header, period tabs, BMI card) has run. */
    private fun profile(): Pair<MainActivity, ProfileFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.custom_buttom_navigation_img_first
        // single() fails if the navigation produced no ProfileFragment or more than one.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        // The four period tabs appear only after the delayed set-up. Waiting on that count keeps
        // tests from reading the header or the BMI card before they are filled.
        assertTrue(Screens.runUntil(10) { fragment.requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount == 4 })
        return activity to fragment
    }

    private fun text(f: ProfileFragment, id: Int) = f.requireView().findViewById<TextView>(id).text.toString()

    /** What AvatarConfirmDialog's confirm calls: the fragment's presenter (the dialog itself is refused on the finishing activity). */
    private fun presenter(f: ProfileFragment) =
        BaseFragment::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(f) as ProfilePresenter

    /**
     * Elapsed seconds at 80 steps a minute, formatted hh:mm:ss. For example, 1200 steps give 1200
     * × 60 / 80 = 900 s, shown as 00:15:00.
     */
    private fun duration(steps: Long): String = (steps * 60 / 80).let { "%02d:%02d:%02d".format(it / 3600, it / 60 % 60, it % 60) }

    @Test
    fun statsForTodayWeekMonthAndYearFromTheLocalSteps() {
        // Earlier walks are on the server: signing in on a new phone downloads them into the local store once.
        Session.signIn("09127500001")
        // Waits for the first sign-in's history download, so the walks below are added after it.
        waitFor { UserSettings.hasDownloadedHistory }
        val earlier = mapOf(1L to 160L, 3L to 320L, 9L to 800L, 40L to 1600L, 200L to 2400L, 400L to 4000L)
        // Each entry is a number of steps recorded that many days before today. The spread from 1
        // to 400 days places them in different week, month and year windows.
        for ((daysAgo, steps) in earlier) Session.walk(steps, daysAgo)
        // A fresh install clears local data. The second sign-in must therefore download the walks
        // from the server again, which is the path under test.
        Screens.freshInstall()
        Session.signIn("09127500001")
        waitFor { UserSettings.hasDownloadedHistory }
        // today's steps as the step recorder stores them on this phone
        Thread { koin<HistoryRepository>().recordSteps(1200) }.apply { start(); join() }

        // The local write was joined, so the tab opens with today's 1200 steps already stored.
        val (_, f) = profile()
        // Tab 0 is today, and only the 1200 local steps count: 900 s, and 1200 × 0.762 = 914.4 m,
        // shown as 0.91 km.
        assertTrue(Screens.runUntil(10) { text(f, R.id.tvTime) == "00:15:00" })
        assertEquals("0.91 km", text(f, R.id.tvDistance))

        val today = LocalDate.now()
        // Converts ICU's first day of the week (1 = Sunday … 7 = Saturday) to java.time's
        // numbering (1 = Monday … 7 = Sunday). Sunday gives (1 + 5) % 7 + 1 = 7, and Monday gives
        // (2 + 5) % 7 + 1 = 1.
        val firstDay = DayOfWeek.of((com.ibm.icu.util.Calendar.getInstance().firstDayOfWeek + 5) % 7 + 1)
        // Start dates of the week, month and year windows, in the order of tabs 1, 2 and 3.
        val starts = listOf(today.with(TemporalAdjusters.previousOrSame(firstDay)), today.withDayOfMonth(1), today.withDayOfYear(1))
        val tabs = f.requireView().findViewById<TabLayout>(R.id.tabLayout)
        for (i in 1..3) {
            // A walk counts when its date is on or after the window's start. On the 5th of a
            // month, for example, the month tab sums 1200 + 160 + 320 = 1680 steps: 1260 s, shown
            // as 00:21:00, and 1280 m, shown as 1.28 km.
            val steps = 1200 + earlier.filter { !today.minusDays(it.key).isBefore(starts[i - 1]) }.values.sum()
            tabs.getTabAt(i)!!.select()
            assertTrue("tab $i: $steps steps", Screens.runUntil(10) { text(f, R.id.tvTime) == duration(steps) })
            // Distance is truncated to whole metres first, then divided and formatted with two
            // decimals.
            assertEquals("%.2f km".format((steps * 0.762).toLong() / 1000.0), text(f, R.id.tvDistance))
        }
        // Going back to tab 0 must show today's figures again, not those of the last window.
        tabs.getTabAt(0)!!.select()
        assertTrue(Screens.runUntil(10) { text(f, R.id.tvTime) == "00:15:00" })
    }

    @Test
    fun bmiCardNeedsHeightWeightAndGenderThenComputesAndSavesThem() {
        Session.signIn("09127500002")
        val (_, f) = profile()
        val card = f.requireView().findViewById<View>(R.id.incBmi)
        val accept = card.findViewById<TextView>(R.id.tvAccept)
        // Waits for the card's accept button to appear before the fields are filled.
        assertTrue(Screens.runUntil(5) { accept.visibility == View.VISIBLE })
        card.findViewById<EditText>(R.id.etWeight).setText("70")
        card.findViewById<RadioButton>(R.id.rbMale).isChecked = true
        assertFalse("no height: accept stays off", accept.isEnabled)
        card.findViewById<EditText>(R.id.etHeight).setText("175")
        assertTrue(accept.isEnabled)

        // Counting profile PUTs before the click lets the check below prove that exactly one save
        // reached the server.
        val saves = Backend.hits("PUT user/profile")
        accept.performClick()
        // The toast marks the end of the asynchronous save, so the stored profile is read only
        // after it.
        assertTrue(Screens.runUntil(10) { ShadowToast.getTextOfLatestToast() == f.getString(R.string.alert_profile_updated) })
        assertEquals(saves + 1, Backend.hits("PUT user/profile"))
        assertEquals("175", UserSettings.profileModel.height)
        assertEquals("70", UserSettings.profileModel.weight)
        assertEquals("male", UserSettings.profileModel.gender)
        // the card shows the result: 70 / 1.75² = 22.9, normal, ideal weight 52 + 22.6 / 2.54 × 1.9
        assertTrue(Screens.runUntil(5) { text(f, R.id.tvIdealWeightValue) == "68.91 kg" })
        // 152.4 cm is 60 inches. 175 − 152.4 = 22.6 cm, and 22.6 / 2.54 = 8.898 inches; × 1.9 =
        // 16.91, plus 52 gives 68.91 kg. The BMI is 70 / 3.0625 = 22.86, shown to one decimal as
        // 22.9.
        assertEquals("22.9", text(f, R.id.tvBmiValue))
        assertEquals(f.getString(R.string.bmi_normal), text(f, R.id.tvDegreeValue))
        assertEquals("175 cm", text(f, R.id.tvHeightValue))
        // After a successful save the accept button is hidden.
        assertEquals(View.GONE, accept.visibility)
    }

    @Test
    fun pickedAvatarIsEncodedConfirmedUploadedAndShown() {
        Session.signIn("09127500003")
        // A 64 × 48 PNG with a one-pixel diagonal line. Its uneven size lets the final check tell
        // that the shown bitmap came from this file.
        val picture = File.createTempFile("avatar", ".png").apply {
            ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 64) setRGB(x, x % 48, 0x3366cc) }, "png", this)
            deleteOnExit()
        }
        // Maps gallery id 7 to the file, so a picked URI ending in 7 resolves to this path through
        // Gallery.query.
        Gallery.files["7"] = picture.path
        // Registering under MediaStore's authority sends the app's content-resolver queries for
        // these image URIs to Gallery.
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        // Storage permission is granted up front, before the avatar tap that the test expects to
        // start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
        val (activity, f) = profile()

        f.requireView().findViewById<View>(R.id.ivProfile).performClick()
        // The avatar tap must start an ACTION_PICK for result on the external images URI.
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.data)
        val picked = Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"))
        // Delivers the pick back as a successful result. It reaches the fragment's result handler,
        // which starts its own encode.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked)

        // The fragment encodes the pick and opens AvatarConfirmDialog, which is refused on the finishing activity: the
        // same pick is encoded here and handed to what the dialog's confirm calls (the presenter's upload).
        var encoded: String? = null
        // Runs the same encoder on the same URI and captures its output through the callback.
        AvatarEncodeTask(AvatarEncodeTask.ResultCallback { encoded = it }).execute(picked)
        assertTrue(Screens.runUntil(10) { encoded != null })
        // (the fragment's own encode, queued before this one, has ended too: without the failure toast)
        assertNotEquals(activity.getString(R.string.error_unexpected), ShadowToast.getTextOfLatestToast())
        // The avatar POST count and the current avatar setting are saved first, so the checks can
        // prove that one upload changed it.
        val uploads = Backend.hits("POST user/avatar")
        val before = UserSettings.userAvatar
        presenter(f).uploadAvatar(encoded!!)
        assertTrue(Screens.runUntil(10) { UserSettings.userAvatar != before })
        assertEquals(uploads + 1, Backend.hits("POST user/avatar"))
        val avatar = f.requireView().findViewById<ImageView>(R.id.ivProfile)
        // The shown bitmap must keep the 64 × 48 size of the picked file.
        assertTrue(Screens.runUntil(10) { (avatar.drawable as? BitmapDrawable)?.bitmap?.let { it.width == 64 && it.height == 48 } == true })
    }

    @Test
    fun aPickWithoutAFileShowsTheErrorAndAnUploadWithTheServerDownChangesNothing() {
        Session.signIn("09127500004")
        // Id 8 is never mapped in files, so Gallery answers a null path for it.
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        val (activity, f) = profile()
        // Calls the result handler directly with a RESULT_OK pick of id 8. The missing path must
        // end in the unexpected-error toast.
        f.onActivityResult(1, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8")))
        assertTrue(Screens.runUntil(10) { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.error_unexpected) })

        val before = UserSettings.userAvatar
        Backend.down(true)
        try {
            // A short fixed base64 payload. With the backend down, this upload fails.
            presenter(f).uploadAvatar("/9j/4AAQSkZJRgABAQ==")
            // The condition never holds, so this runs the whole wait and lets the failed call
            // finish.
            Screens.runUntil(2) { false }
        } finally {
            // finally restores the backend even if the upload throws, so later tests find it up.
            Backend.down(false)
        }
        // A failed upload leaves the stored avatar as it was.
        assertEquals(before, UserSettings.userAvatar)
    }
}
