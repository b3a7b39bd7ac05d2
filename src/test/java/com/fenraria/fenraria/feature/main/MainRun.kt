package com.fenraria.fenraria.feature.main

import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.data.local.db.AppDatabase

/** Steps shared by the main-screen tests. */
object MainRun {
    /**
     * A fresh install (Screens.freshInstall) whose Room store (AppDatabase's static instance, which outlives one
     * test's Application and its deleted files) is opened anew for this test's app.
     */
    fun freshInstall() {
        Screens.freshInstall()
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
