/*
 * Unit tests of GamificationEngine's rules: streak updates from the last session date, points and
 * progress per category, the lotus reward with its streak, category, boost and milestone parts,
 * streak protection, limits on boost activation, and the weekly reset and decay. Most tests call
 * the engine directly on fresh model objects. The milestone test goes through SaveProgressUseCase
 * and the stored repository state, so the reward is checked across two saved sessions. Dates are
 * built from the current clock and the default locale, so every case is relative to the day the
 * test runs.
 */
package com.renletro.app;

import static com.renletro.app.TestSupport.container;
import static com.renletro.app.TestSupport.offMain;
import static com.renletro.app.TestSupport.store;
import static com.renletro.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renletro.app.core.model.LotusBoost;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.SessionCategory;
import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.domain.engine.gamification.GamificationEngine;
import com.renletro.app.domain.usecase.SaveProgressUseCase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamificationRulesTest {

    /**
     * One day in milliseconds; as a long, days * DAY in daysAgo is computed in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final GamificationEngine engine = new GamificationEngine();

    private static Session session(SessionCategory category, int seconds) {
        Session s = new Session();
        s.setId("s");
        s.setCategory(category);
        s.setTotalDuration(seconds);
        return s;
    }

    /**
     * The date that is the given number of days before now, in the yyyy-MM-dd form that
     * lastSessionDate holds.
     */
    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - days * DAY));
    }

    /**
     * longestStreak is set equal to streak, so a streak that grows must also raise the longest
     * one.
     */
    private static UserProgress progress(int streak, String lastDate) {
        UserProgress p = new UserProgress();
        p.setStreak(streak);
        p.setLongestStreak(streak);
        p.setLastSessionDate(lastDate);
        return p;
    }

    @Test
    public void streakGrowsAfterYesterdayHoldsTodayAndRestartsAfterAGap() {
        Session morning = session(SessionCategory.MORNING, 300);
        // Last session yesterday: 4 grows to 5, and the longest streak follows because it was also
        // 4.
        assertEquals(5, engine.updateProgressAfterSession(morning, progress(4, daysAgo(1))).getStreak());
        assertEquals(5, engine.updateProgressAfterSession(morning, progress(4, daysAgo(1))).getLongestStreak());
        // Last session today: the streak holds at 4.
        assertEquals(4, engine.updateProgressAfterSession(morning, progress(4, daysAgo(0))).getStreak());
        // A two-day gap restarts the streak at 1, and so does having no previous date at all.
        assertEquals(1, engine.updateProgressAfterSession(morning, progress(4, daysAgo(2))).getStreak());
        assertEquals(1, engine.updateProgressAfterSession(morning, progress(0, null)).getStreak());
    }

    @Test
    public void sessionPointsFollowTheCategory() {
        UserProgress office = engine.updateProgressAfterSession(session(SessionCategory.OFFICE, 125), new UserProgress());
        // For OFFICE at 125 seconds, the expected 62 matches 125 / 2 in integer division.
        assertEquals(62, office.getBackPoints());
        assertEquals(62, office.getMobilityPoints());
        assertEquals(2, office.getFocusProgress());
        assertEquals(1, office.getBackProgress());
        // Under a minute still counts as one minute.
        UserProgress relax = engine.updateProgressAfterSession(session(SessionCategory.RELAX, 45), new UserProgress());
        assertEquals(1, relax.getTotalMinutes());
        // RELAX at 45 seconds: the relaxation points equal the 45 seconds.
        assertEquals(45, relax.getRelaxationPoints());
        assertEquals(1, relax.getEnergyProgress());
    }

    @Test
    public void lotusRewardAddsStreakAndBackBonusesBoostsOnlyTheSessionPart() {
        UserEconomy economy = new UserEconomy();
        // 8 minutes earn 5, streak of 3 adds 1, BACK adds 1.
        assertEquals(7, engine.calculateLotusReward(session(SessionCategory.BACK, 480), progress(3, null), economy, null, 2));
        // The reward is also credited to the economy passed in.
        assertEquals(7, economy.getLotusBalance());
        // 3 minutes earn 3, streak adds 1, doubled by the boost; the 7-day milestone adds a flat 7.
        int boosted = engine.calculateLotusReward(session(SessionCategory.MORNING, 180), progress(7, null),
                economy, LotusBoost.createActive(), 6);
        assertEquals(15, boosted);
        // Total earned covers both calls: 7 + 15 = 22.
        assertEquals(22, economy.getTotalLotusEarned());
        LotusBoost expired = LotusBoost.createActive();
        // Started exactly one default duration ago, so the boost has just run out and must not
        // double the reward.
        expired.setStartTimestamp(System.currentTimeMillis() - LotusBoost.DEFAULT_DURATION_MS);
        // Five minutes of OFFICE with no progress and an expired boost earns 4.
        assertEquals(4, engine.calculateLotusReward(session(SessionCategory.OFFICE, 300), null, new UserEconomy(), expired, 0));
        // With no economy to credit, the reward is 0.
        assertEquals(0, engine.calculateLotusReward(session(SessionCategory.OFFICE, 300), null, null, null, 0));
    }

    @Test
    public void milestoneBonusIsPaidOnlyByTheSessionThatReachesTheStreak() {
        // Stored state: a streak of 6 with the last session yesterday, so the next session reaches
        // 7.
        store(progress(6, daysAgo(1)), new UserEconomy());
        SaveProgressUseCase save = new SaveProgressUseCase(container().sessionRepository, engine);
        Session morning = session(SessionCategory.MORNING, 180);
        // 3 minutes earn 3, the streak adds 1 and reaching day 7 adds 7.
        assertEquals(11, offMain(() -> save.execute(morning)).lotus);
        // Waits until the first save is stored, so the second execute reads the updated progress.
        waitFor("the stored streak", () -> offMain(() ->
                container().sessionRepository.getUserProgressSync().getTotalSessions()) == 1);
        // A second session that day keeps the streak at 7; doubled if the first drew a boost.
        int second = offMain(() -> save.execute(morning)).lotus;
        // 3 for the minutes plus 1 for the streak gives 4, or 8 when doubled; no second milestone
        // of 7 is paid, because the streak was already 7.
        assertTrue(String.valueOf(second), second == 4 || second == 8);
    }

    @Test
    public void streakProtectionSpendsFreeGraceFirstThenSevenLotusWithinLimits() {
        UserEconomy economy = new UserEconomy();
        economy.setLotusBalance(10);
        economy.setFreeGraceAvailable(1);
        assertTrue(engine.canUseStreakProtection(economy));
        // Free grace goes first: the grace count drops and the balance of 10 is untouched.
        assertTrue(engine.useStreakProtection(economy));
        assertEquals(0, economy.getFreeGraceAvailable());
        assertEquals(10, economy.getLotusBalance());
        // Within 24 h of the last use it is refused and nothing changes.
        assertFalse(engine.canUseStreakProtection(economy));
        assertFalse(engine.useStreakProtection(economy));
        // Only the successful use is counted.
        assertEquals(1, economy.getStreakProtectionUsedThisMonth());

        // Moving the last use two days back clears the 24-hour block; with no free grace left, 7
        // lotus are spent, leaving 10 - 7 = 3.
        economy.setLastStreakProtectionTimestamp(System.currentTimeMillis() - 2 * DAY);
        assertTrue(engine.useStreakProtection(economy));
        assertEquals(3, economy.getLotusBalance());
        assertEquals(7, economy.getTotalLotusSpent());
        // Refused again straight after this use.
        assertFalse(engine.canUseStreakProtection(economy));

        UserEconomy capped = new UserEconomy();
        capped.setLotusBalance(50);
        capped.setStreakProtectionUsedThisMonth(5);
        // Five uses already this month block protection even with 50 lotus, and the balance stays
        // at 50.
        assertFalse(engine.canUseStreakProtection(capped));
        assertFalse(engine.useStreakProtection(capped));
        assertEquals(50, capped.getLotusBalance());
    }

    @Test
    public void boostIsNotStackedAndRespectsTheWeeklyLimit() {
        UserEconomy economy = new UserEconomy();
        LotusBoost active = LotusBoost.createActive();
        // An already active boost comes back as the same object, not a new one.
        assertSame(active, engine.tryActivateBoost(economy, active));
        economy.setBoostsUsedThisWeek(1);
        economy.setLastBoostTimestamp(System.currentTimeMillis() - DAY);
        // With one boost already used this week, all 50 attempts return null, and the counter
        // stays at 1.
        for (int i = 0; i < 50; i++) assertNull(engine.tryActivateBoost(economy, null));
        assertEquals(1, economy.getBoostsUsedThisWeek());
        // A null economy never gets a boost.
        assertNull(engine.tryActivateBoost(null, null));
    }

    @Test
    public void weeklyResetAndDecayAfterAbsence() {
        UserProgress p = progress(2, daysAgo(10));
        p.setBackProgress(80);
        p.setWeeklyMinutes(40);
        // After ten days, the reset takes back progress from 80 to 10 and clears the weekly
        // minutes.
        engine.applyWeeklyReset(p);
        assertEquals(10, p.getBackProgress());
        assertEquals(0, p.getWeeklyMinutes());

        UserProgress absent = progress(2, daysAgo(10));
        absent.setMobilityProgress(50);
        absent.setEnergyProgress(6);
        // After ten days without a session, decay takes mobility from 50 to 43 and energy from 6
        // to 5.
        engine.applyDecay(absent);
        assertEquals(43, absent.getMobilityProgress());
        assertEquals(5, absent.getEnergyProgress());
    }
}
