package com.renletro.app.core.theme;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renletro.app.core.util.CircularTimerView;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * Loads design_system.json from assets and exposes methods
 * to apply the correct mode theme (gradient colors, accent colors).
 * Also provides neutral-palette color lookups and typography
 * helpers for views.
 *
 * Usage:
 *   ThemeManager tm = new ThemeManager(context);
 *   tm.setModeFromCategory("MORNING");
 *   tm.applyTimerTheme(circularTimerView);
 *   tm.applyBackground(rootView);
 */
public class ThemeManager {

    private static final String DESIGN_SYSTEM_ASSET = "design_system.json";
    private static final String DEFAULT_MODE = "MORNING";

    private ThemeConfig config;
    private String currentMode = DEFAULT_MODE;
    private ColorPalette neutralPalette;

    // ── Init ─────────────────────────────────────────────────────────────

    public ThemeManager(Context context) {
        loadTheme(context);
    }

    /**
     * Parses design_system.json from the assets directory.
     */
    private void loadTheme(Context context) {
        try {
            // Any failure ends in the catch: a missing asset, malformed JSON, or a null result
            // from empty input (which then throws at the palette line). With config null, every
            // getter returns its built-in default.
            InputStream is = context.getAssets().open(DESIGN_SYSTEM_ASSET);
            InputStreamReader reader = new InputStreamReader(is);
            Gson gson = new Gson();
            config = gson.fromJson(reader, ThemeConfig.class);
            reader.close();
            is.close();
            neutralPalette = new ColorPalette(config.getNeutralColors());
        } catch (Exception e) {
            e.printStackTrace();
            config = null;
            neutralPalette = new ColorPalette(null);
        }
    }

    // ── Mode selection ───────────────────────────────────────────────────

    /**
     * Sets the current mode; ignored if the key is not among the configured modes.
     */
    public void setMode(String modeCategory) {
        // Without a config the mode stays at DEFAULT_MODE.
        if (config == null) return;
        Map<String, ModeTheme> modes = config.getModes();
        // The key must match a configured mode exactly. An unknown key leaves the previous mode in
        // place without any error.
        if (modes != null && modes.containsKey(modeCategory)) {
            currentMode = modeCategory;
        }
    }

    /**
     * Sets the mode from a category name used directly as the mode key.
     */
    public void setModeFromCategory(String categoryName) {
        setMode(categoryName);
    }

    public String getCurrentMode() {
        return currentMode;
    }

    /** @return the currently active ModeTheme POJO (or the built-in default). */
    public ModeTheme getCurrentModeTheme() {
        // The fallback is a fresh object on each call, so changes made to it by callers are never
        // kept.
        if (config == null || config.getModes() == null) return fallbackModeTheme();
        ModeTheme m = config.getModes().get(currentMode);
        return m != null ? m : fallbackModeTheme();
    }

    // ── Color helpers by semantic role ───────────────────────────────────

    /** Primary accent color for the active mode. */
    public int getPrimaryAccentColor() {
        // The second argument applies only when the mode's hex is missing or unparseable. It
        // matches fallbackModeTheme, so keep the two in step.
        return parseColor(getCurrentModeTheme().primaryAccent, Color.parseColor("#FF8C42"));
    }

    /** Secondary accent color for the active mode. */
    public int getSecondaryAccentColor() {
        return parseColor(getCurrentModeTheme().secondaryAccent, Color.parseColor("#FFD3B6"));
    }

    /** Text color for use on the mode gradient background. */
    public int getTextOnBackgroundColor() {
        return parseColor(getCurrentModeTheme().textOnBackground, Color.WHITE);
    }

    /** Start color of the background gradient for the active mode. */
    public int getGradientStartColor() {
        return parseColor(getCurrentModeTheme().gradientStart, Color.parseColor("#FFB347"));
    }

    /** End color of the background gradient for the active mode. */
    public int getGradientEndColor() {
        return parseColor(getCurrentModeTheme().gradientEnd, Color.parseColor("#FF6F61"));
    }

    // ── Neutral palette access ───────────────────────────────────────────

    /** @return the pre-parsed neutral color palette. */
    public ColorPalette getNeutralPalette() {
        return neutralPalette;
    }

    /** Convenience: get a single neutral color int by key ("textPrimary", etc.). */
    public int getNeutralColor(String key) {
        return neutralPalette.get(key);
    }

