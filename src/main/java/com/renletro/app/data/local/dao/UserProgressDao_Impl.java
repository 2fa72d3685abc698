/*
 * Stores and reads one user-progress record in the Room table user_progress. Writes go through an
 * insertion adapter that binds 23 entity fields, in a fixed order, into an INSERT OR REPLACE
 * statement run inside a transaction. Reads run the same query for the row whose id is 1, either
 * on the calling thread or as a LiveData that re-runs it each time the table is marked changed.
 * Both read paths look up every column by name, copy the first row into a new entity, and return
 * null when no row matches. All members share the RoomDatabase handle passed to the constructor.
 */
package com.renletro.app.data.local.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renletro.app.data.local.entity.UserProgressEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserProgressDao_Impl implements UserProgressDao {
  // Database handle used for transactions, queries and invalidation tracking; every method here
  // goes through it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call, so the statement text and
  // binding order are fixed for the life of this object.
  private final EntityInsertionAdapter<UserProgressEntity> __insertionAdapterOfUserProgressEntity;

  public UserProgressDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter pairs the SQL from createQuery with bind, which fills its placeholders for one
    // entity at a time.
    this.__insertionAdapterOfUserProgressEntity = new EntityInsertionAdapter<UserProgressEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column list and the 23 placeholders must stay in step with the bind indices below:
        // placeholder n takes the value bound at index n. On a constraint conflict, OR REPLACE
        // removes the old row and writes this one instead of raising an error.
        return "INSERT OR REPLACE INTO `user_progress` (`id`,`streak`,`totalMinutes`,`backPoints`,`mobilityPoints`,`relaxationPoints`,`lastSessionDate`,`longestStreak`,`totalSessions`,`weeklyMinutes`,`backProgress`,`mobilityProgress`,`energyProgress`,`lotusBalance`,`totalLotusEarned`,`totalLotusSpent`,`streakProtectionUsedThisMonth`,`lastStreakProtectionTimestamp`,`lastBoostTimestamp`,`boostsUsedThisWeek`,`freeGraceAvailable`,`focusProgress`,`resilienceProgress`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UserProgressEntity entity) {
        // Indices are 1-based. All numeric fields are bound as long, including int fields, which
        // widen without loss.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.streak);
        statement.bindLong(3, entity.totalMinutes);
        statement.bindLong(4, entity.backPoints);
        statement.bindLong(5, entity.mobilityPoints);
        statement.bindLong(6, entity.relaxationPoints);
        // lastSessionDate is the only field bound as text and the only one checked for null. A
        // null date is stored as SQL NULL, so a later read returns null rather than an empty
        // string.
        if (entity.lastSessionDate == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.lastSessionDate);
        }
        statement.bindLong(8, entity.longestStreak);
        statement.bindLong(9, entity.totalSessions);
        statement.bindLong(10, entity.weeklyMinutes);
        statement.bindLong(11, entity.backProgress);
        statement.bindLong(12, entity.mobilityProgress);
        statement.bindLong(13, entity.energyProgress);
        statement.bindLong(14, entity.lotusBalance);
        statement.bindLong(15, entity.totalLotusEarned);
        statement.bindLong(16, entity.totalLotusSpent);
        statement.bindLong(17, entity.streakProtectionUsedThisMonth);
        // Both timestamp fields are bound here as long and read back with getLong. Every other
        // numeric column is read with getInt.
        statement.bindLong(18, entity.lastStreakProtectionTimestamp);
        statement.bindLong(19, entity.lastBoostTimestamp);
        statement.bindLong(20, entity.boostsUsedThisWeek);
        statement.bindLong(21, entity.freeGraceAvailable);
        statement.bindLong(22, entity.focusProgress);
        statement.bindLong(23, entity.resilienceProgress);
      }
    };
  }

  // Writes one entity, adding a row or replacing one that clashes on a constraint. Nothing is
  // returned, so callers get no row id.
  @Override
  public void insert(final UserProgressEntity entity) {
    // Room check that this blocking call is not made inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserProgressEntity.insert(entity);
      // Marks the transaction to commit. If insert throws, this line is skipped, and
      // endTransaction in the finally block rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Observable form of the single-row read. Observers get null until a row with id 1 exists, then
  // each new version of that row after any write to user_progress.
  @Override
  public LiveData<UserProgressEntity> getProgress() {
    // The id is fixed at 1 in the SQL, so rows stored under any other id are never returned by
    // either read.
    final String _sql = "SELECT * FROM user_progress WHERE id = 1 LIMIT 1";
    // The query has no bind arguments, hence a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching the user_progress table makes Room run the callable again each time that table
    // changes. The false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"user_progress"}, false, new Callable<UserProgressEntity>() {
      @Override
      @Nullable
      public UserProgressEntity call() throws Exception {
        // The false argument returns the cursor without copying it into memory, and null means no
        // cancellation signal. The cursor is closed in the finally block below on every path.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name rather than position, so SELECT * works whatever the table's
          // column order. A missing column throws here, before any row is read, even when the
          // table is empty.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStreak = CursorUtil.getColumnIndexOrThrow(_cursor, "streak");
          final int _cursorIndexOfTotalMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMinutes");
          final int _cursorIndexOfBackPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "backPoints");
          final int _cursorIndexOfMobilityPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "mobilityPoints");
          final int _cursorIndexOfRelaxationPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "relaxationPoints");
          final int _cursorIndexOfLastSessionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSessionDate");
          final int _cursorIndexOfLongestStreak = CursorUtil.getColumnIndexOrThrow(_cursor, "longestStreak");
          final int _cursorIndexOfTotalSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSessions");
          final int _cursorIndexOfWeeklyMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "weeklyMinutes");
          final int _cursorIndexOfBackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "backProgress");
          final int _cursorIndexOfMobilityProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "mobilityProgress");
          final int _cursorIndexOfEnergyProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "energyProgress");
          final int _cursorIndexOfLotusBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "lotusBalance");
          final int _cursorIndexOfTotalLotusEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLotusEarned");
          final int _cursorIndexOfTotalLotusSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLotusSpent");
          final int _cursorIndexOfStreakProtectionUsedThisMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "streakProtectionUsedThisMonth");
          final int _cursorIndexOfLastStreakProtectionTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStreakProtectionTimestamp");
          final int _cursorIndexOfLastBoostTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBoostTimestamp");
          final int _cursorIndexOfBoostsUsedThisWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "boostsUsedThisWeek");
          final int _cursorIndexOfFreeGraceAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "freeGraceAvailable");
          final int _cursorIndexOfFocusProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "focusProgress");
          final int _cursorIndexOfResilienceProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "resilienceProgress");
          final UserProgressEntity _result;
          // moveToFirst is false for an empty result. LIMIT 1 means at most one row is ever
          // mapped.
          if (_cursor.moveToFirst()) {
            _result = new UserProgressEntity();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.streak = _cursor.getInt(_cursorIndexOfStreak);
            _result.totalMinutes = _cursor.getInt(_cursorIndexOfTotalMinutes);
            _result.backPoints = _cursor.getInt(_cursorIndexOfBackPoints);
            _result.mobilityPoints = _cursor.getInt(_cursorIndexOfMobilityPoints);
            _result.relaxationPoints = _cursor.getInt(_cursorIndexOfRelaxationPoints);
            // Mirrors the null binding on insert: a NULL column gives a null field instead of
            // calling getString on it.
            if (_cursor.isNull(_cursorIndexOfLastSessionDate)) {
              _result.lastSessionDate = null;
            } else {
              _result.lastSessionDate = _cursor.getString(_cursorIndexOfLastSessionDate);
            }
            _result.longestStreak = _cursor.getInt(_cursorIndexOfLongestStreak);
            _result.totalSessions = _cursor.getInt(_cursorIndexOfTotalSessions);
            _result.weeklyMinutes = _cursor.getInt(_cursorIndexOfWeeklyMinutes);
            _result.backProgress = _cursor.getInt(_cursorIndexOfBackProgress);
            _result.mobilityProgress = _cursor.getInt(_cursorIndexOfMobilityProgress);
            _result.energyProgress = _cursor.getInt(_cursorIndexOfEnergyProgress);
            _result.lotusBalance = _cursor.getInt(_cursorIndexOfLotusBalance);
            _result.totalLotusEarned = _cursor.getInt(_cursorIndexOfTotalLotusEarned);
            _result.totalLotusSpent = _cursor.getInt(_cursorIndexOfTotalLotusSpent);
            _result.streakProtectionUsedThisMonth = _cursor.getInt(_cursorIndexOfStreakProtectionUsedThisMonth);
            _result.lastStreakProtectionTimestamp = _cursor.getLong(_cursorIndexOfLastStreakProtectionTimestamp);
            _result.lastBoostTimestamp = _cursor.getLong(_cursorIndexOfLastBoostTimestamp);
            _result.boostsUsedThisWeek = _cursor.getInt(_cursorIndexOfBoostsUsedThisWeek);
            _result.freeGraceAvailable = _cursor.getInt(_cursorIndexOfFreeGraceAvailable);
            _result.focusProgress = _cursor.getInt(_cursorIndexOfFocusProgress);
            _result.resilienceProgress = _cursor.getInt(_cursorIndexOfResilienceProgress);
          } else {
            // No row with id 1 gives a null result, which is why call is marked Nullable.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed on each run. The statement is kept, because the LiveData may
          // run the query many more times.
          _cursor.close();
        }
      }

      // The shared statement is released only when this callable is garbage-collected, since it
      // must stay usable for every re-run of the query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking version of getProgress that returns the current row with id 1, or null when it is
  // absent. It reads the database on the calling thread.
  @Override
  @Nullable
  public UserProgressEntity getProgressSync() {
    final String _sql = "SELECT * FROM user_progress WHERE id = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same guard as in insert: fails when called inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based column lookup as the LiveData path. The two mappings must be changed
      // together to stay consistent.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStreak = CursorUtil.getColumnIndexOrThrow(_cursor, "streak");
      final int _cursorIndexOfTotalMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMinutes");
      final int _cursorIndexOfBackPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "backPoints");
      final int _cursorIndexOfMobilityPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "mobilityPoints");
      final int _cursorIndexOfRelaxationPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "relaxationPoints");
      final int _cursorIndexOfLastSessionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSessionDate");
      final int _cursorIndexOfLongestStreak = CursorUtil.getColumnIndexOrThrow(_cursor, "longestStreak");
      final int _cursorIndexOfTotalSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSessions");
      final int _cursorIndexOfWeeklyMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "weeklyMinutes");
      final int _cursorIndexOfBackProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "backProgress");
      final int _cursorIndexOfMobilityProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "mobilityProgress");
      final int _cursorIndexOfEnergyProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "energyProgress");
      final int _cursorIndexOfLotusBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "lotusBalance");
      final int _cursorIndexOfTotalLotusEarned = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLotusEarned");
      final int _cursorIndexOfTotalLotusSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLotusSpent");
      final int _cursorIndexOfStreakProtectionUsedThisMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "streakProtectionUsedThisMonth");
      final int _cursorIndexOfLastStreakProtectionTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStreakProtectionTimestamp");
      final int _cursorIndexOfLastBoostTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBoostTimestamp");
      final int _cursorIndexOfBoostsUsedThisWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "boostsUsedThisWeek");
      final int _cursorIndexOfFreeGraceAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "freeGraceAvailable");
      final int _cursorIndexOfFocusProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "focusProgress");
      final int _cursorIndexOfResilienceProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "resilienceProgress");
      final UserProgressEntity _result;
      // Copies the single row into a new entity. For example, a stored totalMinutes of 90 comes
      // back through getInt as 90, and a NULL lastSessionDate comes back as null.
      if (_cursor.moveToFirst()) {
        _result = new UserProgressEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.streak = _cursor.getInt(_cursorIndexOfStreak);
        _result.totalMinutes = _cursor.getInt(_cursorIndexOfTotalMinutes);
        _result.backPoints = _cursor.getInt(_cursorIndexOfBackPoints);
        _result.mobilityPoints = _cursor.getInt(_cursorIndexOfMobilityPoints);
        _result.relaxationPoints = _cursor.getInt(_cursorIndexOfRelaxationPoints);
        if (_cursor.isNull(_cursorIndexOfLastSessionDate)) {
          _result.lastSessionDate = null;
        } else {
          _result.lastSessionDate = _cursor.getString(_cursorIndexOfLastSessionDate);
        }
        _result.longestStreak = _cursor.getInt(_cursorIndexOfLongestStreak);
        _result.totalSessions = _cursor.getInt(_cursorIndexOfTotalSessions);
        _result.weeklyMinutes = _cursor.getInt(_cursorIndexOfWeeklyMinutes);
        _result.backProgress = _cursor.getInt(_cursorIndexOfBackProgress);
        _result.mobilityProgress = _cursor.getInt(_cursorIndexOfMobilityProgress);
        _result.energyProgress = _cursor.getInt(_cursorIndexOfEnergyProgress);
        _result.lotusBalance = _cursor.getInt(_cursorIndexOfLotusBalance);
        _result.totalLotusEarned = _cursor.getInt(_cursorIndexOfTotalLotusEarned);
        _result.totalLotusSpent = _cursor.getInt(_cursorIndexOfTotalLotusSpent);
        _result.streakProtectionUsedThisMonth = _cursor.getInt(_cursorIndexOfStreakProtectionUsedThisMonth);
        _result.lastStreakProtectionTimestamp = _cursor.getLong(_cursorIndexOfLastStreakProtectionTimestamp);
        _result.lastBoostTimestamp = _cursor.getLong(_cursorIndexOfLastBoostTimestamp);
        _result.boostsUsedThisWeek = _cursor.getInt(_cursorIndexOfBoostsUsedThisWeek);
        _result.freeGraceAvailable = _cursor.getInt(_cursorIndexOfFreeGraceAvailable);
        _result.focusProgress = _cursor.getInt(_cursorIndexOfFocusProgress);
        _result.resilienceProgress = _cursor.getInt(_cursorIndexOfResilienceProgress);
      } else {
        // An empty table, or one without id 1, gives null rather than a default entity.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen whether the mapping
      // succeeds or throws. Unlike the LiveData path, this statement is used once.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps to a primitive or String, so no type converter
  // classes are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
