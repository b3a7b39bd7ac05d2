/*
 * Picks a settings-screen intent from a fixed list and shows ProtectedAppsDialog for it, or else
 * calls onDone straight away. All the work happens in init, so creating the object is the whole
 * call; the instance holds nothing afterwards. getIntent supplies explicit component intents, and
 * their order decides which one wins.
 */
package com.fenraria.fenraria.global.util

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentManager
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.feature.main.home.dialog.ProtectedAppsDialog

/**
 * Offers the device's auto-start / protected-apps settings screen once: shows ProtectedAppsDialog
 * for the first vendor screen that resolves, unless the user chose to skip it. onDone runs when
 * the dialog is dismissed, or at once when there is nothing to show.
 */
class IntentHelper(activity: Activity, fragmentManager: FragmentManager, onDone: () -> Unit) {

    init {
        // The skip flag is checked before any package lookup; when it is set, no intent is looked
        // for.
        val intent = if (AppPrefs.isSkipProtectedApp()) null else getIntent().firstOrNull {
            // Only intents that resolve to an installed activity count, and the first match in
            // list order is used, so earlier entries win when several resolve.
            activity.packageManager.resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY) != null
        }
        // With no match, onDone runs at once, so the caller's next step never waits on a dialog.
        if (intent == null) onDone()
        else ProtectedAppsDialog(activity, intent, onDone).show(fragmentManager, ProtectedAppsDialog::class.java.simpleName)
    }

    companion object {
        /**
         * An explicit intent naming one package and activity, with no action set.
         */
        private fun component(pkg: String, cls: String) = Intent().setComponent(ComponentName(pkg, cls))

        /**
         * Static so Java code can reach it. Each call builds a fresh list, and two entries can
         * share a package with different activities.
         */
        @JvmStatic
        fun getIntent(): List<Intent> = listOf(
            component("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            component("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            component("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            component("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            component("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            component("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
            component("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            component("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            component("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
            component("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            component("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
            component("com.meizu.safe", "com.meizu.safe.security.SmartBGActivity"),
            component("com.smartisanos.security", "com.smartisanos.security.invokeHistory.InvokeHistoryActivity")
        )
    }
}
