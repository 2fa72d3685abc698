package com.renletro.app.domain.engine.session;

import com.renletro.app.core.model.Exercise;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.SessionCategory;
import com.renletro.app.data.repository.ExerciseRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Generuje deterministyczny Miyogi Dnia — zmienia się codziennie na podstawie daty.
 * Te same ćwiczenia na cały dzień (seed = rrrrMMdd), inne następnego dnia.
 *
 * Pula: mieszanka ćwiczeń rozgrzewkowych, aktywujących, rotacji i stretchingu.
 * 3 warianty: S (4 ćwiczenia), M (6 ćwiczeń), L (8 ćwiczeń).
 */
public final class DailyMiyogiGenerator {

    private DailyMiyogiGenerator() {}

    /** Fazy filtrowane z repozytorium dla seeded random dobranych ćwiczeń. */
    private static final String[][] PHASES = {
        {"MOBILITY", "ACTIVATION", "STRETCH", "RELAX"},                                   // S
        {"MOBILITY", "ACTIVATION", "STRETCH", "STRETCH", "ROTATION", "RELAX"},            // M
        {"MOBILITY", "ACTIVATION", "ACTIVATION", "STRETCH", "STRETCH", "ROTATION", "ROTATION", "RELAX"}  // L
    };

    private static final int[] EX_DURATION = {30, 40, 50};    // sekundy na ćwiczenie per wariant
    private static final int REST_SECONDS   = 10;              // przerwa między ćwiczeniami

    /**
     * The same repository contents, variant and calendar day always give the same exercises. The
     * seed is the day formatted as yyyyMMdd and read as an int, so the time of day has no effect.
     */
    public static Session generate(ExerciseRepository repo, int variant, Date date) {
        // Out-of-range variants are clamped: anything below 0 becomes S and anything above 2
        // becomes L.
        int safeVariant = Math.max(0, Math.min(2, variant));
        int seed = dateToSeed(date);

        String[] phases    = PHASES[safeVariant];
        int exDuration     = EX_DURATION[safeVariant];
        List<Exercise> exercises = new ArrayList<>();
        Set<String> usedIds  = new HashSet<>();
        int totalDuration    = 0;

        for (int i = 0; i < phases.length; i++) {
            String phase = phases[i];
            List<Exercise> pool = repo.getByPhase(phase);
            // A phase with no exercises is skipped, so the session can have fewer exercises than
            // the variant lists.
            if (pool.isEmpty()) continue;

            // Adding the phase index to the seed means repeated phases, such as STRETCH twice,
            // don't try the same index first. usedIds also rejects exercises already picked.
            Exercise picked = pickExercise(pool, seed + i, usedIds);
            // If every attempt lands on a used exercise, the first unused one in the phase is
            // taken; only a phase with none left repeats its first.
            if (picked == null) {
                for (Exercise e : pool) {
                    if (!usedIds.contains(e.getId())) { picked = e; break; }
                }
            }
            if (picked == null) picked = pool.get(0);    // fallback: pierwsze w fazie

            exercises.add(cloneWithDuration(picked, exDuration,
                    (i < phases.length - 1) ? REST_SECONDS : 0));
            usedIds.add(picked.getId());
            // Only non-final phases add rest. S gives 4 × 30 + 3 × 10 = 150 s, M 290 s and L 470
            // s.
            totalDuration += exDuration + (i < phases.length - 1 ? REST_SECONDS : 0);
        }

        // Identyfikator Miyogi dnia — codzienne ID
        String dateLabel = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
        Session session = new Session();
        // The id combines the day and the variant label, so each day and size gets its own id.
        session.setId("daily_miyogi_" + dateLabel + "_" + variantLabel(safeVariant));
        session.setName("Today's Miyogi");
        session.setNamePl("Miyogi dnia");
        session.setDescriptionKey("session_desc_daily");
        session.setCategory(SessionCategory.MORNING);
        session.setVariant(variantLabel(safeVariant));
        session.setDaily(true);
        session.setClassic(false);
        session.setExercises(exercises);
        session.setTotalDuration(totalDuration);
        return session;
    }

    // ─── Seeded random (bez zewnętrznych bibliotek) ───────────────────────────

    private static float seededRandom(int seed) {
        // This is the fractional part of sin(seed) × 10000, in [0, 1). It keeps no state, so the
        // same seed always gives the same value.
        return (float) (Math.sin(seed) * 10000 - Math.floor(Math.sin(seed) * 10000));
    }

    private static Exercise pickExercise(List<Exercise> pool, int seed, Set<String> used) {
        for (int attempt = 0; attempt < pool.size(); attempt++) {
            // The seed steps by 31 per attempt, with one attempt per pool element, so some
            // elements may never be tried.
            int idx = (int) (seededRandom(attempt * 31 + seed) * pool.size());
            // The float cast can round a value just under 1 up to 1.0, which would index one past
            // the end.
            idx = Math.max(0, Math.min(pool.size() - 1, idx));
            Exercise candidate = pool.get(idx);
            if (!used.contains(candidate.getId())) return candidate;
        }
        return null;
    }

    // ─── Klonowanie ćwiczenia z własnym czasem trwania ───────────────────────

    private static Exercise cloneWithDuration(Exercise src, int durationSec, int restSec) {
        Exercise ex = new Exercise();
        ex.setId(src.getId());
        ex.setName(src.getNameEn());
        ex.setNamePl(src.getName());
        ex.setNameEn(src.getNameEn());
        ex.setSanskritName(src.getSanskritName());
        // Both language fields take the same single source text, as do benefit and voice
        // instruction.
        ex.setDescriptionPl(src.getDescription());
        ex.setDescriptionEn(src.getDescription());
        ex.setBenefitPl(src.getBenefit());
        ex.setBenefitEn(src.getBenefit());
        ex.setPhase(src.getPhase());
        ex.setBodyArea(src.getBodyArea());
        ex.setDurationSeconds(durationSec);
        ex.setRestAfterSeconds(restSec);
        ex.setImagePath(src.getImagePath());
        ex.setImagePaths(src.getImagePaths());
        // Instrukcja głosowa: PL i EN z tego samego tekstu
        ex.setVoiceInstructionPl(src.getVoiceInstruction());
        ex.setVoiceInstructionEn(src.getVoiceInstruction());
        return ex;
    }

    // ─── Utility ─────────────────────────────────────────────────────────────

    private static int dateToSeed(Date date) {
        try {
            String s = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
            return Integer.parseInt(s);
        } catch (Exception e) {
            // If the date cannot be formatted, a fixed seed is used instead of failing.
            return 20260101;
        }
    }

    private static String variantLabel(int v) {
        return v == 0 ? "S" : v == 1 ? "M" : "L";
    }
}
