/*
 * Builds the platform string from two parts. The registered LibraryVersion entries are formatted
 * once at construction, and ThirdPartyInfo's versions are formatted again on each getPlatformInfo
 * call.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class PlatformInfoImpl implements PlatformInfo {
  private final String libraryInfo;
  private final ThirdPartyInfo heartbeatInfo;

  PlatformInfoImpl(Set<LibraryVersion> libraryVersions, ThirdPartyInfo heartbeatInfo) {
    this.libraryInfo = formatLibraryInfo(libraryVersions);
    this.heartbeatInfo = heartbeatInfo;
  }

  public static Component<PlatformInfo> getComponent() {
    return Component.builder(PlatformInfo.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(container -> new PlatformInfoImpl(
            container.setOf(LibraryVersion.class), ThirdPartyInfo.getInstance()))
        .build();
  }

  /**
   * Joins name/version pairs with single spaces in the set's iteration order, with no trailing
   * space. Versions a 1.0 and b 2.0 give "a/1.0 b/2.0", and an empty set gives "".
   */
  private static String formatLibraryInfo(Set<LibraryVersion> libraryVersionSet) {
    StringBuilder logBuilder = new StringBuilder();
    for (Iterator<LibraryVersion> it = libraryVersionSet.iterator(); it.hasNext(); ) {
      LibraryVersion libraryVersion = it.next();
      logBuilder.append(libraryVersion.getLibraryName()).append('/').append(libraryVersion.getVersion());
      if (it.hasNext()) {
        logBuilder.append(' ');
      }
    }
    return logBuilder.toString();
  }

  @Override
  public String getPlatformInfo() {
    // Without third-party versions the stored string is returned alone, with no trailing space.
    if (heartbeatInfo.getLibraryVersions().isEmpty()) {
      return libraryInfo;
    }

    return libraryInfo + ' ' + formatLibraryInfo(heartbeatInfo.getLibraryVersions());
  }
}
