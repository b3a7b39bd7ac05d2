/*
 * Singleton DataEncoder that writes a String as a JSON string through the ValueWriter passed as
 * context. Any other value or context type fails with ClassCastException.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.ValueWriter;

import java.io.IOException;

/** Encodes Strings into JSON strings. */
final class StringEncoder implements DataEncoder {
  private static final StringEncoder INSTANCE = new StringEncoder();

  private StringEncoder() {}

  public static DataEncoder getInstance() {
    return INSTANCE;
  }

  @Override
  public void encode(Object value, Object ctx) throws IOException {
    ((ValueWriter) ctx).add((String) value);
  }
}
