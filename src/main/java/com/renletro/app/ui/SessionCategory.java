/*
 * Lists the session categories with display names chosen by the default locale: Polish for pl,
 * English otherwise.
 */
package com.renletro.app.ui;

import java.util.Locale;

public enum SessionCategory {
    MORNING,    // Poranek
    BACK,       // Plecy
    OFFICE,     // Biuro
    RELAX;      // Relaks

    /**
     * The Polish check is an exact match on the language code. name() is reached only for a
     * constant without a case.
     */
    public String getLocalizedName() {
        boolean isPl = Locale.getDefault().getLanguage().equals("pl");
        if (isPl) {
            switch (this) {
                case MORNING: return "Poranek";
                case BACK: return "Plecy";
                case OFFICE: return "Biuro";
                case RELAX: return "Relaks";
            }
        } else {
            switch (this) {
                case MORNING: return "Morning";
                case BACK: return "Back";
                case OFFICE: return "Office";
                case RELAX: return "Relax";
            }
        }
        return name();
    }
}
