/*
 * Single Room row, id 1, shared by two models: saveUserProgress fills the progress fields and
 * saveUserEconomy the economy fields, and each keeps the other's columns as already stored.
 */
package com.renletro.app.data.local.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "user_progress")
public class UserProgressEntity {
    @PrimaryKey
    public int id = 1;
    public int streak;
    public int longestStreak;
    public int totalSessions;
    public int totalMinutes;
    public int weeklyMinutes;
    public int backPoints;
    public int mobilityPoints;
    public int relaxationPoints;
    public int backProgress;
    public int mobilityProgress;
    public int energyProgress;
    public int focusProgress;
    public int resilienceProgress;
    /**
     * Stored as whatever string the caller supplies; the repository passes it through unchanged in
     * both directions.
     */
    public String lastSessionDate;
    // Economy
    public int lotusBalance;
    public int totalLotusEarned;
    public int totalLotusSpent;
    public int streakProtectionUsedThisMonth;
    public long lastStreakProtectionTimestamp;
    public long lastBoostTimestamp;
    public int boostsUsedThisWeek;
    public int freeGraceAvailable;
}
