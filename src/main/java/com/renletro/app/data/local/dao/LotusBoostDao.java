/*
 * Room data access for the single lotus_boost row with id 1. insert replaces that row,
 * deactivateBoost sets its active column to 0 and leaves the other columns as they are, and
 * getBoost and getBoostSync read the same row either as observable LiveData or on the calling
 * thread.
 */
package com.renletro.app.data.local.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.renletro.app.data.local.entity.LotusBoostEntity;

@Dao
public interface LotusBoostDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LotusBoostEntity boost);

    @Query("UPDATE lotus_boost SET active = 0 WHERE id = 1")
    void deactivateBoost();

    @Query("SELECT * FROM lotus_boost WHERE id = 1 LIMIT 1")
    LiveData<LotusBoostEntity> getBoost();

    @Query("SELECT * FROM lotus_boost WHERE id = 1 LIMIT 1")
    LotusBoostEntity getBoostSync();
}
