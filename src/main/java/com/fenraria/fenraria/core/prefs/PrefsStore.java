package com.fenraria.fenraria.core.prefs;

import com.fenraria.fenraria.core.Application;

/**
 * Values that outlive a logout (locale, first run, update info, plain counters).
 */
public class PrefsStore extends PrefsFile {

    private static PrefsStore instance;

    private PrefsStore() {
        super(Application.getInstanceSync().getAppContext(), "com.fenraria.fenraria.core.prefs_store");
    }

    public static synchronized PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }
}
