package com.fenraria.fenraria.feature.main

import android.content.Intent
import android.net.Uri
import androidx.activity.OnBackPressedCallback
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Backend
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.event.GeneralEvent
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.service.PgumService
import com.fenraria.fenraria.feature.main.bmi.ProfileFragment
import com.fenraria.fenraria.feature.main.home.MainFragment
import com.fenraria.fenraria.feature.main.page.blog.BlogFragment
import com.fenraria.fenraria.feature.main.shop.ShopFragment
import com.fenraria.fenraria.feature.main.tabs.TabsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {

    /**
     * The five tab fragment classes; other fragments, such as dialogs, are left out of shown.
     */
    private val tabs = listOf<Class<*>>(ProfileFragment::class.java, ShopFragment::class.java, MainFragment::class.java, TabsFragment::class.java, BlogFragment::class.java)

    private fun shown(activity: MainActivity) =
        activity.supportFragmentManager.fragments.filter { !it.isHidden && it.javaClass in tabs }.map { it.javaClass }

    @Test
    fun tabsSwitchAndLinksSelectTabsAndPostOrders() {
        Session.signIn("09125000001")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        Screens.runUntil(2) { false }
        // MainFragment, tied to the third navigation item, is shown at start.
        assertEquals(listOf(MainFragment::class.java), shown(activity))
        val nav = activity.findViewById<BottomNavigationView>(R.id.navigation)
        assertEquals(R.id.custom_buttom_navigation_img_third, nav.selectedItemId)
        // This map shadows the class-level list; mapOf keeps insertion order, so the loop ends
        // back on the home tab.
        val tabs = mapOf(
            R.id.custom_buttom_navigation_img_first to ProfileFragment::class.java,
            R.id.custom_buttom_navigation_img_second to ShopFragment::class.java,
            R.id.custom_buttom_navigation_img_forth to TabsFragment::class.java,
            R.id.custom_buttom_navigation_img_fifth to BlogFragment::class.java,
            R.id.custom_buttom_navigation_img_third to MainFragment::class.java
        )
        for ((item, fragment) in tabs) {
            nav.selectedItemId = item
            Screens.runUntil(1) { false }
            assertEquals(listOf(fragment), shown(activity))
            assertEquals(item, nav.selectedItemId)
        }

        // pgum://main/1 selects the shop; /3/order/CODE selects History and posts the order code
        controller.pause().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pgum://main/1"))).resume()
        Screens.runUntil(1) { false }
        assertEquals(listOf(ShopFragment::class.java), shown(activity))
        val events = mutableListOf<GeneralEvent>()
        // Subscribing just before the order link and disposing right after its wait captures only
        // the event that link posts.
        val sub = EventBus.observeEvent(GeneralEvent::class.java).subscribe { events += it }
        controller.pause().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pgum://main/3/order/AB12"))).resume()
        Screens.runUntil(1) { false }
        sub.dispose()
        assertEquals(listOf(TabsFragment::class.java), shown(activity))
        // The posted event carries the order code as its action.
        assertEquals("AB12", events.single().action)
        // an index out of range or not a number leaves the tab as it is
        controller.pause().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pgum://main/7"))).resume()
        controller.pause().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pgum://main/x"))).resume()
        Screens.runUntil(1) { false }
        assertEquals(listOf(TabsFragment::class.java), shown(activity))
    }

    @Test
    fun backReturnsHomeThenTwiceWithinTwoSecondsExits() {
        Session.signIn("09125000002")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.runUntil(1) { false }
        // the system's back (what finishes the task) as seen through the activity's dispatcher
        var exits = 0
        // Added last, this callback takes any press that reaches the dispatcher, counting an exit
        // instead of finishing the activity.
        activity.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { exits++ }
        })
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.custom_buttom_navigation_img_second
        // Toast counts below are compared against this baseline.
        val toasts = ShadowToast.shownToastCount()
        // From a tab other than home, back only returns home and shows the press-again toast,
        // opening the exit window.
        activity.onBackPressed()
        Screens.runUntil(1) { false }
        assertEquals(listOf(MainFragment::class.java), shown(activity))
        assertEquals(activity.getString(R.string.prssed_back_button_again_for_exit), ShadowToast.getTextOfLatestToast())
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals(0, exits)
        // after the 2 s window a press only arms the exit again; a second one within it exits
        Screens.runUntil(3) { false }
        activity.onBackPressed()
        assertEquals(toasts + 2, ShadowToast.shownToastCount())
        assertEquals(0, exits)
        // At once after, inside the window: one exit and no new toast.
        activity.onBackPressed()
        assertEquals(1, exits)
        assertEquals(toasts + 2, ShadowToast.shownToastCount())
    }

    @Test
    fun pendingFcmTokenAndDeviceDetailsAreSentOnceAndTheStepServiceStarts() {
        Device.installPlayServices()
        Session.signIn("09125000003")
        // no network: the token stays for a later launch
        AppPrefs.setFt("fcm-token-1")
        Backend.down(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Screens.runUntil(2) { false }
        Backend.down(false)
        assertEquals("fcm-token-1", AppPrefs.getFt())

        // Hit counts taken as baselines; each request must be made exactly once more.
        val tokens = Backend.hits("PUT user/fcm_token")
        val devices = Backend.hits("PUT device")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The token is cleared only after a successful send, so an empty value plus a new device
        // hit shows that the startup work is done.
        Screens.runUntil(5) { AppPrefs.getFt().isEmpty() && Backend.hits("PUT device") > devices }
        assertEquals("", AppPrefs.getFt())
        assertEquals(tokens + 1, Backend.hits("PUT user/fcm_token"))
        assertEquals(devices + 1, Backend.hits("PUT device"))
        // The application records the service that startup started.
        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(PgumService::class.java.name, service?.component?.className)

        // a later launch with the same details and no token sends neither again
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Screens.runUntil(2) { false }
        assertEquals(tokens + 1, Backend.hits("PUT user/fcm_token"))
        assertEquals(devices + 1, Backend.hits("PUT device"))
    }
}
