/*
 * Counts the user's steps for the day and passes them on to a TrackRecord, a shared daily total
 * and app-wide events. Each setRealStep call adds to the daily total in UserSettings, gives
 * distance credit until a daily cap, and buffers the steps; the buffer is written to the current
 * day's TrackRecord at most about once a minute. The constructor registers a day-change receiver,
 * loads the day's record, resets the save clock and posts a count event. A day change resets the
 * daily total, posts a day-changed event and restarts a service.
 */
package com.fenraria.fenraria.core.logging;

import com.fenraria.fenraria.R;
import android.content.Context;
import android.util.Log;

import com.fenraria.fenraria.core.Application;
import com.fenraria.fenraria.core.SessionStore;
import com.fenraria.fenraria.core.event.EventBus;
import com.fenraria.fenraria.core.event.GeneralEvent;
import com.fenraria.fenraria.core.notification.AppNotification;
import com.fenraria.fenraria.core.prefs.AppPrefs;
import com.fenraria.fenraria.core.prefs.UserSettings;
import com.fenraria.fenraria.core.receiver.StepReceiver;
import com.fenraria.fenraria.repository.DashboardRepository;
import com.fenraria.fenraria.database.TrackRecord;
import com.fenraria.fenraria.settings.AndroidHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.Lazy;
import org.koin.java.KoinJavaComponent;

public class StepRecorder {
    private TrackRecord dayTrack = null;
    private long lastSaveTime;

    protected Context context;

    private int pendingSteps;
    /**
     * Resolved through Koin on first getValue, inside flushPendingSteps.
     */
    private final Lazy<DashboardRepository> stepBuffer;
    private final StepReceiver dayChangeReceiver;

    public StepRecorder() {
        this.pendingSteps = 0;
        this.stepBuffer = KoinJavaComponent.inject(DashboardRepository.class);
        this.dayChangeReceiver = new StepReceiver() {
            @Override
            public void onDayChanged() {
                onDayChanged2();
            }
        };
        this.context = Application.getInstance().getAppContext();
        // init runs last, after context is set, because registering the receiver needs it.
        init();
    }

    // ---- Step buffer management ----

    private void flushPendingSteps() {
        // With nothing buffered it returns early and does not move lastSaveTime, so the next
        // non-zero batch flushes at once if a minute has already passed.
        if (pendingSteps == 0) return;
        dayTrack.recordHourly(pendingSteps);
        dayTrack.recordMinute(pendingSteps);
        dayTrack.incrementCount(pendingSteps);

        // Runs after the counts are added to dayTrack, passing the same batch size; the buffer is
        // then zeroed so these steps are not written twice.
        stepBuffer.getValue().deleteEntry(pendingSteps);
        pendingSteps = 0;
        lastSaveTime = System.currentTimeMillis();
    }

    private void postCountEvent() {
        EventBus.INSTANCE.postEvent(new GeneralEvent("com.fenraria.fenraria.count_step", null));
    }

    // ---- Helpers ----

    private String formatDate(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return df.format(time);
    }

    private void createDayTrack() {
        dayTrack = new TrackRecord().findByKey();
    }

    private void resetLastSaveTime() {
        lastSaveTime = System.currentTimeMillis();
    }

    private void init() {
        registerDayChangeReceiver();
        createDayTrack();
        resetLastSaveTime();
        postCountEvent();
    }

    // ---- Reward logic ----

    private void recordCoinsEarned(int steps) {
        // Credit is given only while today's total is under the cap. setRealStep adds the new
        // steps before this check: with 19,990 stored and 20 new steps, the total reaches 20,010
        // and no credit is given.
        if (isUnderDailyCap()) {
            SessionStore.INSTANCE.addDistanceFromSteps(steps);
        } else {
            checkChannelRestriction();
        }
    }

    private void checkChannelRestriction() {
        String notificationSentDate = AppPrefs.getDateNotificationMaxCoin();
        // The notice goes out only when the stored date is empty or differs from dayTrack's key.
        boolean alreadySentToday = notificationSentDate.length() != 0 &&
                notificationSentDate.equals(dayTrack.getKey());
        if (!alreadySentToday) {
            String message = Application.getInstance().getResources().getString(R.string.notify_max_mine_coin);
            new AppNotification.Builder(1006, "chanel restriction earn storeCoin ", message)
                    .build();
            // Stores today's date as yyyy-MM-dd.
            AppPrefs.setDateNotificationMaxCoin(formatDate(System.currentTimeMillis()));
        }
    }

    // ---- Day change handling ----

    private void onDayChanged2() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        String currentDate = sdf.format(System.currentTimeMillis());
        String trackDate = (dayTrack == null) ? "track is null" : dayTrack.getKey();
        SentryLogger.INSTANCE.saveLog("onDayChanged()", " current date: " + currentDate + " and track date: " + trackDate);

        // Only the daily total is cleared here; dayTrack and pendingSteps are left as they are.
        UserSettings.INSTANCE.setTodayStepCount(0L);

        EventBus.INSTANCE.postEvent(new GeneralEvent("com.fenraria.fenraria.day_changed", null));
        AndroidHelper.getInstance().restartPgumService();
    }

    private void registerDayChangeReceiver() {
        context.registerReceiver(dayChangeReceiver, StepReceiver.Companion.getIntentFilter());
    }

    private void accumulateSteps(int count) {
        pendingSteps += count;
        // Buffered steps are persisted at most once a minute
        if (System.currentTimeMillis() - lastSaveTime > 60000) {
            flushPendingSteps();
        }
    }

    private boolean isUnderDailyCap() {
        return UserSettings.INSTANCE.getTodayStepCount() < 20000L;
    }

    public void setRealStep(int realCount) {
        Log.i(StepRecorder.class.getName(), "setRealStep -> realStep = " + realCount);

        // A zero count skips the total, the credit and the event, but still reaches
        // accumulateSteps so a pending buffer can flush.
        if (realCount != 0) {
            UserSettings.INSTANCE.setTodayStepCount(UserSettings.INSTANCE.getTodayStepCount() + realCount);
            recordCoinsEarned(realCount);
            postCountEvent();
        }
        accumulateSteps(realCount);
    }
}
