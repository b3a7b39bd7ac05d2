/*
 * Runs the startup steps that follow main's launch. start creates an IntentHelper and returns
 * this, so calls can be chained. The lambda passed to IntentHelper runs mOnDone and then schedules
 * the battery-optimization request.
 */
package com.fenraria.fenraria.feature.main

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.PowerManager
import android.content.Intent
import androidx.fragment.app.FragmentManager
import com.fenraria.fenraria.global.util.IntentHelper

class MainStartupController(
    private val context: Activity,
    private val fragmentManager: FragmentManager,
    private val mOnDone: () -> Unit
) {

    fun start() : MainStartupController {
        showBatteryDialog()
        return this
    }

    private fun showBatteryDialog() {
        IntentHelper(context,fragmentManager) {
            mOnDone()
            requestBatteryOptimizationExemption()
        }
    }

    private fun requestBatteryOptimizationExemption() {
        val handler = Handler()
        // The request is posted 2000 ms later. It runs only on API 23 and above, where the
        // PowerManager check exists. It only starts the system prompt when the app is not already
        // exempt.
        handler.postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    val intent = Intent()
                    val packageName = context.packageName
                    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

                    if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                        intent.action = android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                        intent.data = Uri.parse("package:$packageName")
                        context.startActivity(intent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, 2000)
    }
}
