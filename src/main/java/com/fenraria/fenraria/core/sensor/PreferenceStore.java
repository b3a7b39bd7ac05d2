/*
 * Lazily created singleton that reads and writes long values through SecurePreferences.
 * getInstance is synchronized, so concurrent first calls share one instance.
 */
package com.fenraria.fenraria.core.sensor;

import com.fenraria.fenraria.core.prefs.SecurePreferences;

public class PreferenceStore {

  private static PreferenceStore instance;

  private PreferenceStore() {
  }

  public static synchronized PreferenceStore getInstance() {
    if (instance == null) {
      instance = new PreferenceStore();
    }
    return instance;
  }

  /**
   * Returns 0 when the key has never been stored.
   */
  public long getLong(String key) {
    return SecurePreferences.INSTANCE.getLong(key, 0L);
  }

  public void putLong(String key, long value) {
    SecurePreferences.INSTANCE.putLong(key, value);
  }
}
