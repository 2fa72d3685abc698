/*
 * Builds classic Session objects from the sessions.json asset, resolving each exercise id through
 * ExerciseRepository and copying it with durations set per session. loadAllClassic does the
 * parsing and can be called alone. loadClassicGroups calls it and gathers sessions that share a
 * getNameEn value into groups of S, M and L variants. readAsset supplies the UTF-8 text, and
 * cloneWithDuration makes a separate Exercise for each session entry.
 */
package com.renletro.app.core.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renletro.app.core.model.Exercise;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.SessionCategory;
import com.renletro.app.data.repository.ExerciseRepository;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SessionLoader {

    /**
     * One session name with up to three variant sessions, any of which may be null.
     */
    public static class SessionGroup {
        public final String name;
        public final Session s, m, l;
        public final SessionCategory category;

        public SessionGroup(String name, Session s, Session m, Session l) {
            this.name = name;
            this.s = s;
            this.m = m;
            this.l = l;
            // Take the category from M, then S, then L
            Session any = m != null ? m : (s != null ? s : l);
            this.category = any != null ? any.getCategory() : SessionCategory.MORNING;
        }
    }

    public static List<SessionGroup> loadClassicGroups(Context context) {
        ExerciseRepository repo = ExerciseRepository.getInstance(context);
        List<Session> all = loadAllClassic(context, repo);

        // LinkedHashMap keeps the groups in the order their names first appear in the JSON.
        Map<String, Session[]> groups = new LinkedHashMap<>();
        for (Session s : all) {
            String name = s.getNameEn();
            groups.computeIfAbsent(name, k -> new Session[3]);
            Session[] arr = groups.get(name);
            // A variant other than S, M or L is not stored, so a group can end up with all three
            // slots null. A later session with the same name and variant overwrites the earlier
            // one.
            switch (s.getVariant()) {
                case "S":
                    arr[0] = s;
                    break;
                case "M":
                    arr[1] = s;
                    break;
                case "L":
                    arr[2] = s;
                    break;
            }
        }

        List<SessionGroup> result = new ArrayList<>();
        for (Map.Entry<String, Session[]> entry : groups.entrySet()) {
            Session[] arr = entry.getValue();
            result.add(new SessionGroup(entry.getKey(), arr[0], arr[1], arr[2]));
        }
        return result;
    }

    public static List<Session> loadAllClassic(Context context, ExerciseRepository repo) {
        try {
            String json = readAsset(context, "sessions.json");
            // Expects a root object holding a classicSessions array.
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            JsonArray arr = root.getAsJsonArray("classicSessions");
            List<Session> result = new ArrayList<>();
            Gson gson = new Gson();

            for (JsonElement el : arr) {
                JsonObject obj = el.getAsJsonObject();
                Session session = new Session();
                session.setId(obj.get("id").getAsString());
                session.setName(obj.get("name").getAsString());
                if (obj.has("namePl")) session.setNamePl(obj.get("namePl").getAsString());
                if (obj.has("descriptionKey")) session.setDescriptionKey(obj.get("descriptionKey").getAsString());
                if (obj.has("totalDuration")) session.setTotalDuration(obj.get("totalDuration").getAsInt());
                if (obj.has("variant")) session.setVariant(obj.get("variant").getAsString());
                session.setClassic(true);

                // A missing category defaults to MORNING, and so does an unknown name, because
                // valueOf throws and the catch sets MORNING.
                String catStr = obj.has("category") ? obj.get("category").getAsString() : "MORNING";
                try {
                    session.setCategory(SessionCategory.valueOf(catStr));
                } catch (Exception e) {
                    session.setCategory(SessionCategory.MORNING);
                }

                List<Exercise> exercises = new ArrayList<>();
                if (obj.has("exercises")) {
                    for (JsonElement exEl : obj.getAsJsonArray("exercises")) {
                        JsonObject exObj = exEl.getAsJsonObject();
                        String exId = exObj.get("exerciseId").getAsString();
                        // Per-entry timings default to 30 seconds of work and 8 seconds of rest
                        // when absent.
                        int dur = exObj.has("durationSeconds") ? exObj.get("durationSeconds").getAsInt() : 30;
                        int rest = exObj.has("restAfterSeconds") ? exObj.get("restAfterSeconds").getAsInt() : 8;
                        Exercise template = repo.getById(exId);
                        // Ids the repository cannot find are dropped, so a session may end up with
                        // fewer exercises than listed, or with none.
                        if (template != null) {
                            exercises.add(cloneWithDuration(template, dur, rest));
                        }
                    }
                }
                session.setExercises(exercises);
                result.add(session);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Each session entry gets a new Exercise, so per-session durations do not alter the
     * repository's template. The name comes from getNameEn and namePl from getName. The Pl and En
     * description, benefit and voice fields all take the template's single value.
     */
    private static Exercise cloneWithDuration(Exercise src, int dur, int rest) {
        Exercise ex = new Exercise();
        ex.setId(src.getId());
        ex.setName(src.getNameEn());
        ex.setNameEn(src.getNameEn());
        ex.setNamePl(src.getName());
        ex.setSanskritName(src.getSanskritName());
        ex.setPhase(src.getPhase());
        ex.setBodyArea(src.getBodyArea());
        ex.setDurationSeconds(dur);
        ex.setRestAfterSeconds(rest);
        ex.setDescriptionPl(src.getDescription());
        ex.setDescriptionEn(src.getDescription());
        ex.setBenefitPl(src.getBenefit());
        ex.setBenefitEn(src.getBenefit());
        ex.setImagePath(src.getImagePath());
        ex.setImagePaths(src.getImagePaths());
        ex.setVoiceInstructionPl(src.getVoiceInstruction());
        ex.setVoiceInstructionEn(src.getVoiceInstruction());
        return ex;
    }

    /**
     * Reads the named asset's bytes and decodes them as UTF-8 text.
     */
    private static String readAsset(Context ctx, String name) throws IOException {
        InputStream is = ctx.getAssets().open(name);
        byte[] buf = new byte[is.available()];
        is.read(buf);
        is.close();
        return new String(buf, StandardCharsets.UTF_8);
    }
}
