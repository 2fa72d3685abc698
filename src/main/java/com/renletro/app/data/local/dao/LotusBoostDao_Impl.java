/*
 * Implements LotusBoostDao against a RoomDatabase. The constructor prepares an insert adapter and
 * a reusable update statement once per instance. insert and deactivateBoost each wrap their write
 * in a transaction, and the statement is handed back afterwards. getBoost wraps a query in
 * LiveData that reruns whenever the lotus_boost table is invalidated. getBoostSync runs the same
 * query once on the calling thread. Both reads map the first cursor row to a LotusBoostEntity, or
 * return null when no row has id 1.
 */
package com.renletro.app.data.local.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renletro.app.data.local.entity.LotusBoostEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LotusBoostDao_Impl implements LotusBoostDao {
  private final RoomDatabase __db;

  // Builds and binds the insert SQL for each entity passed to insert.
  private final EntityInsertionAdapter<LotusBoostEntity> __insertionAdapterOfLotusBoostEntity;

  // One compiled UPDATE statement, acquired and released around each deactivateBoost call so it
  // can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeactivateBoost;

  public LotusBoostDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLotusBoostEntity = new EntityInsertionAdapter<LotusBoostEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE matches the REPLACE conflict strategy: a row with the same id is overwritten.
        // The column order here fixes the bind positions 1 to 5 below.
        return "INSERT OR REPLACE INTO `lotus_boost` (`id`,`active`,`startTimestamp`,`durationMillis`,`multiplier`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LotusBoostEntity entity) {
        statement.bindLong(1, entity.id);
        // active is read as an int from the cursor and stored in an integer column, so it is bound
        // with bindLong.
        statement.bindLong(2, entity.active);
        statement.bindLong(3, entity.startTimestamp);
        statement.bindLong(4, entity.durationMillis);
        statement.bindDouble(5, entity.multiplier);
      }
    };
    this.__preparedStmtOfDeactivateBoost = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE lotus_boost SET active = 0 WHERE id = 1";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LotusBoostEntity boost) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLotusBoostEntity.insert(boost);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deactivateBoost() {
    __db.assertNotSuspendingTransaction();
    // The outer finally releases the statement even when the update or the transaction fails, so
    // the shared statement is never left held.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeactivateBoost.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeactivateBoost.release(_stmt);
    }
  }

  @Override
  public LiveData<LotusBoostEntity> getBoost() {
    final String _sql = "SELECT * FROM lotus_boost WHERE id = 1 LIMIT 1";
    // The 0 means the query has no bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list names what to watch: any write to lotus_boost causes call() to run again. The
    // false flag runs the query outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"lotus_boost"}, false, new Callable<LotusBoostEntity>() {
      @Override
      @Nullable
      public LotusBoostEntity call() throws Exception {
        // This runs on every invalidation, so the same acquired statement is reused and is not
        // released here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
          final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "durationMillis");
          final int _cursorIndexOfMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "multiplier");
          final LotusBoostEntity _result;
          // An empty table, or one without id 1, makes moveToFirst false, and observers receive
          // null.
          if (_cursor.moveToFirst()) {
            _result = new LotusBoostEntity();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.active = _cursor.getInt(_cursorIndexOfActive);
            _result.startTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            _result.durationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
            _result.multiplier = _cursor.getDouble(_cursorIndexOfMultiplier);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when the callable is collected, because every rerun of
        // the query needs it.
        _statement.release();
      }
    });
  }

  @Override
  public LotusBoostEntity getBoostSync() {
    final String _sql = "SELECT * FROM lotus_boost WHERE id = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs the query directly on the calling thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      final int _cursorIndexOfDurationMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "durationMillis");
      final int _cursorIndexOfMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "multiplier");
      final LotusBoostEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new LotusBoostEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.active = _cursor.getInt(_cursorIndexOfActive);
        _result.startTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
        _result.durationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
        _result.multiplier = _cursor.getDouble(_cursorIndexOfMultiplier);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released after the cursor is closed. This happens in finally, so it is
      // also released when column lookup throws.
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps to a primitive.
    return Collections.emptyList();
  }
}
