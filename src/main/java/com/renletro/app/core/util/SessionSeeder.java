package com.renletro.app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renletro.app.core.model.Session;
import com.renletro.app.data.repository.SessionRepository;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
    private static final String SESSIONS_ASSET     = "sessions.json";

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
        InputStream is = context.getAssets().open(SESSIONS_ASSET);
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        String json = new String(buffer, StandardCharsets.UTF_8);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<Session>>() {}.getType();
        // Expects the JSON root to be a list of sessions. A null result from Gson becomes an empty
        // list.
        List<Session> sessions = gson.fromJson(json, listType);
        return sessions != null ? sessions : new ArrayList<>();
    }
}
