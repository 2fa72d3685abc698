/*
 * Formats app events as space-separated key=value lines and writes them to Logcat at debug level
 * through static methods, so no instance or setup is needed and nothing is stored or sent
 * elsewhere.
 */
package com.renletro.app.core.analytics;

import android.util.Log;

/**
 * Analytics logger. Writes events to Logcat.
 */
public class AnalyticsLogger {

    /**
     * Shared Logcat tag for every event line, so one tag filter shows all of them.
     */
    private static final String TAG = "SunriseAnalytics";

    public static void lotusEarned(int amount, String source) {
        Log.d(TAG, "lotus_earned amount=" + amount + " source=" + source);
    }

    public static void lotusSpent(int amount, String reason) {
        Log.d(TAG, "lotus_spent amount=" + amount + " reason=" + reason);
    }

    public static void streakProtectionUsed(int remainingBalance) {
        Log.d(TAG, "streak_protection_used balance_after=" + remainingBalance);
    }

    public static void boostActivated(double multiplier, long durationMs) {
        Log.d(TAG, "boost_activated multiplier=" + multiplier + " duration=" + durationMs);
    }

    public static void sessionCompleted(String sessionId, int durationMin, int lotusEarned) {
        Log.d(TAG, "session_completed id=" + sessionId + " duration=" + durationMin + " lotus=" + lotusEarned);
    }
}
