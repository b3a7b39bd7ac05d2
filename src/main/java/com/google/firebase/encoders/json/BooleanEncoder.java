/*
 * Singleton DataEncoder that writes a Boolean as a JSON boolean through the ValueWriter passed as
 * context. Any other value or context type fails with ClassCastException.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.ValueWriter;

import java.io.IOException;

/** Encodes Booleans into JSON booleans. */
final class BooleanEncoder implements DataEncoder {
  private static final BooleanEncoder INSTANCE = new BooleanEncoder();

  private BooleanEncoder() {}

  public static DataEncoder getInstance() {
    return INSTANCE;
  }

  @Override
  public void encode(Object value, Object ctx) throws IOException {
    ((ValueWriter) ctx).add((Boolean) value);
  }
}
