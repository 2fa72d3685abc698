/*
 * Room's concrete database. createOpenHelper wires a RoomOpenHelper delegate that creates the
 * sessions, user_progress and lotus_boost tables on first open, drops them on destructive
 * migration and runs any registered callbacks at each stage. On open it records the database and
 * starts the invalidation tracker built by createInvalidationTracker, which lets the DAO LiveData
 * queries refresh when any of the three tables changes. Each DAO getter lazily creates one
 * implementation, shared by all callers, with double-checked locking on a volatile field.
 * clearAllTables empties all three tables in one transaction, then checkpoints and vacuums the
 * file.
 */
package com.renletro.app.data.local.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.renletro.app.data.local.dao.LotusBoostDao;
import com.renletro.app.data.local.dao.LotusBoostDao_Impl;
import com.renletro.app.data.local.dao.SessionDao;
import com.renletro.app.data.local.dao.SessionDao_Impl;
import com.renletro.app.data.local.dao.UserProgressDao;
import com.renletro.app.data.local.dao.UserProgressDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements AppDatabase on Room: creates the three tables, tracks them for LiveData queries and
 * hands out one instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile, so a DAO published inside the synchronized block is seen fully built by threads that
  // read it without the lock.
  private volatile SessionDao _sessionDao;

  private volatile UserProgressDao _userProgressDao;

  private volatile LotusBoostDao _lotusBoostDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate's version 1 must match the @Database version; RoomOpenHelper compares it with
    // the file's version to decide between create, migrate and plain open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The column names and types follow the entity fields, as the DAO implementations read
        // and write them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sessions` (`sessionId` TEXT NOT NULL, `sessionNumber` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `category` TEXT, `totalDuration` INTEGER NOT NULL, `exercisesJson` TEXT, `isPrimary` INTEGER NOT NULL, PRIMARY KEY(`sessionId`))");
        // One user_progress row holds both the progress fields and the economy fields (lotus
        // balance, protection and boost counters), keyed by id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_progress` (`id` INTEGER NOT NULL, `streak` INTEGER NOT NULL, `longestStreak` INTEGER NOT NULL, `totalSessions` INTEGER NOT NULL, `totalMinutes` INTEGER NOT NULL, `weeklyMinutes` INTEGER NOT NULL, `backPoints` INTEGER NOT NULL, `mobilityPoints` INTEGER NOT NULL, `relaxationPoints` INTEGER NOT NULL, `backProgress` INTEGER NOT NULL, `mobilityProgress` INTEGER NOT NULL, `energyProgress` INTEGER NOT NULL, `focusProgress` INTEGER NOT NULL, `resilienceProgress` INTEGER NOT NULL, `lastSessionDate` TEXT, `lotusBalance` INTEGER NOT NULL, `totalLotusEarned` INTEGER NOT NULL, `totalLotusSpent` INTEGER NOT NULL, `streakProtectionUsedThisMonth` INTEGER NOT NULL, `lastStreakProtectionTimestamp` INTEGER NOT NULL, `lastBoostTimestamp` INTEGER NOT NULL, `boostsUsedThisWeek` INTEGER NOT NULL, `freeGraceAvailable` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // multiplier is REAL, the only floating-point column in the schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `lotus_boost` (`id` INTEGER NOT NULL, `active` INTEGER NOT NULL, `startTimestamp` INTEGER NOT NULL, `durationMillis` INTEGER NOT NULL, `multiplier` REAL NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `sessions`");
        db.execSQL("DROP TABLE IF EXISTS `user_progress`");
        db.execSQL("DROP TABLE IF EXISTS `lotus_boost`");
        // The callback list is read into a local before the null check, so the loop works on the
        // list as it was at that moment.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Runs only after all three tables are dropped.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Recorded before the tracker starts and before any callbacks run, so both already see the
        // open database.
        mDatabase = db;
        // Starts the tracker that re-runs the DAO LiveData queries when their tables change.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before any migration; onPostMigrate below does nothing in return.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // Hands the configured file name and the open callback to the helper factory, so the delegate
    // above runs when that helper first opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Stored in room_master_table when the file is created; RoomOpenHelper compares it on every open.
   */
  private static final String IDENTITY_HASH = "5d1c0f3e6a9b4d7e8f2a1b3c4d5e6f70";

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no FTS shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these three table names can be observed; a LiveData query over any other table would
    // never refresh.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sessions","user_progress","lotus_boost");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the work below blocks on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Rows are deleted, not tables dropped, so the schema and room_master_table stay intact.
      _db.execSQL("DELETE FROM `sessions`");
      _db.execSQL("DELETE FROM `user_progress`");
      _db.execSQL("DELETE FROM `lotus_boost`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends, so the deletions reach the main file;
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO reports an empty converter list, so Room has no converters to check for any of
    // them.
    _typeConvertersMap.put(SessionDao.class, SessionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserProgressDao.class, UserProgressDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LotusBoostDao.class, LotusBoostDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so this set and the list below are always empty.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public SessionDao sessionDao() {
    // Fast path with no locking once the DAO exists.
    if (_sessionDao != null) {
      return _sessionDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads racing here still end up with one shared
        // instance.
        if(_sessionDao == null) {
          _sessionDao = new SessionDao_Impl(this);
        }
        return _sessionDao;
      }
    }
  }

  @Override
  public UserProgressDao userProgressDao() {
    // Same double-checked creation as sessionDao.
    if (_userProgressDao != null) {
      return _userProgressDao;
    } else {
      synchronized(this) {
        if(_userProgressDao == null) {
          _userProgressDao = new UserProgressDao_Impl(this);
        }
        return _userProgressDao;
      }
    }
  }

  @Override
  public LotusBoostDao lotusBoostDao() {
    // Same double-checked creation as sessionDao.
    if (_lotusBoostDao != null) {
      return _lotusBoostDao;
    } else {
      synchronized(this) {
        if(_lotusBoostDao == null) {
          _lotusBoostDao = new LotusBoostDao_Impl(this);
        }
        return _lotusBoostDao;
      }
    }
  }
}
