/*
 * Plain holder for a font family and named text styles of size, weight and spacing.
 */
package com.renletro.app.core.theme;

import java.util.Map;

public class TypographyConfig {

    public String fontFamily;

    public Map<String, TextStyle> styles;

    public static class TextStyle {
        public int fontSizeSp;
        public int fontWeight;
        public float letterSpacing;
    }
}
