// Stand-in for play-services-fitness (not served): an integer field value (set by the history client's daily total).
package com.google.android.gms.fitness.data;

public final class Value {

    private int value;

    Value(int value) {
        this.value = value;
    }

    public void setInt(int value) {
        this.value = value;
    }

    public int asInt() {
        return value;
    }
}
