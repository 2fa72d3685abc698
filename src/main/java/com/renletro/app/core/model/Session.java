/*
 * Describes a guided session: a named list of exercises with a category, a total duration in
 * seconds, a variant code and three flags. The display name is chosen from the device default
 * language at call time. getVariantLabel turns the stored duration into a short minutes label.
 */
package com.renletro.app.core.model;

import java.util.List;
import java.util.Locale;

public class Session {
    private String id;
    private String name;
    private String namePl;
    private String descriptionKey;
    private SessionCategory category;
    private int totalDuration;
    private List<Exercise> exercises;
    private String variant;
    private boolean isClassic;
    private boolean isDaily;
    private boolean isPrimary;

    public String getName() {
        boolean isPl = "pl".equals(Locale.getDefault().getLanguage());
        // The Polish name is used only for a Polish default language and a non-empty namePl;
        // otherwise the base name is returned, never null.
        if (isPl && namePl != null && !namePl.isEmpty()) return namePl;
        return name != null ? name : "";
    }

    public String getNameEn() {
        return name != null ? name : "";
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setName(String v) { this.name = v; }
    public void setNamePl(String v) { this.namePl = v; }
    public String getDescriptionKey() { return descriptionKey; }
    public void setDescriptionKey(String v) { this.descriptionKey = v; }

    public SessionCategory getCategory() { return category; }
    public void setCategory(SessionCategory v) { this.category = v; }

    public int getTotalDuration() { return totalDuration; }
    public void setTotalDuration(int v) { this.totalDuration = v; }
    public List<Exercise> getExercises() { return exercises; }
    public void setExercises(List<Exercise> v) { this.exercises = v; }

    /**
     * An unset variant reads as "M", so getVariantLabel also falls back to "M" when no duration is
     * set.
     */
    public String getVariant() { return variant != null ? variant : "M"; }
    public void setVariant(String v) { this.variant = v; }

    public boolean isClassic() { return isClassic; }
    public void setClassic(boolean v) { this.isClassic = v; }
    public boolean isDaily() { return isDaily; }
    public void setDaily(boolean v) { this.isDaily = v; }
    public boolean isPrimary() { return isPrimary; }
    public void setPrimary(boolean v) { this.isPrimary = v; }

    /** Display label: duration in whole minutes, or the variant when no duration is set */
    public String getVariantLabel() {
        if (totalDuration <= 0) return getVariant();
        // Rounds to the nearest minute with a floor of 1: 150 s gives 2.5, rounded to 3, and 20 s
        // gives 0.33, rounded to 0 and then raised to 1.
        int mins = Math.max(1, Math.round(totalDuration / 60f));
        return mins + " min";
    }
}
