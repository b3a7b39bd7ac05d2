/*
 * Hosts the main tabbed screen. On create it finds the root view, starts the ad SDK, builds
 * MainNavigator on tab 2 and sends any pending FCM token. Each resume reads a deep link from the
 * current intent; onNewIntent swaps in the new intent, so links that arrive while the activity is
 * alive are also handled. The link's first path segment picks a tab if it is below 5. An "order"
 * segment posts its code on the EventBus. Back needs a second press within 2 seconds to exit.
 */
package com.fenraria.fenraria.feature.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.core.device.DeviceInfoCollector
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.event.GeneralEvent
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.repository.UserRepository
import com.fenraria.fenraria.feature.main.navigation.MainNavigator
import com.fenraria.fenraria.global.component.CustomToast
import com.fenraria.fenraria.settings.AndroidHelper
import ir.tapsell.plus.TapsellPlus
import ir.tapsell.plus.TapsellPlusInitListener
import ir.tapsell.plus.model.AdNetworkError
import ir.tapsell.plus.model.AdNetworks
import org.koin.java.KoinJavaComponent

class MainActivity : BaseActivity<BasePresenter<BaseView>>() {
    private var rootView: View? = null
    private var exitPending = false
    private var adManager: AndroidHelper? = null
    private var tabController: MainNavigator? = null

    /**
     * "3" gives 3, "7" gives null, and a non-numeric string fails to parse, which is caught and
     * gives null.
     */
    private fun parsePageIndex(from: String): Int? {
        return try {
            val idx = from.toInt()
            if (idx < 5) idx else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun initTapsell() {
        TapsellPlus.initialize(this, getString(R.string.ads_tapsell_key), object : TapsellPlusInitListener {
            override fun onInitializeSuccess(ad: AdNetworks?) {
                Log.d("TapsellPlus", "Ad network: ${ad?.name}")
            }

            override fun onInitializeFailed(ad: AdNetworks?, error: AdNetworkError?) {
                Log.d("TapsellPlus", "onInitializeFailed, ad network: ${ad?.name} error: ${error?.errorMessage}")
            }
        })
    }

    /**
     * Returns the first path segment as the page string, or null if the intent is not a VIEW with
     * data.
     */
    private fun handleDeepLink(): String? {
        fun clearIntentData() {
            // Clearing the data keeps the next onResume from handling the same link again.
            intent.setData(null)
        }
        var pageStr: String? = null
        if (Intent.ACTION_VIEW == intent.action && intent.data != null) {
            val intentData = intent.data
            try {
                // Path segments: page index, then optionally "order" followed by the order code
                pageStr = intentData?.pathSegments?.getOrNull(0)
                // For path /2/order/ABC this returns "2" and posts ABC; for /2/order with no code
                // the thrown exception is caught, the data is not cleared and "2" is still
                // returned.
                if (intentData?.pathSegments?.getOrNull(1) == "order") {
                    val orderCode = intentData?.pathSegments?.getOrNull(2)
                    orderCode?.let {
                        EventBus.postEvent(GeneralEvent(it, null))
                        clearIntentData()
                    } ?: run { throw NullPointerException() }
                } else clearIntentData()
            } catch(e: Exception) { e.printStackTrace() }
        }

        return pageStr
    }

    private fun initRootView() {
        rootView = findViewById<View>(R.id.activity_main_rl_root).rootView
        adManager = AndroidHelper.getInstance()
    }

    private fun initMain() {
        initRootView()
        initTapsell()
        setupTabs()
        setupNotifications()
    }

    private fun setupTabs() {
        tabController = MainNavigator(rootView!!, this, supportFragmentManager)
        tabController?.selectTab(2)
    }

    private fun setupNotifications() {
        registerFcmToken()
        DeviceInfoCollector(this).collect()
    }

    private fun registerFcmToken() {
        val fcmToken = AppPrefs.getFt()
        // Sends the token only when a user is logged in and one is stored; on success it is
        // cleared so it is not sent again.
        if (UserSettings.isLoggedIn && fcmToken.length > 0)
            KoinJavaComponent.inject<UserRepository>(UserRepository::class.java).value.registerFcmToken(fcmToken, object : ApiCallback<ApiResponse<*>>() {
                override fun onSuccess(voidResponse: ApiResponse<*>) {
                    AppPrefs.setFt("")
                }

                override fun onError(e: ApiError): Boolean {
                    return true
                }
            })
    }

    override fun onBackPressed() {
        // The navigator gets every back press, including the one that exits.
        tabController?.onBackPressed()
        if (exitPending) {
            super.onBackPressed()
            return
        }
        exitPending = true
        val msg = getString(R.string.prssed_back_button_again_for_exit)
        CustomToast(1, msg).show()
        // If no second press comes within 2000 ms, the flag resets and a later press shows the
        // toast again.
        Handler().postDelayed({ exitPending = false },2000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initMain()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent lets onResume read the new deep link.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        adManager?.startPgumService()

        val fromStr: String? = handleDeepLink()

        fromStr?.let { from ->
            parsePageIndex(from)?.let { idx -> tabController?.selectTab(idx) }
        }
    }
}
