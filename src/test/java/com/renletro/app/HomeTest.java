/*
 * Tests the home screen of MainActivity. Stored progress and economy drive the streak and lotus
 * labels, the daily Miyogi button mirrors DailyMiyogiGenerator's output for today, and the card
 * list shows one card per classic group. Each test holds frames in setUp and moves time only
 * through advance, so entrance animations, the mascot bounce and countdowns change only when a
 * test asks. Further tests cover the lotus boost banner, including after a stop and restart, and
 * the duration pickers opened from a card and from the daily button. Those tests check the extras
 * on the SessionActivity intent that each picker starts.
 */
package com.renletro.app;

import static com.renletro.app.TestSupport.advance;
import static com.renletro.app.TestSupport.app;
import static com.renletro.app.TestSupport.container;
import static com.renletro.app.TestSupport.launchHome;
import static com.renletro.app.TestSupport.store;
import static com.renletro.app.TestSupport.text;
import static com.renletro.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.renletro.app.core.model.LotusBoost;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.data.repository.ExerciseRepository;
import com.renletro.app.domain.engine.session.DailyMiyogiGenerator;
import com.renletro.app.ui.home.SessionAdapter;
import com.renletro.app.ui.main.MainActivity;
import com.renletro.app.ui.session.SessionActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // Runs before every test so that animated views and timers change only when a test
        // advances the clock; the alpha and translation checks below depend on this.
        TestSupport.holdFrames();
    }

    @Test
    public void homeShowsStoredStreakBalanceDailyButtonAndOneCardPerClassicGroup() {
        UserProgress progress = new UserProgress();
        progress.setStreak(4);
        progress.setTotalSessions(6);
        UserEconomy economy = new UserEconomy();
        economy.addLotus(12);
        // Data is stored before launchHome, so the first load already sees a streak of 4 and a
        // balance of 12.
        store(progress, economy);

        MainActivity home = launchHome();
        // The streak label is compared with streak_day formatted with 4, so the test does not
        // depend on the wording in the current language.
        waitFor("the streak", () -> text(home, R.id.tv_streak).equals(app().getString(R.string.streak_day, 4)));
        assertEquals("🌸 12", text(home, R.id.tv_lotus_balance));

        // Builds today's session on its own with index 1, the index whose label appears on the
        // medium button in the daily picker test, for comparison with the home button.
        Session dailyM = DailyMiyogiGenerator.generate(ExerciseRepository.getInstance(app()), 1, new Date());
        assertEquals("MIYOGI", text(home, R.id.tv_primary_label));
        // The button shows the variant label in upper case.
        assertEquals(dailyM.getVariantLabel().toUpperCase(), text(home, R.id.tv_primary_duration));

        RecyclerView cards = home.findViewById(R.id.rv_secondary_sessions);
        // One row per card in display order: session name, category label and the colour of its
        // duration text.
        String[][] expected = {
                {"Morning Wake-Up", "Morning", "#FF8C42"}, {"Back Relief", "Back", "#6C63FF"},
                {"Office Reset", "Office", "#38B2AC"}, {"Evening Relax", "Relax", "#4A69BD"}};
        for (int i = 0; i < expected.length; i++) {
            View card = cards.getChildAt(i);
            assertEquals(expected[i][0], text(card, R.id.tv_session_name));
            assertEquals(expected[i][1], text(card, R.id.tv_session_category));
            // Every card lists 5 min, whatever its group.
            assertEquals("5 min", text(card, R.id.tv_session_duration));
            TextView duration = card.findViewById(R.id.tv_session_duration);
            // The hex colour is parsed to an int so it compares directly with getCurrentTextColor.
            assertEquals(Color.parseColor(expected[i][2]), duration.getCurrentTextColor());
        }

        // Entrance animations fade the blocks in; the glow is drawn in the accent colour.
        ImageView mascot = home.findViewById(R.id.iv_mascot);
        // Both drawables must already be set before any time passes, because only their alpha is
        // animated.
        assertNotNull(mascot.getDrawable());
        assertNotNull(((ImageView) home.findViewById(R.id.primary_glow)).getDrawable());
        // One second of advanced time is enough for the entrance fades to reach full opacity.
        advance(Duration.ofSeconds(1));
        assertEquals(1f, mascot.getAlpha(), 0.01f);
        assertEquals(1f, home.findViewById(R.id.block_secondary).getAlpha(), 0.01f);

        // A new list whose session keeps its id but changes its name rebinds the card.
        SessionAdapter adapter = (SessionAdapter) cards.getAdapter();
        // A copy is needed because ListAdapter ignores submitList with the same list instance, so
        // a list edited in place would never be diffed.
        List<Session> list = new ArrayList<>(adapter.getCurrentList());
        Session renamed = new Session();
        // Keeping the id while changing only the name makes the diff treat this as the same item
        // with new contents, which rebinds rather than replaces the card.
        renamed.setId(list.get(0).getId());
        renamed.setName("Sunrise Flow");
        renamed.setCategory(list.get(0).getCategory());
        renamed.setExercises(list.get(0).getExercises());
        renamed.setTotalDuration(list.get(0).getTotalDuration());
        list.set(0, renamed);
        adapter.submitList(list);
        // The list diff finishes asynchronously, so the new name is polled for instead of read at
        // once.
        waitFor("the renamed card", () -> text(cards.getChildAt(0), R.id.tv_session_name).equals("Sunrise Flow"));

        // Leaving the tab ends the mascot's endless bounce together with the home view.
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_progress);
        // Detachment of the mascot marks the moment the home view is gone.
        waitFor("the progress tab", () -> !mascot.isAttachedToWindow());
        // The offset is sampled after detachment; if the bounce were still running, 900 ms later
        // it would differ.
        float y = mascot.getTranslationY();
        advance(Duration.ofMillis(900));
        assertEquals(y, mascot.getTranslationY(), 0.01f);
    }

    @Test
    public void boostBannerCountsDownWhileABoostIsActiveAndIsHiddenWithout() throws InterruptedException {
        // A controller is kept so the same activity can later be paused, stopped and resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        View banner = home.findViewById(R.id.boost_banner);
        // With no boost stored, the banner starts hidden.
        assertEquals(View.GONE, banner.getVisibility());

        // Saving through the repository is enough; the banner is expected to react without any
        // further call from the test.
        container().sessionRepository.saveLotusBoost(LotusBoost.createActive());
        waitFor("the boost countdown", () -> banner.getVisibility() == View.VISIBLE
                && !text(home, R.id.tv_boost_timer).isEmpty());
        String timer = text(home, R.id.tv_boost_timer);
        // The pattern accepts 29:00 to 29:59 or 30:00, covering the few seconds that pass between
        // saving the boost and reading the label.
        assertTrue(timer, timer.matches("(29:[0-5]\\d|30:00)"));

        // Back from a short stay elsewhere, the countdown goes on.
        controller.pause().stop();
        // A real sleep is needed because the boost's start time comes from
        // System.currentTimeMillis; advancing the test clock would not change the remaining time.
        // More than one second guarantees that the shown second changes.
        Thread.sleep(1100);
        controller.start().resume();
        // A short advance lets the resumed countdown redraw before the label is compared.
        advance(Duration.ofMillis(100));
        assertNotEquals(timer, text(home, R.id.tv_boost_timer));

        LotusBoost expired = LotusBoost.createActive();
        // The start is moved DEFAULT_DURATION_MS plus 1 ms into the past, so the boost has just
        // run out.
        expired.setStartTimestamp(System.currentTimeMillis() - LotusBoost.DEFAULT_DURATION_MS - 1);
        container().sessionRepository.saveLotusBoost(expired);
        waitFor("the banner to hide", () -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void tappingACardOpensItsPickerAndStartLaunchesTheChosenVariant() {
        MainActivity home = launchHome();
        RecyclerView cards = home.findViewById(R.id.rv_secondary_sessions);
        // Child 1 is Back Relief, the second card in the order checked in the first test.
        cards.getChildAt(1).performClick();

        // The sheet is reached through the root view of its start button in the most recent
        // dialog.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.btn_start).getRootView();
        assertEquals("Back Relief", text(sheet, R.id.tv_session_name_dialog));
        assertEquals(app().getString(R.string.session_desc_back), text(sheet, R.id.tv_session_desc));
        MaterialButton s = sheet.findViewById(R.id.btn_duration_short);
        MaterialButton m = sheet.findViewById(R.id.btn_duration_medium);
        MaterialButton l = sheet.findViewById(R.id.btn_duration_long);
        // The three buttons offer 3, 5 and 8 minutes for the short, medium and long variants.
        assertEquals("3 min", s.getText().toString());
        assertEquals("5 min", m.getText().toString());
        assertEquals("8 min", l.getText().toString());
        // A stroke width of 0 marks the selected button, so medium starts selected.
        assertEquals(0, m.getStrokeWidth());

        l.performClick();
        // Clicking long moves the zero stroke to it and gives both other buttons an outline.
        assertEquals(0, l.getStrokeWidth());
        assertTrue(m.getStrokeWidth() > 0 && s.getStrokeWidth() > 0);
        sheet.findViewById(R.id.btn_start).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), started.getComponent().getClassName());
        // The id passed on is the group's long session, back_l, not a group id.
        assertEquals("back_l", started.getStringExtra(SessionActivity.EXTRA_SESSION_ID));
        assertEquals("L", started.getStringExtra("session_variant"));
        // The default of true means this passes only if the extra is present and false.
        assertFalse(started.getBooleanExtra("session_is_daily", true));
    }

    @Test
    public void dailyButtonOpensTodaysPickerAndStartsADailySession() {
        MainActivity home = launchHome();
        // The label switching to MIYOGI shows that today's session has loaded, so the button opens
        // a filled picker.
        waitFor("the daily button", () -> text(home, R.id.tv_primary_label).equals("MIYOGI"));
        home.findViewById(R.id.btn_primary_session).performClick();

        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.btn_start).getRootView();
        assertEquals(app().getString(R.string.today_miyogi), text(sheet, R.id.tv_session_name_dialog));
        assertEquals(app().getString(R.string.session_desc_daily), text(sheet, R.id.tv_session_desc));
        ExerciseRepository repo = ExerciseRepository.getInstance(app());
        int[] buttons = {R.id.btn_duration_short, R.id.btn_duration_medium, R.id.btn_duration_long};
        // Buttons are indexed 0 short, 1 medium, 2 long; each must show the label that the
        // generator gives for that index today.
        for (int v = 0; v < 3; v++) {
            Session daily = DailyMiyogiGenerator.generate(repo, v, new Date());
            assertEquals(daily.getVariantLabel(), text(sheet, buttons[v]));
        }
        // Start is pressed without choosing, so the preselected medium variant is used.
        sheet.findViewById(R.id.btn_start).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), started.getComponent().getClassName());
        // The default of false means the extra must be explicitly true.
        assertTrue(started.getBooleanExtra("session_is_daily", false));
        assertEquals("M", started.getStringExtra("session_variant"));
    }
}
