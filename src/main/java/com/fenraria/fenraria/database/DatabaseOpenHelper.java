/*
 * Opens pgum.db through the app context at schema version 8. A fresh install runs onCreate, which
 * builds all six tables at once. An older file runs onUpgrade, which applies every step whose
 * threshold the old version is below, in order. A new table therefore needs a create statement in
 * both places.
 */
package com.fenraria.fenraria.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenraria.fenraria.core.Application;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    public DatabaseOpenHelper() {
        // Raising 8 makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
        super(Application.getInstanceSync().getAppContext(), "pgum.db", null, 8);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists t_tbl(_id integer primary key autoincrement, a_col TEXT, b_col TEXT, sy_col integer default 0);");
        db.execSQL("create table if not exists t_l_tbl(_id integer primary key autoincrement, h_col TEXT, t_id long, speed_col real);");
        // UNIQUE(t_id, h_col) ON CONFLICT REPLACE keeps one row per track and hour. A second
        // insert for the same pair deletes the old row first, and HourlyCount.save relies on this.
        db.execSQL("create table if not exists t_h_tbl(_id integer primary key autoincrement, t_id long, h_col integer, s_col integer default 0,UNIQUE(t_id, h_col) ON CONFLICT REPLACE);");
        db.execSQL("create table if not exists t_min_tbl(_id integer primary key autoincrement, t_id long, tstm_col long, s_col integer default 0);");
        db.execSQL("create table if not exists t_snc_que_tbl(_id integer primary key autoincrement, t_bundle TEXT )");
        db.execSQL("create table if not exists t_q_log_tbl(_id integer primary key autoincrement, t_m text, t_w text, t_ts LONG )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For example, oldVersion 5 skips the first two blocks and creates t_min_tbl,
        // t_snc_que_tbl and t_q_log_tbl.
        if (oldVersion < 2) {
            // execSQL runs a single statement, so each step is issued separately
            db.execSQL(" ALTER TABLE t_tbl RENAME TO temp_t_tbl; ");
            db.execSQL(" create table if not exists t_tbl(_id integer primary key autoincrement, a_col TEXT, b_col integer default 0, sy_col integer default 0); ");
            db.execSQL("DROP TABLE temp_t_tbl; ");
        }
        if (oldVersion < 3) {
            // Any existing t_l_tbl rows are dropped along with the table before it is recreated.
            db.execSQL("DROP TABLE IF EXISTS t_l_tbl");
            db.execSQL("create table if not exists t_l_tbl(_id integer primary key autoincrement, h_col TEXT, t_id long, speed_col real);");
        }
        if (oldVersion < 6) {
            db.execSQL("create table if not exists t_min_tbl(_id integer primary key autoincrement, t_id long, tstm_col long, s_col integer default 0);");
        }
        if (oldVersion < 7) {
            db.execSQL("create table if not exists t_snc_que_tbl(_id integer primary key autoincrement, t_bundle TEXT )");
        }
        if (oldVersion < 8) {
            db.execSQL("create table if not exists t_q_log_tbl(_id integer primary key autoincrement, t_m text, t_w text, t_ts LONG )");
        }
    }
}
