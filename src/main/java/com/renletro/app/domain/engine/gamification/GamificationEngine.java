package com.renletro.app.domain.engine.gamification;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renletro.app.core.analytics.AnalyticsLogger;
import com.renletro.app.core.model.LotusBoost;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.SessionCategory;
import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Calculates gamification rewards: streaks, Lotus, boosts, mastery levels.
 */
public class GamificationEngine {

    private static final String TAG = "GamificationEngine";

    // ── Boost constants ──
    private static final float BOOST_ACTIVATION_CHANCE = 0.15f;  // 15%
    private static final int MAX_BOOSTS_PER_WEEK = 1;
    private static final long BOOST_COOLDOWN_MS = 48 * 60 * 60 * 1000L; // 48h between boosts

    // ── Streak Protection constants ──
    private static final int LOTUS_COST_STREAK_PROTECTION = 7;
    private static final int MAX_STREAK_PROTECTIONS_PER_MONTH = 5;
    private static final float FREE_GRACE_CHANCE = 0.10f;         // 10%
    private static final long STREAK_PROTECTION_COOLDOWN_MS = 24 * 60 * 60 * 1000L;

    // ── Milestone bonus Lotus ──
    private static final int MILESTONE_7_DAY_LOTUS = 7;
    private static final int MILESTONE_30_DAY_LOTUS = 20;

    private final Random random = new Random();

    /**
     * Update user progress after a completed session.
     * Returns an updated copy of progress — does NOT mutate the original.
     */
    public UserProgress updateProgressAfterSession(@Nullable Session session,
                                                    @Nullable UserProgress progress) {
        // Unlike the other entry points, this one throws on null instead of returning a neutral
        // value.
        if (session == null || progress == null) {
            throw new IllegalArgumentException("Session and progress must not be null");
        }

        // Defensive copy
        UserProgress updated = copyProgress(progress);

        // Streak logic with date comparison
        long nowMillis = System.currentTimeMillis();
        // The same pattern and default locale are used wherever these dates are parsed, and
        // calculateStreak compares the strings with equals, so all of them must keep one format.
        // The date is the device's local calendar day, not UTC.
        String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(nowMillis));
        // The streak is derived from the original progress, and longestStreak is updated from it
        // right after.
        updated.setStreak(calculateStreak(progress.getStreak(), progress.getLastSessionDate(), todayDate));
        updated.setLongestStreak(Math.max(updated.getLongestStreak(), updated.getStreak()));
        updated.setTotalSessions(progress.getTotalSessions() + 1);

        // At least one minute is credited, so a 45 s session counts as 1 minute, while the points
        // below use raw seconds.
        int durationMin = Math.max(1, session.getTotalDuration() / 60);
        updated.setTotalMinutes(progress.getTotalMinutes() + durationMin);
        updated.setWeeklyMinutes(progress.getWeeklyMinutes() + durationMin);

        // Dimensional points by category
        int seconds = session.getTotalDuration();
        // Switching on a null category throws NullPointerException, so the session must carry a
        // category.
        switch (session.getCategory()) {
            case BACK:
                updated.setBackPoints(progress.getBackPoints() + seconds);
                updated.setBackProgress(weeklyProgress(progress.getBackProgress(), durationMin));
                updated.setResilienceProgress(weeklyProgress(progress.getResilienceProgress(), durationMin));
                break;
            case MORNING:
                updated.setMobilityPoints(progress.getMobilityPoints() + seconds);
                updated.setMobilityProgress(weeklyProgress(progress.getMobilityProgress(), durationMin));
                updated.setEnergyProgress(weeklyProgress(progress.getEnergyProgress(), durationMin / 2));
                updated.setFocusProgress(weeklyProgress(progress.getFocusProgress(), durationMin));
                updated.setResilienceProgress(weeklyProgress(progress.getResilienceProgress(), durationMin / 2));
                break;
            case RELAX:
                updated.setRelaxationPoints(progress.getRelaxationPoints() + seconds);
                updated.setEnergyProgress(weeklyProgress(progress.getEnergyProgress(), durationMin));
                updated.setFocusProgress(weeklyProgress(progress.getFocusProgress(), durationMin));
                updated.setResilienceProgress(weeklyProgress(progress.getResilienceProgress(), durationMin));
                break;
            case OFFICE:
                // Integer halving drops odd seconds, e.g. 125 s gives 62 to back and 62 to
                // mobility.
                updated.setBackPoints(progress.getBackPoints() + seconds / 2);
                updated.setMobilityPoints(progress.getMobilityPoints() + seconds / 2);
                updated.setBackProgress(weeklyProgress(progress.getBackProgress(), durationMin / 2));
                updated.setMobilityProgress(weeklyProgress(progress.getMobilityProgress(), durationMin / 2));
                updated.setFocusProgress(weeklyProgress(progress.getFocusProgress(), durationMin));
                break;
        }

