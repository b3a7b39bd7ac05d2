/*
 * Shows the splash screen, runs a short logo animation, then decides which screen opens next.
 * onCreate waits one second and then starts three animation groups at once. When the logo-text
 * group ends, the Google Play services check runs. If the services are usable, UpdateManager shows
 * its update dialog, and the dialog's callback schedules the routing step 400 ms later. Routing
 * goes to the intro, the main screen, the verify screen or the sign-in screen, and then closes
 * this activity. Both delayed posts share one Handler, so onDestroy can cancel them together with
 * the running animation.
 */
package com.fenraria.fenraria.feature.splash

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.daimajia.easing.Glider
import com.daimajia.easing.Skill
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.auth.google.GoogleSignInHelper
import com.fenraria.fenraria.feature.auth.signin.SignInActivity
import com.fenraria.fenraria.feature.auth.verify.VerifyActivity2
import com.fenraria.fenraria.feature.intro.IntroActivity
import com.fenraria.fenraria.feature.main.MainActivity
import com.fenraria.fenraria.feature.update.UpdateManager
import com.fenraria.fenraria.global.component.dialog.ConfirmationDialog
import com.fenraria.fenraria.settings.AppDataCleaner

class SplashActivity : BaseActivity<BasePresenter<BaseView>>() {

    /**
     * Holds the outer set so onDestroy can cancel it. It stays null until the first delayed post
     * runs startAnimations.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so both
     * delayed blocks run on the UI thread.
     */
    private val startHandler = Handler()

    /**
     * پس از یک تأخیر کوتاه این فرایند اجرا می‌شود:
     * - چک کردن وضعیت ورود کاربر و نمایش صفحه مناسب
     */
    private fun scheduleNavigation() {
        // This runs only from the update dialog's callback, so routing never happens when the Play
        // services check fails.
        startHandler.postDelayed({
            when {
                // اگر برای اولین بار است که برنامه را اجرا می‌کنیم، صفحه معرفی را نمایش می‌دهیم
                !AppPrefs.isFirstRunDone() -> {
                    navigateTo(IntroActivity::class.java)
                }

                // اگر کاربر وارد شده است
                isLoggedIn() -> {
                    // isLoggedIn can clear app data as a side effect before this branch is
                    // rejected, so the else branch may then show an auth screen for a user whose
                    // data was just wiped.
                    navigateTo(MainActivity::class.java)
                }
                // در غیر این صورت به صفحه ورود یا تأیید منتقل می‌شود
                else -> openAuthScreen()
            }
        }, 400)
    }


    /**
     * A pending verify state takes priority, so a user who left in the middle of verification goes
     * back to VerifyActivity2 instead of signing in again.
     */
    private fun openAuthScreen() {
        if (AppPrefs.isVerifyStateActive()) {
            navigateTo(VerifyActivity2::class.java)
        } else navigateTo(SignInActivity::class.java)
    }

    /**
     * بررسی وضعیت ورود کاربر بر اساس روش‌های مختلف ورود
     *
     * @return true اگر کاربر به‌درستی وارد شده باشد، در غیر این صورت false
     */
    private fun isLoggedIn(): Boolean {
        // Trace: logged in with signInMethod 1 gives true. Logged in with any other method value
        // depends on the Google account check. Not logged in gives false without any check.
        return when {
            // اگر کاربر وارد نشده باشد
            !UserSettings.isLoggedIn -> {
                false
            }

            // برای روش‌های ورود دیگر، ورود با گوگل بررسی می‌شود
            UserSettings.signInMethod != 1 -> {
                checkGoogleSignIn()
            }
            // در غیر این صورت کاربر وارد شده است
            else -> {
                true
            }
        }
    }

    /**
     * بررسی سرویس Google Play و نمایش دیالوگ به‌روزرسانی
     */
    private fun checkForUpdate() {
        // On failure the error dialog is the only thing left on screen, and its button closes the
        // app.
        if (isPlayServicesAvailable()) {
            UpdateManager.showUpdateDialog(this, supportFragmentManager) {
                scheduleNavigation()
            }
        }
    }

    /**
     * نمایش دیالوگ خطا و بستن اجباری برنامه
     */
    private fun showErrorDialog(message: String) {
        // The dialog offers only a positive button, and that button finishes this activity.
        val dialog = ConfirmationDialog(this)
        dialog.setTitle(getString(R.string.alert))
        dialog.setMessage(message)
        dialog.setPositiveButton(getString(R.string.close_app)) {
            finish()
        }
        dialog.showDialog(supportFragmentManager)
    }



    /**
     * The new activity is started before finish() so that a screen is always on top. The update
     * check then runs after routing, including after the intro screen.
     */
    private fun navigateTo(cls:Class<*>) {
        startActivity(Intent(this, cls))
        finish()
        UpdateManager.checkUpdate()
    }

    private fun startAnimations() {
        // ایجاد AnimatorSet
        animatorSet = AnimatorSet()

        // ایجاد انیمیشن‌های مختلف
        val scaleLogoAnimator = createLogoScaleAnimator().apply { duration = 800 }
        // Setting a duration on an AnimatorSet overrides the durations of its children, so the 300
        // ms color animator actually runs for 600 ms.
        val logoTextAnimator = createLogoTextAnimator().apply { duration = 800 }
        val backgroundAnimator = createBackgroundColorAnimator().apply { duration = 600 }

        // پخش انیمیشن‌ها
        animatorSet?.apply {
            // Separate play() calls with no with/before/after links start all three groups
            // together. Their lengths differ: logo 800 ms, text 800 ms, background 600 ms.
            play(scaleLogoAnimator)
            play(logoTextAnimator)
            play(backgroundAnimator)

            // شروع انیمیشن
            start()
        }
    }

