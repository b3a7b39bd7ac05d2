package com.google.firebase.encoders;

import java.io.IOException;
import java.io.Writer;

/** Encodes arbitrary objects into a writer or into a string. */
public interface ObjectEncoder {
  void encode(Object value, Writer writer) throws EncodingException, IOException;

  /**
   * Same as encode, but collects the output into a returned String.
   */
  String encodeToString(Object value) throws EncodingException;
}
