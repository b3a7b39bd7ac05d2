/*
 * Callback taking one int, which StepCounter feeds from detected activity.
 */
package com.fenraria.fenraria.core.sensor;

public interface AccuracyListener {
    void onAccuracyChanged(int accuracy);
}
