package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/** Builds components that provide a {@link LibraryVersion}. */
public class LibraryVersionComponent {

  /** Returns a Component which provides a given {@link LibraryVersion}. */
  public static Component<?> create(String libraryName, String version) {
    // The version is fixed when the component is created. createWithContext extracts it at
    // resolution time instead.
    return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
  }

  /**
   * Returns a Component which registers a LibraryVersion, which uses a {@link Context} to get the
   * version of a library at runtime.
   *
   * @param libraryName A name used to identify the library.
   * @param extractor A method to get the version string when provided with a {@link Context}.
   */
  public static Component<?> createWithContext(
      String libraryName, VersionExtractor<Context> extractor) {
    // Declaring Context as required lets the factory get it from the container. Each library adds
    // its own LibraryVersion into one shared set.
    return Component.intoSetBuilder(LibraryVersion.class)
        .add(Dependency.required(Context.class))
        .factory(LibraryVersionFactory.create(libraryName, extractor))
        .build();
  }

  /**
   * Extracts a version string for a library.
   *
   * @param <T> The type of context to use while extracting the version.
   */
  public interface VersionExtractor<T> {
    /**
     * Retrieves a version String.
     *
     * @param t The context to use while retrieving the version.
     */
    String extract(T t);
  }
}
