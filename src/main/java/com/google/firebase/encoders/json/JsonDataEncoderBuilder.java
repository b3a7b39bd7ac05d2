package com.google.firebase.encoders.json;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Use this class to create a new {@link ObjectEncoder} that encodes objects into JSON.
 *
 * <p>Typical use of this class:
 *
 * <pre>{@code
 * ObjectEncoder objectEncoder = new JsonDataEncoderBuilder().build();
 * }</pre>
 *
 * <p>There is minimal number of built-in types:
 *
 * <ul>
 *   <li>String - encodes as JSON strings
 *   <li>Boolean - encodes as JSON booleans
 *   <li>Date - encodes as JSON strings in yyyy-MM-dd'T'HH:mm:ss.SSS'Z' format.
 * </ul>
 *
 * To register more types, use {@link #registerDataEncoder} or {@link #registerValueEncoder}.
 */
public final class JsonDataEncoderBuilder {
  private static final DataEncoder<String> STRING_ENCODER = StringEncoder.getInstance();
  private static final DataEncoder<Boolean> BOOLEAN_ENCODER = BooleanEncoder.getInstance();
  private static final DateEncoder DATE_ENCODER = new DateEncoder();

  private final Map<Class<?>, ValueEncoder<?>> objectEncoders = new HashMap<>();
  private final Map<Class<?>, DataEncoder<?>> dataEncoders = new HashMap<>();

  /**
   * String, Boolean and Date are registered up front, so registering any of them again throws
   * IllegalArgumentException.
   */
  public JsonDataEncoderBuilder() {
    registerDataEncoder(String.class, STRING_ENCODER);
    registerDataEncoder(Boolean.class, BOOLEAN_ENCODER);
    registerDataEncoder(Date.class, DATE_ENCODER);
  }

  /**
   * Builds an {@link ObjectEncoder} from the current settings. The returned encoder shares the
   * registered encoders with this builder.
   */
  public ObjectEncoder build() {
    return new ObjectEncoder() {
      @Override
      public void encode(Object value, Writer writer) throws EncodingException, IOException {
        // Each call gets a new context over the given writer. The maps are passed as the builder's
        // own instances, so registrations made after build also reach this encoder.
        ObjectEncoderContext objectEncoderContext =
            new ObjectEncoderContext(
                writer,
                objectEncoders,
                dataEncoders);
        objectEncoderContext.add(value);
        // close is reached only when add returns normally; an exception from add skips it.
        objectEncoderContext.close();
      }

      @Override
      public String encodeToString(Object value) throws EncodingException {
        StringWriter stringWriter = new StringWriter();
        try {
          encode(value, stringWriter);
        } catch (IOException e) {
          // ignored
        }

        return stringWriter.toString();
      }
    };
  }

  /** Registers a function to encode a specific type T into a JSON object. */
  public <T> JsonDataEncoderBuilder registerValueEncoder(Class<T> clazz,
      ValueEncoder<? super T> encoder) {
    // The lookup is on the exact Class key, so a subclass needs its own entry. Value and data
    // encoders live in separate maps, so one class may have an entry in each.
    if (objectEncoders.containsKey(clazz)) {
      throw new IllegalArgumentException("Encoder already registered for " + clazz.getName());
    }
    objectEncoders.put(clazz, encoder);
    return this;
  }

  /** Registers a function to encode a specific type T into a JSON primitive. */
  public <T> JsonDataEncoderBuilder registerDataEncoder(Class<T> clazz,
      DataEncoder<? super T> encoder) {
    if (dataEncoders.containsKey(clazz)) {
      throw new IllegalArgumentException("Encoder already registered for " + clazz.getName());
    }
    dataEncoders.put(clazz, encoder);
    return this;
  }

  private static final class DateEncoder implements DataEncoder<Date> {
    /**
     * Locale.US keeps the output digits ASCII whatever the device locale is. The literal 'Z' is
     * correct only because the zone is set to UTC below; epoch 0 formats as
     * 1970-01-01T00:00:00.000Z.
     */
    private static final DateFormat DATE_FORMAT =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
      // Runs once, when the class is initialized, before any format call.
      DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void encode(Date value, ValueWriter ctx) throws IOException {
      ctx.add(DATE_FORMAT.format(value));
    }
  }
}