    // ── Gradient helpers ────────────────────────────────────────────────

    /**
     * Creates a vertical GradientDrawable for the current mode background.
     */
    public GradientDrawable getBackgroundGradient() {
        ModeTheme theme = getCurrentModeTheme();
        // Unlike getGradientStartColor, an unparseable hex in a configured mode falls back to grey
        // here, not to the default gradient colors.
        int startColor = parseColor(theme.gradientStart, Color.GRAY);
        int endColor   = parseColor(theme.gradientEnd, Color.DKGRAY);

        // A new drawable is built on every call, so a caller changing it, as getCardGradient does,
        // affects no other view.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ startColor, endColor });
        gd.setCornerRadius(0f);
        return gd;
    }

    /**
     * Creates a rounded-corner card gradient for the current mode.
     *
     * @param cornerRadiusDp  desired corner radius, passed to setCornerRadius as is
     */
    public GradientDrawable getCardGradient(float cornerRadiusDp) {
        GradientDrawable gd = getBackgroundGradient();
        gd.setCornerRadius(cornerRadiusDp);
        return gd;
    }

    /**
     * Applies the mode gradient as the view's background instantly.
     */
    public void applyBackground(View view) {
        applyBackground(view, 0);
    }

    /**
     * Applies the mode gradient as the view's background with an optional fade.
     *
     * @param view          the target view
     * @param animDurationMs  total fade-out/fade-in duration in ms (0 = instant)
     */
    public void applyBackground(View view, int animDurationMs) {
        GradientDrawable gradient = getBackgroundGradient();
        // Zero or negative durations skip the fade.
        if (animDurationMs <= 0) {
            view.setBackground(gradient);
        } else {
            // Each half takes half the duration: 300 gives 150 ms out and 150 ms in. The
            // background is swapped while the view is fully transparent, and the view ends at
            // alpha 1 whatever its earlier alpha was.
            view.animate()
                    .alpha(0f)
                    .setDuration(animDurationMs / 2)
                    .withEndAction(() -> {
                        view.setBackground(gradient);
                        view.animate()
                                .alpha(1f)
                                .setDuration(animDurationMs / 2)
                                .start();
                    })
                    .start();
        }
    }

    // ── Typography helpers ───────────────────────────────────────────────

