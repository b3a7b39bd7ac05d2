/*
 * Checks the order of MainActivity's startup prompts, which show as child dialogs of the home
 * MainFragment. With an auto-start screen that resolves, a stored alert and no battery exemption,
 * the protected-apps dialog comes first. Its confirm opens that screen, and ticking its checkbox
 * then pressing negative stores the skip flag and brings up the alert sheet. A few seconds later
 * the battery-optimisation request starts. With the skip flag set and the app already exempt,
 * nothing is asked.
 */
package com.fenraria.fenraria.feature.main

import android.content.ComponentName
import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.firbase.AlertInfo
import com.fenraria.fenraria.core.firbase.LocalizedText
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.main.home.MainFragment
import com.fenraria.fenraria.feature.main.home.dialog.ProtectedAppsDialog
import com.fenraria.fenraria.global.component.dialog.InfoBottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MainStartupControllerTest : AppTest() {

    /**
     * The startup dialogs live in the home fragment's child manager, not the activity's.
     */
    private fun homeDialogs(activity: MainActivity): List<Fragment> =
        activity.supportFragmentManager.fragments.first { it is MainFragment }.childFragmentManager.fragments

    @Test
    fun protectedAppsThenStoredAlertThenBatteryExemption() {
        Session.signIn("09125200001")
        // a Huawei phone: its second auto-start screen is the first of the list that resolves
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val protect = ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")
        // Registering the component lets the package manager resolve it, so the dialog has a
        // screen to open.
        pm.addActivityIfNotPresent(protect)
        // A stored alert makes the info sheet show once the protected-apps dialog is closed.
        UserSettings.firebaseData = AlertInfo(title = LocalizedText("t", "t", "Walk week"), body = LocalizedText("b", "b", "Double coins"))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.runUntil(1) { false }
        val dialog = homeDialogs(activity).single() as ProtectedAppsDialog
        // Only the title's end is fixed text, so endsWith is used.
        assertTrue(dialog.requireView().findViewById<TextView>(R.id.dialog_tv_title).text.endsWith(activity.getString(R.string.protected_apps)))
        dialog.requireView().findViewById<android.view.View>(R.id.dialog_btn_confirm).performClick()
        assertEquals(protect, shadowOf(activity).nextStartedActivity.component)
        // Ticking the box starts no screen; the skip flag is checked only after the negative
        // button.
        dialog.requireView().findViewById<CheckBox>(R.id.dialog_checkbox).isChecked = true
        assertNull(shadowOf(activity).nextStartedActivity)
        dialog.requireView().findViewById<android.view.View>(R.id.dialog_btn_negative).performClick()
        Screens.runUntil(1) { false }
        assertTrue(AppPrefs.isSkipProtectedApp())
        assertTrue(homeDialogs(activity).single() is InfoBottomSheetDialog)

        // The battery request comes after a delay, so the test waits 3 seconds before reading it.
        Screens.runUntil(3) { false }
        val battery = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.action)
        // The request names this app through a package: URI, which that settings action expects.
        assertEquals("package:" + activity.packageName, battery.dataString)
    }

    @Test
    fun skippedProtectedAppsAndExemptAppAskNothing() {
        Session.signIn("09125200002")
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .addActivityIfNotPresent(ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"))
        // The skip flag is set and the power manager reports the app exempt, so the auto-start
        // entry registered above must not bring up a dialog.
        AppPrefs.setSkipProtectedApp(true)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits longer than the first test's 1 plus 3 seconds, so a delayed prompt would have
        // shown by now.
        Screens.runUntil(4) { false }
        assertEquals(emptyList<Fragment>(), homeDialogs(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
