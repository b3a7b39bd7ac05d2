/*
 * Reads and writes history_days rows as HistoryBase objects behind AdHistoryDao. The constructor
 * prepares an INSERT OR ABORT adapter, an UPDATE OR REPLACE adapter keyed on id, and a shared
 * DELETE statement; insert() chooses between the two adapters by whether the entity already has an
 * id. Each write runs in its own transaction on __db. Reads map columns by name onto setters with
 * other names: step goes to setHour, speed to setCount, calorie to setTotal and coins to setTitle.
 * findByDate() requires all six columns, while queryDay() and queryDays() run queries built by the
 * caller and accept missing columns.
 */
package com.fenraria.fenraria.data.local.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDaysDao_Impl implements AdHistoryDao {
  // Database that every method runs on; both adapters and the shared statement are bound to it as
  // well.
  private final RoomDatabase __db;

  // Writes a new row. Because of OR ABORT, a constraint clash, such as an id already in the table,
  // makes the statement throw.
  private final androidx.room.EntityInsertionAdapter<HistoryBase> __insertionAdapterOfHistoryBase;

  // Rewrites every column of the row whose id matches the entity's id.
  private final androidx.room.EntityDeletionOrUpdateAdapter<HistoryBase> __updateAdapterOfHistoryBase;

  // One reusable DELETE statement, acquired before and released after each clear() call.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public HistoryDaysDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryBase = new androidx.room.EntityInsertionAdapter<HistoryBase>(__db) {
      @Override
      public String createQuery() {
        // A null id is bound as NULL, which lets AUTOINCREMENT assign the next id.
        return "INSERT OR ABORT INTO `history_days` (`id`,`date`,`step`,`speed`,`calorie`,`coins`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, HistoryBase value) {
        // Positions 1 to 6 follow the column list in createQuery(). Reordering either side moves values into
        // the wrong columns.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        // getHour() supplies the step column, getCount() speed, getTotal() calorie and getTitle()
        // coins. findByDate() and the converters read them back into the matching setters.
        if (value.getHour() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getHour());
        }
        if (value.getCount() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getCount());
        }
        if (value.getTotal() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getTotal());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
      }
    };
    this.__updateAdapterOfHistoryBase = new androidx.room.EntityDeletionOrUpdateAdapter<HistoryBase>(__db) {
      @Override
      public String createQuery() {
        // id appears in both SET and WHERE, so the row keeps its id. The statement takes seven
        // arguments, one more than the insert.
        return "UPDATE OR REPLACE `history_days` SET `id` = ?,`date` = ?,`step` = ?,`speed` = ?,`calorie` = ?,`coins` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, HistoryBase value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        if (value.getHour() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getHour());
        }
        if (value.getCount() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getCount());
        }
        if (value.getTotal() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getTotal());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        // The id again, for the WHERE clause
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getId());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM history_days";
        return _query;
      }
    };
  }

  // Writes an entity without an id through the INSERT statement, and one with an id through the UPDATE OR REPLACE statement
  @Override
  public void insert(final HistoryBase history) {
    // endTransaction() sits in finally, so it runs whether the write or setTransactionSuccessful() throws. setTransactionSuccessful() is skipped when the write
    // throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity with an id goes through the update adapter, which only changes an existing row
      // with that id. When no row has that id, nothing is written and no error is raised.
      if (history.getId() == null) {
        __insertionAdapterOfHistoryBase.insert(history);
      } else {
        __updateAdapterOfHistoryBase.handle(history);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Always inserts, whatever the id, and returns the new row's id. With OR ABORT, an id already in
  // the table makes the insert throw, so no id is returned.
  @Override
  public long insertAndReturnId(final HistoryBase history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfHistoryBase.insertAndReturnId(history);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement taken from __preparedStmtOfClear goes back through release in the finally,
    // after endTransaction(), even when execution throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Deletes every history_days row. history_hours rows whose history_days_id pointed at them
      // are kept.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // Returns the first row whose date equals the argument, or null when none does; further matches
  // are ignored. A null date is bound as NULL, and because date = NULL is never true in SQL, such
  // a call returns null.
  @Override
  public HistoryBase findByDate(final String date) {
    final String _sql = "SELECT * FROM history_days where date = ?";
    // Pooled query object with one argument slot. release() in the finally block gives it back to
    // the pool after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow makes a missing column throw before any row is read, unlike
      // queryDays(), which accepts missing columns.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHour = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "step");
      final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfTotal = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "calorie");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coins");
      final HistoryBase _result;
      if (_cursor.moveToFirst()) {
        _result = new HistoryBase();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpDate;
        // getString gives null for a NULL cell, so date and coins skip the isNull check that the
        // boxed numeric fields need.
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
        final Integer _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getInt(_cursorIndexOfHour);
        }
        _result.setHour(_tmpHour);
        final Double _tmpCount;
        if (_cursor.isNull(_cursorIndexOfCount)) {
          _tmpCount = null;
        } else {
          _tmpCount = _cursor.getDouble(_cursorIndexOfCount);
        }
        _result.setCount(_tmpCount);
        final Double _tmpTotal;
        if (_cursor.isNull(_cursorIndexOfTotal)) {
          _tmpTotal = null;
        } else {
          _tmpTotal = _cursor.getDouble(_cursorIndexOfTotal);
        }
        _result.setTotal(_tmpTotal);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs a query built by the caller and converts only its first row. Later rows are ignored, and
  // an empty result returns null.
  @Override
  public HistoryBase queryDay(final androidx.sqlite.db.SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The query object belongs to the caller, so only the cursor is closed here.
    final Cursor replyCursor = androidx.room.util.DBUtil.query(__db, query, false, null);
    try {
      if (replyCursor.moveToFirst()) {
        return __entityCursorConverterHistoryBase(replyCursor);
      } else {
        return null;
      }
    } finally {
      replyCursor.close();
    }
  }

  // Converts every row of a query built by the caller into a HistoryDay, in cursor order. An empty
  // result gives an empty list, not null.
  @Override
  public List<HistoryDay> queryDays(final androidx.sqlite.db.SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor replyCursor = androidx.room.util.DBUtil.query(__db, query, false, null);
    try {
      // main_date is not a column of history_days, so the caller's query must select a value under
      // that alias for it to reach the HistoryDay constructor. When it is absent, null is passed
      // in its place.
      final int _cursorIndexOfMainDate = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "main_date");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "id");
      final int _cursorIndexOfDate = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "date");
      final int _cursorIndexOfStep = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "step");
      final int _cursorIndexOfSpeed = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "speed");
      final int _cursorIndexOfCalorie = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "calorie");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndex(replyCursor, "coins");
      // The capacity is taken from the row count up front, so the list does not grow while it is
      // filled.
      final List<HistoryDay> _result = new ArrayList<HistoryDay>(replyCursor.getCount());
      while (replyCursor.moveToNext()) {
        final HistoryDay _item;
        final String _tmpMainDate;
        if (_cursorIndexOfMainDate == -1) {
          _tmpMainDate = null;
        } else {
          _tmpMainDate = replyCursor.getString(_cursorIndexOfMainDate);
        }
        _item = new HistoryDay(_tmpMainDate);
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
        if (_cursorIndexOfDate != -1) {
          final String _tmpDate;
          _tmpDate = replyCursor.getString(_cursorIndexOfDate);
          _item.setDate(_tmpDate);
        }
        if (_cursorIndexOfStep != -1) {
          final Integer _tmpHour;
          if (replyCursor.isNull(_cursorIndexOfStep)) {
            _tmpHour = null;
          } else {
            _tmpHour = replyCursor.getInt(_cursorIndexOfStep);
          }
          _item.setHour(_tmpHour);
        }
        if (_cursorIndexOfSpeed != -1) {
          final Double _tmpCount;
          if (replyCursor.isNull(_cursorIndexOfSpeed)) {
            _tmpCount = null;
          } else {
            _tmpCount = replyCursor.getDouble(_cursorIndexOfSpeed);
          }
          _item.setCount(_tmpCount);
        }
        if (_cursorIndexOfCalorie != -1) {
          final Double _tmpTotal;
          if (replyCursor.isNull(_cursorIndexOfCalorie)) {
            _tmpTotal = null;
          } else {
            _tmpTotal = replyCursor.getDouble(_cursorIndexOfCalorie);
          }
          _item.setTotal(_tmpTotal);
        }
        if (_cursorIndexOfTitle != -1) {
          final String _tmpTitle;
          _tmpTitle = replyCursor.getString(_cursorIndexOfTitle);
          _item.setTitle(_tmpTitle);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      replyCursor.close();
    }
  }

  // Reads the current row; columns missing from the result leave the field untouched
  private HistoryBase __entityCursorConverterHistoryBase(Cursor cursor) {
    // Cursor.getColumnIndex returns -1 for an absent column. The indices are looked up again on
    // each call, and queryDay() makes one call per query.
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfDate = cursor.getColumnIndex("date");
    final int _cursorIndexOfStep = cursor.getColumnIndex("step");
    final int _cursorIndexOfSpeed = cursor.getColumnIndex("speed");
    final int _cursorIndexOfCalorie = cursor.getColumnIndex("calorie");
    final int _cursorIndexOfTitle = cursor.getColumnIndex("coins");
    // A HistoryBase is created even when none of the columns is present. A query without any of
    // them yields an object on which no setter has been called.
    final HistoryBase _entity = new HistoryBase();
    if (_cursorIndexOfId != -1) {
      final Long _tmpId;
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getLong(_cursorIndexOfId);
      }
      _entity.setId(_tmpId);
    }
    if (_cursorIndexOfDate != -1) {
      final String _tmpDate;
      _tmpDate = cursor.getString(_cursorIndexOfDate);
      _entity.setDate(_tmpDate);
    }
    if (_cursorIndexOfStep != -1) {
      final Integer _tmpHour;
      if (cursor.isNull(_cursorIndexOfStep)) {
        _tmpHour = null;
      } else {
        _tmpHour = cursor.getInt(_cursorIndexOfStep);
      }
      _entity.setHour(_tmpHour);
    }
    if (_cursorIndexOfSpeed != -1) {
      final Double _tmpCount;
      if (cursor.isNull(_cursorIndexOfSpeed)) {
        _tmpCount = null;
      } else {
        _tmpCount = cursor.getDouble(_cursorIndexOfSpeed);
      }
      _entity.setCount(_tmpCount);
    }
    if (_cursorIndexOfCalorie != -1) {
      final Double _tmpTotal;
      if (cursor.isNull(_cursorIndexOfCalorie)) {
        _tmpTotal = null;
      } else {
        _tmpTotal = cursor.getDouble(_cursorIndexOfCalorie);
      }
      _entity.setTotal(_tmpTotal);
    }
    if (_cursorIndexOfTitle != -1) {
      final String _tmpTitle;
      _tmpTitle = cursor.getString(_cursorIndexOfTitle);
      _entity.setTitle(_tmpTitle);
    }
    return _entity;
  }
}
