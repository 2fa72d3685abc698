/*
 * Room row for one session, keyed by the sessionId column; category holds an enum constant name,
 * exercisesJson a Gson-encoded exercise list, and isPrimary 1 or 0.
 */
package com.renletro.app.data.local.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "sessions")
public class SessionEntity {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "sessionId")
    public String id = "";
    public int sessionNumber;
    public String name;
    public String description;
    public String category;
    public int totalDuration;
    public String exercisesJson;
    @ColumnInfo(name = "isPrimary")
    public int isPrimary;
}
