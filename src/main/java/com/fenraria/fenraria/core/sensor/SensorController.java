package com.fenraria.fenraria.core.sensor;

/**
 * Sensor source: set a listener, check availability, then start.
 */
public abstract class SensorController {
    public abstract void setListener(AccuracyListener listener);
    public abstract boolean isAvailable();
    public abstract void start();
}
