/*
 * Reads and writes history_hours rows as HistoryRecord objects behind HistoryDao. The constructor
 * prepares an INSERT OR ABORT adapter, an UPDATE OR REPLACE adapter keyed on id, and a shared
 * DELETE statement. insert(), update() and clear() each run in their own transaction on __db.
 * Columns map to accessors with other names: history_days_id to timestamp, steps to count, speed
 * to total, calorie to amount and coins to label, while hour and date keep their names.
 * findByIdAndHour() requires all eight columns, while queryAll() builds HistoryHour objects from a
 * caller's query and accepts missing columns.
 */
package com.fenraria.fenraria.data.local.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryHoursDao_Impl implements HistoryDao {
  private final RoomDatabase __db;

  // INSERT OR ABORT over all eight columns; a NULL id lets AUTOINCREMENT choose one.
  private final androidx.room.EntityInsertionAdapter<HistoryRecord> __insertionAdapterOfHistoryRecord;

  // Rewrites all eight columns of the row matched by id, with nine arguments in total.
  private final androidx.room.EntityDeletionOrUpdateAdapter<HistoryRecord> __updateAdapterOfHistoryRecord;

  // Shared DELETE statement for clear(), acquired and released on each call.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public HistoryHoursDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryRecord = new androidx.room.EntityInsertionAdapter<HistoryRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `history_hours` (`id`,`history_days_id`,`steps`,`speed`,`hour`,`date`,`calorie`,`coins`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, HistoryRecord value) {
        // Positions 1 to 8 follow the column list in createQuery(), so the binds must keep that order.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // getTimestamp() supplies history_days_id, the value findByIdAndHour() filters on, and
        // getCount() supplies steps. The schema does not require history_days_id to match an
        // existing history_days row.
        if (value.getTimestamp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTimestamp());
        }
        if (value.getCount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCount());
        }
        // getTotal() goes to speed, getAmount() to calorie and getLabel() to coins. hour and date
        // keep matching names.
        if (value.getTotal() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getTotal());
        }
        if (value.getHour() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getHour());
        }
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDate());
        }
        if (value.getAmount() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getAmount());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLabel());
        }
      }
    };
    this.__updateAdapterOfHistoryRecord = new androidx.room.EntityDeletionOrUpdateAdapter<HistoryRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `history_hours` SET `id` = ?,`history_days_id` = ?,`steps` = ?,`speed` = ?,`hour` = ?,`date` = ?,`calorie` = ?,`coins` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, HistoryRecord value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTimestamp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTimestamp());
        }
        if (value.getCount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCount());
        }
        if (value.getTotal() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getTotal());
        }
        if (value.getHour() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getHour());
        }
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDate());
        }
        if (value.getAmount() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getAmount());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLabel());
        }
        // The id again, for the WHERE clause
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM history_hours";
        return _query;
      }
    };
  }

  // Always inserts and returns the new row's id. An id already present in history_hours makes OR
  // ABORT throw instead.
  @Override
  public long insert(final HistoryRecord term) {
    __db.assertNotSuspendingTransaction();
    // endTransaction() runs in finally whether insertAndReturnId or setTransactionSuccessful() throws. When insertAndReturnId throws, setTransactionSuccessful() is skipped and no id is
    // returned.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfHistoryRecord.insertAndReturnId(term);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Writes through the UPDATE OR REPLACE statement
  @Override
  public void update(final HistoryRecord term) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An id with no matching row, or a null id, which compares as id = NULL, leaves the table
      // unchanged without an error.
      __updateAdapterOfHistoryRecord.handle(term);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Deletes every history_hours row; history_days is not touched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back through release after endTransaction(), even when execution throws.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // Returns the first row whose history_days_id and hour both match, or null when none does. For
  // example, (7, 13) binds 7 to slot 1 and 13 to slot 2 and selects the row for hour 13 under
  // history_days_id 7; any further matches are ignored.
  @Override
  public HistoryRecord findByIdAndHour(final long historyId, final int hour) {
    final String _sql = "SELECT * FROM history_hours where history_days_id = ? and hour = ?";
    // The two argument slots match the two ? marks in _sql. The query object goes back to its pool
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, historyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, hour);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // All eight columns are required, and a missing one throws before the row is read.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "history_days_id");
      final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
      final int _cursorIndexOfTotal = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfHour = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfAmount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "calorie");
      final int _cursorIndexOfLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coins");
      final HistoryRecord _result;
      if (_cursor.moveToFirst()) {
        _result = new HistoryRecord();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _result.setTimestamp(_tmpTimestamp);
        final Integer _tmpCount;
        if (_cursor.isNull(_cursorIndexOfCount)) {
          _tmpCount = null;
        } else {
          _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        }
        _result.setCount(_tmpCount);
        final Double _tmpTotal;
        if (_cursor.isNull(_cursorIndexOfTotal)) {
          _tmpTotal = null;
        } else {
          _tmpTotal = _cursor.getDouble(_cursorIndexOfTotal);
        }
        _result.setTotal(_tmpTotal);
        final Integer _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getInt(_cursorIndexOfHour);
        }
        _result.setHour(_tmpHour);
        final String _tmpDate;
        // date and coins are read with getString, which already gives null for NULL cells, so they
        // skip the isNull check.
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
        final Double _tmpAmount;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmpAmount = null;
        } else {
          _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        }
        _result.setAmount(_tmpAmount);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        _result.setLabel(_tmpLabel);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Maps every row of a query built by the caller to a HistoryHour, in cursor order. An empty
  // result gives an empty list.
  @Override
  public List<HistoryHour> queryAll(final androidx.sqlite.db.SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor replyCursor = androidx.room.util.DBUtil.query(__db, query, false, null);
    try {
      // main_date and main_hour are not table columns; they must come from aliases in the caller's
      // query. They feed the HistoryHour constructor rather than setters.
      final int _cursorIndexOfMainDate = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "main_date");
      final int _cursorIndexOfMainHour = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "main_hour");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "id");
      final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "history_days_id");
      final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "steps");
      final int _cursorIndexOfTotal = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "speed");
      final int _cursorIndexOfHour = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "hour");
      final int _cursorIndexOfDate = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "date");
      final int _cursorIndexOfAmount = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "calorie");
      final int _cursorIndexOfLabel = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "coins");
      // The capacity is taken from the row count, so the list does not need to grow.
      final List<HistoryHour> _result = new ArrayList<HistoryHour>(replyCursor.getCount());
      while (replyCursor.moveToNext()) {
        final HistoryHour _item;
        final String _tmpMainDate;
        if (_cursorIndexOfMainDate == -1) {
          _tmpMainDate = null;
        } else {
          _tmpMainDate = replyCursor.getString(_cursorIndexOfMainDate);
        }
        final int _tmpMainHour;
        if (_cursorIndexOfMainHour == -1) {
          // A missing main_hour becomes 0 rather than null because the constructor takes a
          // primitive int. The caller therefore cannot tell hour 0 from an absent column.
          _tmpMainHour = 0;
        } else {
          _tmpMainHour = replyCursor.getInt(_cursorIndexOfMainHour);
        }
        // Each row gets a new HistoryHour before the optional setters run.
        _item = new HistoryHour(_tmpMainDate,_tmpMainHour);
        // Columns missing from the result leave the field untouched
        if (_cursorIndexOfId != -1) {
          final Long _tmpId;
          if (replyCursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = replyCursor.getLong(_cursorIndexOfId);
          }
          _item.setId(_tmpId);
        }
        if (_cursorIndexOfTimestamp != -1) {
          final Long _tmpTimestamp;
          if (replyCursor.isNull(_cursorIndexOfTimestamp)) {
            _tmpTimestamp = null;
          } else {
            _tmpTimestamp = replyCursor.getLong(_cursorIndexOfTimestamp);
          }
          _item.setTimestamp(_tmpTimestamp);
        }
        if (_cursorIndexOfCount != -1) {
          final Integer _tmpCount;
          if (replyCursor.isNull(_cursorIndexOfCount)) {
            _tmpCount = null;
          } else {
            _tmpCount = replyCursor.getInt(_cursorIndexOfCount);
          }
          _item.setCount(_tmpCount);
        }
        if (_cursorIndexOfTotal != -1) {
          final Double _tmpTotal;
          if (replyCursor.isNull(_cursorIndexOfTotal)) {
            _tmpTotal = null;
          } else {
            _tmpTotal = replyCursor.getDouble(_cursorIndexOfTotal);
          }
          _item.setTotal(_tmpTotal);
        }
        if (_cursorIndexOfHour != -1) {
          final Integer _tmpHour;
          if (replyCursor.isNull(_cursorIndexOfHour)) {
            _tmpHour = null;
          } else {
            _tmpHour = replyCursor.getInt(_cursorIndexOfHour);
          }
          _item.setHour(_tmpHour);
        }
        if (_cursorIndexOfDate != -1) {
          final String _tmpDate;
          _tmpDate = replyCursor.getString(_cursorIndexOfDate);
          _item.setDate(_tmpDate);
        }
        if (_cursorIndexOfAmount != -1) {
          final Double _tmpAmount;
          if (replyCursor.isNull(_cursorIndexOfAmount)) {
            _tmpAmount = null;
          } else {
            _tmpAmount = replyCursor.getDouble(_cursorIndexOfAmount);
          }
          _item.setAmount(_tmpAmount);
        }
        if (_cursorIndexOfLabel != -1) {
          final String _tmpLabel;
          _tmpLabel = replyCursor.getString(_cursorIndexOfLabel);
          _item.setLabel(_tmpLabel);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Only the cursor is closed; the query object stays with the caller.
      replyCursor.close();
    }
  }
}
