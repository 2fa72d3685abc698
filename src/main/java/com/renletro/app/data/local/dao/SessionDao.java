/*
 * Room data access for the sessions table. insert and insertAll overwrite rows whose keys
 * conflict. getAllSessions returns LiveData of every session in ascending sessionNumber order.
 * getSessionById looks up one row, count gives the number of rows, and deleteAll empties the
 * table.
 */
package com.renletro.app.data.local.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.renletro.app.data.local.entity.SessionEntity;

import java.util.List;

@Dao
public interface SessionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SessionEntity session);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SessionEntity> sessions);

    @Query("SELECT * FROM sessions ORDER BY sessionNumber ASC")
    LiveData<List<SessionEntity>> getAllSessions();

    /**
     * Returns null when no session has that id.
     */
    @Query("SELECT * FROM sessions WHERE sessionId = :id LIMIT 1")
    SessionEntity getSessionById(String id);

    @Query("SELECT COUNT(*) FROM sessions")
    int count();

    @Query("DELETE FROM sessions")
    void deleteAll();
}