        updated.setLastSessionDate(todayDate);
        return updated;
    }

    /**
     * Calculate Lotus reward for a completed session.
     * Streak bonus applies from streak ≥3.
     *
     * @param boost Current active boost (nullable). If active and not expired, multiplier applied.
     * @param previousStreak Streak before this session; a milestone pays only when the streak reaches it.
     */
    public int calculateLotusReward(@Nullable Session session, @Nullable UserProgress progress,
                                     @Nullable UserEconomy economy, @Nullable LotusBoost boost,
                                     int previousStreak) {
        // A null session or economy yields 0 without touching any balance; a null progress only
        // removes the streak and milestone bonuses.
        if (session == null || economy == null) return 0;

        // No one-minute floor here; 7:59 is 7 minutes and earns the base of 4.
        int durationMin = session.getTotalDuration() / 60;
        int baseReward;

        if (durationMin >= 8) {
            baseReward = 5;
        } else if (durationMin >= 5) {
            baseReward = 4;
        } else {
            baseReward = 3;
        }

        int streakBonus = (progress != null && progress.getStreak() >= 3) ? 1 : 0;
        int categoryBonus = getCategoryBonus(session.getCategory());
        int sessionReward = baseReward + streakBonus + categoryBonus;

        // Boost is applied ONLY to session rewards
        double boostMultiplier = (boost != null && boost.isCurrentlyActive()) ? boost.getMultiplier() : 1.0;
        // The boost scales only the session part, and Math.round rounds half up; with a multiplier
        // of 1.5, a reward of 5 becomes 7.5, which rounds to 8.
        int reward = (int) Math.round(sessionReward * boostMultiplier);

        // Milestone bonuses (never boosted — flat reward)
        int milestoneBonus = getMilestoneBonus(progress, previousStreak);
        // Unlike updateProgressAfterSession, this mutates economy in place and logs even when the
        // reward comes from a null progress (no streak or milestone bonus).
        reward += milestoneBonus;

        // Add to balance
        economy.addLotus(reward);

        // Log analytics
        AnalyticsLogger.lotusEarned(reward, "session_" +
                (session.getId() != null ? session.getId() : "unknown"));

        return reward;
    }

    /**
     * Category bonus — BACK gets +1.
     */
    private int getCategoryBonus(@Nullable SessionCategory category) {
        if (category == null) return 0;
        switch (category) {
            case BACK:
                return 1;
            case MORNING:
                return 0;
            case RELAX:
                return 0;
            case OFFICE:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Milestone bonuses — flat Lotus on achievement.
     */
    private int getMilestoneBonus(@Nullable UserProgress progress, int previousStreak) {
        // Later sessions on the same day keep the streak unchanged and earn no second bonus.
        if (progress == null || progress.getStreak() == previousStreak) return 0;
        int streak = progress.getStreak();
        int bonus = 0;
        if (streak == 30) {
            bonus += MILESTONE_30_DAY_LOTUS;
        } else if (streak == 7) {
            bonus += MILESTONE_7_DAY_LOTUS;
        }
        return bonus;
    }

    /**
     * Check if user can use streak protection.
     * Requires a free grace or 7 Lotus, max 5/month, 24h cooldown.
     */
    public boolean canUseStreakProtection(@Nullable UserEconomy economy) {
        if (economy == null) return false;

        // Cooldown check
        long now = System.currentTimeMillis();
        long lastUse = now - economy.getLastStreakProtectionTimestamp();

        // A timestamp of 0 means protection was never used and skips the cooldown.
        return (economy.getFreeGraceAvailable() > 0 || economy.getLotusBalance() >= LOTUS_COST_STREAK_PROTECTION)
                && economy.getStreakProtectionUsedThisMonth() < MAX_STREAK_PROTECTIONS_PER_MONTH
                && (economy.getLastStreakProtectionTimestamp() == 0 || lastUse > STREAK_PROTECTION_COOLDOWN_MS);
    }

    /**
     * Attempt to activate a Lotus boost after a session.
     * Conditions: random 15%, max 1/week, cooldown 48h, no overlapping boosts.
     * Returns the current boost if still active, the new boost if activated, or null.
     */
    @Nullable
    public LotusBoost tryActivateBoost(@Nullable UserEconomy economy, @Nullable LotusBoost currentBoost) {
        if (economy == null) return null;
        // Already have an active boost — no overlapping
        if (currentBoost != null && currentBoost.isCurrentlyActive()) {
            return currentBoost;
        }

        long now = System.currentTimeMillis();
        // The weekly window is 604,800,000 ms counted from the last boost, not a calendar week.
        // With one boost per week, this gate already covers the 48h cooldown below, which only
        // bites if the weekly limit is raised.
        long weekMs = 7 * 24 * 60 * 60 * 1000L;

        // Reset boost week counter if window expired
        if (economy.getBoostsUsedThisWeek() >= MAX_BOOSTS_PER_WEEK) {
            if (now - economy.getLastBoostTimestamp() < weekMs) {
                return null; // Weekly limit reached
            } else {
                // New week — reset counter
                economy.setBoostsUsedThisWeek(0);
            }
        }

        // Cooldown between boosts
        if (economy.getLastBoostTimestamp() > 0 &&
                (now - economy.getLastBoostTimestamp()) < BOOST_COOLDOWN_MS) {
            return null; // Still in cooldown
        }

        // Random chance (15% per session)
        if (random.nextFloat() >= BOOST_ACTIVATION_CHANCE) {
            return null;
        }

        // The random draw happens only after every limit passes, so counters change only when a
        // boost is actually created.
        LotusBoost newBoost = LotusBoost.createActive();
        economy.setBoostsUsedThisWeek(economy.getBoostsUsedThisWeek() + 1);
        economy.setLastBoostTimestamp(now);

        // Analytics
        AnalyticsLogger.boostActivated(newBoost.getMultiplier(), newBoost.getDurationMillis());

        return newBoost;
    }

    /**
     * Check for FREE grace — 10% chance, only while the monthly protection cap is not reached.
     * If awarded, one free grace is added.
     */
    public boolean tryAwardFreeGrace(@Nullable UserEconomy economy) {
        if (economy == null) return false;
        // Only award if monthly cap not reached
        if (economy.getStreakProtectionUsedThisMonth() >= MAX_STREAK_PROTECTIONS_PER_MONTH) return false;
        if (random.nextFloat() < FREE_GRACE_CHANCE) {
            economy.setFreeGraceAvailable(economy.getFreeGraceAvailable() + 1);
            AnalyticsLogger.lotusEarned(0, "free_grace_awarded");
            return true;
        }
        return false;
    }

    /**
     * Use streak protection — either free grace or costs LOTUS_COST_STREAK_PROTECTION.
     * Free grace is used FIRST (no Lotus deducted).
     */
    public boolean useStreakProtection(@Nullable UserEconomy economy) {
        if (economy == null) return false;
        // All checks run before any write, so a false return leaves economy unchanged.
        if (economy.getStreakProtectionUsedThisMonth() >= MAX_STREAK_PROTECTIONS_PER_MONTH) {
            return false;
        }

        // Check if free grace available
        boolean hasFreeGrace = economy.getFreeGraceAvailable() > 0;
        boolean canAffordLotus = economy.getLotusBalance() >= LOTUS_COST_STREAK_PROTECTION;

        if (!hasFreeGrace && !canAffordLotus) {
            return false;
        }

        long now = System.currentTimeMillis();
        long lastUse = now - economy.getLastStreakProtectionTimestamp();
        if (economy.getLastStreakProtectionTimestamp() > 0 &&
                lastUse < STREAK_PROTECTION_COOLDOWN_MS) {
            return false;
        }

        // Use free grace first (no Lotus deducted)
        if (hasFreeGrace) {
            // Free grace is spent even when Lotus would cover the cost.
            economy.setFreeGraceAvailable(economy.getFreeGraceAvailable() - 1);
        } else {
            economy.spendLotus(LOTUS_COST_STREAK_PROTECTION);
        }

        // Free grace uses also count toward the monthly cap.
        economy.setStreakProtectionUsedThisMonth(economy.getStreakProtectionUsedThisMonth() + 1);
        economy.setLastStreakProtectionTimestamp(now);

        // Analytics
        AnalyticsLogger.streakProtectionUsed(economy.getLotusBalance());

        return true;
    }

    /**
     * Apply soft decay on dimensions after long absence (more than 3 days).
     * Checks last session date.
     */
    public void applyDecay(@Nullable UserProgress progress) {
        if (progress == null || progress.getLastSessionDate() == null) return;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // A malformed date throws before any setter runs, so progress stays unchanged. Unlike
            // updateProgressAfterSession, this mutates progress in place.
            long lastMs = sdf.parse(progress.getLastSessionDate()).getTime();
            long nowMs = System.currentTimeMillis();
            // toDays truncates, and the last date parses to local midnight, so 3 days 23h counts
            // as 3 and decays nothing.
            long daysSince = TimeUnit.MILLISECONDS.toDays(nowMs - lastMs);
            if (daysSince <= 3) return;
            // Example: 10 days away gives a decay of 7; the 30 cap is reached at 33 days.
            int decay = Math.min((int) (daysSince - 3), 30); // max -30%
            // The floor is 5, so a value already below 5 is raised to 5.
            progress.setBackProgress(Math.max(5, progress.getBackProgress() - decay));
            progress.setMobilityProgress(Math.max(5, progress.getMobilityProgress() - decay));
            progress.setEnergyProgress(Math.max(5, progress.getEnergyProgress() - decay));
            progress.setFocusProgress(Math.max(5, progress.getFocusProgress() - decay));
            progress.setResilienceProgress(Math.max(5, progress.getResilienceProgress() - decay));
            Log.d(TAG, "Decay applied: " + daysSince + " days, -" + decay + "%");
        } catch (Exception e) {
            Log.w(TAG, "Decay calc error", e);
        }
    }

    /**
     * Add weekly progress — caps at 200%.
     */
    private int weeklyProgress(int current, int minutesAdded) {
        int newVal = current + minutesAdded;
        // Example: 190 plus 30 minutes is capped at 200.
        return Math.min(200, newVal); // cap at 200%
    }

    /**
     * Apply weekly reset — soft reset to 10% when the last session was in an earlier week.
     * Points remain, growth continues through daily sessions.
     */
    public void applyWeeklyReset(@Nullable UserProgress progress) {
        if (progress == null) return;
        if (progress.getLastSessionDate() == null) return;
        try {
            Calendar lastCal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // A parse failure is caught below and leaves progress untouched.
            lastCal.setTime(sdf.parse(progress.getLastSessionDate()));
            Calendar nowCal = Calendar.getInstance();
            int lastWeek = lastCal.get(Calendar.WEEK_OF_YEAR);
            int nowWeek = nowCal.get(Calendar.WEEK_OF_YEAR);
            // Week-based years, so a week that spans New Year counts as one week.
            int lastYear = lastCal.getWeekYear();
            int nowYear = nowCal.getWeekYear();
            // Weeks follow Calendar's default locale, including its first day of the week. A reset
            // also zeroes weeklyMinutes but keeps points.
            if (nowYear > lastYear || nowWeek > lastWeek) {
                // New week — soft reset percentages to 10%
                int base = 10;
                progress.setBackProgress(base);
                progress.setMobilityProgress(base);
                progress.setEnergyProgress(base);
                progress.setFocusProgress(base);
                progress.setResilienceProgress(base);
                progress.setWeeklyMinutes(0);
                Log.d(TAG, "Weekly reset applied (new week)");
            }
        } catch (Exception e) {
            Log.w(TAG, "Weekly reset error", e);
        }
    }

    /**
     * Get mastery level (1–5) based on total points.
     */
    public int getMasteryLevel(int totalPoints) {
        // Example: 1499 points is level 2, and 1500 is level 3.
        if (totalPoints >= 10000) return 5;
        if (totalPoints >= 4000) return 4;
        if (totalPoints >= 1500) return 3;
        if (totalPoints >= 500) return 2;
        return 1;
    }

    /**
     * Get mastery label in Polish.
     */
    public String getMasteryLabelPl(int level) {
        switch (level) {
            case 1: return "Budujesz fundament 🌱";
            case 2: return "Ciało zaczyna odpowiadać 💪";
            case 3: return "Widzisz prawdziwe zmiany 🔥";
            case 4: return "Ruch stał się częścią Ciebie 💎";
            case 5: return "Mistrzostwo w ruchu 🏆";
            // Levels outside 1–5 fall back to the level 1 label.
            default: return "Budujesz fundament 🌱";
        }
    }

    /**
     * Get mastery label in English.
     */
    public String getMasteryLabelEn(int level) {
        switch (level) {
            case 1: return "Building your foundation 🌱";
            case 2: return "Your body is responding 💪";
            case 3: return "Real changes are showing 🔥";
            case 4: return "Movement is part of you 💎";
            case 5: return "Movement mastery 🏆";
            default: return "Building your foundation 🌱";
        }
    }

    /**
     * Monthly reset — clears the monthly protection counter when the last use was in another month.
     */
    public void applyMonthlyReset(@Nullable UserEconomy economy) {
        if (economy == null) return;
        // Check if we crossed into a new month
        Calendar now = Calendar.getInstance();
        Calendar lastUse = Calendar.getInstance();
        // A never-used economy (timestamp 0) resolves to 1970, so the year differs and the counter
        // is zeroed.
        lastUse.setTimeInMillis(economy.getLastStreakProtectionTimestamp());

        if (now.get(Calendar.MONTH) != lastUse.get(Calendar.MONTH) ||
                now.get(Calendar.YEAR) != lastUse.get(Calendar.YEAR)) {
            economy.setStreakProtectionUsedThisMonth(0);
        }
    }

    // ———— Private helpers ————

    private int calculateStreak(int currentStreak, @Nullable String lastDate, @NonNull String todayDate) {
        if (lastDate == null || lastDate.isEmpty()) {
            return 1;
        }
        // Same day — no increment
        if (lastDate.equals(todayDate)) {
            // Extra sessions on the same day keep the streak; the floor of 1 covers a stored
            // streak of 0.
            return Math.max(currentStreak, 1);
        }
        // Check if lastDate == yesterday (rounded so DST days of 23h/25h still count as one day)
        long daysBetween;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            long lastMs = sdf.parse(lastDate).getTime();
            long todayMs = sdf.parse(todayDate).getTime();
            // Rounding instead of truncating keeps a daylight-saving day counted as one day, e.g.
            // 23h / 24h = 0.96 rounds to 1 and 25h / 24h = 1.04 rounds to 1, while a two-day gap
            // gives 2 and breaks the streak.
            daysBetween = Math.round((todayMs - lastMs) / (double) TimeUnit.DAYS.toMillis(1));
        } catch (Exception e) {
            // An unparsable stored date restarts the streak instead of failing the session.
            return 1;
        }

        // Any gap other than one day, including a negative gap after the clock moved back,
        // restarts at 1.
        if (daysBetween == 1) {
            return currentStreak + 1;
        } else {
            // Streak broken
            return 1;
        }
    }

    /**
     * Create a defensive copy of UserProgress.
     */
    private UserProgress copyProgress(@NonNull UserProgress src) {
        // Every field of UserProgress must be copied here, or the value returned by
        // updateProgressAfterSession silently falls back to the field's default.
        UserProgress copy = new UserProgress();
        copy.setStreak(src.getStreak());
        copy.setLongestStreak(src.getLongestStreak());
        copy.setTotalSessions(src.getTotalSessions());
        copy.setTotalMinutes(src.getTotalMinutes());
        copy.setWeeklyMinutes(src.getWeeklyMinutes());
        copy.setBackPoints(src.getBackPoints());
        copy.setMobilityPoints(src.getMobilityPoints());
        copy.setRelaxationPoints(src.getRelaxationPoints());
        copy.setBackProgress(src.getBackProgress());
        copy.setMobilityProgress(src.getMobilityProgress());
        copy.setEnergyProgress(src.getEnergyProgress());
        copy.setFocusProgress(src.getFocusProgress());
        copy.setResilienceProgress(src.getResilienceProgress());
        copy.setLastSessionDate(src.getLastSessionDate());
        return copy;
    }
}
