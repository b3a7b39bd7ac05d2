/*
 * Builds the SQLite open helper for a Room database that holds history_days and history_hours, and
 * hands out one DAO per table. createOpenHelper() wires a RoomOpenHelper delegate whose callbacks
 * create, drop and validate the two tables and pass lifecycle events on to mCallbacks. The SQLite
 * helper itself comes from the configured factory. onOpen() stores the database in mDatabase and
 * starts invalidation tracking over the two tables that createInvalidationTracker() registers.
 * clearAllTables() empties both tables in one transaction, then checkpoints and compacts the file,
 * and each DAO getter creates its implementation on first call and passes this database to it.
 */
package com.fenraria.fenraria.data.local.db;

import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database with two tables, history_days and history_hours. The CREATE statements in createAllTables(), the
 * column checks in onValidateSchema() and the identity string must all describe the same schema, or onValidateSchema() reports a
 * mismatch.
 */
@SuppressWarnings({"unchecked","deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO for history_days, typed as AdHistoryDao but holding a HistoryDaysDao_Impl. It is
  // volatile so that a value set inside the synchronized block of getAdHistoryDao() is seen by
  // threads that read it without the lock.
  private volatile AdHistoryDao historyDaysDao;

  // Same pattern for history_hours, filled by getHistoryDao() with a HistoryHoursDao_Impl.
  private volatile HistoryDao historyHoursDao;

  // The delegate holds all knowledge of the schema. The returned helper only gets config.name and
  // this callback, so creating, opening, migrating and validating the file all go through the
  // delegate.
  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // The 1 is the schema version handed to RoomOpenHelper. The first string after the delegate
    // must equal the identity_hash inserted in createAllTables().
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Apart from id, no column has NOT NULL or a default, so every field may be stored as
        // NULL. When a row is inserted with a NULL id, AUTOINCREMENT assigns the id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `history_days` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `date` TEXT, `step` INTEGER, `speed` REAL, `calorie` REAL, `coins` TEXT)");
        // history_days_id is a plain INTEGER with no foreign key, so deleting a history_days row
        // leaves its history_hours rows in place. This matches the empty foreign-key set that
        // onValidateSchema() expects.
        db.execSQL("CREATE TABLE IF NOT EXISTS `history_hours` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `history_days_id` INTEGER, `steps` INTEGER, `speed` REAL, `hour` INTEGER, `date` TEXT, `calorie` REAL, `coins` TEXT)");
        // room_master_table keeps a single row, keyed 42, whose identity_hash Room compares with
        // the string given to RoomOpenHelper when an existing file is opened. INSERT OR REPLACE
        // keeps it at one row if this method runs again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '07a828b6e9485e11688c7fb78991d77e')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Drops both tables, then passes db to each entry of mCallbacks. Nothing is looped over when
        // mCallbacks is null.
        db.execSQL("DROP TABLE IF EXISTS `history_days`");
        db.execSQL("DROP TABLE IF EXISTS `history_hours`");
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Passes the newly created database to each entry of mCallbacks in list order, and does
      // nothing when mCallbacks is null.
      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // mDatabase is set before invalidation tracking starts and before any callback runs, so
        // both already see an open database through this instance.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Expected shape of history_days. id has primary-key position 1 and every other column has
        // 0. No column is NOT NULL, which matches the CREATE statement in createAllTables().
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsHistoryDays = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsHistoryDays.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsHistoryDays.put("date", new androidx.room.util.TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsHistoryDays.put("step", new androidx.room.util.TableInfo.Column("step", "INTEGER", false, 0, null, 1));
        _columnsHistoryDays.put("speed", new androidx.room.util.TableInfo.Column("speed", "REAL", false, 0, null, 1));
        _columnsHistoryDays.put("calorie", new androidx.room.util.TableInfo.Column("calorie", "REAL", false, 0, null, 1));
        _columnsHistoryDays.put("coins", new androidx.room.util.TableInfo.Column("coins", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysHistoryDays = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesHistoryDays = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoHistoryDays = new androidx.room.util.TableInfo("history_days", _columnsHistoryDays, _foreignKeysHistoryDays, _indicesHistoryDays);
        // Reads the columns, foreign keys and indices of the table as it exists in the file.
        // equals() below compares all three with the expected TableInfo.
        final androidx.room.util.TableInfo _existingHistoryDays = androidx.room.util.TableInfo.read(db, "history_days");
        if (! _infoHistoryDays.equals(_existingHistoryDays)) {
          // Returns at the first table that does not match, so history_hours is not checked when
          // history_days fails. The message names the entity class and prints both the expected
          // and the found shape.
          return new RoomOpenHelper.ValidationResult(false, "history_days(com.fenraria.fenraria.data.local.db.HistoryDays).\n"
                  + " Expected:\n" + _infoHistoryDays + "\n"
                  + " Found:\n" + _existingHistoryDays);
        }
        // history_hours has eight columns. id is again at primary-key position 1, and
        // history_days_id is a plain column with no index or foreign key.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsHistoryHours = new HashMap<String, androidx.room.util.TableInfo.Column>(8);
        _columnsHistoryHours.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsHistoryHours.put("history_days_id", new androidx.room.util.TableInfo.Column("history_days_id", "INTEGER", false, 0, null, 1));
        _columnsHistoryHours.put("steps", new androidx.room.util.TableInfo.Column("steps", "INTEGER", false, 0, null, 1));
        _columnsHistoryHours.put("speed", new androidx.room.util.TableInfo.Column("speed", "REAL", false, 0, null, 1));
        _columnsHistoryHours.put("hour", new androidx.room.util.TableInfo.Column("hour", "INTEGER", false, 0, null, 1));
        _columnsHistoryHours.put("date", new androidx.room.util.TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsHistoryHours.put("calorie", new androidx.room.util.TableInfo.Column("calorie", "REAL", false, 0, null, 1));
        _columnsHistoryHours.put("coins", new androidx.room.util.TableInfo.Column("coins", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysHistoryHours = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesHistoryHours = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoHistoryHours = new androidx.room.util.TableInfo("history_hours", _columnsHistoryHours, _foreignKeysHistoryHours, _indicesHistoryHours);
        final androidx.room.util.TableInfo _existingHistoryHours = androidx.room.util.TableInfo.read(db, "history_hours");
        if (! _infoHistoryHours.equals(_existingHistoryHours)) {
          return new RoomOpenHelper.ValidationResult(false, "history_hours(com.fenraria.fenraria.data.local.db.HistoryHours).\n"
                  + " Expected:\n" + _infoHistoryHours + "\n"
                  + " Found:\n" + _existingHistoryHours);
        }
        // Reached only when both tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "07a828b6e9485e11688c7fb78991d77e", "f00dbee5df644362b722127aa842509d");
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty and only the two named
    // tables are tracked for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "history_days","history_hours");
  }

  // Deletes every row of both tables in one transaction. Either both are emptied or, if a DELETE
  // throws, neither is.
  @Override
  public void clearAllTables() {
    // Refuses a call from the main thread before it touches the database.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `history_days`");
      _db.execSQL("DELETE FROM `history_hours`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even when a DELETE threw. The FULL checkpoint moves the WAL contents into the main
      // file, and the cursor is closed at once because only this side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite does not allow VACUUM inside a transaction, so it is skipped when an outer
      // transaction is still open after endTransaction().
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AdHistoryDao getAdHistoryDao() {
    // Once the field is set, this path returns it without locking. The synchronized block checks
    // the field again, so two threads calling at the same time still create only one instance.
    if (historyDaysDao != null) {
      return historyDaysDao;
    } else {
      synchronized(this) {
        if(historyDaysDao == null) {
          historyDaysDao = new HistoryDaysDao_Impl(this);
        }
        return historyDaysDao;
      }
    }
  }

  // Uses the same double-checked creation as getAdHistoryDao(), here for HistoryHoursDao_Impl.
  @Override
  public HistoryDao getHistoryDao() {
    if (historyHoursDao != null) {
      return historyHoursDao;
    } else {
      synchronized(this) {
        if(historyHoursDao == null) {
          historyHoursDao = new HistoryHoursDao_Impl(this);
        }
        return historyHoursDao;
      }
    }
  }
}
