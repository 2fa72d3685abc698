/*
 * Runs SessionActivity end to end on the bundled sessions: a classic session with its labels,
 * pictures, speech and frame carousel; pausing by tap and by leaving the screen; a finished
 * session that saves progress and lotus, plays a fanfare and opens CompletionActivity, which leads
 * home; and a session seeded into the repository and then trimmed to its variant. play starts the
 * activity from an intent with a session id and variant letter and completes the speech engine's
 * start itself. spoken joins everything the speech shadow was asked to say, and timer reads the
 * circular timer's label by reflection. Frames are held, so every phase change happens only at the
 * advance steps a test chooses.
 */
package com.renletro.app;

import static com.renletro.app.TestSupport.advance;
import static com.renletro.app.TestSupport.app;
import static com.renletro.app.TestSupport.container;
import static com.renletro.app.TestSupport.offMain;
import static com.renletro.app.TestSupport.text;
import static com.renletro.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.renletro.app.core.model.BodyArea;
import com.renletro.app.core.model.Exercise;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.SessionCategory;
import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.core.state.SessionState;
import com.renletro.app.core.util.SessionLoader;
import com.renletro.app.core.util.CircularTimerView;
import com.renletro.app.ui.completion.CompletionActivity;
import com.renletro.app.ui.home.HomeActivity;
import com.renletro.app.ui.session.SessionActivity;
import com.renletro.app.ui.session.SessionViewModel;
import com.renletro.app.ui.session.SessionViewModelFactory;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() {
        TestSupport.holdFrames();
    }

    private static ActivityController<SessionActivity> play(String sessionId, String variant) {
        Intent intent = new Intent(app(), SessionActivity.class)
                .putExtra(SessionActivity.EXTRA_SESSION_ID, sessionId)
                .putExtra("session_variant", variant);
        ActivityController<SessionActivity> controller =
                Robolectric.buildActivity(SessionActivity.class, intent).setup();
        // Robolectric's TextToSpeech never reports its start by itself.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The last TextToSpeech created during setup is the one told it started, so speech queued
        // by the session reaches the shadow's spoken list.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return controller;
    }

    private static String spoken() {
        // Joining the whole spoken history lets checks use contains for earlier phrases and
        // endsWith for the latest one.
        return String.join(" | ", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
    }

    private static String timer(SessionActivity activity) {
        CircularTimerView timer = activity.findViewById(R.id.circular_timer);
        // The label text is read by reflection from the private timeLabel field.
        return ReflectionHelpers.getField(timer, "timeLabel");
    }

    @Test
    public void classicSessionPlaysEachExerciseWithRestsPicturesAndSpeech() {
        SessionActivity activity = play("morning_s", "S").get();
        // After 100 ms the get-ready phase is showing.
        advance(Duration.ofMillis(100));
        assertEquals(app().getString(R.string.get_ready), text(activity, R.id.tv_phase_label));

        // 5.5 s outlasts the get-ready countdown, so the first exercise has begun.
        advance(Duration.ofMillis(5500));
        assertEquals("Exercise 1 of 4", text(activity, R.id.tv_phase_label));
        assertEquals("Neck Rolls", text(activity, R.id.tv_exercise_name));
        assertEquals("Neck", text(activity, R.id.tv_body_area));
        // Neck Rolls has no Sanskrit name, so that line is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_sanskrit_name).getVisibility());
        assertEquals("Loosens a stiff neck.", text(activity, R.id.tv_exercise_benefit));
        assertEquals("Next: Shoulder Rolls", text(activity, R.id.tv_next_exercise));
        // 2:50 is 170 s, the length of morning_s; the finish test later expects 170 mobility
        // points and 2 minutes.
        assertEquals("2:50 left", text(activity, R.id.tv_total_time_remaining));
        // The pattern allows any second in the thirties, leaving room for the ticks already
        // elapsed.
        assertTrue(timer(activity), timer(activity).matches("0:3\\d"));
        ImageView image = activity.findViewById(R.id.iv_exercise_image);
        // The picture loads asynchronously; success means it is visible and the placeholder is
        // hidden.
        waitFor("the exercise picture", () -> image.getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.exercise_image_placeholder).getVisibility() == View.GONE);
        assertTrue(spoken(), spoken().contains("Morning Wake-Up") && spoken().contains("Neck Rolls"));

        // 35 s from just into the first exercise ends it and lands in the rest that follows.
        advance(Duration.ofSeconds(35));
        assertEquals(app().getString(R.string.rest), text(activity, R.id.tv_phase_label));
        assertEquals(app().getString(R.string.breathe), text(activity, R.id.tv_body_area));
        assertEquals("Next: Shoulder Rolls", text(activity, R.id.tv_next_exercise));
        // The upcoming exercise's name is the last thing spoken at the start of the rest.
        assertTrue(spoken(), spoken().endsWith("Shoulder Rolls"));

        // The third exercise has numbered frames, which rotate every six seconds.
        advance(Duration.ofSeconds(55));
        assertEquals("Exercise 3 of 4", text(activity, R.id.tv_phase_label));
        assertEquals("Cat-Cow", text(activity, R.id.tv_exercise_name));
        assertEquals("Marjaryasana-Bitilasana", text(activity, R.id.tv_sanskrit_name));
        // The frame list is filled asynchronously, so its presence is awaited before it is read.
        waitFor("the carousel", () -> ReflectionHelpers.getField(activity, "carouselPaths") != null);
        List<String> frames = ReflectionHelpers.getField(activity, "carouselPaths");
        assertEquals(3, frames.size());
        Drawable first = image.getDrawable();
        // Seven seconds is past one six-second rotation, so the drawable changes once and the
        // index moves to 1.
        advance(Duration.ofSeconds(7));
        waitFor("the next frame", () -> image.getDrawable() != first);
        assertEquals(1, (int) ReflectionHelpers.getField(activity, "carouselIndex"));

        // The rest after Cat-Cow ends its carousel, so no frame fades over the rest picture.
        advance(Duration.ofSeconds(27));
        waitFor("the rest", () -> text(activity, R.id.tv_phase_label).equals(app().getString(R.string.rest)));
        // Another 7 s, longer than one rotation, would have rotated a frame if the carousel were
        // still running; instead its list has been cleared.
        advance(Duration.ofSeconds(7));
        assertNull(ReflectionHelpers.getField(activity, "carouselPaths"));
    }

    @Test
    public void tappingPausesAndResumesAndLeavingTheScreenPauses() {
        ActivityController<SessionActivity> controller = play("office_m", "M");
        SessionActivity activity = controller.get();
        // Eight seconds puts the session past its get-ready phase.
        advance(Duration.ofSeconds(8));
        View overlay = activity.findViewById(R.id.pause_overlay);
        assertEquals(View.GONE, overlay.getVisibility());

        // A tap anywhere on the root container toggles pause and shows the overlay.
        activity.findViewById(R.id.root_container).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        String held = timer(activity);
        advance(Duration.ofSeconds(5));
        // While paused, the timer label stays the same over 5 s.
        assertEquals(held, timer(activity));

        activity.findViewById(R.id.root_container).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        advance(Duration.ofSeconds(2));
        // After resuming, 2 s is enough for the label to change.
        assertNotEquals(held, timer(activity));

        controller.pause();
        // Pausing the activity through its lifecycle pauses the session and shows the overlay.
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // A screen left before its session's posted start has run starts nothing.
        ViewModelStore store = new ViewModelStore();
        SessionViewModel left = new ViewModelProvider(store, new SessionViewModelFactory(
                container().sessionRepository, container().gamificationEngine)).get(SessionViewModel.class);
        left.startSessionDirect(SessionLoader.loadClassicGroups(app()).get(0).s);
        // Clearing the store ends the view model right after the start was requested, before any
        // posted work has run.
        store.clear();
        advance(Duration.ofSeconds(1));
        // A second later the state is still Idle, so the posted start did nothing.
        assertTrue(left.getSessionState().getValue() instanceof SessionState.Idle);
    }

    @Test
    public void finishedSessionSavesProgressAndShowsCompletionThatLeadsHome() {
        List<MediaPlayer> players = new ArrayList<>();
        // The fanfare resource is given an 800 ms length so the media player shadow can prepare
        // and play it to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://" + app().getPackageName() + "/" + R.raw.fanfare),
                new ShadowMediaPlayer.MediaInfo(800, 0));
        // Every MediaPlayer created during the session is collected so the test can count them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        SessionActivity activity = play("morning_s", "S").get();
        // 180 one-second steps cover the 5 s get-ready and the 170 s session.
        for (int i = 0; i < 180; i++) advance(Duration.ofSeconds(1));
        // peek leaves the intent in place so the next line can take it.
        waitFor("the completion screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompletionActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(1, players.size());
        // The fanfare played through and its completion listener released the player.
        assertEquals(R.raw.fanfare, shadowOf(players.get(0)).getSourceResId());
        // END is the state after release, so the player was not left open.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // The same date pattern as lastSessionDate, in the default locale, for today.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Earned lotus above zero shows the save has landed, so progress and economy are read only
        // after it.
        waitFor("the saved progress", () -> offMain(() ->
                container().sessionRepository.getUserEconomySync().getTotalLotusEarned()) > 0);
        UserProgress progress = offMain(() -> container().sessionRepository.getUserProgressSync());
        UserEconomy economy = offMain(() -> container().sessionRepository.getUserEconomySync());
        assertEquals(1, progress.getStreak());
        assertEquals(1, progress.getTotalSessions());
        // 170 s is stored as 2 whole minutes, both in total and for the week.
        assertEquals(2, progress.getTotalMinutes());
        assertEquals(2, progress.getWeeklyMinutes());
        assertEquals(170, progress.getMobilityPoints());
        assertEquals(2, progress.getMobilityProgress());
        assertEquals(today, progress.getLastSessionDate());
        // 2 minutes earn the base of 3 lotus; no streak, category or milestone bonus applies.
        assertEquals(3, done.getIntExtra("extra_lotus_earned", 0));
        // The 3 lotus earned are also the whole balance, since the store started empty.
        assertEquals(3, economy.getLotusBalance());

        // The completion screen is built from the very intent the session started.
        CompletionActivity completion = Robolectric.buildActivity(CompletionActivity.class, done).setup().get();
        // Three seconds pass before the labels are read.
        advance(Duration.ofSeconds(3));
        assertEquals(app().getString(R.string.completion_xp, 3), text(completion, R.id.tv_xp));
        assertEquals(app().getString(R.string.completion_minutes, 2), text(completion, R.id.tv_minutes));
        assertEquals(app().getString(R.string.completion_title_morning), text(completion, R.id.tv_completion_title));
        assertEquals(app().getString(R.string.completion_msg_morning), text(completion, R.id.tv_completion_msg));
        assertEquals(app().getString(R.string.completion_streak_first), text(completion, R.id.tv_streak));
        // Both stat lines are built from this session's 2 mobility points and 2 minutes this week.
        assertEquals("+2 pts mobility 💪", text(completion, R.id.tv_stat_line1));
        assertEquals("2 min of movement this week 🌱", text(completion, R.id.tv_stat_line2));
        // The confetti view's private running flag shows the animation has started.
        assertTrue(ReflectionHelpers.<Boolean>getField(completion.findViewById(R.id.confetti_view), "running"));

        completion.findViewById(R.id.btn_cta).performClick();
        List<String> confirmations = new ArrayList<>();
        for (int id : new int[] {R.string.completion_cta_confirmed_0, R.string.completion_cta_confirmed_1,
                R.string.completion_cta_confirmed_2, R.string.completion_cta_confirmed_3,
                R.string.completion_cta_confirmed_4}) {
            confirmations.add(app().getString(id));
        }
        // After a tap, the button shows one of the five confirmation strings; any of them is
        // accepted.
        assertTrue(confirmations.contains(text(completion, R.id.btn_cta)));
        // 1.2 s after the tap, HomeActivity has been started and the completion screen is
        // finishing.
        advance(Duration.ofMillis(1200));
        Intent home = shadowOf(completion).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(completion.isFinishing());
    }

    @Test
    public void storedSessionIsReadFromTheTableAndTrimmedToTheVariant() {
        List<Exercise> exercises = new ArrayList<>();
        for (String id : new String[] {"cobra", "bridge_pose", "plank", "butterfly", "plank", "cobra"}) {
            Exercise e = new Exercise();
            e.setId(id);
            e.setNameEn(id);
            e.setBodyArea(BodyArea.SPINE);
            e.setDurationSeconds(50);
            // Each exercise takes 50 + 10 = 60 s, six minutes in all, matching the stored total of
            // 360.
            e.setRestAfterSeconds(10);
            exercises.add(e);
        }
        Session stored = new Session();
        stored.setId("custom_back");
        stored.setName("Custom Back");
        stored.setCategory(SessionCategory.BACK);
        stored.setTotalDuration(360);
        stored.setExercises(exercises);
        // The session is seeded, then polled through offMain until it can be read back by id.
        container().sessionRepository.seedSessions(Collections.singletonList(stored));
        waitFor("the stored session", () ->
                offMain(() -> container().sessionRepository.getSessionById("custom_back")) != null);

        SessionActivity activity = play("custom_back", "S").get();
        // The stored session is read asynchronously, so the get-ready label is awaited before time
        // is advanced.
        waitFor("the session to load", () -> activity.findViewById(R.id.tv_phase_label) != null
                && text(activity, R.id.tv_phase_label).equals(app().getString(R.string.get_ready)));
        advance(Duration.ofMillis(5500));
        // S allows 3 minutes: three exercises of 50 s with 10 s rest each.
        assertEquals("Exercise 1 of 3", text(activity, R.id.tv_phase_label));
        // Trimming keeps the leading exercises, so the first one is still cobra.
        assertEquals("cobra", text(activity, R.id.tv_exercise_name));
    }
}
