/*
 * Names the session groups and gives each a display label, Polish when the device default language
 * is Polish and English otherwise; the language is checked anew on every call.
 */
package com.renletro.app.core.model;

import java.util.Locale;

public enum SessionCategory {
    MORNING,
    BACK,
    OFFICE,
    RELAX;

    public String getLocalizedName() {
        boolean isPolish = Locale.getDefault().getLanguage().equals("pl");
        if (isPolish) {
            switch (this) {
                case MORNING: return "Poranek";
                case BACK: return "Plecy";
                case OFFICE: return "Biuro";
                case RELAX: return "Relaks";
                default: return this.name();
            }
        }
        switch (this) {
            case MORNING: return "Morning";
            case BACK: return "Back";
            case OFFICE: return "Office";
            case RELAX: return "Relax";
            default: return this.name();
        }
    }
}
