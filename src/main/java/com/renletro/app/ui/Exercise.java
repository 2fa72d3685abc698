/*
 * Holds one exercise's data as mutable bean fields: an id, up to three names, its duration, voice
 * instruction, body area and rest time after it. Only the name getters look at the default locale.
 */
package com.renletro.app.ui;

import java.util.Locale;

public class Exercise {
    private String id;
    private String name;
    private String namePl;
    private String nameEn;
    private int durationSeconds;
    private String voiceInstruction;
    private BodyArea bodyArea;
    private int restAfterSeconds;

    public Exercise() {}

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    /**
     * Prefers a non-empty Polish name when the language is pl, then a non-empty English name, then
     * the plain name. It returns an empty string rather than null.
     */
    public String getName() {
        String lang = Locale.getDefault().getLanguage();
        if ("pl".equals(lang) && namePl != null && !namePl.isEmpty()) {
            return namePl;
        }
        if (nameEn != null && !nameEn.isEmpty()) {
            return nameEn;
        }
        return name != null ? name : "";
    }

    // --- Bilingual name support ---
    public String getNameEn() { return nameEn != null ? nameEn : name; }
    public void setName(String name) { this.name = name; }
    public void setNamePl(String namePl) { this.namePl = namePl; }
    /**
     * An empty string set here is skipped by getName but returned as-is by getNameEn, which falls
     * back to the plain name only on null.
     */
    public void setNameEn(String nameEn) { this.nameEn = nameEn; }

    public int getDurationSeconds() { return durationSeconds; }
    public void setDurationSeconds(int durationSeconds) { this.durationSeconds = durationSeconds; }

    public String getVoiceInstruction() { return voiceInstruction; }
    public void setVoiceInstruction(String voiceInstruction) { this.voiceInstruction = voiceInstruction; }

    public BodyArea getBodyArea() { return bodyArea; }
    public void setBodyArea(BodyArea bodyArea) { this.bodyArea = bodyArea; }

    public int getRestAfterSeconds() { return restAfterSeconds; }
    public void setRestAfterSeconds(int restAfterSeconds) { this.restAfterSeconds = restAfterSeconds; }
}
