/*
 * Lists the body regions an exercise can target and gives each a display name, in Polish when the
 * device default language is Polish and in English otherwise.
 */
package com.renletro.app.core.model;

import java.util.Locale;

public enum BodyArea {
    SPINE,
    HIPS,
    SHOULDERS,
    NECK,
    LEGS,
    CORE,
    FULL_BODY;

    public String getLocalizedName() {
        // The locale is read on every call, so a language change shows on the next call; any
        // language other than Polish falls through to English.
        boolean isPolish = Locale.getDefault().getLanguage().equals("pl");
        if (isPolish) {
            switch (this) {
                case SPINE: return "Kręgosłup";
                case HIPS: return "Biodra";
                case SHOULDERS: return "Barki";
                case NECK: return "Szyja";
                case LEGS: return "Nogi";
                case CORE: return "Brzuch";
                case FULL_BODY: return "Całe ciało";
                default: return this.name();
            }
        }
        switch (this) {
            case SPINE: return "Spine";
            case HIPS: return "Hips";
            case SHOULDERS: return "Shoulders";
            case NECK: return "Neck";
            case LEGS: return "Legs";
            case CORE: return "Core";
            case FULL_BODY: return "Full body";
            default: return this.name();
        }
    }
}
