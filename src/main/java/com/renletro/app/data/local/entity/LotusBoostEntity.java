/*
 * Room table holding one boost-state row under id 1; active is stored as 1 or 0.
 */
package com.renletro.app.data.local.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "lotus_boost")
public class LotusBoostEntity {
    @PrimaryKey
    public int id = 1;
    public int active;
    public long startTimestamp;
    public long durationMillis;
    public double multiplier;
}
