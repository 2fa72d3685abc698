/*
 * Holds one timed boost in memory: an active flag, a start time, a duration and a multiplier.
 * createActive starts a 2.0x boost lasting the default duration from the current wall clock.
 * Expiry is checked only when asked: isCurrentlyActive compares elapsed time with the duration and
 * clears the flag once it has run out, and getRemainingMillis calls it before subtracting.
 */
package com.renletro.app.data.local.dao;

/**
 * Represents a lotus boost event.
 */
public class LotusBoost {

    /**
     * 15 * 60 * 1000 = 900,000 ms; the L suffix makes the product a long.
     */
    public static final long DEFAULT_DURATION_MS = 15 * 60 * 1000L; // 15 minutes
    public static final double DEFAULT_MULTIPLIER = 2.0;

    private boolean active;
    private long startTimestamp;
    private long durationMillis;
    private double multiplier;

    public static LotusBoost createActive() {
        LotusBoost b = new LotusBoost();
        b.active = true;
        b.startTimestamp = System.currentTimeMillis();
        b.durationMillis = DEFAULT_DURATION_MS;
        b.multiplier = DEFAULT_MULTIPLIER;
        return b;
    }

    /** Returns true if the boost is still active and not expired. */
    public boolean isCurrentlyActive() {
        if (!active) return false;
        long elapsed = System.currentTimeMillis() - startTimestamp;
        // A boost of 900,000 ms started exactly 900,000 ms ago counts as expired, because the test
        // is >=.
        if (elapsed >= durationMillis) {
            // The flag is cleared here, so isActive also reports false after this call.
            active = false;
            return false;
        }
        return true;
    }

    public long getRemainingMillis() {
        if (!isCurrentlyActive()) return 0;
        // Started 300,000 ms ago with the default duration, this gives 900,000 - 300,000 = 600,000
        // ms.
        return durationMillis - (System.currentTimeMillis() - startTimestamp);
    }

    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public long getStartTimestamp() { return startTimestamp; }
    public void setStartTimestamp(long startTimestamp) { this.startTimestamp = startTimestamp; }
    public long getDurationMillis() { return durationMillis; }
    public void setDurationMillis(long durationMillis) { this.durationMillis = durationMillis; }
    public double getMultiplier() { return multiplier; }
    public void setMultiplier(double multiplier) { this.multiplier = multiplier; }
}
