/*
 * Static helpers shared by the Robolectric tests: accessors for the application and its container,
 * a polling wait that steps the main looper in 16 ms frames, a worker-thread runner for blocking
 * Room calls, and look-ups for shown text. store and launchHome build on waitFor and offMain, and
 * waitFor and advance assume holdFrames was called first, so that frames run only as the fake
 * clock moves.
 */
package com.renletro.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.core.util.AppContainer;
import com.renletro.app.data.repository.SessionRepository;
import com.renletro.app.ui.main.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Shared waits and look-ups for the Robolectric tests. */
public final class TestSupport {

    private TestSupport() {}

    /**
     * Stops Robolectric from moving the clock for every frame: the screens run endless animations,
     * which would otherwise keep the looper busy for ever. Frames then run as the clock advances.
     */
    public static void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    public static SunriseApp app() {
        return (SunriseApp) RuntimeEnvironment.getApplication();
    }

    public static AppContainer container() {
        return app().getAppContainer();
    }

    /**
     * Runs the main looper, moving the clock one frame (16 ms) at a time so that layout passes run,
     * until the condition holds or 10 s of real time pass.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is real time, while each pass also moves the fake clock by 16 ms. With at
        // least 10 ms of sleep per pass there are at most about 1,000 passes, or roughly 16 s of
        // fake time.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            // Runs what is queued before checking, so work just posted to the main thread counts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) return;
            try {
                // Gives worker threads, such as Room queries and seeding, real time to finish
                // between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** Runs a blocking database call on a worker thread, as Room requires, and returns its result. */
    public static <T> T offMain(Callable<T> call) {
        try {
            // get() blocks the caller until the call ends. Any failure, including an
            // ExecutionException that wraps the call's own exception, becomes an AssertionError,
            // so tests need no throws clause.
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Saves progress and economy through the repository and waits until they are stored. */
    public static void store(UserProgress progress, UserEconomy economy) {
        SessionRepository repository = container().sessionRepository;
        // The saves may finish later, so the result is read back rather than assumed.
        repository.saveUserProgress(progress);
        repository.saveUserEconomy(economy);
        // Only total sessions, streak and lotus balance are compared; other fields may still be
        // pending when this returns.
        waitFor("the stored progress", () -> offMain(() ->
                repository.getUserProgressSync().getTotalSessions() == progress.getTotalSessions()
                && repository.getUserProgressSync().getStreak() == progress.getStreak()
                && repository.getUserEconomySync().getLotusBalance() == economy.getLotusBalance()));
    }

    /** Launches MainActivity and waits until the home screen shows its session cards. */
    public static MainActivity launchHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = activity.findViewById(R.id.rv_secondary_sessions);
        // Four cards laid out means session data has loaded and the home screen has drawn.
        waitFor("the session cards", () -> cards.getChildCount() == 4);
        return activity;
    }

    /**
     * Moves the fake clock forward one frame (16 ms) at a time, running what the main looper has
     * due on the way; with frames held, one long step would skip the frames in between.
     */
    public static void advance(Duration duration) {
        // The last step takes only what is left: 40 ms runs as 16, 16 and 8.
        for (long left = duration.toMillis(); left > 0; left -= 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
        }
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // Fails with a NullPointerException if no view has the id, or a ClassCastException if that
        // view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown in the tree under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view is skipped along with everything under it.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth first, a parent before its children and children in index order.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