    private fun createBackgroundColorAnimator(): AnimatorSet {
        val backgroundAnimatorSet = AnimatorSet()

        val fromColor = resources.getColor(R.color.primary)
        val toColor = resources.getColor(R.color.accent)

        // ArgbEvaluator blends each color channel, so the background fades through mixed colors
        // instead of jumping.
        val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor).apply {
            duration = 300

            addUpdateListener { animation ->
                val color = animation.animatedValue as Int
                // The container is looked up again on every frame to paint that frame's color.
                findViewById<ConstraintLayout>(R.id.container).setBackgroundColor(color)
            }
        }

        backgroundAnimatorSet.play(colorAnimator)
        return backgroundAnimatorSet
    }

    private fun createLogoScaleAnimator(): AnimatorSet {
        val logoScaleAnimatorSet = AnimatorSet()

        // Glider wraps the ValueAnimator so its values follow the circular ease-out curve over the
        // given length.
        val scaleAnimator = Glider.glide(
            Skill.CircEaseOut,
            800F,
            ValueAnimator.ofFloat(0.5f, 0.3f),
        ).apply {
            addUpdateListener { animation ->
                val layoutParams =
                    findViewById<ImageView>(R.id.ivLogo).layoutParams as ConstraintLayout.LayoutParams
                // The animated value is the view's width as a fraction of the parent: the logo
                // shrinks from 0.5 to 0.3 while the text grows from 0.4 to 0.65.
                val elevation = animation.animatedValue as Float
                layoutParams.matchConstraintPercentWidth = elevation
                // The params are assigned back because setLayoutParams requests a new layout.
                // Changing the object in place would not make the new width take effect.
                findViewById<ImageView>(R.id.ivLogo).layoutParams = layoutParams
            }
        }

        logoScaleAnimatorSet.play(scaleAnimator)
        return logoScaleAnimatorSet
    }

    private fun createLogoTextAnimator(): AnimatorSet {
        val logoTextAnimatorSet = AnimatorSet()

        val textScaleAnimator = Glider.glide(
            Skill.CircEaseOut,
            800F,
            ValueAnimator.ofFloat(0.4f, 0.65f),
        ).apply {
            addUpdateListener { animation ->
                findViewById<ImageView>(R.id.ivLogoText).visibility = View.VISIBLE
                val layoutParams =
                    findViewById<ImageView>(R.id.ivLogoText).layoutParams as ConstraintLayout.LayoutParams
                val elevation = animation.animatedValue as Float
                layoutParams.matchConstraintPercentWidth = elevation
                findViewById<ImageView>(R.id.ivLogoText).layoutParams = layoutParams
            }
        }

        // The fade runs beside the width animation in the same set, taking the text from fully
        // transparent to opaque.
        val alphaAnimator = Glider.glide(
            Skill.CircEaseIn,
            10F,
            ValueAnimator.ofFloat(0.0f, 1.0f)
        ).apply {
            addUpdateListener { animation ->
                findViewById<ImageView>(R.id.ivLogoText).alpha = animation.animatedValue as Float
            }
        }

        logoTextAnimatorSet.play(textScaleAnimator)
        logoTextAnimatorSet.play(alphaAnimator)
        // Only this group's end starts the next step, because checkForUpdate is called from here.
        // The logo and background groups have no listener.
        logoTextAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                checkForUpdate()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        return logoTextAnimatorSet
    }

    /**
     * بررسی در دسترس بودن سرویس Google Play
     */
    private fun isPlayServicesAvailable(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // Any status except SUCCESS fails. SERVICE_VERSION_UPDATE_REQUIRED gets its own message
        // asking for an update, and every other failure gets the generic unavailable message.
        val status = googleApiAvailability.isGooglePlayServicesAvailable(this)
        return when {
            status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> {
                showErrorDialog(getString(R.string.error_update_google_play_service))
                false
            }

            status != ConnectionResult.SUCCESS -> {
                showErrorDialog(getString(R.string.error_google_play_service_un_available))
                false
            }

            else -> true
        }
    }

    private fun checkGoogleSignIn(): Boolean {
        val googleAccount = GoogleSignInHelper(this, null).isSignedIn()
        if (!googleAccount)
            // A missing Google account wipes the app data before returning false, so this check
            // changes state, not only reads it.
            AppDataCleaner.clearAppData("SplashActivity - checkGoogleSignIn():160", true)
        return googleAccount
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // شروع انیمیشن‌ها با یک تأخیر کوچک
        startHandler.postDelayed({ startAnimations() }, 1_000)
    }


    override fun onDestroy() {
        super.onDestroy()
        // آزاد کردن منابع انیمیشن‌ها
        animatorSet?.cancel()
        // Passing null removes every pending post on this handler: the one-second animation start
        // and the 400 ms routing step.
        startHandler.removeCallbacksAndMessages(null)
    }
}
