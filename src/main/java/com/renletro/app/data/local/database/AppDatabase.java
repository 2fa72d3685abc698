/*
 * Declares the Room schema of three entities at version 1 with no schema export, with one abstract
 * DAO getter per table and a create method that opens the named database file.
 */
package com.renletro.app.data.local.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.renletro.app.data.local.dao.LotusBoostDao;
import com.renletro.app.data.local.dao.SessionDao;
import com.renletro.app.data.local.dao.UserProgressDao;
import com.renletro.app.data.local.entity.LotusBoostEntity;
import com.renletro.app.data.local.entity.SessionEntity;
import com.renletro.app.data.local.entity.UserProgressEntity;

/**
 * The app's Room database: the sessions table, the single user_progress row and the single
 * lotus_boost row. Room loads AppDatabase_Impl for it by name.
 */
@Database(
        entities = {SessionEntity.class, UserProgressEntity.class, LotusBoostEntity.class},
        version = 1,
        exportSchema = false
)
public abstract class AppDatabase extends RoomDatabase {

    // The file name inside the app's database folder; changing it opens a different, empty
    // database.
    private static final String DATABASE_NAME = "sunrise_yoga.db";

    public abstract SessionDao sessionDao();

    public abstract UserProgressDao userProgressDao();

    public abstract LotusBoostDao lotusBoostDao();

    /**
     * Opens the file database in the app's database folder. Each call builds a new instance.
     */
    public static AppDatabase create(Context context) {
        // The application context is passed so the instance does not reference whatever Activity
        // or Service context the caller handed in; no migrations or other builder options are set.
        return Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                .build();
    }
}
