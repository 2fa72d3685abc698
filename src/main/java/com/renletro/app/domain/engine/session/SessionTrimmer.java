/*
 * Builds a shortened copy of a session. It takes exercises from the start while each one's
 * duration plus its rest (10 s when unset) still fits the minute budget, and stops at the first
 * that does not fit. The copy keeps the id, name, description key, category and primary flag;
 * totalDuration holds the counted seconds, including the last kept exercise's rest.
 */
package com.renletro.app.domain.engine.session;

import com.renletro.app.core.model.Exercise;
import com.renletro.app.core.model.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Skraca sesję do zadanego czasu trwania.
 * Zasada: zwraca nową Session z pierwszymi ćwiczeniami, których łączny czas
 * (wraz z przerwami) <= durationMinutes × 60.
 */
public final class SessionTrimmer {

    private SessionTrimmer() {}

    public static Session trim(Session original, int durationMinutes) {
        if (original == null) return null;
        List<Exercise> all = original.getExercises();
        if (all == null || all.isEmpty()) return original;

        int targetSeconds = durationMinutes * 60;
        List<Exercise> trimmed = new ArrayList<>();
        int accumulated = 0;

        for (Exercise ex : all) {
            int exDuration = ex.getDurationSeconds() +
                    (ex.getRestAfterSeconds() > 0 ? ex.getRestAfterSeconds() : 10);
            // The first exercise is always taken, even past the budget. For example, with 5
            // minutes (300 s) and exercises of 40+10 s, six fit exactly, the seventh breaks the
            // loop, and a 0-minute budget keeps only one.
            if (accumulated + exDuration > targetSeconds && !trimmed.isEmpty()) break;
            trimmed.add(ex);
            accumulated += exDuration;
        }

        // Zawsze co najmniej jedno ćwiczenie
        if (trimmed.isEmpty()) trimmed.add(all.get(0));

        Session result = new Session();
        result.setId(original.getId());
        result.setName(original.getName());
        result.setDescriptionKey(original.getDescriptionKey());
        result.setCategory(original.getCategory());
        result.setPrimary(original.isPrimary());
        result.setExercises(trimmed);
        result.setTotalDuration(accumulated);
        return result;
    }
}
