/*
 * Intensity classes StepDetector assigns to peaks by rising magnitude thresholds.
 */
package com.fenraria.fenraria.core.sensor.step.activity;

public enum ActivityLevel {
    WALKING, JOGGING, RUNNING
}
