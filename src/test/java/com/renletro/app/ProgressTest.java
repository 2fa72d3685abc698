/*
 * Tests the progress tab: streak and session stats, lotus earned and spent, five category bars
 * with their percentages, the thirty-day heatmap, and streak protection. Protection first uses a
 * free grace and otherwise charges seven lotus, and once used the button is disabled. openProgress
 * stores the given progress and economy, launches home, switches to the tab and waits until the
 * large balance shows the stored value. Every assertion that follows therefore sees loaded data.
 * economy builds a wallet with fixed totals of 25 earned and 15 spent, which the labels and the
 * spending arithmetic rely on.
 */
package com.renletro.app;

import static com.renletro.app.TestSupport.advance;
import static com.renletro.app.TestSupport.app;
import static com.renletro.app.TestSupport.container;
import static com.renletro.app.TestSupport.launchHome;
import static com.renletro.app.TestSupport.offMain;
import static com.renletro.app.TestSupport.store;
import static com.renletro.app.TestSupport.text;
import static com.renletro.app.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.ui.main.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    @Before
    public void setUp() {
        TestSupport.holdFrames();
    }

    private static MainActivity openProgress(UserProgress progress, UserEconomy economy) {
        store(progress, economy);
        MainActivity activity = launchHome();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_progress);
        // Waiting on the balance text, not just on the view, ensures that the stored economy has
        // been bound, not merely that the layout has been inflated.
        waitFor("the progress tab", () -> activity.findViewById(R.id.tv_lotus_balance_big) != null
                && text(activity, R.id.tv_lotus_balance_big).equals("🌸 " + economy.getLotusBalance()));
        return activity;
    }

    private static UserEconomy economy(int balance, int freeGrace) {
        UserEconomy economy = new UserEconomy();
        economy.setLotusBalance(balance);
        // These fixed totals give the +25 and -15 labels, and 15 + 7 = 22 after a paid protection.
        economy.setTotalLotusEarned(25);
        economy.setTotalLotusSpent(15);
        economy.setFreeGraceAvailable(freeGrace);
        return economy;
    }

    @Test
    public void progressTabShowsStatsBarsHeatmapAndUsesFreeGraceFirst() {
        UserProgress progress = new UserProgress();
        progress.setStreak(5);
        progress.setLongestStreak(9);
        progress.setTotalSessions(12);
        progress.setTotalMinutes(60);
        progress.setBackProgress(40);
        progress.setMobilityProgress(55);
        progress.setEnergyProgress(20);
        progress.setFocusProgress(10);
        progress.setResilienceProgress(30);
        // A balance of 10 with one free grace lets the test show that the grace is spent instead
        // of lotus.
        MainActivity activity = openProgress(progress, economy(10, 1));

        assertEquals("5", text(activity, R.id.tv_streak_value));
        assertEquals("9", text(activity, R.id.tv_longest_streak));
        assertEquals("12", text(activity, R.id.tv_total_sessions));
        assertEquals("60", text(activity, R.id.tv_total_minutes));
        // Earned and spent totals are shown with explicit + and - signs.
        assertEquals("+25", text(activity, R.id.tv_lotus_earned));
        assertEquals("-15", text(activity, R.id.tv_lotus_spent));
        // The three arrays are index-aligned: bar i, its percentage label, and the value stored
        // for it above.
        int[] bars = {R.id.pb_back, R.id.pb_mobility, R.id.pb_energy, R.id.progress_focus, R.id.progress_resilience};
        int[] pcts = {R.id.tv_back_pct, R.id.tv_mobility_pct, R.id.tv_energy_pct, R.id.tv_focus_pct, R.id.tv_resilience_pct};
        int[] values = {40, 55, 20, 10, 30};
        // One second lets the bar animations reach their stored values before they are read.
        advance(Duration.ofSeconds(1));
        for (int i = 0; i < bars.length; i++) {
            assertEquals(values[i], ((ProgressBar) activity.findViewById(bars[i])).getProgress());
            assertEquals(values[i] + "%", text(activity, pcts[i]));
        }
        // 60 minutes over 12 sessions: the last five days (the streak) show 5 minutes each.
        int[] heat = ReflectionHelpers.getField(activity.findViewById(R.id.heatmap_view), "minutesData");
        int[] expected = new int[30];
        // Indices 25 to 29 are the last five of the thirty slots, one for each day of the streak
        // of 5.
        for (int i = 25; i < 30; i++) expected[i] = 5;
        assertArrayEquals(expected, heat);

        // The status names the one available free grace.
        assertEquals(app().getString(R.string.protection_free_grace, 1), text(activity, R.id.tv_protection_status));
        assertTrue(activity.findViewById(R.id.btn_streak_protection).isEnabled());
        activity.findViewById(R.id.btn_streak_protection).performClick();
        waitFor("the protection toast", () -> app().getString(R.string.protection_activated)
                .equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the saved economy", () -> offMain(() ->
                container().sessionRepository.getUserEconomySync().getFreeGraceAvailable()) == 0);
        UserEconomy after = offMain(() -> container().sessionRepository.getUserEconomySync());
        // The balance stays at 10 because the grace paid for the protection.
        assertEquals(10, after.getLotusBalance());
        // Using a grace still counts as a protection used this month.
        assertEquals(1, after.getStreakProtectionUsedThisMonth());
        // Used today: the 24 h cooldown now disables the button.
        waitFor("the disabled button", () -> !activity.findViewById(R.id.btn_streak_protection).isEnabled());
        // With no grace left, the status switches to the paid wording.
        assertEquals(app().getString(R.string.protection_costs), text(activity, R.id.tv_protection_status));
    }

    @Test
    public void protectionCostsSevenLotusAndIsRefusedBelowThat() {
        // Nine lotus and no grace force the paid route.
        MainActivity activity = openProgress(new UserProgress(), economy(9, 0));
        activity.findViewById(R.id.btn_streak_protection).performClick();
        // 9 - 7 = 2 once the protection is bought.
        waitFor("the spent lotus", () -> offMain(() ->
                container().sessionRepository.getUserEconomySync().getLotusBalance()) == 2);
        assertEquals(22, (int) offMain(() -> container().sessionRepository.getUserEconomySync().getTotalLotusSpent()));
        waitFor("the new balance", () -> text(activity, R.id.tv_lotus_balance_big).equals("🌸 2"));
        // The button is disabled after the purchase, since it was used today and 2 lotus is below
        // the price.
        assertFalse(activity.findViewById(R.id.btn_streak_protection).isEnabled());

        // performClick runs the click listener even on a disabled view, so the refusal toast must
        // come from the app's own balance check.
        activity.findViewById(R.id.btn_streak_protection).performClick();
        assertEquals(app().getString(R.string.protection_failed), ShadowToast.getTextOfLatestToast());
    }
}
