package com.fenraria.fenraria.core.prefs

/** Plain (unencrypted) store that survives logout. */
val prefs: PrefsStore
    get() = PrefsStore.getInstance()
