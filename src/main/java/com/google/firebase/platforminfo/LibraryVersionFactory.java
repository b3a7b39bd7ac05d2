/*
 * Container factory that fetches the Context dependency, hands it to the stored extractor and
 * pairs the result with the fixed library name. It relies on createWithContext declaring Context
 * as required.
 */
package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/** Creates a {@link LibraryVersion} whose version is extracted from the {@link Context}. */
final class LibraryVersionFactory implements ComponentFactory {
  private final String libraryName;
  private final LibraryVersionComponent.VersionExtractor extractor;

  private LibraryVersionFactory(
      String libraryName, LibraryVersionComponent.VersionExtractor extractor) {
    this.libraryName = libraryName;
    this.extractor = extractor;
  }

  public static ComponentFactory create(
      String libraryName, LibraryVersionComponent.VersionExtractor extractor) {
    return new LibraryVersionFactory(libraryName, extractor);
  }

  /**
   * The extractor runs on each create call, so the version is read when the component is built.
   */
  @Override
  public Object create(ComponentContainer container) {
    return LibraryVersion.create(
        libraryName, extractor.extract((Context) container.get(Context.class)));
  }
}
