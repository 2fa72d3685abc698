package com.renletro.app.ui.completion;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.renletro.app.R;
import com.renletro.app.SunriseApp;
import com.renletro.app.core.theme.ThemeManager;
import com.renletro.app.core.util.AppContainer;
import com.renletro.app.ui.home.HomeActivity;
import com.renletro.app.ui.session.SessionActivity;

/**
 * CompletionActivity — end-of-session screen.
 *
 * <p>Shows the category background gradient, counts up the XP earned and the
 * streak, reveals the category message and stat lines in a staggered sequence,
 * and finally offers a CTA that leads back to the home screen.
 */
public class CompletionActivity extends AppCompatActivity {

    /**
     * Intent keys a caller sets before starting this screen. Every int extra falls back to a
     * default when absent: 0, or 1 for the mastery level.
     */
    public static final String EXTRA_CATEGORY          = "extra_category";
    public static final String EXTRA_CATEGORY_NAME     = "extra_category_name";
    public static final String EXTRA_LOTUS_EARNED      = "extra_lotus_earned";
    public static final String EXTRA_STREAK            = "extra_streak";
    public static final String EXTRA_WEEKLY_MINUTES    = "extra_weekly_minutes";   // total min this week
    public static final String EXTRA_CAT_PROGRESS      = "extra_cat_progress";     // cat pts AFTER this session
    public static final String EXTRA_CAT_PROGRESS_BEFORE = "extra_cat_progress_before";
    public static final String EXTRA_MASTERY_LEVEL     = "extra_mastery_level";
    public static final String EXTRA_TOTAL_POINTS      = "extra_total_points";

    private CompletionViewModel viewModel;
    private ThemeManager themeManager;

    // Views
    private View completionBg;
    private TextView tvXp;
    private TextView tvMinutes;
    private TextView tvTitle;
    private TextView tvMsg;
    private View divider;
    private TextView tvStreak;
    private View btnCta;

    private TextView tvCtaSub;
    private ConfettiView confettiView;
    private TextView tvStatLine1;   // achievement line (category or mastery)
    private TextView tvStatLine2;   // weekly movement line

