/*
 * Keeps per-track, per-hour counts in t_h_tbl. record() reads the current hour and builds a fresh
 * HourlyCount whose save() adds the count to that hour's row. findByTrack() reads rows back into
 * new instances, and the delete methods clear rows. An instance serves both as the query helper
 * and as one row's values.
 */
package com.fenraria.fenraria.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HourlyCount extends DatabaseAccessor {
    private int hour;
    private int count;
    private long trackId;

    /**
     * Needs trackId, hour and count set first. The subquery reads the stored s_col for the same
     * pair, or 0 via IFNULL, and adds count; the unique-key replace then leaves one row. For
     * example, stored 5 plus count 3 leaves one row holding 8.
     */
    private void save() {
        execSql("INSERT OR REPLACE INTO t_h_tbl (t_id, h_col, s_col) "
                + "VALUES (" + trackId + ", " + hour + ", "
                + "(IFNULL((select s_col from t_h_tbl where h_col=" + hour + " and t_id=" + trackId + "),0))+" + count + ")");
    }

    public boolean deleteAll() {
        return deleteAll("t_h_tbl");
    }

    public boolean deleteByTrack() {
        // Deletes by this object's trackId field, so setTrackId must run first.
        return deleteWhere("t_h_tbl", "t_id=" + trackId);
    }

    /**
     * Returns an empty list when the track has no rows. The cursor is closed on both paths.
     */
    public List<HourlyCount> findByTrack(long trackId) {
        List<HourlyCount> hourlyCounts = new ArrayList<>();
        String where = " where t_id=" + trackId;
        Cursor countFile = query("select * from t_h_tbl" + where);

        if (countFile != null && countFile.getCount() > 0) {
            countFile.moveToFirst();

            do {
                HourlyCount hourlyCount = new HourlyCount();
                hourlyCount.setId(countFile.getLong(countFile.getColumnIndex("_id")));
                hourlyCount.setHour(countFile.getInt(countFile.getColumnIndex("h_col")));
                hourlyCount.setCount(countFile.getInt(countFile.getColumnIndex("s_col")));
                hourlyCount.setTrackId(countFile.getLong(countFile.getColumnIndex("t_id")));
                hourlyCounts.add(hourlyCount);
            } while (countFile.moveToNext());

        }
        if (countFile != null) {
            countFile.close();
        }
        return hourlyCounts;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(long id) {
    }

    public int getHour() {
        return hour;
    }

    public int getCount() {
        return count;
    }

    public void record(long trackId, int count) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // HOUR_OF_DAY in the default time zone runs from 0 to 23, so a call at 14:30 adds to hour
        // 14.
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        HourlyCount hourlyCount = new HourlyCount();
        hourlyCount.setHour(hour);
        hourlyCount.setTrackId(trackId);
        hourlyCount.setCount(count);
        hourlyCount.save();
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }
}
