package com.google.firebase.heartbeatinfo;

import android.content.Context;

import com.google.firebase.inject.Provider;

/** Creates a {@link Provider} for the {@link HeartbeatStorage} of a context. */
final class HeartbeatInfoProviderFactory implements Provider {

  private final Context context;

  private HeartbeatInfoProviderFactory(Context context) {
    this.context = context;
  }

  /**
   * Only the Context is captured here; no storage is looked up yet.
   */
  public static Provider create(Context context) {
    return new HeartbeatInfoProviderFactory(context);
  }

  @Override
  public Object get() {
    return HeartbeatStorage.getInstance(context);
  }
}
