/*
 * Returns the Kotlin runtime's version string, or null when KotlinVersion can't be loaded.
 */
package com.google.firebase.platforminfo;

public final class FirebaseCommonInfo {
  public static String getVersion() {
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
