/*
 * Decides which heartbeat code to report for a tag by asking HeartbeatStorage two questions at one
 * timestamp. getComponent registers a factory that needs a Context. The private constructor wraps
 * HeartbeatInfoProviderFactory, whose get() looks up the storage from that context.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentProvider;
import com.google.firebase.components.Dependency;
import com.google.firebase.inject.Provider;

public class HeartbeatInfoImpl implements HeartbeatInfo {
  private Provider<HeartbeatStorage> storageProvider;

  private HeartbeatInfoImpl(Context context) {
    this(new ComponentProvider<>(HeartbeatInfoProviderFactory.create(context)));
  }

  HeartbeatInfoImpl(Provider<HeartbeatStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  public static Component<HeartbeatInfo> getComponent() {
    return Component.builder(HeartbeatInfo.class)
        .add(Dependency.required(Context.class))
        .factory(container -> new HeartbeatInfoImpl((Context) container.get(Context.class)))
        .build();
  }

  @Override
  public HeartbeatCode getHeartbeat(String heartbeatTag) {
    long currentTimeMillis = System.currentTimeMillis();
    // Both checks are made before branching, with the same currentTimeMillis.
    boolean shouldSendSdkHeartbeat =
        storageProvider.get().shouldSendSdkHeartbeat(heartbeatTag, currentTimeMillis);
    boolean shouldSendGlobalHeartbeat =
        storageProvider.get().shouldSendGlobalHeartbeat(currentTimeMillis);

    // Both true gives COMBINED, only global gives GLOBAL, only SDK gives SDK, and neither gives
    // NONE.
    if (shouldSendSdkHeartbeat && shouldSendGlobalHeartbeat) {
      return HeartbeatCode.COMBINED;
    } else if (shouldSendGlobalHeartbeat) {
      return HeartbeatCode.GLOBAL;
    } else if (shouldSendSdkHeartbeat) {
      return HeartbeatCode.SDK;
    } else {
      return HeartbeatCode.NONE;
    }
  }
}
