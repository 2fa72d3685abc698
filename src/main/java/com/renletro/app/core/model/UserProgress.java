/*
 * Holds a user's practice record: streak figures, session and minute totals, points per area and
 * five progress percentages. getTotalPoints sums the three point counters on each call rather than
 * storing a total. The progress setters clamp their input to 0-100, while every other setter
 * stores its value as given.
 */
package com.renletro.app.core.model;

public class UserProgress {

    private int streak;
    private int longestStreak;
    private String lastSessionDate;
    private int totalSessions;
    private int totalMinutes;
    private int weeklyMinutes;

    private int backPoints;
    private int mobilityPoints;
    private int relaxationPoints;

    private int backProgress;      // 0-100%
    private int mobilityProgress;  // 0-100%
    private int energyProgress;    // 0-100%
    private int focusProgress;     // 0-100%
    private int resilienceProgress;// 0-100%

    public UserProgress() {}

    public int getTotalPoints() {
        // Example: 10 back, 5 mobility and 3 relaxation points give 18; the progress percentages
        // do not count toward it.
        return backPoints + mobilityPoints + relaxationPoints;
    }

    public int getStreak() { return streak; }
    public void setStreak(int v) { streak = v; }
    public int getLongestStreak() { return longestStreak; }
    /**
     * Stored as given; nothing here keeps it at least equal to streak.
     */
    public void setLongestStreak(int v) { longestStreak = v; }
    public String getLastSessionDate() { return lastSessionDate; }
    public void setLastSessionDate(String v) { lastSessionDate = v; }
    public int getTotalSessions() { return totalSessions; }
    public void setTotalSessions(int v) { totalSessions = v; }
    public int getTotalMinutes() { return totalMinutes; }
    public void setTotalMinutes(int v) { totalMinutes = v; }
    public int getWeeklyMinutes() { return weeklyMinutes; }
    public void setWeeklyMinutes(int v) { weeklyMinutes = v; }

    public int getBackPoints() { return backPoints; }
    public void setBackPoints(int v) { backPoints = v; }
    public int getMobilityPoints() { return mobilityPoints; }
    public void setMobilityPoints(int v) { mobilityPoints = v; }
    public int getRelaxationPoints() { return relaxationPoints; }
    public void setRelaxationPoints(int v) { relaxationPoints = v; }

    public int getBackProgress() { return backProgress; }
    /**
     * Clamp order is max with 0 first, then min with 100, so -5 stores 0 and 130 stores 100; the
     * other four progress setters do the same.
     */
    public void setBackProgress(int v) { backProgress = Math.min(100, Math.max(0, v)); }
    public int getMobilityProgress() { return mobilityProgress; }
    public void setMobilityProgress(int v) { mobilityProgress = Math.min(100, Math.max(0, v)); }
    public int getEnergyProgress() { return energyProgress; }
    public void setEnergyProgress(int v) { energyProgress = Math.min(100, Math.max(0, v)); }
    public int getFocusProgress() { return focusProgress; }
    public void setFocusProgress(int v) { focusProgress = Math.min(100, Math.max(0, v)); }
    public int getResilienceProgress() { return resilienceProgress; }
    public void setResilienceProgress(int v) { resilienceProgress = Math.min(100, Math.max(0, v)); }
}
