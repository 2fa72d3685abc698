/*
 * Immutable snapshots of each phase of a timed practice session: idle, a pre-start countdown, an
 * active exercise, rest between exercises, paused and finished. Each subclass carries only the
 * values its phase needs. Those values are fixed in the constructor and never change, so a new
 * instance stands for every tick or phase change. Paused wraps the state it interrupted so that
 * the same object can be handed back on resume.
 */
package com.renletro.app.core.state;

import com.renletro.app.core.model.Exercise;

/**
 * ══════════════════════════════════════════════════════════════
 *  SessionState.java — State Pattern for Workout Session
 *
 *  Represents the current state of a practice session.
 *  Each subclass holds the data for that state.
 * ══════════════════════════════════════════════════════════════
 */
public abstract class SessionState {

    // ── IDLE ─────────────────────────────────────────────────
    /**
     * No session active.
     */
    public static final class Idle extends SessionState {
    }

    // ── PREPARING ────────────────────────────────────────────
    /**
     * Countdown before the session begins.
     */
    public static final class Preparing extends SessionState {
        /**
         * Countdown seconds are stored exactly as passed, with no range check.
         */
        private final int secondsLeft;

        public Preparing(int secondsLeft) {
            this.secondsLeft = secondsLeft;
        }

        public int getSecondsLeft() {
            return secondsLeft;
        }
    }

    // ── EXERCISE ─────────────────────────────────────────────
    /**
     * Active exercise phase.
     */
    public static final class ExercisePhase extends SessionState {
        /**
         * Must be non-null, because getProgress calls its getDurationSeconds.
         */
        private final Exercise exercise;
        private final int secondsLeft;
        private final int exerciseIndex;
        private final int totalExercises;
        /**
         * Time left across the whole session, kept apart from secondsLeft, which counts down only
         * the current exercise.
         */
        private final int totalSecondsRemaining;

        public ExercisePhase(Exercise exercise, int secondsLeft,
                             int exerciseIndex, int totalExercises,
                             int totalSecondsRemaining) {
            this.exercise = exercise;
            this.secondsLeft = secondsLeft;
            this.exerciseIndex = exerciseIndex;
            this.totalExercises = totalExercises;
            this.totalSecondsRemaining = totalSecondsRemaining;
        }

        public Exercise getExercise() {
            return exercise;
        }

        public int getSecondsLeft() {
            return secondsLeft;
        }

        public int getExerciseIndex() {
            return exerciseIndex;
        }

        public int getTotalExercises() {
            return totalExercises;
        }

        public int getTotalSecondsRemaining() {
            return totalSecondsRemaining;
        }

        /**
         * Progress through current exercise (0.0 to 1.0).
         */
        public float getProgress() {
            // A zero-length exercise would divide by zero below, so it reports no progress
            // instead.
            if (exercise.getDurationSeconds() == 0)
                return 0f;
            // Elapsed fraction, for example 12 of 30 seconds left gives 1 - 0.4 = 0.6. The result
            // stays between 0 and 1 only while secondsLeft is between 0 and the duration.
            return 1f - ((float) secondsLeft / exercise.getDurationSeconds());
        }
    }

    // ── REST ─────────────────────────────────────────────────
    /**
     * Rest phase between exercises.
     */
    public static final class RestPhase extends SessionState {
        private final int secondsLeft;
        /**
         * Null marks a rest with nothing after it, which hasNextExercise reports as false.
         */
        private final Exercise nextExercise;  // Preview of what's next
        /**
         * Same meaning as in ExercisePhase, so a whole-session countdown can carry on through
         * rests.
         */
        private final int totalSecondsRemaining;

        public RestPhase(int secondsLeft, Exercise nextExercise,
                         int totalSecondsRemaining) {
            this.secondsLeft = secondsLeft;
            this.nextExercise = nextExercise;
            this.totalSecondsRemaining = totalSecondsRemaining;
        }

        public int getSecondsLeft() {
            return secondsLeft;
        }

        public Exercise getNextExercise() {
            return nextExercise;
        }

        public boolean hasNextExercise() {
            return nextExercise != null;
        }

        public int getTotalSecondsRemaining() {
            return totalSecondsRemaining;
        }
    }

    // ── PAUSED ───────────────────────────────────────────────
    /**
     * Session paused.
     * Remembers what state it was paused from.
     */
    public static final class Paused extends SessionState {
        /**
         * Holds the interrupted state object itself, so its countdown values stay frozen as they
         * were when the session was paused.
         */
        private final SessionState pausedFrom;  // Can resume to this state

        public Paused(SessionState pausedFrom) {
            this.pausedFrom = pausedFrom;
        }

        public SessionState getPausedFrom() {
            return pausedFrom;
        }
    }

    // ── FINISHED ─────────────────────────────────────────────
    /**
     * Session complete.
     * Holds the total completed time.
     */
    public static final class Finished extends SessionState {
        private final int totalSecondsCompleted;

        public Finished(int totalSecondsCompleted) {
            this.totalSecondsCompleted = totalSecondsCompleted;
        }

        public int getTotalSecondsCompleted() {
            return totalSecondsCompleted;
        }

        public int getTotalMinutesCompleted() {
            // Integer division drops the remainder, so 125 seconds gives 2 and 59 gives 0.
            return totalSecondsCompleted / 60;
        }
    }
}
