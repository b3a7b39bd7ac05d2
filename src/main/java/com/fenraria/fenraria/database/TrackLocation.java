package com.fenraria.fenraria.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import com.fenraria.fenraria.core.crypto.RsaCipher;
import com.fenraria.fenraria.core.logging.SentryLogger;
import com.fenraria.fenraria.core.prefs.UserSettings;

/**
 * This class extends DatabaseAccessor and it represents  Locations
 * associated with a Track.
 */
public class TrackLocation extends DatabaseAccessor {

    private long trackId;
    private String hashData;
    private double speed;

    public TrackLocation() {
    }

    /**
     * This method builds a JSON string from the data of the location and encrypts it
     * with the user's public key
     *
     * @return the Base64 encoded encrypted data, or null if it could not be created
     */
    private String createHashData(Location location) {
        // Accuracy is truncated toward zero, e.g. 7.9 becomes 7.
        int accuracy = (int) location.getAccuracy();
        // English locale forces a dot as decimal separator on any device; speed is rounded to one
        // decimal and kept as text, e.g. 3.14 gives "3.1".
        String speed = String.format(new Locale("en"), "%.1f", location.getSpeed());
        String hash = null;
        String jsonString = null;
        try {
            JSONObject object = new JSONObject();
            object.put("t", location.getTime());
            object.put("lg", location.getLongitude());
            object.put("lt", location.getLatitude());
            object.put("a", accuracy);
            object.put("sp", speed);
            Log.i("TrackLoc", "createHashData");
            // Changing any key name or value type here changes the payload that ends up in h_col.
            jsonString = object.toString().trim();
        } catch (Exception e) {
            SentryLogger.INSTANCE.captureException(e);
            e.printStackTrace();
        }

        // If building the JSON failed, nothing is encrypted and null is returned.
        if (jsonString != null) {
            RsaCipher rsaCipher = new RsaCipher();
            String pbKey = UserSettings.INSTANCE.getPbKey();
            // An empty key is reported and gives null without attempting encryption.
            if (pbKey.length() == 0) {
                SentryLogger.INSTANCE.captureException(new Exception("public key is empty!"));
                return null;
            }
            rsaCipher.setPublicKey(pbKey);
            byte[] encryptArray = rsaCipher.encrypt(jsonString);
            // When encryption yields no bytes, hash stays null and the key itself, Base64-encoded,
            // goes into the error report.
            if (encryptArray == null) {
                String pubKey = UserSettings.INSTANCE.getPbKey();
                String encryptedRSA;
                if (pubKey != null) {
                    encryptedRSA = Base64.encodeToString(pubKey.getBytes(), Base64.DEFAULT);
                } else {
                    encryptedRSA = "* empty public key *";
                }
                SentryLogger.INSTANCE.sendError(TrackLocation.class.getSimpleName() +
                        " : createHashData: encryptArray is null and p.u = " + encryptedRSA);
            } else
                hash = Base64.encodeToString(encryptArray, Base64.DEFAULT);
        }
        // Null on any failure; otherwise Base64.DEFAULT text, which wraps lines and ends with a
        // newline.
        return hash;
    }

    /**
     * Delete all recorded TrackLocation
     *
     * @return the result of deleting all rows of the table
     */
    public boolean deleteAll() {
        return deleteAll("t_l_tbl");
    }

    /**
     * Remove a trackLocation using trackId
     * Finds and remove a trackLocation using trackId
     *
     * @return a boolean value of true if the TrackLocation is deleted and false otherwise
     */
    public boolean delete2() {
        // Uses the trackId field, so setTrackId must be called first; an unset field is 0.
        StringBuilder selectQry = new StringBuilder();
        selectQry.append("t_id").append("=").append(trackId);
        return deleteWhere("t_l_tbl", selectQry.toString());
    }

    /**
     * Find the TrackLocation using trackId
     * Finds all trackLocation records from the db using trackId as a long value
     *
     * @return list of all TrackLocation records
     */
    public List<TrackLocation> findByTrackId(long trackId) {
        List<TrackLocation> results = new ArrayList<>();
        StringBuilder selectQry = new StringBuilder(" where ");
        selectQry.append("t_id").append("=").append(trackId);
        Cursor cur = query("select * from t_l_tbl" + selectQry.toString());
        // A null or empty cursor gives an empty list; speed is not read back into the objects.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                TrackLocation page = new TrackLocation();
                page.setId(cur.getLong(cur.getColumnIndex("_id")));
                page.setTrackId(cur.getLong(cur.getColumnIndex("t_id")));
                page.setHashData(cur.getString(cur.getColumnIndex("h_col")));
                results.add(page);
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return results;
    }

    public String getHashData() {
        return hashData;
    }

    /**
     * Inserts data to the TrackLocation table
     *
     * @return the result of the insert
     */
    public long save() {
        ContentValues baseValues = new ContentValues();
        baseValues.put("h_col", this.hashData);
        baseValues.put("speed_col", this.speed);
        baseValues.put("t_id", this.trackId);
        // All three columns come from fields that must be set before calling save.
        return insert2("t_l_tbl", baseValues);
    }

    /**
     * Pass the Location of the user to the database to be saved and calls the
     * save() function
     */
    public void insertRecord(long trackId, Location loc) {
        TrackLocation trackLocation = new TrackLocation();
        // The hash is also kept on this instance, but the row written comes from the separate
        // trackLocation object.
        this.hashData = createHashData(loc);
        if (this.hashData != null) {
            trackLocation.setHashData(this.hashData);
            trackLocation.setTrackId(trackId);
            // Speed is also stored unrounded in speed_col, next to the one-decimal copy inside the
            // encrypted data.
            trackLocation.setSpeed(loc.getSpeed());
            // The insert result is not checked.
            trackLocation.save();
        } else
            SentryLogger.INSTANCE.sendError("TrackLocation -> insert -> user hash data null reference's ");
    }

    private void setId(long id) {
    }

    public void setHashData(String hashData) {
        this.hashData = hashData;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }
}
