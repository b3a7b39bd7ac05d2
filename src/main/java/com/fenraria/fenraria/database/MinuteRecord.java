package com.fenraria.fenraria.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.fenraria.fenraria.settings.AndroidHelper;

/**
 * Each saveSample call adds one row, tied to a track and stamped with the save time.
 */
public class MinuteRecord extends DatabaseAccessor {

    private long trackId, timestamp;
    private int sample;

    public MinuteRecord() {
        // do nothing
    }

    /**
     * An empty list returns 0, so the division never runs with a zero count. Each sample goes
     * through the helper before averaging, e.g. converted values 2.0 and 4.0 give 3.0.
     */
    private double averageSpeed(List<MinuteRecord> minutes) {
        int measurement = minutes.size();
        if (measurement == 0)
            return 0D;
        AndroidHelper helper = AndroidHelper.getInstance();

        List<Double> distMap = new ArrayList<>();
        double speed = 0D;
        for (MinuteRecord value : minutes) {
            distMap.add(helper.millisToFrames(value.getSample()));
        }

        for (Double speedFromHertz : distMap) {
            speed += speedFromHertz;
        }
        speed = speed / distMap.size();
        return speed;
    }

    /**
     * Return a list of MinuteRecord read from the cursor
     *
     * @param cursor the rows to read, closed afterwards
     * @return List<MinuteRecord>
     */
    private List<MinuteRecord> fromCursor(Cursor cursor) {
        List<MinuteRecord> results = new ArrayList<>();
        // A null or empty cursor gives an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                MinuteRecord page = new MinuteRecord();
                page.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                page.setTimestamp(cursor.getLong(cursor.getColumnIndex("tstm_col")));
                page.setSample(cursor.getInt(cursor.getColumnIndex("s_col")));
                page.setTrackId(cursor.getLong(cursor.getColumnIndex("t_id")));
                results.add(page);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return results;
    }

    /**
     * This method is technically built for returning an average speed of a daily basis
     *
     * @return double
     */
    public double dailyAverage() {
        // Start of today in the device time zone; milliseconds keep their current value, so the
        // start lies up to 999 ms after midnight.
        Calendar calender = Calendar.getInstance();
        calender.set(Calendar.HOUR_OF_DAY, 0);
        calender.set(Calendar.MINUTE, 0);
        calender.set(Calendar.SECOND, 0);

        List<MinuteRecord> minutes = findSince(calender.getTimeInMillis());

        return averageSpeed(minutes);
    }

    /**
     * Find and return a list of MinuteRecord using selecting all
     * minute records from timestamp to the current time
     *
     * @param timestamp start of the range in milliseconds
     * @return List<MinuteRecord>
     */
    public List<MinuteRecord> findSince(Long timestamp) {
        // BETWEEN includes both bounds; the upper bound is the clock at query time, so rows
        // stamped later are excluded.
        StringBuilder sb = new StringBuilder("select * from t_min_tbl ");
        sb.append("where ").append("tstm_col");
        sb.append(" between ").append(timestamp).append(" and ").append(System.currentTimeMillis());
        return fromCursor(query(sb.toString()));
    }

    public int getSample() {
        return sample;
    }

    public void setId(long id) {
    }

    /**
     * Inserts data to the MinuteRecord table
     *
     * @return the result of the insert
     */
    public long save() {
        ContentValues baseValues = new ContentValues();
        baseValues.put("t_id", this.trackId);
        baseValues.put("tstm_col", this.timestamp);
        baseValues.put("s_col", this.sample);

        return insert2("t_min_tbl", baseValues);
    }

    public void saveSample(long trackId, int sample) {
        MinuteRecord rec = new MinuteRecord();
        // Wall-clock milliseconds at save time, the same scale findSince compares against.
        rec.setTimestamp(System.currentTimeMillis());
        rec.setTrackId(trackId);
        rec.setSample(sample);
        rec.save();
    }

    public void setSample(int sample) {
        this.sample = sample;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }
}
