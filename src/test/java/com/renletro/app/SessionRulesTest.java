/*
 * Tests session rules without any screen: SessionTrimmer cutting a session to a minute budget,
 * DailyMiyogiGenerator producing a session that stays the same within a day, SessionLoader pairing
 * the classic variants, and SessionEngine stepping through preparing, exercise, rest and finished
 * states. session builds sessions of identical exercises, so expected durations are simple sums,
 * and ids lists exercise ids for comparing draws. Engine tests drive a fresh TimerEngine with
 * advance, and they skip the frame hold because no view is involved.
 */
package com.renletro.app;

import static com.renletro.app.TestSupport.advance;
import static com.renletro.app.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renletro.app.core.model.Exercise;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.state.SessionState;
import com.renletro.app.core.util.SessionLoader;
import com.renletro.app.data.repository.ExerciseRepository;
import com.renletro.app.domain.engine.session.DailyMiyogiGenerator;
import com.renletro.app.domain.engine.session.SessionEngine;
import com.renletro.app.domain.engine.session.SessionTrimmer;
import com.renletro.app.domain.engine.timer.TimerEngine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    /**
     * Exercises get ids e0, e1 and so on with equal duration and rest; no total duration is set on
     * the session.
     */
    private static Session session(int count, int seconds, int rest) {
        List<Exercise> exercises = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Exercise e = new Exercise();
            e.setId("e" + i);
            e.setDurationSeconds(seconds);
            e.setRestAfterSeconds(rest);
            exercises.add(e);
        }
        Session s = new Session();
        s.setId("test");
        s.setExercises(exercises);
        return s;
    }

    @Test
    public void trimmerKeepsTheLeadingExercisesThatFitAndAlwaysOne() {
        // Each exercise takes 30 + 10 = 40 s, so a 2-minute budget of 120 s holds exactly three.
        Session trimmed = SessionTrimmer.trim(session(5, 30, 10), 2);
        assertEquals(3, trimmed.getExercises().size());
        assertEquals(120, trimmed.getTotalDuration());
        // A missing rest counts as 10 s.
        assertEquals(4, SessionTrimmer.trim(session(6, 20, 0), 2).getExercises().size());
        // One exercise of 600 + 10 = 610 s exceeds a 180 s budget, yet the first exercise is still
        // kept.
        Session tooLong = SessionTrimmer.trim(session(2, 600, 10), 3);
        assertEquals(1, tooLong.getExercises().size());
        Session empty = session(0, 0, 0);
        // An empty session comes back as the same instance, not a copy.
        assertSame(empty, SessionTrimmer.trim(empty, 5));
    }

    @Test
    public void dailyMiyogiIsStableForADayAndDrawsDistinctExercisesByPhase() {
        ExerciseRepository repo = ExerciseRepository.getInstance(app());
        Date today = new Date();
        // The fixed phase order that the long variant follows, one entry per exercise.
        String[] lPhases = {"MOBILITY", "ACTIVATION", "ACTIVATION", "STRETCH", "STRETCH", "ROTATION", "ROTATION", "RELAX"};
        int[] sizes = {4, 6, 8};
        // Total seconds for the short, medium and long variants, in the order of the sizes above.
        int[] durations = {150, 290, 470};
        for (int v = 0; v < 3; v++) {
            Session daily = DailyMiyogiGenerator.generate(repo, v, today);
            assertEquals(sizes[v], daily.getExercises().size());
            assertEquals(durations[v], daily.getTotalDuration());
            assertTrue(daily.isDaily());
            // Generating again for the same date must give the same ids in the same order.
            assertEquals(ids(daily), ids(DailyMiyogiGenerator.generate(repo, v, today)));
        }
        long day = 24 * 60 * 60 * 1000L;
        // A full year of consecutive days is checked, so no date may give repeated exercises or
        // break the phase order.
        for (int d = 0; d < 366; d++) {
            Session l = DailyMiyogiGenerator.generate(repo, 2, new Date(today.getTime() + d * day));
            assertEquals(8, new HashSet<>(ids(l)).size());
            for (int i = 0; i < lPhases.length; i++) {
                assertEquals(lPhases[i], l.getExercises().get(i).getPhase());
            }
        }
    }

    private static List<String> ids(Session s) {
        List<String> ids = new ArrayList<>();
        for (Exercise e : s.getExercises()) ids.add(e.getId());
        return ids;
    }

    @Test
    public void classicGroupsPairTheirVariantsAndResolveExercises() {
        // Groups come from the bundled data via the application context.
        List<SessionLoader.SessionGroup> groups = SessionLoader.loadClassicGroups(app());
        assertEquals(4, groups.size());
        Set<String> names = new HashSet<>();
        for (SessionLoader.SessionGroup g : groups) {
            names.add(g.name);
            assertEquals("S", g.s.getVariant());
            assertEquals("M", g.m.getVariant());
            assertEquals("L", g.l.getVariant());
            // A group's category is taken from its medium session.
            assertEquals(g.m.getCategory(), g.category);
            for (Session s : new Session[] {g.s, g.m, g.l}) {
                int total = 0;
                for (Exercise e : s.getExercises()) total += e.getDurationSeconds() + e.getRestAfterSeconds();
                // A stored total must equal the sum of every exercise's duration plus its rest.
                assertEquals(s.getTotalDuration(), total);
            }
        }
        // Four distinct names mean no group is duplicated.
        assertEquals(4, names.size());
    }

    @Test
    public void engineRunsPrepareExerciseRestAndFinishesAndPauseHoldsTime() {
        SessionEngine engine = new SessionEngine(new TimerEngine());
        // Two 10 s exercises with 5 s rest between them: 10 + 5 + 10 = 25 s in all, since no rest
        // follows the last exercise.
        engine.loadAndStart(session(2, 10, 5));
        assertTrue(engine.getStateLiveData().getValue() instanceof SessionState.Preparing);

        // 5.1 s outlasts the get-ready countdown, so the first exercise is running.
        advance(Duration.ofMillis(5100));
        SessionState.ExercisePhase first = (SessionState.ExercisePhase) engine.getStateLiveData().getValue();
        assertEquals(0, first.getExerciseIndex());
        assertEquals(25, first.getTotalSecondsRemaining());

        engine.togglePause();
        SessionState paused = engine.getStateLiveData().getValue();
        assertTrue(paused instanceof SessionState.Paused);
        advance(Duration.ofSeconds(30));
        // The very same state object after 30 s shows that nothing ticked while paused.
        assertSame(paused, engine.getStateLiveData().getValue());
        engine.togglePause();

        // The first exercise's 10 s end in a rest that names e1 as the next exercise.
        advance(Duration.ofSeconds(10));
        SessionState.RestPhase rest = (SessionState.RestPhase) engine.getStateLiveData().getValue();
        assertEquals("e1", rest.getNextExercise().getId());
        advance(Duration.ofSeconds(5));
        assertEquals(1, ((SessionState.ExercisePhase) engine.getStateLiveData().getValue()).getExerciseIndex());
        // 11 s covers the last exercise's 10 s; the session finishes with no rest after it.
        advance(Duration.ofSeconds(11));
        SessionState.Finished finished = (SessionState.Finished) engine.getStateLiveData().getValue();
        assertEquals(25, finished.getTotalSecondsCompleted());
    }

    @Test
    public void skippingStartsTheFirstExerciseMovesToTheNextAndPastTheLastFinishes() {
        SessionEngine engine = new SessionEngine(new TimerEngine());
        // A 40 s pair of exercises is used; with skips, none of the timing is reached.
        engine.loadAndStart(session(2, 30, 10));
        // Skipping the get-ready countdown starts the first exercise.
        engine.skipCurrent();
        assertEquals(0, ((SessionState.ExercisePhase) engine.getStateLiveData().getValue()).getExerciseIndex());
        engine.skipCurrent();
        assertEquals(1, ((SessionState.ExercisePhase) engine.getStateLiveData().getValue()).getExerciseIndex());
        // Skipping past the last exercise finishes the session.
        engine.skipCurrent();
        assertTrue(engine.getStateLiveData().getValue() instanceof SessionState.Finished);
    }
}
