/*
 * Shows, for one phone manufacturer at a time, HTML instructions for auto-start, battery and lock
 * settings, plus two buttons that open system settings screens. onCreate runs setup in a fixed
 * order: the toolbar, an endless icon animation, a spinner preselected from Build.MANUFACTURER,
 * resolution of the first button's intent, and the button listeners. The spinner,
 * detectDeviceIndex and showDeviceInstructions all index the same restriction_devices array, and
 * the code treats its positions as the MANUFACTURER_ constants. selectedDevice and resolvedIntent
 * are the shared state: the spinner writes them during setup and on selection, and the button
 * click handlers read them.
 */
package com.fenraria.fenraria.feature.restriction

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.AdapterView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsScreen
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.feature.main.adapter.StringListAdapter
import com.fenraria.fenraria.global.util.IntentHelper
import kotlinx.android.synthetic.main.activity_restriction.*
import common.android.ui.view.extensions.hide as gone
import common.android.ui.view.extensions.show as visible

class RestrictionActivity : BaseActivity<BasePresenter<BaseView>>() {

    /**
     * Position in restriction_devices of the manufacturer being shown. It stays -1 until
     * setupDeviceSpinner runs, then showDeviceInstructions rewrites it on each spinner selection,
     * and the second settings button reads it when tapped.
     */
    var selectedDevice: Int = -1
        private set
    /**
     * Last candidate from IntentHelper.getIntent() that some installed activity can handle. It
     * stays null when none resolves, and in that case tvFirstSetting is never made visible by this
     * class.
     */
    var resolvedIntent: Intent? = null
        private set