    /**
     * These defaults are overwritten in onCreate. getStringExtra returns null for a missing key,
     * so the null checks there put "MORNING" back.
     */
    private String categoryName = "MORNING";
    private int minutesCompleted = 0;
    private int lotusEarned      = 0;
    private int streakCount      = 0;
    private int weeklyMinutes    = 0;
    private int catProgressAfter = 0;
    private int catProgressBefore = 0;
    private String catName       = "MORNING";
    private int masteryLevel     = 1;
    private int totalPoints      = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completion);

        categoryName       = getIntent().getStringExtra(EXTRA_CATEGORY);
        // The session screen defines this key; it defaults to 0 minutes.
        minutesCompleted   = getIntent().getIntExtra(SessionActivity.EXTRA_MINUTES, 0);
        lotusEarned        = getIntent().getIntExtra(EXTRA_LOTUS_EARNED, 0);
        streakCount        = getIntent().getIntExtra(EXTRA_STREAK, 0);
        weeklyMinutes      = getIntent().getIntExtra(EXTRA_WEEKLY_MINUTES, 0);
        catProgressAfter   = getIntent().getIntExtra(EXTRA_CAT_PROGRESS, 0);
        catProgressBefore  = getIntent().getIntExtra(EXTRA_CAT_PROGRESS_BEFORE, 0);
        catName            = getIntent().getStringExtra(EXTRA_CATEGORY_NAME);
        masteryLevel       = getIntent().getIntExtra(EXTRA_MASTERY_LEVEL, 1);
        totalPoints        = getIntent().getIntExtra(EXTRA_TOTAL_POINTS, 0);
        // Both names are later used in String switch statements, which throw NullPointerException
        // on null. A missing extra therefore falls back to "MORNING".
        if (categoryName == null) categoryName = "MORNING";
        if (catName == null) catName = "MORNING";

        // Order matters. Views must be bound before applyTheme and the animations touch them, and
        // setupDependencies must set themeManager before applyTheme uses it.
        bindViews();
        setupDependencies();
        applyTheme();
        observeProgress();

        // Navigation can only be started once per screen, because goHome disables the button
        // before anything else.
        btnCta.setOnClickListener(v -> goHome());
    }

    // ── Views ──────────────────────────────────────────────────────────

    private void bindViews() {
        completionBg     = findViewById(R.id.completion_bg);
        tvXp             = findViewById(R.id.tv_xp);
        tvMinutes        = findViewById(R.id.tv_minutes);
        tvTitle          = findViewById(R.id.tv_completion_title);
        tvMsg            = findViewById(R.id.tv_completion_msg);
        divider          = findViewById(R.id.completion_divider);
        tvStreak         = findViewById(R.id.tv_streak);
        btnCta           = findViewById(R.id.btn_cta);
        tvCtaSub         = findViewById(R.id.tv_cta_sub);
        confettiView     = findViewById(R.id.confetti_view);
        tvStatLine1      = findViewById(R.id.tv_stat_line1);
        tvStatLine2      = findViewById(R.id.tv_stat_line2);
    }

    // ── Dependencies ──────────────────────────────────────────────────

    private void setupDependencies() {
        // The cast requires the Application class to be SunriseApp; any other class throws
        // ClassCastException.
        AppContainer container = ((SunriseApp) getApplication()).getAppContainer();
        themeManager = container.themeManager;

        CompletionViewModelFactory factory = new CompletionViewModelFactory(
                container.sessionRepository);
        // ViewModelProvider keeps one CompletionViewModel across configuration changes. The
        // factory supplies its repository constructor argument.
        viewModel = new ViewModelProvider(this, factory)
                .get(CompletionViewModel.class);
    }

    // ── Theme ──────────────────────────────────────────────────────────

    private void applyTheme() {
        // The mode is set before the gradient is read, so the background matches this session's
        // category.
        themeManager.setModeFromCategory(categoryName);
        GradientDrawable bg = themeManager.getBackgroundGradient();
        completionBg.setBackground(bg);

        tvTitle.setText(getTitleForCategory(categoryName));
        tvMsg.setText(getMsgForCategory(categoryName));
        // completion_minutes must accept one integer format argument.
        tvMinutes.setText(getString(R.string.completion_minutes, minutesCompleted));
    }

    // ── Animation sequence ─────────────────────────────────────────────

    private void observeProgress() {
        // The entrance sequence is driven entirely by the intent values read in onCreate.
        playSequence(lotusEarned, streakCount);
    }

    /**
     * Orchestrates the entrance animation sequence.
     * The whole thing completes in ~2.7 seconds.
     *
     * Sequence timing:
     *  0ms      → confetti starts, XP fades in
     *  100ms    → XP count-up begins
     *  300ms    → minutes slide in
     *  600ms    → title scales in
     *  900ms    → message slides in
     *  1100ms   → divider fades in
     *  1300ms   → streak slides in (counts up from 1400ms)
     *  1550ms   → stat line 1 slides in
     *  1750ms   → stat line 2 slides in
     *  2050ms   → CTA button slides in
     *  2300ms   → CTA sub-text fades in
     */
    private void playSequence(int xp, int streak) {
        // Start confetti at the same time as content begins
        if (confettiView != null) confettiView.start();

        // XP count-up
        tvXp.setAlpha(0f);
        // The XP view starts hidden and 40 px higher, then drops into place over 500 ms.
        tvXp.setTranslationY(-40f);
        tvXp.animate()
                .alpha(1f).translationY(0f)
                .setStartDelay(0).setDuration(500)
                .setInterpolator(new DecelerateInterpolator(2f))
                .start();

        // The count runs 0 to xp over 700 ms after a 100 ms delay. Text only changes once the
        // delay ends. completion_xp must accept one integer argument.
        countUp(tvXp, 0, xp, 700, 100, v ->
                getString(R.string.completion_xp, v));

        // Minutes
        slideIn(tvMinutes, 300, 400, 20f);

        // Title
        tvTitle.setAlpha(0f); tvTitle.setScaleX(0.9f); tvTitle.setScaleY(0.9f);
        // Overshoot tension 1.2 briefly scales the title past 1.0 before it settles.
        tvTitle.animate()
                .alpha(1f).scaleX(1f).scaleY(1f)
                .setStartDelay(600).setDuration(400)
                .setInterpolator(new OvershootInterpolator(1.2f))
                .start();

        // Message
        slideIn(tvMsg, 900, 400, 16f);

        // Divider
        fadeIn(divider, 1100, 300);

        // Streak
        slideIn(tvStreak, 1300, 400, 12f);
        // Values of 1 or less use the "first" string. Because counting starts at 0, a streak of 5
        // shows the first-day text briefly, then 2 through 5.
        countUp(tvStreak, 0, streak, 600, 1400, v ->
                v <= 1 ? getString(R.string.completion_streak_first)
                        : getString(R.string.completion_streak_new, v));

        // Stat line 1 — achievement (category focus or mastery)
        if (tvStatLine1 != null) {
            // A null line (no category gain) leaves tvStatLine1 with its layout text and without
            // an animation.
            String stat1 = buildCategoryStatLine();
            if (stat1 != null) {
                tvStatLine1.setText(stat1);
                slideIn(tvStatLine1, 1550, 400, 12f);
            }
        }

        // Stat line 2 — weekly movement
        if (tvStatLine2 != null) {
            String stat2 = buildWeeklyStatLine();
            tvStatLine2.setText(stat2);
            slideIn(tvStatLine2, 1750, 400, 12f);
        }

        // CTA — after stats
        btnCta.setAlpha(0f); btnCta.setTranslationY(32f);
        btnCta.animate()
                .alpha(1f).translationY(0f)
                .setStartDelay(2050).setDuration(500)
                .setInterpolator(new DecelerateInterpolator(2f))
                .start();

        // Last step. It ends at 2700 ms, matching the total of about 2.7 s given above.
        fadeIn(tvCtaSub, 2300, 400);
    }

    // ── Stat line builders ─────────────────────────────────────────────

    /**
     * Line 1: category focus progress OR mastery level achievement.
     * Returns null when the category gained no points.
     * <ul>
     *   <li>Level 3+: mastery badge line ("+13% plecy • Widać efekty 🔥")</li>
     *   <li>Big session (≥15 pts): "+20 pkt plecy w tym tygodniu 🔥🔥"</li>
     *   <li>Medium session (≥8 pts): "+10 pkt plecy w tym tygodniu 🔥"</li>
     *   <li>Normal: "+5 pkt plecy 💪"</li>
     * </ul>
     */
    private String buildCategoryStatLine() {
        // A delta of zero or less returns null. Example: before 20, after 32 gives delta 12, so
        // the line reads "+12 pts back this week 🔥" for BACK in English.
        int delta = catProgressAfter - catProgressBefore;
        if (delta <= 0) return null;

        String label = getCategoryLabel(catName);
        // Only a Polish UI language gets Polish text. Every other language gets English.
        boolean pl = getResources().getConfiguration()
                .locale.getLanguage().equals("pl");

        // Mastery level 3 or higher takes precedence over the point thresholds and shows the delta
        // with a % sign. Levels above 5 get an empty suffix, so the line ends after the bullet.
        if (masteryLevel >= 3) {
            String masteryPl = getMasteryShortPl(masteryLevel);
            String masteryEn = getMasteryShortEn(masteryLevel);
            return pl
                    ? "+" + delta + "% " + label + " • " + masteryPl
                    : "+" + delta + "% " + label + " • " + masteryEn;
        }

        // Thresholds are checked from high to low: 15 or more gets two flames, 8 to 14 gets one,
        // and 1 to 7 gets 💪.
        if (delta >= 15) {
            return pl
                    ? "+" + delta + " pkt " + label + " w tym tygodniu 🔥🔥"
                    : "+" + delta + " pts " + label + " this week 🔥🔥";
        }
        if (delta >= 8) {
            return pl
                    ? "+" + delta + " pkt " + label + " w tym tygodniu 🔥"
                    : "+" + delta + " pts " + label + " this week 🔥";
        }
        return pl
                ? "+" + delta + " pkt " + label + " 💪"
                : "+" + delta + " pts " + label + " 💪";
    }

    /**
     * Only levels 3 to 5 have text. buildCategoryStatLine calls this only for level 3 or higher.
     */
    private String getMasteryShortPl(int level) {
        switch (level) {
            case 3:  return "Widać efekty 🔥";
            case 4:  return "Ekspert 💎";
            case 5:  return "Mistrzostwo 🏆";
            default: return "";
        }
    }

    private String getMasteryShortEn(int level) {
        switch (level) {
            case 3:  return "Results showing 🔥";
            case 4:  return "Expert 💎";
            case 5:  return "Mastery 🏆";
            default: return "";
        }
    }

    /**
     * Line 2: total weekly movement milestone.
     * <ul>
     *   <li>150+ min → "X min ruchu w tym tygodniu 🏆 Cel tygodniowy!"</li>
     *   <li>60–149 min → "X min ruchu w tym tygodniu ✨"</li>
     *   <li>below 60 min → "X min ruchu w tym tygodniu 🌱"</li>
     * </ul>
     */
    private String buildWeeklyStatLine() {
        boolean pl = getResources().getConfiguration()
                .locale.getLanguage().equals("pl");

        // 150 minutes marks the weekly goal, 60 to 149 gets ✨, and anything lower gets 🌱. Example:
        // 75 produces "75 min of movement this week ✨".
        if (weeklyMinutes >= 150) {
            return pl
                    ? weeklyMinutes + " min ruchu w tym tygodniu 🏆 Cel tygodniowy!"
                    : weeklyMinutes + " min this week 🏆 Weekly goal reached!";
        }
        if (weeklyMinutes >= 60) {
            return pl
                    ? weeklyMinutes + " min ruchu w tym tygodniu ✨"
                    : weeklyMinutes + " min of movement this week ✨";
        }
        return pl
                ? weeklyMinutes + " min ruchu w tym tygodniu 🌱"
                : weeklyMinutes + " min of movement this week 🌱";
    }

    private String getCategoryLabel(String cat) {
        boolean pl = getResources().getConfiguration().locale.getLanguage().equals("pl");
        // cat is never null here because onCreate replaces a missing name with "MORNING". Matching
        // is case-sensitive, and any unknown name gets the generic "progress" label.
        switch (cat) {
            case "MORNING": return pl ? "mobilność" : "mobility";
            case "BACK":    return pl ? "plecy" : "back";
            case "OFFICE":  return pl ? "skupienie" : "focus";
            case "RELAX":   return pl ? "regeneracja" : "recovery";
            default:        return pl ? "postęp" : "progress";
        }
    }

    // ── Copy ───────────────────────────────────────────────────────────

    private String getTitleForCategory(String category) {
        // category is non-null because onCreate defaults it. Matching is case-sensitive, so
        // "morning" gets the default title.
        switch (category) {
            case "MORNING": return getString(R.string.completion_title_morning);
            case "BACK":    return getString(R.string.completion_title_back);
            case "OFFICE":  return getString(R.string.completion_title_office);
            case "RELAX":   return getString(R.string.completion_title_relax);
            default:        return getString(R.string.completion_title_default);
        }
    }

    private String getMsgForCategory(String category) {
        switch (category) {
            case "MORNING": return getString(R.string.completion_msg_morning);
            case "BACK":    return getString(R.string.completion_msg_back);
            case "OFFICE":  return getString(R.string.completion_msg_office);
            case "RELAX":   return getString(R.string.completion_msg_relax);
            default:        return getString(R.string.completion_msg_default);
        }
    }

    // ── Animation helpers ──────────────────────────────────────────────

    private void fadeIn(View view, int delayMs, int durationMs) {
        // Alpha drops to 0 immediately, so the view stays hidden during the start delay.
        view.setAlpha(0f);
        view.animate()
                .alpha(1f)
                .setStartDelay(delayMs)
                .setDuration(durationMs)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    private void slideIn(View view, int delayMs, int durationMs, float fromY) {
        view.setAlpha(0f);
        view.setTranslationY(fromY);
        view.animate()
                .alpha(1f).translationY(0f)
                .setStartDelay(delayMs).setDuration(durationMs)
                .setInterpolator(new DecelerateInterpolator(2f))
                .start();
    }

    /**
     * Smoothly count up a TextView from {@code from} to {@code to}.
     * Label format is provided as a lambda so countUp works for numeric and
     * text-label views.
     */
    private void countUp(TextView tv, int from, int to, int durationMs, int delayMs,
                         LabelFormatter formatter) {
        // Counts down if to is less than from. Under the decelerate interpolator most of the
        // change happens early in the duration.
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.setDuration(durationMs);
        anim.setStartDelay(delayMs);
        anim.setInterpolator(new DecelerateInterpolator(2f));
        // Runs on the main thread each frame, and the formatter output replaces the whole text.
        anim.addUpdateListener(a ->
                tv.setText(formatter.format((int) a.getAnimatedValue())));
        anim.start();
    }

    /** Functional interface for label formatting during count-up animations. */
    interface LabelFormatter {
        /**
         * Takes a primitive int, matching the cast applied to getAnimatedValue.
         */
        String format(int value);
    }

    // ── CTA — navigation ──────────────────────────────────────────────

    /**
     * Disables the CTA, shows a confirmation label and a small scale
     * feedback, then navigates home after a short delay.
     */
    private void goHome() {
        // Disabled first so repeated taps cannot queue more than one navigation.
        btnCta.setEnabled(false);
        setCtaConfirmedText();

        // Button press feedback — subtle. The animator keeps the 2050 ms start delay of the entrance
        // slide unless it is reset here.
        btnCta.animate().scaleX(0.95f).scaleY(0.95f).setStartDelay(0).setDuration(90)
                .withEndAction(() ->
                        btnCta.animate().scaleX(1f).scaleY(1f).setDuration(120)
                                .withEndAction(() -> {
                                    // Navigate after a short delay
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        // Home opens about 1.1 s after the tap (90 + 120 + 900
                                        // ms), which leaves time to read the confirmation text.
                                        Intent intent = new Intent(this, HomeActivity.class);
                                        // CLEAR_TOP together with SINGLE_TOP reuses an existing
                                        // HomeActivity and removes activities above it, rather
                                        // than stacking another home screen.
                                        intent.addFlags(
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        // Must follow startActivity so the crossfade replaces the
                                        // default transition.
                                        overridePendingTransition(android.R.anim.fade_in,
                                                android.R.anim.fade_out);
                                        finish();
                                    }, 900);
                                }).start()
                ).start();
    }

    private void setCtaConfirmedText() {
        // Rotate by calendar day
        int idx = (int) (System.currentTimeMillis() / 86_400_000L) % 5;
        String[] msgs = new String[]{
                getString(R.string.completion_cta_confirmed_0),
                getString(R.string.completion_cta_confirmed_1),
                getString(R.string.completion_cta_confirmed_2),
                getString(R.string.completion_cta_confirmed_3),
                getString(R.string.completion_cta_confirmed_4)
        };
        // btnCta is typed as View. Only a MaterialButton receives the confirmation text.
        if (btnCta instanceof MaterialButton) {
            ((MaterialButton) btnCta).setText(msgs[idx]);
        }
    }

    private String[] getCtaConfirmedMessages() {
        return new String[0];
    }

}
