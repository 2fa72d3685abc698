/*
 * Plays a session as a chain of timed phases on one TimerEngine: a fixed get-ready countdown, then
 * each exercise, with a rest between consecutive exercises, and finally Finished. Each phase
 * installs a new timer listener. Its ticks publish a fresh SessionState to the LiveData, and its
 * onFinish starts the next phase, so control moves through callbacks rather than a loop.
 * loadAndStart must come first; togglePause, skipCurrent and stop act on whatever state is
 * current. Remaining-time figures combine totalSessionSeconds, totalSecondsElapsed and
 * currentPhaseDurationSecs, which each phase start updates.
 */
package com.renletro.app.domain.engine.session;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.renletro.app.core.model.Exercise;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.state.SessionState;
import com.renletro.app.domain.engine.timer.TimerEngine;

import java.util.List;

/**
 * Orchestrates session playback: manages phase sequencing (prepare → exercise → rest → next exercise).
 * Supports pause / resume / skip / stop.
 * All state is exposed via LiveData<SessionState> for the Activity (View) to observe.
 */
public class SessionEngine {

    /**
     * Used after any exercise whose restAfterSeconds is zero or negative; calculateTotalSeconds
     * applies the same rule, so the planned total matches what playback runs.
     */
    private static final int DEFAULT_REST_SECONDS = 10;

    private static final int PREPARE_SECONDS = 5;

    private Session currentSession;
    private List<Exercise> exercises;
    /**
     * During a rest this still points at the exercise just finished; it moves forward only when
     * the rest ends or on a skip.
     */
    private int currentExerciseIndex = 0;
    /**
     * Sum of the full lengths of phases that ran to completion; skipped phases are never added.
     */
    private int totalSecondsElapsed = 0;
    private int totalSessionSeconds = 0;

    private final MutableLiveData<SessionState> stateLiveData = new MutableLiveData<>();
    /**
     * Cleared by stop and finishSession; both phase starters return early when it is false, so a
     * late onFinish cannot restart playback.
     */
    private boolean engineRunning = false;

    private final TimerEngine timerEngine;

    /**
     * Full length of the phase now counting down, read by calcTotalRemaining to tell how far into
     * that phase the timer is.
     */
    private int currentPhaseDurationSecs = 0;

    public SessionEngine(TimerEngine timerEngine) {
        this.timerEngine = timerEngine;
        // Starts as Idle so observers have a state before any session is loaded.
        stateLiveData.setValue(new SessionState.Idle());
    }

    public LiveData<SessionState> getStateLiveData() { return stateLiveData; }

    public void loadAndStart(Session session) {
        if (session == null || session.getExercises() == null || session.getExercises().isEmpty()) {
            throw new IllegalArgumentException("Session must have exercises");
        }
        this.currentSession = session;
        this.exercises = session.getExercises();
        this.currentExerciseIndex = 0;
        this.totalSecondsElapsed = 0;
        // Must run after exercises is assigned, because calculateTotalSeconds reads that field.
        this.totalSessionSeconds = calculateTotalSeconds();
        this.engineRunning = true;

        startPreparePhase();
    }

    public void togglePause() {
        // A pause during the get-ready countdown, Idle or Finished is ignored; only exercise and
        // rest phases can be paused.
        SessionState current = stateLiveData.getValue();
        if (current instanceof SessionState.Paused) {
            resumeFromPause((SessionState.Paused) current);
        } else if (current instanceof SessionState.ExercisePhase ||
                   current instanceof SessionState.RestPhase) {
            pauseSession(current);
        }
    }

    /**
     * During rest the index still points at the finished exercise, so skipping starts the upcoming
     * one without its rest. Skipped time is not added to totalSecondsElapsed. Skipping the get-ready
     * countdown starts the first exercise.
     */
    public void skipCurrent() {
        // The timer is stopped before the next phase sets a new listener and restarts it. A skip
        // while Paused goes to advanceToNext, because the state is Paused rather than Preparing.
        timerEngine.stop();
        if (stateLiveData.getValue() instanceof SessionState.Preparing) {
            startExercisePhase(currentExerciseIndex);
        } else {
            advanceToNext();
        }
    }

    public void stop() {
        engineRunning = false;
        timerEngine.stop();
        stateLiveData.setValue(new SessionState.Idle());
    }

    public Session getCurrentSession() { return currentSession; }

    // ─── Flow ─────────────────────────────────────────────────────────────────

    private void startPreparePhase() {
        stateLiveData.setValue(new SessionState.Preparing(PREPARE_SECONDS));
        timerEngine.setListener(new TimerEngine.TimerListener() {
            @Override public void onTick(long ms, long total) {
                // Milliseconds are rounded up, so 4,200 ms shows 5 and the display reaches 0 only
                // at the end.
                stateLiveData.setValue(new SessionState.Preparing((int) Math.ceil(ms / 1000.0)));
            }
            @Override public void onFinish() { startExercisePhase(currentExerciseIndex); }
        });
        timerEngine.start(PREPARE_SECONDS);
    }

