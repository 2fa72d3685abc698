package com.renletro.app.core.theme;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * ══════════════════════════════════════════════════════════════
 *  ThemeConfig.java — Data classes mapping design_system.json
 *
 *  These POJOs are deserialized by Gson from the asset file.
 * ══════════════════════════════════════════════════════════════
 */
public class ThemeConfig {

    @SerializedName("colors")
    public ColorsWrapper colors;

    @SerializedName("typography")
    public TypographyConfig typography;

    @SerializedName("spacing")
    public SpacingConfig spacing;

    @SerializedName("radius")
    public RadiusConfig radius;

    @SerializedName("animation")
    public AnimationConfig animation;

    // ── Colors wrapper (contains "modes" and "neutral") ──────
    public static class ColorsWrapper {
        @SerializedName("modes")
        public Map<String, ModeTheme> modes;

        @SerializedName("neutral")
        public Map<String, String> neutral;
    }

    /**
     * @return the mode-theme entries keyed by mode name, or null
     */
    public Map<String, ModeTheme> getModes() {
        // Null when the "colors" block is missing. In that case ThemeManager uses built-in mode
        // colors.
        return colors != null ? colors.modes : null;
    }

    /**
     * @return neutral palette as hex strings keyed by neutral slot, or null
     */
    public Map<String, String> getNeutralColors() {
        // A null result makes ColorPalette fall back to its own fixed map.
        return colors != null ? colors.neutral : null;
    }

    // ── Spacing ───────────────────────────────────────────────
    public static class SpacingConfig {
        /**
         * Gson leaves absent int keys at 0. A spacing block that omits a size therefore yields 0,
         * not ThemeManager's default of 16.
         */
        public int xs;
        public int sm;
        public int md;
        public int lg;
        public int xl;
        public int xxl;
    }

    // ── Radius ────────────────────────────────────────────────
    public static class RadiusConfig {
        public int small;
        public int medium;
        public int large;
        public int round;
    }

    // ── Animation ─────────────────────────────────────────────
    public static class AnimationConfig {
        /**
         * If this is null, ThemeManager returns 400 ms for every duration. If it is present, any
         * missing key reads as 0.
         */
        public DurationsConfig durations;

        public static class DurationsConfig {
            public int micro;
            public int standard;
            public int screenTransition;
            public int backgroundLoop;
        }
    }
}
