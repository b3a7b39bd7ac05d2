/*
 * Takes one WorkoutActivity through its list, a pull-to-refresh, a free category's move player and
 * a priced category's payment dialog. Small helpers read a TextView's text by id, force a
 * RecyclerView to measure and lay out so its rows exist, find a RecyclerView by id, and fetch the
 * one fragment of a type. The single test runs in order, each step using rows and activities that
 * the step before opened. It ends with the backend switched off, so a failing refresh can be
 * checked.
 */
package com.fenraria.fenraria.feature.workout

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Backend
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.feature.workout.badge.PaymentConfirmDialog
import com.fenraria.fenraria.feature.workout.badge.WorkoutDetailDialog
import com.fenraria.fenraria.feature.workout.detailworkout.DetailWorkoutActivity
import com.fenraria.fenraria.feature.workout.detailworkout.DetailWorkoutPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

class WorkoutActivityTest : AppTest() {

    /**
     * The !! makes an id that is not in the view fail at the lookup rather than at the comparison.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * A RecyclerView only creates child views for rows that fit its laid-out bounds. measure(0, 0)
     * is an unspecified measure, and a 1080 by 20000 layout leaves room for every row, so
     * getChildAt can reach each one.
     */
    private fun RecyclerView.laidOut(): RecyclerView = also { measure(0, 0); layout(0, 0, 1080, 20000) }

    private fun rows(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id)!!