    /**
     * Applies a named text style from the typography config to a TextView.
     *
     * @param tv        the TextView to style
     * @param styleName the style key
     */
    public void applyTextStyle(TextView tv, String styleName) {
        TypographyConfig.TextStyle style = getTextStyle(styleName);
        // An unknown style name, or a missing typography config, leaves the view unchanged.
        if (style == null) return;

        tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, style.fontSizeSp);
        // setLetterSpacing takes ems, so the config value is read as hundredths of an em: 5
        // becomes 0.05.
        tv.setLetterSpacing(style.letterSpacing / 100f);
        // Weights of 600 and above become bold. Weights from 500 to 599 reset to normal, which
        // also drops any earlier bold. Below 500 the typeface is left untouched.
        if (style.fontWeight >= 600) {
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        } else if (style.fontWeight >= 500) {
            tv.setTypeface(Typeface.create(tv.getTypeface(), Typeface.NORMAL));
        }
    }

    /**
     * Apply a typography style plus the mode-appropriate text-on-background color.
     */
    public void applyTextOnBackground(TextView tv, String styleName) {
        applyTextStyle(tv, styleName);
        tv.setTextColor(getTextOnBackgroundColor());
    }

    // ── Timer theming ────────────────────────────────────────────────────

    /**
     * Applies the current mode's accent color to the CircularTimerView.
     */
    public void applyTimerTheme(CircularTimerView timerView) {
        timerView.setProgressColor(getPrimaryAccentColor());
        timerView.setTimeLabelColor(getTextOnBackgroundColor());
    }

    /**
     * Starts a repeating pulsing scale animation on the view, stored in its tag.
     */
    public void startTimerPulse(View timerContainer) {
        // The view's tag holds the animator and replaces any other tag value. A pulse that is
        // already running is left alone, so repeated calls do not restart it.
        Object existing = timerContainer.getTag();
        if (existing instanceof ValueAnimator && ((ValueAnimator) existing).isRunning()) {
            return;
        }

        // The scale goes 1 to 1.05 and back over 800 ms, repeating until stopTimerPulse cancels
        // it.
        ValueAnimator pulse = ValueAnimator.ofFloat(1f, 1.05f, 1f);
        pulse.setDuration(800);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setInterpolator(new AccelerateDecelerateInterpolator());
        pulse.addUpdateListener(anim -> {
            float scale = (float) anim.getAnimatedValue();
            timerContainer.setScaleX(scale);
            timerContainer.setScaleY(scale);
        });

        // A stored animator that is no longer running is cancelled before the new one replaces it
        // in the tag.
        if (existing instanceof ValueAnimator) ((ValueAnimator) existing).cancel();
        timerContainer.setTag(pulse);
        pulse.start();
    }

    /**
     * Stops the pulsing animation on the timer.
     */
    public void stopTimerPulse(View timerContainer) {
        Object existing = timerContainer.getTag();
        // Acts only when the tag holds an animator. Scale is reset because cancelling leaves the
        // last animated value on the view.
        if (existing instanceof ValueAnimator) {
            ((ValueAnimator) existing).cancel();
            timerContainer.setScaleX(1f);
            timerContainer.setScaleY(1f);
            timerContainer.setTag(null);
        }
    }

    // ── Animation helpers ────────────────────────────────────────────────

    /**
     * Plays a smooth transition animation between exercises.
     */
    public void animateExerciseTransition(View view, Runnable onMidpoint) {
        // Falls back to 400 ms without a duration config. Each half of the transition gets
        // duration / 2.
        int duration = getAnimDuration("standard");

        view.animate()
                .alpha(0f)
                .scaleX(0.92f)
                .scaleY(0.92f)
                .setDuration(duration / 2)
                .withEndAction(() -> {
                    // Runs while the view is invisible and shrunk, so the content swap is not
                    // seen.
                    if (onMidpoint != null) onMidpoint.run();
                    view.animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(duration / 2)
                            .start();
                })
                .start();
    }

    // ── Getters ─────────────────────────────────────────────────────────

    public TypographyConfig.TextStyle getTextStyle(String styleName) {
        if (config == null || config.typography == null) return null;
        Map<String, TypographyConfig.TextStyle> styles = config.typography.styles;
        return styles != null ? styles.get(styleName) : null;
    }

    public String getFontFamily() {
        if (config == null || config.typography == null) return "sans-serif";
        return config.typography.fontFamily != null ? config.typography.fontFamily : "sans-serif";
    }

    public int getSpacing(String size) {
        // Falls back to 16 without a spacing config or for an unknown size. A listed size that is
        // missing from the JSON returns 0.
        if (config == null || config.spacing == null) return 16;
        switch (size) {
            case "xs":  return config.spacing.xs;
            case "sm":  return config.spacing.sm;
            case "md":  return config.spacing.md;
            case "lg":  return config.spacing.lg;
            case "xl":  return config.spacing.xl;
            case "xxl": return config.spacing.xxl;
            default:    return 16;
        }
    }

    public int getRadius(String size) {
        // Same fallback rules as getSpacing.
        if (config == null || config.radius == null) return 16;
        switch (size) {
            case "small":  return config.radius.small;
            case "medium": return config.radius.medium;
            case "large":  return config.radius.large;
            case "round":  return config.radius.round;
            default:       return 16;
        }
    }

    public int getAnimDuration(String type) {
        if (config == null || config.animation == null
                || config.animation.durations == null) return 400;
        switch (type) {
            case "micro":             return config.animation.durations.micro;
            case "standard":          return config.animation.durations.standard;
            case "screenTransition":  return config.animation.durations.screenTransition;
            case "backgroundLoop":    return config.animation.durations.backgroundLoop;
            default:                  return 400;
        }
    }

    // ── Private helpers ─────────────────────────────────────────────────

    private int parseColor(String hex, int fallback) {
        // Null or empty strings go straight to the fallback without calling parseColor.
        if (hex == null || hex.isEmpty()) return fallback;
        try {
            return Color.parseColor(hex);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * These values must stay in step with the literal fallbacks in the accent and gradient
     * getters.
     */
    private ModeTheme fallbackModeTheme() {
        ModeTheme t = new ModeTheme();
        t.gradientStart  = "#FFB347";
        t.gradientEnd    = "#FF6F61";
        t.primaryAccent  = "#FF8C42";
        t.secondaryAccent = "#FFD3B6";
        t.textOnBackground = "#FFFFFF";
        return t;
    }
}
