/*
 * Tracks a timed reward multiplier. createActive starts one at the current wall-clock time with
 * the default length and factor. isCurrentlyActive decides expiry lazily by comparing elapsed time
 * on each call, and getRemainingMillis relies on it. The setters let a stored boost be rebuilt
 * field by field.
 */
package com.renletro.app.core.model;

/**
 * Boost state. Default 30 minute duration, 2x multiplier.
 */
public class LotusBoost {

    /**
     * Computed in int arithmetic as 1,800,000 ms, well within int range before widening to long.
     */
    public static final long DEFAULT_DURATION_MS = 30 * 60 * 1000; // 30 minutes
    public static final double DEFAULT_MULTIPLIER = 2.0;

    private boolean active;
    private long startTimestamp;
    private long durationMillis;
    private double multiplier;

    public LotusBoost() {}

    public static LotusBoost createActive() {
        LotusBoost b = new LotusBoost();
        b.active = true;
        b.startTimestamp = System.currentTimeMillis();
        b.durationMillis = DEFAULT_DURATION_MS;
        b.multiplier = DEFAULT_MULTIPLIER;
        return b;
    }

    public boolean isCurrentlyActive() {
        if (!active) return false;
        long elapsed = System.currentTimeMillis() - startTimestamp;
        if (elapsed >= durationMillis) {
            // Expiry is written back, so after the first check past the end isActive also reports
            // false.
            active = false;
            return false;
        }
        return true;
    }

    public long getRemainingMillis() {
        if (!isCurrentlyActive()) return 0;
        return durationMillis - (System.currentTimeMillis() - startTimestamp);
    }

    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public long getStartTimestamp() { return startTimestamp; }
    public void setStartTimestamp(long v) { startTimestamp = v; }
    public long getDurationMillis() { return durationMillis; }
    public void setDurationMillis(long v) { durationMillis = v; }
    public double getMultiplier() { return multiplier; }
    public void setMultiplier(double v) { multiplier = v; }
}
