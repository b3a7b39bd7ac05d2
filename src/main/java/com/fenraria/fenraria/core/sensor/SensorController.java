package com.fenraria.fenraria.core.sensor;

/**
 * Sensor source: set a listener and check availability; stop releases it.
 */
public abstract class SensorController {
    public abstract void setListener(AccuracyListener listener);
    public abstract boolean isAvailable();
    public abstract void stop();
}
