/*
 * Fixed session lengths, each with minutes, a ready label and a seconds value derived as minutes
 * times 60, so LONG yields 480.
 */
package com.renletro.app.core.model;

public enum SessionDuration {
    SHORT(3, "3 min"),
    MEDIUM(5, "5 min"),
    LONG(8, "8 min");

    private final int minutes;
    private final String label;

    SessionDuration(int minutes, String label) {
        this.minutes = minutes;
        this.label = label;
    }

    public int getMinutes() { return minutes; }
    public int getSeconds() { return minutes * 60; }
    public String getLabel() { return label; }
}
