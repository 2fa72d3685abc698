/*
 * Room data access for the single user_progress row with id 1. insert overwrites it on a key
 * conflict, and the row can be read as observable LiveData or on the calling thread.
 */
package com.renletro.app.data.local.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.renletro.app.data.local.entity.UserProgressEntity;

@Dao
public interface UserProgressDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserProgressEntity progress);

    @Query("SELECT * FROM user_progress WHERE id = 1 LIMIT 1")
    LiveData<UserProgressEntity> getProgress();

    @Query("SELECT * FROM user_progress WHERE id = 1 LIMIT 1")
    UserProgressEntity getProgressSync();
}