    private void startExercisePhase(int index) {
        if (!engineRunning) return;
        // The exercise and index are captured by the listener, so its callbacks keep referring to
        // this phase.
        Exercise exercise  = exercises.get(index);
        int durationSeconds = exercise.getDurationSeconds();
        final int totalExercises = exercises.size();

        timerEngine.setListener(new TimerEngine.TimerListener() {
            @Override public void onTick(long ms, long total) {
                int secs = (int) Math.ceil(ms / 1000.0);
                stateLiveData.setValue(new SessionState.ExercisePhase(
                        exercise, secs, index, totalExercises, calcTotalRemaining(secs)));
            }
            @Override public void onFinish() {
                totalSecondsElapsed += exercise.getDurationSeconds();
                int rest = exercise.getRestAfterSeconds() > 0 ? exercise.getRestAfterSeconds() : DEFAULT_REST_SECONDS;
                // The last exercise goes straight to Finished and its rest never plays, which
                // matches calculateTotalSeconds leaving that rest out.
                if (index + 1 < exercises.size()) {
                    startRestPhase(rest, exercises.get(index + 1));
                } else {
                    finishSession();
                }
            }
        });

        // This is set before the first publish, because calcTotalRemaining reads it for the
        // initial state.
        currentPhaseDurationSecs = durationSeconds;
        stateLiveData.setValue(new SessionState.ExercisePhase(
                exercise, durationSeconds, index, totalExercises, calcTotalRemaining(durationSeconds)));
        timerEngine.start(durationSeconds);
    }

    private void startRestPhase(int durationSeconds, Exercise nextExercise) {
        if (!engineRunning) return;

        timerEngine.setListener(new TimerEngine.TimerListener() {
            @Override public void onTick(long ms, long total) {
                int secs = (int) Math.ceil(ms / 1000.0);
                stateLiveData.setValue(new SessionState.RestPhase(
                        secs, nextExercise, calcTotalRemaining(secs)));
            }
            @Override public void onFinish() {
                totalSecondsElapsed += durationSeconds;
                // Together with advanceToNext, this is the only place the index grows.
                currentExerciseIndex++;
                startExercisePhase(currentExerciseIndex);
            }
        });

        currentPhaseDurationSecs = durationSeconds;
        stateLiveData.setValue(new SessionState.RestPhase(
                durationSeconds, nextExercise, calcTotalRemaining(durationSeconds)));
        timerEngine.start(durationSeconds);
    }

    private void finishSession() {
        engineRunning = false;
        timerEngine.stop();
        stateLiveData.setValue(new SessionState.Finished(totalSecondsElapsed));
    }

    private void pauseSession(SessionState s) {
        timerEngine.pause();
        // Paused wraps the interrupted state, so a resume republishes it unchanged until the next
        // tick refreshes the seconds.
        stateLiveData.setValue(new SessionState.Paused(s));
    }

    private void resumeFromPause(SessionState.Paused paused) {
        timerEngine.resume();
        stateLiveData.setValue(paused.getPausedFrom());
    }

    private void advanceToNext() {
        if (currentExerciseIndex + 1 < exercises.size()) {
            currentExerciseIndex++;
            startExercisePhase(currentExerciseIndex);
        } else {
            finishSession();
        }
    }

    private int calculateTotalSeconds() {
        int total = 0;
        for (int i = 0; i < exercises.size(); i++) {
            Exercise ex = exercises.get(i);
            total += ex.getDurationSeconds();
            if (i < exercises.size() - 1) {
                // Rest is counted only between exercises. For example, three exercises of 30 s
                // with unset rest give 30+10+30+10+30 = 110 s.
                total += ex.getRestAfterSeconds() > 0 ? ex.getRestAfterSeconds() : DEFAULT_REST_SECONDS;
            }
        }
        return total;
    }

    // Use currentPhaseDurationSecs — never re-fetch from exercises[] after index advances
    private int calcTotalRemaining(int currentPhaseSecondsLeft) {
        // Example: with a total of 200 s, 50 s already elapsed, and a 40 s phase with 30 s left,
        // the remaining time is 200 − 50 − 10 = 140 s. The result is clamped at zero, because
        // skips and rounding can push the sum past the total.
        int alreadyElapsedInPhase = currentPhaseDurationSecs - currentPhaseSecondsLeft;
        return Math.max(0, totalSessionSeconds - totalSecondsElapsed - alreadyElapsedInPhase);
    }
}
