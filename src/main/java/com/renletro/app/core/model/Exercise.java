/*
 * Holds one exercise with per-language text fields and picks each displayed text from the device
 * default language at call time. Name and voice instruction fall back from Polish to English to an
 * untranslated field, while description and benefit fall back from Polish to English only. Every
 * text getter returns an empty string rather than null. The image path can expand into a sequence
 * of numbered frames.
 */
package com.renletro.app.core.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Exercise {
    private String id;
    private String name;           // Fallback name
    private String nameEn;
    private String namePl;
    private String sanskritName;
    private String phase;
    private String imagePath;
    private String descriptionPl;
    private String descriptionEn;
    private String benefitPl;
    private String benefitEn;
    private BodyArea bodyArea;
    private int durationSeconds;
    private int restAfterSeconds;
    private String voiceInstruction;
    private String voiceInstructionPl;
    private String voiceInstructionEn;

    /**
     * Polish is used only when the default language is Polish and namePl is non-empty, and an
     * empty nameEn is skipped like null; for example, with language pl, an empty namePl and nameEn
     * set to "Twist", the result is "Twist".
     */
    public String getName() {
        boolean isPolish = "pl".equals(Locale.getDefault().getLanguage());
        if (isPolish && namePl != null && !namePl.isEmpty()) return namePl;
        if (nameEn != null && !nameEn.isEmpty()) return nameEn;
        return name != null ? name : "";
    }

    public String getDescription() {
        boolean isPolish = "pl".equals(Locale.getDefault().getLanguage());
        if (isPolish && descriptionPl != null && !descriptionPl.isEmpty()) return descriptionPl;
        // Unlike getName, there is no untranslated fallback here, and an empty descriptionEn is
        // returned as is.
        return descriptionEn != null ? descriptionEn : "";
    }

    public String getBenefit() {
        boolean isPolish = "pl".equals(Locale.getDefault().getLanguage());
        if (isPolish && benefitPl != null && !benefitPl.isEmpty()) return benefitPl;
        return benefitEn != null ? benefitEn : "";
    }

    public String getVoiceInstruction() {
        boolean isPolish = "pl".equals(Locale.getDefault().getLanguage());
        // Voice instruction follows the same three-step order as getName.
        if (isPolish && voiceInstructionPl != null && !voiceInstructionPl.isEmpty()) return voiceInstructionPl;
        if (voiceInstructionEn != null && !voiceInstructionEn.isEmpty()) return voiceInstructionEn;
        return voiceInstruction != null ? voiceInstruction : "";
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    /**
     * Unlike getName, this ignores the locale and returns the untranslated name only when nameEn
     * is null, so it can return null or an empty nameEn.
     */
    public String getNameEn() { return nameEn != null ? nameEn : name; }
    public void setNameEn(String v) { nameEn = v; }
    public void setNamePl(String v) { namePl = v; }
    public void setName(String v) { name = v; }
    public String getSanskritName() { return sanskritName != null ? sanskritName : ""; }
    public void setSanskritName(String v) { sanskritName = v; }
    public String getPhase() { return phase != null ? phase : ""; }
    public void setPhase(String v) { phase = v; }
    public String getImagePath() { return imagePath != null ? imagePath : ""; }
    public void setImagePath(String v) { imagePath = v; }

    /** Expands an imagePath ending in "_1.webp" into its five numbered frames; otherwise returns the single path. */
    public List<String> getAllImagePaths() {
        String p = getImagePath();
        // An unset or empty path yields an empty list, never a list holding an empty string.
        if (p.isEmpty()) return Collections.emptyList();
        if (p.endsWith("_1.webp")) {
            // Example: "twist_1.webp" gives base "twist", then "twist_1.webp" through
            // "twist_5.webp"; a path such as "twist_2.webp" is not expanded and comes back alone.
            String base = p.substring(0, p.length() - "_1.webp".length());
            List<String> paths = new ArrayList<>();
            for (int i = 1; i <= 5; i++) {
                paths.add(base + "_" + i + ".webp");
            }
            return paths;
        }
        return Collections.singletonList(p);
    }

    public List<String> getImagePaths() { return null; }
    public void setImagePaths(List<String> v) {}
    public BodyArea getBodyArea() { return bodyArea; }
    public void setBodyArea(BodyArea v) { this.bodyArea = v; }
    public int getDurationSeconds() { return durationSeconds; }
    public void setDurationSeconds(int v) { this.durationSeconds = v; }
    public int getRestAfterSeconds() { return restAfterSeconds; }
    public void setRestAfterSeconds(int v) { this.restAfterSeconds = v; }
    public void setDescriptionPl(String v) { this.descriptionPl = v; }
    public void setDescriptionEn(String v) { this.descriptionEn = v; }
    public void setBenefitPl(String v) { this.benefitPl = v; }
    public void setBenefitEn(String v) { this.benefitEn = v; }
    public void setVoiceInstructionPl(String v) { this.voiceInstructionPl = v; }
    public void setVoiceInstructionEn(String v) { this.voiceInstructionEn = v; }
}
