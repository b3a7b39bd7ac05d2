/*
 * Handles location-provider change broadcasts for a logged-in user. It reports GPS being switched
 * on or off through AndroidHelper. When GPS comes on, it takes the LocationTracker singleton; when
 * GPS goes off, it stops that tracker's timer.
 */
package com.fenraria.fenraria.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.fenraria.fenraria.core.logging.LocationTracker;
import com.fenraria.fenraria.core.prefs.UserSettings;
import com.fenraria.fenraria.settings.AndroidHelper;

import java.util.Objects;

public class GpsLocationReceiver extends BroadcastReceiver {
  private final AndroidHelper settings = AndroidHelper.getInstance();

  private LocationTracker locationTracker;

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();

    // requireNonNull throws if the intent has no action; broadcasts of other actions fall through
    // with no effect.
    if (Objects.requireNonNull(action).matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
      if (UserSettings.INSTANCE.isLoggedIn()) {
        if (settings.isGpsEnabled(context)) {
          settings.sendGpsOnEvent();
          locationTracker = LocationTracker.Companion.getInstance();
        } else {
          settings.sendGpsOffEvent();
          // Only set when this receiver instance earlier handled a GPS-on broadcast; otherwise
          // nothing is stopped.
          if (locationTracker != null)
            locationTracker.stopTimer();
        }
      }
    }

  }
}
