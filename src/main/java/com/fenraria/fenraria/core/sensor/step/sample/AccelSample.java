/*
 * Mutable holder for one accelerometer reading. StepDetector first stores the raw event time in
 * timestamp and later rewrites it as epoch milliseconds. magnitude stays 0 until computeMagnitude
 * sets it.
 */
package com.fenraria.fenraria.core.sensor.step.sample;

public class AccelSample {

    private long timestamp;

    private float x, y, z;

    private double magnitude;

    public long getTimestamp() {
        return timestamp;
    }

    public double getMagnitude() {
        return magnitude;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }


    public void setTimestamp(long aTimestamp) {
        this.timestamp = aTimestamp;
    }

    public void setMagnitude(double aMagnitude) {
        this.magnitude = aMagnitude;
    }

    public void setX(float aX) {
        this.x = aX;
    }

    public void setY(float aY) {
        this.y = aY;
    }

    public void setZ(float aZ) {
        this.z = aZ;
    }
}
