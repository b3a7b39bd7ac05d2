// Stand-in for play-services-fitness (not served): one data point holding field values.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;

public final class DataPoint {

    private final Map<Field, Value> values = new HashMap<>();

    DataPoint() {
    }

    public Value getValue(Field field) {
        Value value = values.get(field);
        if (value == null) {
            value = new Value(0);
            values.put(field, value);
        }
        return value;
    }
}
