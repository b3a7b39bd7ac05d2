package com.fenraria.fenraria.core.prefs;

import com.fenraria.fenraria.core.Application;

/**
 * Account-bound values (activity times, keys, sync and verify state); cleared at logout.
 */
public class SyncScheduler extends PrefsFile {

    private static SyncScheduler instance;

    private SyncScheduler() {
        super(Application.getInstanceSync().getAppContext(), "com.fenraria.fenraria.core.sync_scheduler");
    }

    public static synchronized SyncScheduler getInstance() {
        if (instance == null) {
            instance = new SyncScheduler();
        }
        return instance;
    }
}
