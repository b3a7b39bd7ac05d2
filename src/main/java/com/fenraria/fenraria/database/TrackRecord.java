/*
 * Stores one t_tbl row per day key in a_col, with a count string from AesCipher.INSTANCE.encrypt
 * in b_col and a sync flag in sy_col. findByKey returns today's row and creates it when missing.
 * incrementCount adds to the count, and recordHourly and recordMinute pass the row id to the hour
 * and minute helpers. getUploadBatches packs the row, average speed, hourly rows and TrackLocation
 * rows into StepSyncData. Per-row methods read the id field, so they belong on an instance
 * returned by findByKey or getRecords.
 */
package com.fenraria.fenraria.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.collect.Lists;
import com.fenraria.fenraria.core.crypto.AesCipher;
import com.fenraria.fenraria.core.prefs.AppPrefs;
import com.fenraria.fenraria.core.prefs.UserSettings;
import com.fenraria.fenraria.core.step.sync.StepSyncData;

import java.util.ArrayList;
import java.util.List;

public class TrackRecord extends DatabaseAccessor {

    /**
     * These are used only as helpers; each call here passes this row's id as an argument.
     */
    private final HourlyCount hourlyCounts = new HourlyCount();
    private final MinuteRecord minuteCounts = new MinuteRecord();
    private String key;
    private long id;
    private String value;
    private boolean synced;

    /**
     * Inserts today's row with the encoded "0" and sy_col 0, sets its id from the insert (-1 if
     * the insert failed) and seeds the current hour with a count of 1. It then moves the server
     * coin and step values into the today settings and zeroes the server ones.
     */
    private TrackRecord createNewRecord() {
        TrackRecord trackRecord = new TrackRecord();
        trackRecord.setValue(getEncodedZero());
        trackRecord.setKey(getCurrentDate());
        trackRecord.setId(trackRecord.insertRecord());
        hourlyCounts.record(trackRecord.getId(), 1);
        // Each server value is read before it is zeroed; swapping a pair would copy 0.
        UserSettings.INSTANCE.setPgumTodayCoin(UserSettings.INSTANCE.getTodayServerCoin());
        UserSettings.INSTANCE.setTodayStepCount(UserSettings.INSTANCE.getTodayServerStepCount());
        UserSettings.INSTANCE.setTodayServerStepCount(0L);
        UserSettings.INSTANCE.setTodayServerCoin(0.0);

        AppPrefs.setLastWarningGpsTime(0L);
        return trackRecord;
    }

    private String getEncodedAverageSpeed() {
        return AesCipher.INSTANCE.encrypt(String.valueOf(getAverageSpeed()));
    }

    private String getEncodedZero() {
        return AesCipher.INSTANCE.encrypt("0");
    }

    /**
     * Walks every t_tbl row, skipping rows keyed to today when getAll is false. A row is kept only
     * if b_col is non-empty and decrypt returns non-null. An empty table gives null from
     * queryFirstRow and so an empty list. Otherwise the cursor already sits on its first row,
     * which the do-while needs.
     */
    public List<TrackRecord> getRecords(boolean getAll) {
        List<TrackRecord> records = new ArrayList<>();
        Cursor countFile = queryFirstRow("select * from t_tbl");
        if (countFile != null) {
            do {
                TrackRecord trackRecord = new TrackRecord();
                String date = getCurrentDate();
                String key = countFile.getString(countFile.getColumnIndex("a_col"));
                if (getAll || !key.equals(date)) {
                    trackRecord.setId(countFile.getLong(countFile.getColumnIndex("_id")));
                    trackRecord.setKey(key);
                    trackRecord.setValue(countFile.getString(countFile.getColumnIndex("b_col")));

                    int sync = countFile.getInt(countFile.getColumnIndex("sy_col"));
                    trackRecord.setSynced(sync == 1);
                    String value = trackRecord.getValue();
                    if (value != null && !value.equals("")) {
                        if (AesCipher.INSTANCE.decrypt(value) != null) {
                            records.add(trackRecord);
                        }
                    }
                }
            } while (countFile.moveToNext());
            countFile.close();
        }
        return records;
    }

    /**
     * Reads b_col for this id, decodes it, parses it as a long, adds incrementValue and writes the
     * encoded sum back. For example, stored "12" plus 3 becomes the encoding of "15". A missing
     * row changes nothing, an empty or null value starts from 0, and text that is not a number
     * makes parseLong throw.
     */
    public void incrementCount(int incrementValue) {
        Cursor countFileReader = queryFirstRow("select b_col from t_tbl where _id=" + id);
        if (countFileReader == null) {
            return;
        }

        String encryptedCount = countFileReader.getString(countFileReader.getColumnIndex("b_col"));

        countFileReader.close();
        String count = "";

        if (encryptedCount != null && encryptedCount.length() != 0) {
            count = AesCipher.INSTANCE.decrypt(encryptedCount);
        }

        long countNumber = 0;
        if (count != null && count.length() != 0) {
            countNumber = Long.parseLong(count);
        }

        countNumber += incrementValue;
        execSql("update t_tbl set b_col='" + AesCipher.INSTANCE.encrypt(String.valueOf(countNumber)) + "'  where _id=" + id);
    }

