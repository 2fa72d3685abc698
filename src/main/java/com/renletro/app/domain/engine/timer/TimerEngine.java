/*
 * Counts down a duration on a Handler, reporting the live remaining time to a single listener
 * about every 100 ms and once more with zero before signalling the end. Time is measured with the
 * monotonic elapsedRealtime clock. remainingMs stores what was left when the current run segment
 * began, and startElapsedMs marks that moment, so every reading subtracts the time since then.
 * start and resume post the shared tick Runnable, which reschedules itself until time runs out,
 * while pause and stop remove it. Ticks run on the looper of the supplied Handler, or on the main
 * thread by default.
 */
package com.renletro.app.domain.engine.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Silnik timera ćwiczeń.
 * Tyka co 100ms, obsługuje start/pause/resume/stop, dokładny czas.
 */
public class TimerEngine {

    public interface TimerListener {
        void onTick(long remainingMs, long totalMs);
        void onFinish();
    }

    /**
     * IDLE is the initial state and the one stop sets; STOPPED follows a natural finish, and
     * isStopped treats both as stopped.
     */
    private enum State { IDLE, RUNNING, PAUSED, STOPPED }

    private final Handler handler;
    private TimerListener listener;

    private long totalDurationMs;
    private long remainingMs;
    private long startElapsedMs; // SystemClock.elapsedRealtime() gdy tick startował
    private static final long TICK_INTERVAL_MS = 100; // co 100ms

    private State state = State.IDLE;

    /**
     * Each run recomputes the remaining time from the clock instead of subtracting 100 ms, so late
     * or skipped ticks do not add up to drift.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // A tick that was already queued when pause or stop ran exits here without
            // rescheduling.
            if (state != State.RUNNING) return;

            long elapsed = SystemClock.elapsedRealtime() - startElapsedMs;
            long currentRemaining = remainingMs - elapsed;

            if (currentRemaining <= 0) {
                // Finish
                remainingMs = 0;
                state = State.STOPPED;
                if (listener != null) {
                    listener.onTick(0, totalDurationMs);
                    listener.onFinish();
                }
                return;
            }

            // Tick callback
            if (listener != null) {
                listener.onTick(currentRemaining, totalDurationMs);
            }

            // Schedule next tick at next 100ms boundary from current elapsed time
            long nextDelay = TICK_INTERVAL_MS - (elapsed % TICK_INTERVAL_MS);
            // The delay aligns ticks to 100 ms steps of the segment's elapsed time. For example,
            // elapsed 237 ms gives 100 - 37 = 63 ms, so the next tick lands at elapsed 300.
            handler.postDelayed(this, nextDelay);
        }
    };

    public TimerEngine() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public TimerEngine(Handler handler) {
        this.handler = handler;
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * Startuje timer z podanym czasem w sekundach.
     * Anuluje poprzedni timer jeśli trwa.
     */
    public void start(int durationSeconds) {
        stopInternal();
        // The long multiplier keeps large second counts from overflowing int. A zero or negative
        // duration finishes on the first tick, which still arrives through the posted Runnable
        // rather than inside this call.
        totalDurationMs = durationSeconds * 1000L;
        remainingMs = totalDurationMs;
        state = State.RUNNING;
        startElapsedMs = SystemClock.elapsedRealtime();
        handler.post(tickRunnable);
    }

    /**
     * Pauzuje timer, zachowując pozostały czas.
     */
    public void pause() {
        if (state != State.RUNNING) return;

        long elapsed = SystemClock.elapsedRealtime() - startElapsedMs;
        // Folds the running segment into remainingMs, clamped at zero if the deadline passed
        // before a tick noticed it.
        remainingMs = Math.max(0, remainingMs - elapsed);
        state = State.PAUSED;
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * Wznawia timer od zapauzowanego czasu.
     */
    public void resume() {
        if (state != State.PAUSED) return;

        state = State.RUNNING;
        startElapsedMs = SystemClock.elapsedRealtime();
        handler.post(tickRunnable);
    }

    /**
     * Zatrzymuje timer.
     */
    public void stop() {
        stopInternal();
        state = State.IDLE;
    }

    public boolean isRunning() {
        return state == State.RUNNING;
    }

    public boolean isPaused() {
        return state == State.PAUSED;
    }

    public boolean isStopped() {
        return state == State.IDLE || state == State.STOPPED;
    }

    public long getRemainingMs() {
        if (state == State.RUNNING) {
            long elapsed = SystemClock.elapsedRealtime() - startElapsedMs;
            return Math.max(0, remainingMs - elapsed);
        }
        // When not running, this returns the stored value. stop does not reset it, so after stop
        // this is what was left when the last segment began or was paused.
        return remainingMs;
    }

    private void stopInternal() {
        handler.removeCallbacks(tickRunnable);
        state = State.STOPPED;
    }
}
