/*
 * Receives accuracy changes and per-peak activity classifications from StepDetector. StepCounter
 * implements it.
 */
package com.fenraria.fenraria.core.sensor.step;

import com.fenraria.fenraria.core.sensor.step.activity.ActivityLevel;
import com.fenraria.fenraria.core.sensor.step.sample.AccelSample;

public interface StepListener {
    void onAccuracyChanged(int accuracy);

    void onActivity(int type, AccelSample accelSamples, ActivityLevel activityLevel);
}