    /**
     * single() throws when there is no fragment of type T or more than one, so each lookup also
     * checks that exactly one such dialog is attached.
     */
    private inline fun <reified T> FragmentActivity.dialog() =
        supportFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun pinAndCategories_refresh_freeWorkoutPlaysItsMoves_lockedOneAsksForCoins() {
        Session.signIn("09128300001")
        // nothing in the app opens the list: Android opens it from its intent
        val list = Robolectric.buildActivity(WorkoutActivity::class.java, Intent(RuntimeEnvironment.getApplication(), WorkoutActivity::class.java)).setup().get()
        // Rows come from the network, so the count is polled. A list with no adapter yet counts as
        // 0.
        assertTrue(Screens.runUntil { (rows(list, R.id.rvWorkout).adapter?.itemCount ?: 0) > 0 })
        var rv = rows(list, R.id.rvWorkout).laidOut()
        // Three rows: the pinned workout first, then one row per category. The Walking row holds
        // two workouts.
        assertEquals(3, rv.adapter!!.itemCount)
        assertEquals("Warm-up walk", rv.getChildAt(0).text(R.id.tvTitle))
        assertEquals("Walking", rv.getChildAt(1).text(R.id.tvCategory))
        assertEquals(2, rv.getChildAt(1).findViewById<RecyclerView>(R.id.rvCategoryList)!!.adapter!!.itemCount)
        assertEquals("Running", rv.getChildAt(2).text(R.id.tvCategory))

        // pull to refresh reloads the same rows (the pin once)
        val refresh = list.findViewById<SwipeRefreshLayout>(R.id.srWorkout)!!
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection from
        // its mListener field. Calling it stands in for a pull gesture. Renaming that field in the
        // library breaks this line.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener
        // isRefreshing is set first, as a real pull would set it. The activity must clear it when
        // its reload ends, and the next check waits for that.
        refresh.isRefreshing = true
        pull.onRefresh()
        assertTrue(Screens.runUntil { !refresh.isRefreshing })
        rv = rows(list, R.id.rvWorkout).laidOut()
        // The reload still gives three rows, so the pinned workout is not added a second time.
        assertEquals(3, rv.adapter!!.itemCount)

        // the pinned workout opens its category: free, two workouts of two moves each
        rv.getChildAt(0).performClick()
        // nextStartedActivity is the intent the click started. Screens.open gives back the
        // activity, which is cast to reach its fragment manager.
        val free = Screens.open(shadowOf(list).nextStartedActivity) as FragmentActivity
        assertTrue(Screens.runUntil { free.window.decorView.text(R.id.tvToolbarTitle) == "Walking" })
        // A category priced at 0 shows the free string instead of a number.
        assertEquals(free.getString(R.string.free), free.window.decorView.text(R.id.tvPrice))
        val categories = rows(free, R.id.rvVideos).laidOut()
        assertEquals(2, categories.adapter!!.itemCount)
        assertEquals("Brisk walk", categories.getChildAt(1).text(R.id.tvInnerCategory))
        val moves = categories.getChildAt(1).findViewById<RecyclerView>(R.id.rvInnerCategoryList)!!.laidOut()
        moves.getChildAt(0).performClick()
        // Its condition never holds and its result is ignored. The call only gives queued work a
        // chance to add the dialog before it is looked up.
        Screens.runUntil(1) { false }
        val player = free.dialog<WorkoutDetailDialog>().requireView()
        // Moves are numbered across the whole category: two workouts of two moves each give four.
        // Brisk walk's first move is therefore 3 of 4. Its title joins the workout title and the
        // move title.
        assertEquals("3/4", player.text(R.id.tvIndicator))
        assertEquals("Brisk walk: Easy pace", player.text(R.id.tvTitle))
        player.findViewById<View>(R.id.ivNextWorkout)!!.performClick()
        assertEquals("4/4", player.text(R.id.tvIndicator))
        // At 4/4 the next button is disabled, so the player cannot step past the last move.
        assertFalse(player.findViewById<View>(R.id.ivNextWorkout)!!.isEnabled)
        // Two steps back from 4/4 land on 2/4, which is the Warm-up walk's second move.
        player.findViewById<View>(R.id.ivPreviousWorkout)!!.performClick()
        player.findViewById<View>(R.id.ivPreviousWorkout)!!.performClick()
        assertEquals("Warm-up walk: Fast pace", player.text(R.id.tvTitle))

        // a priced category: the moves are locked; a tap fetches the coins and asks to pay
        rv.getChildAt(2).findViewById<RecyclerView>(R.id.rvCategoryList)!!.laidOut().getChildAt(0).performClick()
        // The Running row's first workout starts the detail screen for category 2. Reading the
        // extra with a default of 0 makes a missing id fail the check.
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(2, intent.getIntExtra("video_category_id", 0))
        val paid = Screens.open(intent) as FragmentActivity
        // The price appears once the category has loaded; 20 is the Running category's price.
        assertTrue(Screens.runUntil { paid.window.decorView.text(R.id.tvPrice) == "20" })
        val locked = rows(paid, R.id.rvVideos).laidOut().getChildAt(0)
            .findViewById<RecyclerView>(R.id.rvInnerCategoryList)!!.laidOut().getChildAt(0)
        // A visible llLocked marks a move that sits behind payment.
        assertEquals(View.VISIBLE, locked.findViewById<View>(R.id.llLocked)!!.visibility)
        // the loaded workout, payment and moves included, goes through Java serialization as a Bundle's extra would
        val presenter = BaseActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(paid) as DetailWorkoutPresenter
        // ObjectOutputStream throws NotSerializableException if any nested object is not
        // Serializable. This line therefore checks that the whole loaded model, payment and moves
        // included, can be written.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(presenter.mWorkoutDetailModel)
        locked.performClick()
        // The dialog is waited for until its view exists, because the user's coins are fetched
        // before it shows.
        assertTrue(Screens.runUntil { paid.supportFragmentManager.fragments.any { it is PaymentConfirmDialog && it.view != null } })
        val pay = paid.dialog<PaymentConfirmDialog>().requireView()
        assertEquals("Running", pay.text(R.id.tvHeader))
        assertEquals("20", pay.text(R.id.tvPrice))
        // The newly signed-in user has no coins, so the balance reads 0.0.
        assertEquals("0.0", pay.text(R.id.tvCoinValue))

        // a refresh that fails ends as well
        Backend.down(true)
        // The down switch set just above is turned off in finally. It is reset even when the wait
        // fails, so the outage cannot reach other tests.
        try {
            refresh.isRefreshing = true
            pull.onRefresh()
            // While the backend is down every API call fails, and the refreshing flag must still
            // be cleared within the wait's limit of 10.
            assertTrue(Screens.runUntil(10) { !refresh.isRefreshing })
        } finally {
            Backend.down(false)
        }
    }
}
