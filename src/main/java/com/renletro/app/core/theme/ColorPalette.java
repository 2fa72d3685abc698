package com.renletro.app.core.theme;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple named-return accessor for the "neutral" color palette
 * defined in assets/design_system.json.
 *
 * Provides strongly-named methods for the most-used slots and
 * a generic {@link #get(String)} for any other key.
 */
public final class ColorPalette {

    // ── Key constants ────────────────────────────────────────────────────
    public static final String WHITE          = "white";
    public static final String BLACK          = "black";
    public static final String TEXT_PRIMARY   = "textPrimary";
    public static final String TEXT_SECONDARY = "textSecondary";
    public static final String DIVIDER        = "divider";

    // ── Fallback map ─────────────────────────────────────────────────────
    private static final Map<String, String> FALLBACK = new HashMap<String, String>() {{
        // Double-brace initialisation builds an anonymous HashMap subclass. These values are used
        // when no map is supplied or a key is absent from it.
        put(WHITE,          "#FFFFFF");
        put(BLACK,          "#000000");
        put(TEXT_PRIMARY,   "#1A1A1A");
        put(TEXT_SECONDARY, "#6E6E73");
        put(DIVIDER,        "#E5E5EA");
    }};

    private final Map<String, String> hexMap;

    public ColorPalette(Map<String, String> hexMap) {
        // A null map sends every lookup to FALLBACK.
        this.hexMap = hexMap != null ? hexMap : FALLBACK;
    }

    /**
     * Returns the ARGB int for the given palette key.
     * Falls back to black if key is missing or hex is malformed.
     */
    public int get(String key) {
        // A key present in hexMap wins even when its value is null. That null then yields black,
        // not the fallback hex.
        String hex = hexMap.containsKey(key) ? hexMap.get(key) : FALLBACK.get(key);
        if (hex == null) return Color.BLACK;
        try {
            // An unparseable string throws IllegalArgumentException, which is mapped to black
            // below.
            return Color.parseColor(hex);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    // ── Convenience shortcuts ─────────────────────────────────────────────
    public int textPrimary()   { return get(TEXT_PRIMARY); }
    public int textSecondary() { return get(TEXT_SECONDARY); }
    public int white()         { return get(WHITE); }
    public int divider()       { return get(DIVIDER); }
}
