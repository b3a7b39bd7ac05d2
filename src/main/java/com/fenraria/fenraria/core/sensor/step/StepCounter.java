/*
 * Connects the device accelerometer to a StepDetector and passes detected activity to registered
 * AccuracyListeners. The constructor looks up the sensor. If there is none, it shows an error
 * toast and leaves the detector unset and unregistered, which isSensorAvailable then reports as
 * false. Otherwise the detector is registered at SENSOR_DELAY_UI rate and calls back into this
 * class.
 */
package com.fenraria.fenraria.core.sensor.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;

import com.fenraria.fenraria.R;
import com.fenraria.fenraria.core.sensor.AccuracyListener;
import com.fenraria.fenraria.core.sensor.StepDetector;
import com.fenraria.fenraria.core.sensor.step.activity.ActivityLevel;
import com.fenraria.fenraria.core.sensor.step.sample.AccelSample;
import com.fenraria.fenraria.global.component.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class StepCounter implements StepListener {

    private StepDetector detector;
    private SensorManager sensorManager;
    private List<AccuracyListener> listeners = new ArrayList<>();
    private Sensor sensor = null;
    private Context context;

    StepCounter(Context context) {
        this.context = context;
        initSensor();

    }

    private void initSensor() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        if (sensor == null) {
            new CustomToast(2, context.getString(R.string.error_unsupported_sensor)).show();
            return;
        }

        detector = new StepDetector();
        // The detector dereferences its listener on the first sensor callback, so the listener is
        // set before registration.
        detector.setListener((this));
        registerSensor();

    }


    @Override
    public void onAccuracyChanged(int accuracy) {
        Log.d("onAccuracyChanged:  ", " accuracy = " + accuracy);

    }

    @Override
    public void onActivity(int type, AccelSample sample, ActivityLevel level) {
        for (AccuracyListener listener : listeners) {
            listener.onAccuracyChanged(type);
        }
    }

    public boolean isSensorAvailable(){
       return sensor != null;
    }
    public void stop() {
        unregisterSensor();
    }

    void registerSensor() {
        sensorManager.registerListener(detector, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    void unregisterSensor() {
        sensorManager.unregisterListener(detector);
    }

    /**
     * Returns this so several listeners can be chained.
     */
    public StepCounter addListener(AccuracyListener accuracyListener) {
        listeners.add(accuracyListener);
        return this;
    }



}
