package com.fenraria.fenraria.core.step.googlefit

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import backend.GoogleSignInService
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.core.sensor.SensorController
import com.fenraria.fenraria.core.sensor.StepService
import com.fenraria.fenraria.core.sensor.step.AccelerometerStepManager
import com.fenraria.fenraria.core.service.PgumService
import com.fenraria.fenraria.core.service.PgumServiceTest
import com.fenraria.fenraria.feature.auth.google.GoogleSignInHelper
import com.fenraria.fenraria.feature.main.dialogs.SignInDialog
import com.fenraria.fenraria.feature.main.sheet.profile.setting.SettingActivity
import com.fenraria.fenraria.global.component.dialog.SelectionBottomSheet
import com.fenraria.fenraria.settings.AndroidHelper
import com.fenraria.fenraria.waitFor
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.fitness.HistoryClient
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The step method switch (settings' picker → FitManager → the service on GoogleFitStepManager) and Fit's fallback. */
class GoogleFitStepTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private var service: ServiceController<PgumService>? = null

    @After
    fun stopService() {
        service?.destroy()
    }

    /** The system lists the step service as running while it runs, as ActivityManager does. */
    private fun listRunning(on: Boolean) {
        val info = ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, PgumService::class.java) }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(if (on) listOf(info) else emptyList())
    }

    /** The system runs the step service AndroidHelper started (Google sign-in's own service starts pass by). */
    private fun runStartedService() {
        val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == PgumService::class.java.name }
        listRunning(true)
        service = Robolectric.buildService(PgumService::class.java, intent).create().startCommand(0, 1)
    }

    /** A restart AndroidHelper asked for: the system stops the running service; 500 ms on AndroidHelper starts it again. */
    private fun followRestart() {
        assertEquals(PgumService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service!!.destroy()
        listRunning(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        runStartedService()
    }

    private fun stepManager(): SensorController? = StepService::class.java.getDeclaredField("stepManager")
        .apply { isAccessible = true }.get(StepService.getOrCreate(app)) as SensorController?

    /** GoogleFitStep's once-a-minute read of Fit's daily total; its task answers on the main thread. */
    private fun fitPoll() {
        val step = GoogleFitStepManager::class.java.getDeclaredField("googleFitStep").apply { isAccessible = true }.get(stepManager())
        GoogleFitStep::class.java.getDeclaredMethod("readStepsFromHistory").apply { isAccessible = true }.invoke(step)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Settings → step counter method → taps row [position] of the picker (what it starts runs as the looper goes on). */
    private fun pick(activity: FragmentActivity, position: Int) {
        activity.findViewById<View>(R.id.llStepCounterMethod).performClick()
        Screens.runUntil(1) { false }
        val rv = activity.supportFragmentManager.fragments.filterIsInstance<SelectionBottomSheet>().last()
            .requireView().findViewById<RecyclerView>(R.id.rvList)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, rv.measuredWidth, rv.measuredHeight)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun phoneWithSignedInUser(mobile: String) {
        PgumServiceTest.freshPhone()
        Device.installPlayServices()
        Device.addAccelerometer()
        Session.signIn(mobile)
    }

    @Test
    fun pickingGoogleFitMakesFitsDailyTotalTheStepsAndPickingTheMotionSensorSwitchesBack() {
        phoneWithSignedInUser("09127400401")
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.ACCESS_FINE_LOCATION)
        AndroidHelper.getInstance().startPgumService()
        runStartedService()
        // the phone's Fit has counted 500 steps today (the motion sensor counted them for the app)
        HistoryClient.recordSteps(System.currentTimeMillis(), 500)

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        pick(settings, 1)
        Screens.runUntil(1) { false }
        // no Google account holds the Fit permission yet: the sign-in sheet asks for it
        val dialog = settings.supportFragmentManager.fragments.filterIsInstance<SignInDialog>().last()
        dialog.requireView().findViewById<View>(R.id.btnPositive).performClick()
        val request = shadowOf(settings).nextStartedActivityForResult
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, GoogleSignInService.answer(settings, request.intent, "walker.fit@example.com"))
        assertEquals(1, UserSettings.userStepCounterMethod)
        assertEquals(settings.getString(R.string.pgum_connected_to_google_fit), ShadowToast.getTextOfLatestToast())
        followRestart()
        assertTrue(stepManager() is GoogleFitStepManager)
        assertEquals(1, UserSettings.userStepCounterMethod)

        // the first read after the switch takes Fit's total as the start; what Fit counts on becomes the day's steps
        fitPoll()
        HistoryClient.recordSteps(System.currentTimeMillis(), 300)
        fitPoll()
        // the collector's timer thread stores the steps, then their coins
        waitFor(15) { UserSettings.todayStepCount == 300L && UserSettings.pgumTodayCoin > 0 }
        assertEquals(0.3, UserSettings.pgumTodayCoin, 1e-9)

        pick(settings, 0)
        assertEquals(0, UserSettings.userStepCounterMethod)
        followRestart()
        assertTrue(stepManager() is AccelerometerStepManager)
    }

    @Test
    fun withoutTheGoogleAccountOrItsFitPermissionFitFallsBackToTheMotionSensor() {
        phoneWithSignedInUser("09127400402")
        // the phone after an earlier switch: its Google account holds the Fit permission, the method is Fit
        val fitAccess = GoogleSignInOptions.Builder().requestScopes(GoogleFitAuth(app).getFitnessOptions().impliedScopes[0]).build()
        GoogleSignInService.answer(app, GoogleSignIn.getClient(app, fitAccess).signInIntent, "walker.fit2@example.com")
        UserSettings.userStepCounterMethod = 1
        AndroidHelper.getInstance().startPgumService()
        runStartedService()
        assertTrue(stepManager() is GoogleFitStepManager)
        assertEquals(1, UserSettings.userStepCounterMethod)

        // the app is signed out of Google (as its logout does): Fit's next read fails
        GoogleSignInHelper(app, null).signOut()
        fitPoll()
        assertEquals(0, UserSettings.userStepCounterMethod)
        assertEquals(app.getString(R.string.error_use_google_fit), ShadowToast.getTextOfLatestToast())
        followRestart()
        assertTrue(stepManager() is AccelerometerStepManager)

        // Fit again with a Google account that lacks the Fit permission: the service's start falls back at once
        GoogleSignInService.answer(app, GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_SIGN_IN).signInIntent, "walker.fit2@example.com")
        UserSettings.userStepCounterMethod = 1
        AndroidHelper.getInstance().restartPgumService()
        followRestart()
        assertEquals(0, UserSettings.userStepCounterMethod)
        // it stopped itself, after going to the foreground as a service started with startForegroundService must
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
        assertTrue(shadowOf(service!!.get()).lastForegroundNotification != null)
        followRestart()
        assertTrue(stepManager() is AccelerometerStepManager)
    }
}