    /**
     * Positions in the restriction_devices array compared against selectedDevice.
     * MANUFACTURER_OTHER is also the fallback index when no entry matches the device.
     */
    companion object {
        private const val MANUFACTURER_XIAOMI = 0
        private const val MANUFACTURER_HUAWEI = 1
        private const val MANUFACTURER_SAMSUNG = 2
        private const val MANUFACTURER_MEIZU = 3
        private const val MANUFACTURER_OPPO = 4
        private const val MANUFACTURER_VIVO = 5
        private const val MANUFACTURER_LEECO = 6
        private const val MANUFACTURER_SMARTISAN = 7
        private const val MANUFACTURER_OTHER = 8
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restriction)
        initViews()
    }


    /**
     * Spinner setup comes before the button listeners, so selectedDevice already holds the
     * detected index before the second button can be tapped.
     */
    private fun initViews() {
        setupToolbar()
        startAnimations()
        setupDeviceSpinner()
        resolveAutoStartIntent()
        setupSettingButtons()
        logFirebaseUserProperty(AnalyticsScreen.VIEW_9)
    }

    private fun setupToolbar() {
        tvToolbarTitle.text = getString(R.string.restriction)
        tvToolbarTitle.visible()
        ivBack.visible()
        ivBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Chains the animations into an endless loop. moveWrench3 on the bolt ends and starts
     * moveWrench2 on the wrench and moveWrench1 on the bolt together. moveWrench2 ends and starts
     * moveBolt3 on the bolt, which ends and starts moveBolt2 on the wrench, which ends and
     * restarts moveWrench3. moveWrench1 has no listener, so it never advances the cycle.
     */
    private fun startAnimations() {

        val moveWrench1 = AnimationUtils.loadAnimation(this, R.anim.wrench_second_animation)
        val moveWrench2 = AnimationUtils.loadAnimation(this, R.anim.wrench_third_animation)
        val moveBolt2 = AnimationUtils.loadAnimation(this, R.anim.bolt_second_animation)
        val moveWrench3 = AnimationUtils.loadAnimation(this, R.anim.wrench_first_animation)
        val moveBolt3 = AnimationUtils.loadAnimation(this, R.anim.bolt_third_animation)


        moveWrench3.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                ivWrench.startAnimation(moveWrench2)
                ivBolt.startAnimation(moveWrench1)
            }
            override fun onAnimationRepeat(animation: Animation) {}
        })

        moveWrench2.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                ivBolt.startAnimation(moveBolt3)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        moveBolt3.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                ivWrench.startAnimation(moveBolt2)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        moveBolt2.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                ivBolt.startAnimation(moveWrench3)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // Starts the cycle; each listener above triggers the next step from here on.
        ivBolt.startAnimation(moveWrench3)
    }

    private fun setupDeviceSpinner() {

        val spinnerItems = resources.getStringArray(R.array.restriction_devices)
        // The adapter uses the same array that detectDeviceIndex and showDeviceInstructions index,
        // so spinner positions and detected indexes line up.
        val myAdapter = StringListAdapter( spinnerItems)
        spDevices?.adapter = myAdapter

        //Detect the user's device
        selectedDevice = detectDeviceIndex()
        spDevices?.setSelection(selectedDevice)
        // Called directly because the selection listener is attached only afterwards, so the
        // detected device's text appears immediately.
        showDeviceInstructions(selectedDevice)

        // Each user choice re-renders all sections and updates selectedDevice through
        // showDeviceInstructions.
        spDevices?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
               showDeviceInstructions(position)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }

    }


    private fun setupSettingButtons() {
        tvFirstSetting.setOnClickListener {
            this@RestrictionActivity.startActivity(resolvedIntent)
        }

        // Builds the target screen from selectedDevice when tapped. Xiaomi gets an explicit
        // component and Samsung on Android M or later gets battery optimization settings. Samsung
        // below M keeps the bare Intent, and every other index opens this app's details page.
        tvSecondSetting.setOnClickListener {

            var intent = Intent()
            when (selectedDevice) {
                MANUFACTURER_XIAOMI -> configureXiaomiIntent(intent)
                MANUFACTURER_SAMSUNG -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                    }
                }
                else -> intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
            }
            // If no activity matches, for example the Xiaomi component is absent, the exception is
            // shown through handleMessage and the app details screen opens instead. That fallback
            // launch is not wrapped in its own try.
            try {
                startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                handleMessage(exception.toString())
                val intent2 = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                startActivity(intent2)
            }
        }
    }

    /**
     * Compares Build.MANUFACTURER with each whole array entry, ignoring case, and returns the
     * first match. For example, "XIAOMI" matches an entry "Xiaomi". When nothing matches, the
     * method returns MANUFACTURER_OTHER (8).
     */
    private fun detectDeviceIndex(): Int {
        val listItems = resources.getStringArray(R.array.restriction_devices)
        for (i in listItems.indices) {
            if (Build.MANUFACTURER.equals(listItems[i], ignoreCase = true)) {
                return i
            }
        }
        return MANUFACTURER_OTHER
    }

    /**
     * Changes the passed Intent in place. It sets an explicit component in the
     * com.miui.powerkeeper package and adds this app's package name and label as extras.
     */
    private fun configureXiaomiIntent(intent: Intent) {
        intent.component = ComponentName(
            "com.miui.powerkeeper",
            "com.miui.powerkeeper.ui.HiddenAppsConfigActivity")
        intent.putExtra("package_name", packageName)
        intent.putExtra("package_label", getText(R.string.app_name))
    }

    /**
     * Asks the package manager about every candidate with MATCH_DEFAULT_ONLY, which counts only
     * activities that accept CATEGORY_DEFAULT. The loop does not break, so when several resolve,
     * the last one becomes resolvedIntent.
     */
    private fun resolveAutoStartIntent() {
        val packageManager = this.packageManager
        for (intent in IntentHelper.getIntent()) {
            val res =  packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (res.isNotEmpty()) {
                tvFirstSetting.visible()
                resolvedIntent = intent
            }
        }
    }

    /**
     * Undoes any hiding left by the previous selection. tvAutoStartDetail is not listed because no
     * branch hides it.
     */
    private fun resetSectionVisibility() {
        tvAutoStartHeader.visible()
        tvBatteryHeader.visible()
        tvBatteryDetail.visible()
        tvLockHeader.visible()
        tvLockDetail.visible()
    }

    /**
     * deviceIndex must be a valid position in restriction_devices, since it is used directly as an
     * array index.
     */
    private fun showDeviceInstructions(deviceIndex: Int) {
        resetSectionVisibility()
        val listItems = resources.getStringArray(R.array.restriction_devices)
        tvMethod.text = String.format(getString(R.string.setting_method_of), listItems[deviceIndex])
        selectedDevice = deviceIndex

        if (deviceIndex == MANUFACTURER_XIAOMI) {

            showInstructionHtml(tvAutoStartDetail, resources.getString(R.string.xiaomi_auto_start))
            showInstructionHtml(tvBatteryDetail, resources.getString(R.string.xiaomi_battery))
            showInstructionHtml(tvLockDetail, resources.getString(R.string.xiaomi_lock))

        } else if (deviceIndex == MANUFACTURER_HUAWEI) {
            // For Huawei only, the name at array position 0 is appended after the formatted title,
            // separated by a space.
            tvMethod.append(" " + listItems[0])

            showInstructionHtml(tvAutoStartDetail, resources.getString(R.string.huawei_auto_start))
            showInstructionHtml(tvBatteryDetail, resources.getString(R.string.huawei_battery))
            showInstructionHtml(tvLockDetail, resources.getString(R.string.huawei_lock))

        } else if (deviceIndex == MANUFACTURER_SAMSUNG) {

            showInstructionHtml(tvAutoStartDetail, resources.getString(R.string.samsung_auto_start))
            showInstructionHtml(tvBatteryDetail, resources.getString(R.string.samsung_battery))
            showInstructionHtml(tvLockDetail, resources.getString(R.string.samsung_lock))

        } else if (deviceIndex == MANUFACTURER_MEIZU) {
            showInstructionHtml(tvAutoStartDetail, resources.getString(R.string.meizu_auto_start))
            tvBatteryHeader.gone()
            tvBatteryDetail.gone()
            // The lock section for Meizu loads the samsung_lock string.
            showInstructionHtml(tvLockDetail, resources.getString(R.string.samsung_lock))

        } else if (deviceIndex == MANUFACTURER_OPPO) {

            showInstructionHtml(tvAutoStartDetail, resources.getString(R.string.oppo_auto_start))
            showInstructionHtml(tvBatteryDetail, resources.getString(R.string.oppo_battery))
            showInstructionHtml(tvLockDetail, resources.getString(R.string.oppo_lock))

        } else if (deviceIndex == MANUFACTURER_VIVO) {

            showInstructionHtml(tvAutoStartDetail, resources.getString(R.string.vivo_auto_start))
            showInstructionHtml(tvBatteryDetail, resources.getString(R.string.vivo_battery))
            showInstructionHtml(tvLockDetail, resources.getString(R.string.vivo_lock))

        } else if (deviceIndex == MANUFACTURER_LEECO) {

            // LeEco shows only the auto-start section, with battery and lock hidden.
            showInstructionHtml(tvAutoStartDetail, resources.getString(R.string.le_auto_start))
            tvBatteryHeader.gone()
            tvBatteryDetail.gone()
            tvLockHeader.gone()
            tvLockDetail.gone()

        } else if (deviceIndex == MANUFACTURER_SMARTISAN) {

            showInstructionHtml(tvAutoStartDetail, resources.getString(R.string.smartisan_auto_start))
            showInstructionHtml(tvBatteryDetail, resources.getString(R.string.smartisan_battery))
            showInstructionHtml(tvLockDetail, resources.getString(R.string.smartisan_lock))

        } else if (deviceIndex == MANUFACTURER_OTHER) {

            // The generic text goes into the auto-start detail view while its header is hidden, so
            // the page shows that text alone.
            showInstructionHtml(tvAutoStartDetail, resources.getString(R.string.other_phone))
            tvAutoStartHeader.gone()
            tvBatteryHeader.gone()
            tvBatteryDetail.gone()
            tvLockHeader.gone()
            tvLockDetail.gone()

        }
    }

    /**
     * Swaps the argument order to match loadHtmlContent's signature.
     */
    private fun showInstructionHtml(section: WebView, text: String) {
        loadHtmlContent(text, section)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadHtmlContent(text: String, webView: WebView) {
        // The user locale "fa" selects the FaNum font file and right-to-left direction. Any other
        // locale gets the plain font and left-to-right.
        val path: String
        val align: String
        if (AppPrefs.getUserLocal() == "fa") {
            path = "file:///android_asset/IRANSansMobile(FaNum).ttf"
            align = "rtl"
        } else {
            path = "file:///android_asset/IRANSansMobile.ttf"
            align = "ltr"
        }
        // Declares the asset font as MyFont and applies it to the body at a small size and the
        // chosen direction. It also makes images inline, with auto height and at most full width,
        // so they scale down inside the view.
        val myCss = "<head><style type=\"text/css\">"+
                "@font-face {font-family: MyFont;src: url(\"$path\")}"+
                "body {font-family: MyFont;font-size: small;direction:$align} "+
                "img{display: inline;height: auto;max-width: 100%;}</style></head>"

        // The caller's text is inserted as raw markup, so any HTML tags in the string resources
        // are rendered, not escaped.
        val html = "<html>$myCss<body> $text </body></html>"

        webView.settings.javaScriptEnabled = true
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        // The page is loaded as text/html in UTF-8, so non-Latin instruction text is decoded
        // correctly.
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "")
    }

}
