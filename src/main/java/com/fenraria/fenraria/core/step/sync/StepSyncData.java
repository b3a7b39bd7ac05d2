/*
 * Payload for syncing one day of steps, turned into JSON by Gson under short key names. The
 * setters convert database rows into plain values: hourly counts become SyncEntry hour/step pairs,
 * and track locations become their hash strings. syncTime is kept only in memory.
 */
package com.fenraria.fenraria.core.step.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenraria.fenraria.database.HourlyCount;
import com.fenraria.fenraria.database.TrackLocation;

import java.util.ArrayList;
import java.util.List;

public class StepSyncData {
    @Expose
    private transient long syncTime;
    @Expose
    @SerializedName("d")
    private String date;
    @Expose
    private int version;

    @Expose
    @SerializedName("s")
    private String source;
    @Expose
    @SerializedName("l")
    private List<String> labels;
    @Expose
    @SerializedName("h")
    private List<SyncEntry> hourlySteps;
    @Expose
    @SerializedName("sp")
    private String sportType;

    /**
     * Version starts at 0 until setVersion is called.
     */
    public StepSyncData() {
        this.version = 0;
    }

    public String getDate() {
        return this.date;
    }

    public int getVersion() {
        return this.version;
    }

    public long getSyncTime() {
        return this.syncTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Builds a new list on each call, replacing any earlier entries; an empty input gives an empty
     * "h" array.
     */
    public void setHourlySteps(List<HourlyCount> totalHourlyCounts) {
        this.hourlySteps = new ArrayList<>();
        for (HourlyCount hourlyCount : totalHourlyCounts) {
            this.hourlySteps.add(new SyncEntry(hourlyCount.getHour(), hourlyCount.getCount()));
        }
    }

    /**
     * Each TrackLocation adds only its hash string, in input order.
     */
    public void setLabels(List<TrackLocation> list) {
        this.labels = new ArrayList<>();
        for (TrackLocation trackLocation : list) {
            this.labels.add(trackLocation.getHashData());
        }
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setSportType(String sportType) {
        this.sportType = sportType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * One hour bucket, written as {"h": hour, "s": steps}.
     */
    public static class SyncEntry {
        @Expose
        @SerializedName("h")
        private int hour;
        @Expose
        @SerializedName("s")
        private int steps;

        SyncEntry(int hour, int steps) {
            this.hour = hour;
            this.steps = steps;
        }
    }
}