    public long insertRecord() {
        ContentValues values = new ContentValues();
        values.put("a_col", key);
        values.put("b_col", value);
        values.put("sy_col", synced ? 1 : 0);
        return insert2("t_tbl", values);
    }

    public void recordHourly(int count) {
        hourlyCounts.record(id, count);
    }

    public void recordMinute(int count) {
        minuteCounts.saveSample(id, count);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    /**
     * More than 20 minute rows are split by Lists.partition into chunks of 20, so 45 rows give
     * batches of 20, 20 and 5. Only the first batch carries the real value, average speed and
     * hourly rows; later batches get the encoded "0" and an empty hourly list, so these totals
     * appear once. With 20 or fewer rows, including none, a single batch holds the whole list.
     */
    public List<StepSyncData> getUploadBatches() {

        List<StepSyncData> uploadBatches = new ArrayList<>();
        List<List<TrackLocation>> batchList = new ArrayList<>();
        List<TrackLocation> minuteList = getMinuteCounts();
        String encodedZero = AesCipher.INSTANCE.encrypt("0");
        if (minuteList.size() > 20) {
            batchList = Lists.partition(minuteList, 20);
        }

        if (!batchList.isEmpty()) {
            for (int uploadBatchIndex = 0; uploadBatchIndex < batchList.size(); uploadBatchIndex++) {

                StepSyncData stepSyncData = new StepSyncData();
                stepSyncData.setDate(getKey());
                stepSyncData.setSource(uploadBatchIndex == 0 ? getValue() : encodedZero);
                stepSyncData.setSportType(uploadBatchIndex == 0 ? getEncodedAverageSpeed() : encodedZero);
                stepSyncData.setHourlySteps(uploadBatchIndex == 0 ? getHourlyCounts() : new ArrayList<>());
                stepSyncData.setLabels(batchList.get(uploadBatchIndex));
                uploadBatches.add(stepSyncData);
            }
        } else {
            StepSyncData stepSyncData = new StepSyncData();
            stepSyncData.setDate(getKey());
            stepSyncData.setSource(getValue());
            stepSyncData.setSportType(getEncodedAverageSpeed());
            stepSyncData.setHourlySteps(getHourlyCounts());
            stepSyncData.setLabels(minuteList);
            uploadBatches.add(stepSyncData);
        }

        return uploadBatches;
    }

    /**
     * Writes value and the sync flag to the row with this id, and returns true only when a row was
     * updated.
     */
    public boolean updateSynced() {
        ContentValues values = new ContentValues();
        values.put("b_col", value);
        values.put("sy_col", synced ? 1 : 0);
        return update2("t_tbl", values, "_id=" + id);
    }

    public boolean deleteAll() {
        return deleteAll("t_tbl");
    }


    /**
     * First deletes this row's hourly and TrackLocation rows. Today's row is then reset to the
     * encoded "0", unsynced, with the current hour reseeded at 1; a past day's row is deleted
     * instead. key must be non-null.
     */
    public boolean saveOrReset() {
        HourlyCount hourly = new HourlyCount();
        TrackLocation trackLocation = new TrackLocation();

        hourly.setTrackId(id);
        trackLocation.setTrackId(id);
        hourly.deleteByTrack();
        trackLocation.delete2();

        if (key.equals(getCurrentDate())) {
            value = getEncodedZero();
            synced = false;
            hourlyCounts.record(id, 1);
            return updateSynced();
        } else {
            return deleteWhere("t_tbl", "_id=" + id);
        }
    }

    /**
     * Averages speed_col over this track's speeds that are non-zero and below 5; for example, 0,
     * 2, 4 and 6 give (2+4)/2 = 3.0. The aggregate always returns one row, so the cursor is
     * non-null. With no matching rows the average is NULL, which is read back as 0.
     */
    public double getAverageSpeed() {
        String where = " where t_id = " + id + " and speed_col != 0 and speed_col < 5 ";
        Cursor cursor = queryFirstRowArgs("select sum(speed_col) / count(speed_col) as avgSpeed from t_l_tbl" + where, null);

        if (cursor != null) {
            double average = cursor.getDouble(cursor.getColumnIndex("avgSpeed"));
            cursor.close();
            return average;
        } else {
            return 0;
        }
    }

    public String getKey() {
        return key;
    }

    public long getId() {
        return id;
    }

    public List<TrackLocation> getMinuteCounts() {
        TrackLocation trackLocation = new TrackLocation();
        return trackLocation.findByTrackId(id);
    }

    public String getValue() {
        return value;
    }

    /**
     * Looks up the current date, not this object's key field. The result gets id, key and value
     * but sy_col is not read, so synced stays false. When there is no row for today,
     * createNewRecord builds one.
     */
    public TrackRecord findByKey() {
        TrackRecord record;
        Cursor countFile = queryFirstRow("SELECT * FROM t_tbl where a_col='" + getCurrentDate() + "'");

        if (countFile != null) {
            record = new TrackRecord();
            record.setId(countFile.getLong(countFile.getColumnIndex("_id")));
            record.setKey(countFile.getString(countFile.getColumnIndex("a_col")));
            record.setValue(countFile.getString(countFile.getColumnIndex("b_col")));
            countFile.close();
        } else {
            record = createNewRecord();
        }

        return record;
    }

    public List<HourlyCount> getHourlyCounts() {
        return hourlyCounts.findByTrack(id);
    }
}
