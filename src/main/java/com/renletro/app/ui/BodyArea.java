/*
 * Lists the body areas an exercise can target and gives each a display name, in Polish when the
 * default locale's language is pl and in English otherwise.
 */
package com.renletro.app.ui;

import java.util.Locale;

public enum BodyArea {
    SPINE,      // Kręgosłup
    HIPS,       // Biodra
    SHOULDERS,  // Barki
    NECK,       // Szyja
    LEGS,       // Nogi
    CORE,       // Brzuch
    FULL_BODY;  // Całe ciało

    /**
     * The language is read on every call, so a locale change shows up at once. name() is reached
     * only if a constant has no case in the switches.
     */
    public String getLocalizedName() {
        boolean isPl = Locale.getDefault().getLanguage().equals("pl");
        if (isPl) {
            switch (this) {
                case SPINE: return "Kręgosłup";
                case HIPS: return "Biodra";
                case SHOULDERS: return "Barki";
                case NECK: return "Szyja";
                case LEGS: return "Nogi";
                case CORE: return "Brzuch";
                case FULL_BODY: return "Całe ciało";
            }
        } else {
            switch (this) {
                case SPINE: return "Spine";
                case HIPS: return "Hips";
                case SHOULDERS: return "Shoulders";
                case NECK: return "Neck";
                case LEGS: return "Legs";
                case CORE: return "Core";
                case FULL_BODY: return "Full body";
            }
        }
        return name();
    }
}
