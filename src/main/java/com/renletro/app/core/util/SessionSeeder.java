package com.renletro.app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renletro.app.core.model.Session;
import com.renletro.app.data.repository.ExerciseRepository;
import com.renletro.app.data.repository.SessionRepository;

import java.io.IOException;
import java.util.List;

/**
 * Loads pre-built sessions from assets/sessions.json
 * and seeds them into the database on first run (or when version changes).
 *
 * Bump CURRENT_SEED_VERSION whenever sessions.json changes content.
 */
public class SessionSeeder {

    private static final String PREFS_NAME        = "seeder_prefs";
    private static final String KEY_SEED_VERSION   = "seed_version";
    /**
     * Seeding runs again only when this is greater than the stored value. Raising it reseeds on
     * the next call.
     */
    private static final int    CURRENT_SEED_VERSION = 3;

    public static void seedIfNeeded(Context context, SessionRepository repository) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int installedVersion = prefs.getInt(KEY_SEED_VERSION, 0);
        // Because of >=, lowering the constant never triggers a reseed.
        if (installedVersion >= CURRENT_SEED_VERSION) return;

        // Load + seed on background thread — don't block UI thread
        new Thread(() -> {
            // Runs above the default background priority so seeding finishes sooner.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
            try {
                List<Session> sessions = loadFromAssets(context);
                repository.seedSessions(sessions);
                // The version is saved only after seedSessions returns normally. A run that fails
                // with IOException does not save it and is retried on the next call.
                prefs.edit().putInt(KEY_SEED_VERSION, CURRENT_SEED_VERSION).apply();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "session-seeder").start();
    }

    private static List<Session> loadFromAssets(Context context) throws IOException {
        // SessionLoader reads {"classicSessions": [...]} and resolves each exercise id, so the
        // stored rows carry whole exercises.
        return SessionLoader.loadAllClassic(context, ExerciseRepository.getInstance(context));
    }
}
