/*
 * Turns raw accelerometer events into classified motion peaks. Each event becomes a queued
 * AccelSample. At 25 samples, processBatch computes magnitudes and wall-clock times. findPeaks
 * keeps the top sample of each run above walkThreshold, removeDuplicates drops the weaker of two
 * peaks under 400 ms apart, and classifyActivity reports each survivor to the StepListener.
 * Batches are independent, because both lists are cleared after each one.
 */
package com.fenraria.fenraria.core.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

import com.fenraria.fenraria.core.Intervals;
import com.fenraria.fenraria.core.logging.SentryLogger;
import com.fenraria.fenraria.core.prefs.AppPrefs;
import com.fenraria.fenraria.core.sensor.step.StepListener;
import com.fenraria.fenraria.core.sensor.step.activity.ActivityLevel;
import com.fenraria.fenraria.core.sensor.step.sample.AccelSample;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StepDetector implements SensorEventListener {

    /**
     * Defaults in use until the first accuracy callback replaces all three from the Intervals
     * tables.
     */
    private int walkThreshold = 12;
    private int jogThreshold = 18;
    private int runThreshold = 25;

    private int accuracy = 0;

    private StepListener listener;

    /**
     * Time of the last persisted activity timestamp; maybeSaveTime uses it to throttle writes.
     */
    private long lastCheck = System.currentTimeMillis();

    /**
     * Samples arrive here and stay until 25 are queued; window holds the same samples during one
     * processBatch run.
     */
    private final ArrayList<AccelSample> pendingSamples = new ArrayList<AccelSample>();
    private final ArrayList<AccelSample> window = new ArrayList<AccelSample>();

    private AccelSample computeMagnitude(AccelSample sample) {
        float x = sample.getX();
        float y = sample.getY();
        float z = sample.getZ();

        sample.setMagnitude(Math.sqrt(x * x + y * y + z * z));

        // Divides the event time by 1,000,000 (nanoseconds to milliseconds), then adds the
        // wall-clock minus elapsedRealtime offset, moving a boot-relative time onto epoch
        // milliseconds. For example, 5,000,000,000 becomes 5000 plus that offset.
        long timestamp = (sample.getTimestamp() / 1000000) + (System.currentTimeMillis() - SystemClock.elapsedRealtime());

        sample.setTimestamp(timestamp);
        return sample;
    }

    /**
     * Peaks all exceed walkThreshold, so anything not above jogThreshold counts as walking. With
     * the default thresholds, a magnitude of 20 is reported as JOGGING. listener is used without a
     * null check, so setListener must come first.
     */
    private void classifyActivity(ArrayList<AccelSample> samples) {
        for (int i = 0; i < samples.size(); i++) {
            AccelSample sample = samples.get(i);
            if (sample.getMagnitude() > runThreshold) {
                listener.onActivity(1, sample, ActivityLevel.RUNNING);
            } else if (sample.getMagnitude() > jogThreshold) {
                listener.onActivity(1, sample, ActivityLevel.JOGGING);
            } else {
                listener.onActivity(1, sample, ActivityLevel.WALKING);
            }
        }
    }

    /**
     * A run of samples above walkThreshold ends at the first sample at or below it, and the
     * largest sample of that run becomes a peak. For example, with a threshold of 12, the
     * magnitudes 10, 13, 15, 14, 9 yield the 15 sample. A run still open at the end of the window
     * yields no peak.
     */
    private ArrayList<AccelSample> findPeaks() {
        boolean wasAbove = true;

        ArrayList<AccelSample> accelSamples = new ArrayList<AccelSample>();
        ArrayList<AccelSample> sortedList = new ArrayList<AccelSample>();

        for (int i = 0; i < window.size(); i++) {
            AccelSample thisSample = window.get(i);
            if (thisSample.getMagnitude() > walkThreshold) {
                sortedList.add(thisSample);
                wasAbove = true;
            } else {
                if (wasAbove && sortedList.size() > 0) {
                    Collections.sort(sortedList, new MagnitudeComparator());
                    AccelSample maxPoint = sortedList.get(sortedList.size() - 1);
                    accelSamples.add(maxPoint);
                    sortedList.clear();
                }
                wasAbove = false;
            }
        }

        return accelSamples;
    }

    /**
     * Peaks are compared only within this batch, since window and pendingSamples are emptied at
     * the end.
     */
    private void processBatch() {

        for (int i = 0; i < pendingSamples.size(); i++) {
            AccelSample thisSample = pendingSamples.get(i);
            computeMagnitude(thisSample);
            window.add(thisSample);
        }

        ArrayList<AccelSample> mList = findPeaks();

        // Edits mList in place; the returned reference is not needed.
        removeDuplicates(mList);

        classifyActivity(mList);

        window.clear();
        pendingSamples.clear();
    }

    /**
     * For each adjacent pair closer than 400 ms, the index of the weaker peak is recorded, or the
     * first of the pair when magnitudes tie. Pair i yields i or i+1, so the list never decreases
     * and any repeats sit next to each other.
     */
    private ArrayList<AccelSample> removeDuplicates(ArrayList<AccelSample> peaks) {

        ArrayList<Integer> duplicates = new ArrayList<>();
        for (int i = 0; i < peaks.size() - 1; i++) {
            if (peaks.get(i + 1).getTimestamp() - peaks.get(i).getTimestamp() < 400) {
                if (peaks.get(i + 1).getMagnitude() < peaks.get(i).getMagnitude()) {
                    duplicates.add(i + 1);
                } else {
                    duplicates.add(i);
                }
            }
        }

        // Removing from the back keeps the lower indices still to be removed valid. For example,
        // with peaks at 0, 300 and 600 ms and magnitudes 30, 20, 25, the index 1 is recorded twice
        // and removed once, leaving 30 and 25.
        for (int i = duplicates.size() - 1; i >= 0; i--) {
            System.out.println(i);
            // three close peaks can collect the same index twice
            if (i + 1 < duplicates.size() && duplicates.get(i).equals(duplicates.get(i + 1))) {
                continue;
            }
            peaks.remove((int) duplicates.get(i));
        }
        return peaks;
    }

    /**
     * Sorts ascending by magnitude, so findPeaks takes the last element as the maximum.
     */
    public class MagnitudeComparator implements Comparator<AccelSample> {
        public int compare(AccelSample a, AccelSample b) {
            if (a.getMagnitude() < b.getMagnitude()) {
                return -1;
            }
            if (a.getMagnitude() > b.getMagnitude()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Indexes all three tables with the accuracy value, which onAccuracyChanged keeps within 0 to
     * 3.
     */
    private void applyAccuracy(int sensorAccuracy) {
        walkThreshold = Intervals.groupAIds[sensorAccuracy];
        jogThreshold = Intervals.groupBIds[sensorAccuracy];
        runThreshold = Intervals.groupCIds[sensorAccuracy];
        String message = "Accelerometer sensor accuracy: " + accuracy;
        SentryLogger.INSTANCE.sendMessage(message);
    }


    private void maybeSaveTime() {
        // Persists the activity time at most once every 5 seconds, however fast events arrive.
        if ((System.currentTimeMillis() - lastCheck) > 5000) {
            AppPrefs.setLastSensorActivityTime(System.currentTimeMillis());
            lastCheck = System.currentTimeMillis();
        }
    }

    public void addSample(AccelSample sample) {
        pendingSamples.add(sample);

        if (pendingSamples.size() >= 25) {
            processBatch();
        }
    }

    public void setListener(StepListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // The listener gets the raw value; only the copy kept here is clamped.
        listener.onAccuracyChanged(accuracy);

        // Values outside 0 to 3 fall back to 1, so the threshold tables are never indexed out of
        // range.
        if (accuracy <= 3 && accuracy >= 0) {
            this.accuracy = accuracy;
        } else {
            this.accuracy = 1;
        }
        applyAccuracy(this.accuracy);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        maybeSaveTime();
        AccelSample sample = new AccelSample();
        sample.setX(sensorEvent.values[0]);
        sample.setY(sensorEvent.values[1]);
        sample.setZ(sensorEvent.values[2]);

        // Stored raw for now; computeMagnitude converts it when the batch is processed.
        sample.setTimestamp(sensorEvent.timestamp);

        addSample(sample);
    }
}
