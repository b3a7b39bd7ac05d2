package com.fenraria.fenraria.core.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.fenraria.fenraria.R;
import com.fenraria.fenraria.core.event.EventBus;
import com.fenraria.fenraria.core.event.GeneralEvent;
import com.fenraria.fenraria.core.location.LocationHelper;
import com.fenraria.fenraria.core.notification.ServiceNotification;
import com.fenraria.fenraria.core.sensor.StepService;
import com.fenraria.fenraria.core.tracking.SensorWatcher;
import com.fenraria.fenraria.global.component.CustomToast;
import com.fenraria.fenraria.global.util.LocaleHelper;
import com.fenraria.fenraria.settings.AndroidHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.disposables.Disposable;

/**
 * Foreground service that runs step tracking. onCreate calls startTracking, which promotes the
 * service with notification id 1005, then starts the StepService. Only a successful start leads to
 * initServices, which builds the notification, hooks up SensorWatcher alerts and subscribes to
 * EventBus events. Later notification changes reuse id 1005, so the one foreground notification is
 * replaced each time. onDestroy disposes the subscription, stops both sensors and removes the
 * notification.
 */
public class PgumService extends Service implements SensorWatcher.SensorAlertListener {
  private static final String TAG = PgumService.class.getSimpleName();

  private Disposable subscription;

  private ServiceNotification notification;

  private StepService pedometer;
  private SensorWatcher counter;

  private void initServices() {

    // refreshNotification reads this field, so it must be created before the first refresh.
    notification = new ServiceNotification(this);

    refreshNotification();

    counter = SensorWatcher.SensorWatcherProvider.getInstance(this);
    // Alerts are wired up only when the provider returns a watcher; onDestroy checks for null the
    // same way.
    if (counter != null) {
      counter.setListener(this);
    }

    subscription = EventBus.INSTANCE.observeEvent(GeneralEvent.class)
        .subscribe(this::onBusEvent);
  }

  private void startTracking() {
    // Started with startForegroundService: it must be in the foreground before it may stop (a failed start stops it).
    startForeground(1005, new ServiceNotification(this).buildNotification());
    pedometer = StepService.getOrCreate(this);
    boolean startingResult = pedometer.start();
    if (startingResult) {
      initServices();
    } else {
      new CustomToast(2, getString(R.string.error_sensor_deactive)).show();
      // initServices is skipped on this path, so no notification object, watcher or subscription
      // is set up.
      stopSelf();
    }
  }

  private void onBusEvent(GeneralEvent event) {
    onBroadcast(event.getAction());
  }

  /**
   * Step-count events refresh the notification and language changes reapply the locale; every
   * other action is ignored.
   */
  private void onBroadcast(String action) {
    switch (action) {
      case "com.fenraria.fenraria.count_step":
        refreshNotification();
        break;
      case "com.fenraria.fenraria.change_language":
        LocaleHelper.applyLocale(this);
        break;
    }
  }

  private void refreshNotification() {
    notification.setInfoState();
    Notification note = notification.buildNotification();
    startForeground(1005, note);
  }

  /**
   * Shows the stopped state in the existing notification, which initServices creates.
   */
  @Override
  public void onAlert(String tile, String text) {
    notification.setStoppedContent(tile, text);
    startForeground(1005, notification.buildNotification());
  }


  @Override
  protected void attachBaseContext(Context base) {
    // The locale is applied first, then the result is wrapped for ViewPump, so both take effect in
    // the service's context.
    Context context = LocaleHelper.applyLocale(base);
    super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
  }

  @Override
  public void onCreate() {
    super.onCreate();
    startTracking();
  }

  @Override
  public void onDestroy() {
    LocationHelper.INSTANCE.onDestroy();

    if (subscription != null && !subscription.isDisposed()) {
      subscription.dispose();
    }
    if (pedometer != null) pedometer.stop();
    if (counter != null) counter.stop();

    stopForeground(true);
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // START_STICKY lets the system recreate the service after killing it; START_NOT_STICKY does
    // not.
    boolean canRunService = AndroidHelper.getInstance().canRunPgumService(this);
    if (canRunService) {
      return START_STICKY;
    } else {
      return START_NOT_STICKY;
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means clients cannot bind; the service is only started.
    return null;
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    Log.d(TAG, "onTaskRemoved: ");
  }
}
