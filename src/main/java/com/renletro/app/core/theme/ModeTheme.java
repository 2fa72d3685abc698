package com.renletro.app.core.theme;

/**
 * POJO mapping one entry of "colors.modes" in design_system.json.
 *
 * Keys match the JSON directly:
 *   gradientStart, gradientEnd, primaryAccent,
 *   secondaryAccent, textOnBackground
 *
 * Plain-field POJO (no Gson annotations needed — field names match JSON keys).
 */
public class ModeTheme {
    /**
     * Each hex string may be null when its JSON key is absent. ThemeManager replaces null or
     * unparseable values with built-in colors.
     */
    public String gradientStart;
    public String gradientEnd;
    public String primaryAccent;
    public String secondaryAccent;
    public String textOnBackground;
}
