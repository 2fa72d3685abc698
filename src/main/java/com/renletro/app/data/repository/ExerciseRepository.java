/*
 * Loads the bundled exercise list once from the exercises.json asset and answers lookups from two
 * in-memory maps, one by id and one by phase. getInstance builds the shared instance on its first
 * call, using the application context, and later calls return it and ignore their argument.
 * Nothing is reloaded afterwards.
 */
package com.renletro.app.data.repository;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renletro.app.core.model.Exercise;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseRepository {

    private static ExerciseRepository instance;
    private final Map<String, Exercise> byId = new HashMap<>();
    private final Map<String, List<Exercise>> byPhase = new HashMap<>();

    private ExerciseRepository(Context context) {
        List<Exercise> all = loadFromAssets(context);
        // A repeated id keeps only the last entry in byId, yet each copy is still added to its
        // phase list; entries with a null or empty phase are reachable only by id and through
        // getAll.
        for (Exercise ex : all) {
            byId.put(ex.getId(), ex);
            String phase = ex.getPhase();
            if (phase != null && !phase.isEmpty()) {
                byPhase.computeIfAbsent(phase, k -> new ArrayList<>()).add(ex);
            }
        }
    }

    public static ExerciseRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ExerciseRepository(context.getApplicationContext());
        }
        return instance;
    }

    public Exercise getById(String id) {
        return byId.get(id);
    }

    public List<Exercise> getByPhase(String phase) {
        List<Exercise> result = byPhase.get(phase);
        // A known phase returns the stored list itself, so callers share it with the map; an
        // unknown phase gets a new empty list.
        return result != null ? result : new ArrayList<>();
    }

    public List<Exercise> getAll() {
        // A fresh copy in HashMap order, not the order of the asset file.
        return new ArrayList<>(byId.values());
    }

    private List<Exercise> loadFromAssets(Context context) {
        try {
            InputStream is = context.getAssets().open("exercises.json");
            byte[] buf = new byte[is.available()];
            is.read(buf);
            is.close();
            String json = new String(buf, StandardCharsets.UTF_8);
            Type type = new TypeToken<List<Exercise>>() {}.getType();
            List<Exercise> result = new Gson().fromJson(json, type);
            return result != null ? result : new ArrayList<>();
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
