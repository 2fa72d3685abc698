/*
 * Writes SessionEntity rows with INSERT OR REPLACE, reads them back by mapping each cursor row
 * through readSession, counts them and deletes them all. Every write runs in a transaction on the
 * shared RoomDatabase, and every blocking read first checks that no suspending transaction is
 * open. getAllSessions returns a LiveData whose query the invalidation tracker runs again whenever
 * the sessions table changes, so inserts and deleteAll reach observers with no extra calls.
 * Nullable text columns go through bindNullable on write and readNullable on read, so null fields
 * round-trip as SQL NULL.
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

import com.renletro.app.data.local.entity.SessionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements SessionDao on a RoomDatabase over the sessions table, keyed by sessionId.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SessionDao_Impl implements SessionDao {
  // The database that every transaction and query in this DAO runs on, and that both statements
  // created in the constructor are bound to.
  private final RoomDatabase __db;

  // Holds the compiled insert statement; insert and insertAll both reuse it.
  private final EntityInsertionAdapter<SessionEntity> __insertionAdapterOfSessionEntity;

  // One DELETE statement, acquired and released around each deleteAll call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SessionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSessionEntity = new EntityInsertionAdapter<SessionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order here must match bind indexes 1 to 8 below.
        return "INSERT OR REPLACE INTO `sessions` (`sessionId`,`sessionNumber`,`name`,`description`,`category`,`totalDuration`,`exercisesJson`,`isPrimary`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SessionEntity entity) {
        // sessionId is the primary key, so with OR REPLACE a second insert with the same id
        // replaces the whole row instead of failing; unlike the nullable text columns, it is bound
        // with no null check.
        statement.bindString(1, entity.id);
        statement.bindLong(2, entity.sessionNumber);
        bindNullable(statement, 3, entity.name);
        bindNullable(statement, 4, entity.description);
        bindNullable(statement, 5, entity.category);
        statement.bindLong(6, entity.totalDuration);
        bindNullable(statement, 7, entity.exercisesJson);
        // isPrimary is written as a plain integer, to match the INTEGER NOT NULL column.
        statement.bindLong(8, entity.isPrimary);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM sessions";
        return _query;
      }
    };
  }

  /** bindString() does not accept null, so a missing text is written as SQL NULL. */
  private static void bindNullable(final SupportSQLiteStatement statement, final int index,
      @Nullable final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public void insert(final SessionEntity session) {
    // Throws if a coroutine-suspending transaction is open on this database, because this blocking
    // write cannot join it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSessionEntity.insert(session);
      // Without this mark, endTransaction rolls the insert back; if insert throws, the mark is
      // skipped and no row is left behind.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<SessionEntity> sessions) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole list, so observers see either none or all of the rows.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSessionEntity.insert(sessions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<SessionEntity>> getAllSessions() {
    // The list follows ascending sessionNumber, not insertion order; SQLite decides the order of
    // rows with equal numbers.
    final String _sql = "SELECT * FROM sessions ORDER BY sessionNumber ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query runs outside a transaction; while the LiveData is active, call() runs
    // again each time the sessions table is invalidated.
    return __db.getInvalidationTracker().createLiveData(new String[] {"sessions"}, false, new Callable<List<SessionEntity>>() {
      @Override
      @Nullable
      public List<SessionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is pre-sized from getCount; an empty table yields an empty list, never null.
          final List<SessionEntity> _result = new ArrayList<SessionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readSession(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only on collection, because the LiveData may re-run the query many times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public SessionEntity getSessionById(final String id) {
    // A null id binds NULL, and `sessionId = NULL` never matches, so that lookup always returns
    // null.
    final String _sql = "SELECT * FROM sessions WHERE sessionId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // moveToFirst is false when no row matches, which gives null instead of an exception.
      return _cursor.moveToFirst() ? readSession(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM sessions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always yields one row; the 0 is only a fallback for an empty cursor.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction and released in the outer finally, so it
    // goes back to the shared statement even when the delete or the transaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Once the transaction ends, the change invalidates the sessions table, and getAllSessions
        // observers then receive an empty list.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /** Maps the cursor's current row; text columns stay null where the row holds NULL. */
  private static SessionEntity readSession(final Cursor _cursor) {
    final SessionEntity _item = new SessionEntity();
    // getColumnIndexOrThrow throws when the cursor lacks the column, so a renamed column fails
    // here instead of leaving silent defaults.
    _item.id = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId"));
    _item.sessionNumber = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "sessionNumber"));
    _item.name = readNullable(_cursor, "name");
    _item.description = readNullable(_cursor, "description");
    _item.category = readNullable(_cursor, "category");
    _item.totalDuration = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration"));
    _item.exercisesJson = readNullable(_cursor, "exercisesJson");
    _item.isPrimary = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isPrimary"));
    return _item;
  }

  @Nullable
  private static String readNullable(final Cursor _cursor, final String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
    // isNull is checked first, so a NULL column gives a null field.
    return _cursor.isNull(_index) ? null : _cursor.getString(_index);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters: every entity field maps straight to an SQLite type.
    return Collections.emptyList();
  }
}
