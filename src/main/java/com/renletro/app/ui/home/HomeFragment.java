/*
 * Drives the home screen by binding layout views and taking the theme manager and a
 * fragment-scoped view model from the application's container. It loads the daily MIYOGI session
 * and the classic session groups on a worker thread, then posts them to the main thread to fill
 * the pill button and the classic list. Streak, lotus balance and boost state arrive as
 * view-lifecycle LiveData. Tapping the pill or a card opens a bottom-sheet picker of short, medium
 * and long variants that launches SessionActivity. Repeating animations and the boost countdown
 * are paused, resumed or cancelled with the lifecycle.
 */
package com.renletro.app.ui.home;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.renletro.app.R;
import com.renletro.app.SunriseApp;
import com.renletro.app.core.model.LotusBoost;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.SessionDuration;
import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.core.theme.ThemeManager;
import com.renletro.app.core.util.AppContainer;
import com.renletro.app.core.util.SessionLoader;
import com.renletro.app.data.repository.ExerciseRepository;
import com.renletro.app.domain.engine.session.DailyMiyogiGenerator;
import com.renletro.app.ui.session.SessionActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Home Fragment — mascot, streak and lotus balance, the daily MIYOGI primary button,
 * a list of classic sessions and a lotus boost banner with countdown.
 */
public class HomeFragment extends Fragment {

    // ── Dependencies ───────────────────────────────────────────────────────────

    private HomeViewModel viewModel;
    /**
     * Shared theme state whose mode is switched here before colors are read, so every color it
     * returns depends on the last setMode or setModeFromCategory call.
     */
    private ThemeManager  themeManager;

    // ── Views (from fragment_home.xml) ─────────────────────────────────────────

    private View           boostBanner;
    private ImageView      ivMascot;
    private TextView       tvBoostBanner;
    private TextView       tvBoostTimer;
    private View           blockStreak;
    private TextView       tvStreak;
    private TextView       tvLotusBalance;
    private View           blockPrimary;
    private View           btnPrimarySession;
    private ImageView      primaryGlow;
    private TextView       tvPrimaryLabel;
    private TextView       tvPrimaryDuration;
    private View           blockDivider;
    private View           blockSecondary;
    private RecyclerView   rvSecondarySessions;
    private TextView       tvDailySubtitle;

    // ── State ──────────────────────────────────────────────────────────────────

    private SessionAdapter sessionAdapter;
    /**
     * Handler and runnable of the boost countdown; startBoostTimer replaces both, and onResume
     * reposts the runnable it left behind.
     */
    private Handler        boostTimerHandler;
    private Runnable       boostTimerRunnable;
    private SessionDuration selectedDuration = SessionDuration.MEDIUM;
    /**
     * Set by buildUIFromGroups; applyPrimaryTheme returns early while it is still null.
     */
    private Session        primarySession;   // daily MIYOGI session

    // ── Lifecycle ──────────────────────────────────────────────────────────────

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views must be bound before the adapter is attached to the RecyclerView,
        // and the view model must exist before observeData subscribes to it.
        bindViews(view);
        setupDependencies();
        setupRecyclerView();
        observeData();
    }

    // ── View binding ───────────────────────────────────────────────────────────

    private void bindViews(View v) {
        // Boost banner
        boostBanner       = v.findViewById(R.id.boost_banner);
        // Mascot
        ivMascot          = v.findViewById(R.id.iv_mascot);
        // Boost banner inner views
        tvBoostBanner     = v.findViewById(R.id.tv_boost_banner);
        tvBoostTimer      = v.findViewById(R.id.tv_boost_timer);
        // Streak block
        blockStreak       = v.findViewById(R.id.block_streak);
        tvStreak          = v.findViewById(R.id.tv_streak);
        tvLotusBalance    = v.findViewById(R.id.tv_lotus_balance);
        // Primary MIYOGI (only one)
        blockPrimary      = v.findViewById(R.id.block_primary);
        btnPrimarySession = v.findViewById(R.id.btn_primary_session);
        primaryGlow       = v.findViewById(R.id.primary_glow);
        tvPrimaryLabel    = v.findViewById(R.id.tv_primary_label);
        tvPrimaryDuration = v.findViewById(R.id.tv_primary_duration);
        // Secondary (classics)
        blockDivider      = v.findViewById(R.id.block_divider);
        blockSecondary    = v.findViewById(R.id.block_secondary);
        rvSecondarySessions = v.findViewById(R.id.rv_secondary_sessions);
        tvDailySubtitle   = v.findViewById(R.id.tv_daily_subtitle);
    }

    // ── Dependency setup ───────────────────────────────────────────────────────

    private void setupDependencies() {
        // The application is cast to SunriseApp to reach its AppContainer, which supplies both the
        // theme manager and the session repository.
        AppContainer container = ((SunriseApp) requireActivity().getApplication()).getAppContainer();

        themeManager = container.themeManager;
        // Start in morning mode
        themeManager.setMode("MORNING");

        // Scoped to this fragment through ViewModelProvider, so a recreated view gets the same
        // HomeViewModel and the same LiveData streams.
        HomeViewModelFactory factory = new HomeViewModelFactory(container.sessionRepository);
        viewModel = new ViewModelProvider(this, factory).get(HomeViewModel.class);
    }

    private void setupRecyclerView() {
        // A tap on a classic card opens the three-variant picker for that card's session.
        sessionAdapter = new SessionAdapter(session -> showDurationPicker(session));
        rvSecondarySessions.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvSecondarySessions.setHasFixedSize(false);
        rvSecondarySessions.setAdapter(sessionAdapter);
    }

    // ── Load data ──────────────────────────────────────────────────────────────

    private void observeData() {
        // Load all groups once on background thread
        // Taken here, because requireContext throws once the fragment has left.
        Context context = requireContext();
        // Repository access and group loading run off the main thread; all view work waits until
        // the results are posted to the main looper.
        new Thread(() -> {
            ExerciseRepository exRepo = ExerciseRepository.getInstance(context);
            List<SessionLoader.SessionGroup> groups = SessionLoader.loadClassicGroups(context);

            // Daily MIYOGI, medium variant
            Session daily = DailyMiyogiGenerator.generate(exRepo, 1, new Date());

            // Build secondary card list: one representative session per group
            List<Session> classicCards = new ArrayList<>();
            for (SessionLoader.SessionGroup g : groups) {
                // One card per group, preferring the medium variant, then short, then long; a
                // group holding none of the three adds no card.
                Session rep = g.m != null ? g.m : (g.s != null ? g.s : g.l);
                if (rep != null) classicCards.add(rep);
            }

            new Handler(Looper.getMainLooper()).post(() -> {
                // The fragment may have been detached while the thread ran, in which case no view
                // is touched.
                if (!isAdded()) return;
                buildUIFromGroups(daily, groups);
                // Queued on the RecyclerView, so the list is submitted only after this posted
                // block, including the entrance animation setup, has finished.
                rvSecondarySessions.post(() -> sessionAdapter.submitList(classicCards));
                playEntranceAnimation();
            });
        }).start();

        // LiveData observers — bound to the view lifecycle
        viewModel.getUserProgress().observe(getViewLifecycleOwner(), this::updateStreakUI);
        viewModel.getUserEconomy().observe(getViewLifecycleOwner(),  this::updateEconomyUI);
        viewModel.getLotusBoost().observe(getViewLifecycleOwner(),   this::updateBoostBanner);
    }

    private void buildUIFromGroups(Session daily, List<SessionLoader.SessionGroup> groups) {
        if (!isAdded()) return;

        // ── Primary card — show MIYOGI label only ──────────────────────────────
        primarySession = daily;
        if (tvDailySubtitle != null) tvDailySubtitle.setVisibility(View.VISIBLE);
        // The variant label is shown upper-cased as the duration text beneath the fixed MIYOGI
        // label.
        String variantLabel = daily.getVariantLabel();
        if (tvPrimaryLabel != null) tvPrimaryLabel.setText("MIYOGI");
        tvPrimaryDuration.setText(variantLabel.toUpperCase());
        // Must come after primarySession is set, because applyPrimaryTheme returns early while it
        // is null.
        applyPrimaryTheme();

        // Primary button opens the daily duration picker
        btnPrimarySession.setOnClickListener(v -> showDurationPickerDaily(daily, groups));
    }

    /** Opens the duration picker with the short, medium and long daily variants. */
    private void showDurationPickerDaily(Session daily, List<SessionLoader.SessionGroup> groups) {
        // On each tap of the pill, builds the three daily variants for the current date with
        // indexes 0, 1 and 2, matching short, medium and long.
        ExerciseRepository repo = ExerciseRepository.getInstance(requireContext());
        Session dailyS = DailyMiyogiGenerator.generate(repo, 0, new Date());
        Session dailyM = DailyMiyogiGenerator.generate(repo, 1, new Date());
        Session dailyL = DailyMiyogiGenerator.generate(repo, 2, new Date());
        // Show picker with daily mode active — pass special flag
        showDurationPickerForVariants(dailyS, dailyM, dailyL, true);
    }

    private void applyPrimaryTheme() {
        if (primarySession == null || !isAdded()) return;

        // Apply mode based on session category, then build the card background from ThemeManager
        themeManager.setModeFromCategory(primarySession.getCategory().name());
        GradientDrawable bg = themeManager.getCardGradient(999f);  // 999 = fully rounded (pill shape)
        btnPrimarySession.setBackground(bg);

        // Soft radial glow in the accent color behind the button
        int primary = themeManager.getPrimaryAccentColor();
        applyGlowDrawable(primary);

        startPrimaryPulse();
    }

    /**
     * Sets a radial glow drawable as the primaryGlow ImageView content.
     * center = color · alpha 130, mid (75%) = color · alpha 120, edge = transparent.
     */
    private void applyGlowDrawable(int color) {
        // Splits the packed ARGB int into red, green and blue bytes, discarding the input's own
        // alpha in favour of the stop alphas; for 0xFF3366CC, r = 0x33, g = 0x66, b = 0xCC.
        final int r = (color >> 16) & 0xFF;
        final int g = (color >>  8) & 0xFF;
        final int b =  color        & 0xFF;

        // An anonymous drawable, so the glow scales with its ImageView; it paints a single circle
        // spanning the shorter side.
        primaryGlow.setImageDrawable(new Drawable() {
            private Paint p;
            @Override
            public void draw(Canvas c) {
                float cx = getBounds().width()  / 2f;
                float cy = getBounds().height() / 2f;
                // The radius is half the shorter side: for 200 by 120 bounds, cx = 100, cy = 60
                // and radius = 60.
                float radius = Math.min(cx, cy);
                // Paint and gradient are built once, on the first draw, so the gradient keeps the
                // center and radius of the bounds it first saw.
                if (p == null) {
                    p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setShader(new RadialGradient(cx, cy, radius,
                        // Center
                        new int[]{ Color.argb(130, r, g, b),
                                   // 75% stop
                                   Color.argb(120, r, g, b),
                                   // Edge · transparent
                                   Color.argb(0, r, g, b) },
                        new float[]{ 0f, 0.75f, 1f },
                        Shader.TileMode.CLAMP));
                }
                // Full-bounds circle; the gradient fades out towards the edge.
                c.drawCircle(cx, cy, radius, p);
            }
            // Alpha and color filters set from outside have no effect on what this drawable
            // paints.
            @Override public void setAlpha(int a) {}
            @Override public void setColorFilter(ColorFilter cf) {}
            // Reported as translucent because the gradient stops are partly or fully transparent.
            @Override public int getOpacity() { return android.graphics.PixelFormat.TRANSLUCENT; }
        });
    }

    // ── UI Update ──────────────────────────────────────────────────────────────

    private void updateStreakUI(UserProgress progress) {
        // LiveData may emit null, and a callback can arrive after the fragment is detached; in
        // both cases the views stay unchanged.
        if (progress == null || !isAdded()) return;
        tvStreak.setText(getString(R.string.streak_day, progress.getStreak()));
    }

    private void updateEconomyUI(UserEconomy economy) {
        if (economy == null || !isAdded()) return;
        // Only show balance
        tvLotusBalance.setText("🌸 " + economy.getLotusBalance());
    }

    private void updateBoostBanner(LotusBoost boost) {
        if (!isAdded()) return;
        // Only a non-null boost that reports itself active shows the banner; any other emission
        // hides it and halts the countdown.
        if (boost != null && boost.isCurrentlyActive()) {
            boostBanner.setVisibility(View.VISIBLE);
            startBoostTimer(boost);
        } else {
            boostBanner.setVisibility(View.GONE);
            stopBoostTimer();
        }
    }

    /** Live countdown timer for active boost (updates every second) */
    private void startBoostTimer(LotusBoost boost) {
        // Removes any pending tick first, so repeated emissions never run two countdown loops at
        // once.
        stopBoostTimer();
        boostTimerHandler = new Handler(Looper.getMainLooper());
        boostTimerRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                // Read fresh from the boost on each tick. For example, 125000 ms gives mins 2 and
                // secs 125 % 60 = 5, shown as 2:05. Minutes are not capped at 60, so 3725000 ms
                // shows 62:05.
                long remaining = boost.getRemainingMillis();
                if (remaining <= 0) {
                    boostBanner.setVisibility(View.GONE);
                    return; // stop the loop
                }
                long mins = TimeUnit.MILLISECONDS.toMinutes(remaining);
                long secs = TimeUnit.MILLISECONDS.toSeconds(remaining) % 60;
                tvBoostTimer.setText(String.format(Locale.getDefault(), "%d:%02d", mins, secs));
                // Reposts itself every second; the loop ends only through the two early returns or
                // through removeCallbacks.
                boostTimerHandler.postDelayed(this, 1000L);
            }
        };
        // The first tick runs on the next main-loop pass rather than after a one-second wait.
        boostTimerHandler.post(boostTimerRunnable);
    }

    private void stopBoostTimer() {
        // Both fields stay null until the first startBoostTimer, so a call before then does
        // nothing.
        if (boostTimerHandler != null && boostTimerRunnable != null) {
            boostTimerHandler.removeCallbacks(boostTimerRunnable);
        }
    }

    // ── Duration picker (for secondary sessions) ───────────────────────────────

    /**
     * Given a secondary session, find its 3 variants from SessionLoader and show picker.
     * Picker shows all 3 options; user taps to select; the start button launches the session.
     */
    private void showDurationPicker(Session sessionM) {
        if (sessionM == null || !isAdded()) return;
        // Reloads the classic groups on the calling thread and matches the tapped session by its
        // English name. If no group matches, only the tapped session is offered, as medium, with
        // short and long disabled.
        List<SessionLoader.SessionGroup> groups = SessionLoader.loadClassicGroups(requireContext());
        Session s = null, m = sessionM, l = null;
        for (SessionLoader.SessionGroup g : groups) {
            if (g.name.equals(sessionM.getNameEn())) {
                // Falls back to the tapped session when the matched group has no medium variant.
                s = g.s; m = g.m != null ? g.m : sessionM; l = g.l;
                break;
            }
        }
        showDurationPickerForVariants(s, m, l, false);
    }

    /** Core picker UI. Pass null for any missing variant to gray out that button. */
    private void showDurationPickerForVariants(Session s, Session m, Session l, boolean isDailySession) {
        if (!isAdded()) return;
        // At least one variant is needed for the title, description and theme; if all three are
        // null, no picker is shown.
        Session any = m != null ? m : (s != null ? s : l);
        if (any == null) return;

        // Set mode based on session category — ensures picker colors match the card.
        themeManager.setModeFromCategory(any.getCategory().name());
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        View sheetView = LayoutInflater.from(requireContext())
                .inflate(R.layout.dialog_duration_picker, null);
        dialog.setContentView(sheetView);

        TextView tvName = sheetView.findViewById(R.id.tv_session_name_dialog);
        TextView tvDesc = sheetView.findViewById(R.id.tv_session_desc);
        // Daily sessions get fixed title and description strings; any other session uses its own
        // name and a description looked up by resource name.
        if (isDailySession) {
            tvName.setText(getString(R.string.today_miyogi));
            tvDesc.setText(getString(R.string.session_desc_daily));
        } else {
            tvName.setText(any.getName());
            String descKey = any.getDescriptionKey();
            if (descKey != null) {
                // getIdentifier returns 0 when no string has that name, and the description then
                // keeps the layout's text.
                int resId = getResources().getIdentifier(descKey, "string",
                        requireContext().getPackageName());
                if (resId != 0) tvDesc.setText(resId);
            }
        }

        MaterialButton btnS = sheetView.findViewById(R.id.btn_duration_short);
        MaterialButton btnM = sheetView.findViewById(R.id.btn_duration_medium);
        MaterialButton btnL = sheetView.findViewById(R.id.btn_duration_long);
        MaterialButton btnStart = sheetView.findViewById(R.id.btn_start);

        // Start button uses the current accent color.
        btnStart.setBackgroundTintList(ColorStateList.valueOf(
                themeManager.getPrimaryAccentColor()));

        // Selection tracker — the medium variant (or any available one) is chosen by default.
        final Session[] chosen = { m != null ? m : any };

        // Labels: variant label shown on the button itself
        btnS.setText(s != null ? s.getVariantLabel() : "—");
        btnM.setText(m != null ? m.getVariantLabel() : "—");
        btnL.setText(l != null ? l.getVariantLabel() : "—");

        // Disable buttons with no variant
        if (s == null) { btnS.setEnabled(false); btnS.setAlpha(0.4f); }
        if (m == null) { btnM.setEnabled(false); btnM.setAlpha(0.4f); }
        if (l == null) { btnL.setEnabled(false); btnL.setAlpha(0.4f); }

        // m is selected by default — visually pre-select so user sees intent
        setDurationBtnSelected(btnS, false);
        setDurationBtnSelected(btnM, true);
        setDurationBtnSelected(btnL, false);

        // The listeners write into the one-element chosen array because a lambda may only capture
        // effectively final locals; the start button launches whatever was written last, and a
        // null variant is never stored.
        btnS.setOnClickListener(v -> {
            if (s == null) return;
            chosen[0] = s;
            setDurationBtnSelected(btnS, true);
            setDurationBtnSelected(btnM, false);
            setDurationBtnSelected(btnL, false);
        });
        btnM.setOnClickListener(v -> {
            if (m == null) return;
            chosen[0] = m;
            setDurationBtnSelected(btnS, false);
            setDurationBtnSelected(btnM, true);
            setDurationBtnSelected(btnL, false);
        });
        btnL.setOnClickListener(v -> {
            if (l == null) return;
            chosen[0] = l;
            setDurationBtnSelected(btnS, false);
            setDurationBtnSelected(btnM, false);
            setDurationBtnSelected(btnL, true);
        });

        // Closes the sheet, then launches the last chosen variant.
        btnStart.setOnClickListener(v -> {
            dialog.dismiss();
            startSessionDirect(chosen[0]);
        });

        dialog.show();
    }

    /** Apply selected/unselected styling to a picker duration button. */
    private void setDurationBtnSelected(MaterialButton btn, boolean selected) {
        // The accent color is read on every call, so it follows the theme mode set when the picker
        // opened.
        int primary = themeManager.getPrimaryAccentColor();
        // Sizes scale with screen density: at 2.0 the selected elevation is 8 px and the
        // unselected stroke is (int)(1.5 * 2.0) = 3 px, while at 1.0 the stroke truncates to 1 px.
        float density = requireContext().getResources().getDisplayMetrics().density;
        if (selected) {
            // Selected: filled primary, white text, no stroke, slight elevation
            btn.setBackgroundTintList(ColorStateList.valueOf(primary));
            btn.setTextColor(0xFFFFFFFF);
            btn.setStrokeWidth(0);
            btn.setElevation(4f * density);
        } else {
            // Unselected: transparent fill, gray text, thin light-gray stroke
            btn.setBackgroundTintList(ColorStateList.valueOf(0x00000000));
            btn.setTextColor(0xFF6E6E73);
            btn.setStrokeColor(ColorStateList.valueOf(0xFFE5E5EA));
            btn.setStrokeWidth((int)(1.5f * density));
            btn.setElevation(0f);
        }
    }

    private void startSessionDirect(Session session) {
        // Passes the session id plus the variant and daily flag under plain string keys; no
        // duration extra is sent on this path.
        if (session == null || !isAdded()) return;
        Intent intent = new Intent(requireContext(), SessionActivity.class);
        intent.putExtra(SessionActivity.EXTRA_SESSION_ID, session.getId());
        intent.putExtra("session_variant", session.getVariant());
        intent.putExtra("session_is_daily", session.isDaily());
        requireActivity().startActivity(intent);
    }

    private void startSession(Session session, SessionDuration duration) {
        // Sends the id together with the minute count of the given SessionDuration, then replaces
        // the activity transition with a system fade.
        Intent intent = new Intent(requireContext(), SessionActivity.class);
        intent.putExtra(SessionActivity.EXTRA_SESSION_ID,       session.getId());
        intent.putExtra(SessionActivity.EXTRA_DURATION_MINUTES, duration.getMinutes());
        startActivity(intent);
        requireActivity().overridePendingTransition(
            android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // ── Animations ─────────────────────────────────────────────────────────────

    /** Mascot: scale from 0.7 → 1.0 on entrance + continuous slow breath bounce */
    private void animateMascot(View v, int delay, int dur) {
        // Starts invisible at 70% size; the endless bounce begins once the entrance ends.
        v.setAlpha(0f); v.setScaleX(0.7f); v.setScaleY(0.7f);
        v.animate().alpha(1f).scaleX(1f).scaleY(1f)
            .setStartDelay(delay).setDuration(dur)
            .setInterpolator(new AccelerateDecelerateInterpolator())
            .withEndAction(() -> startMascotBounce(v)).start();
    }

    /** Gentle 1800ms breath: -6px float up / settle, repeating */
    private void startMascotBounce(View v) {
        // Each half runs 1800 ms, rising to -6 px and then settling back to 0, and the second
        // half's end action calls this method again. The loop therefore runs until the view's
        // animator is cancelled, which keeps end actions from running.
        v.animate().translationY(-6f).setDuration(1800)
            .setInterpolator(new AccelerateDecelerateInterpolator())
            .withEndAction(() -> {
                v.animate().translationY(0f).setDuration(1800)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .withEndAction(() -> startMascotBounce(v))
                    .start();
            }).start();
    }

    private void playEntranceAnimation() {
        // The delays stagger the blocks from top to bottom: mascot at 0 ms, streak at 150, primary
        // at 200, divider at 300 and classics at 380.
        animateMascot(ivMascot, 0, 500);
        animateIn(blockStreak, 150,  400, 16f);
        animateInScale(blockPrimary,  200,  600);
        animateIn(blockDivider,       300, 400,  0f);
        animateIn(blockSecondary,     380, 400,  0f);
    }

    private void animateIn(View v, int delay, int dur, float fromY) {
        // The start state is applied at once, so the view does not flash at full opacity before
        // its delay ends.
        v.setAlpha(0f); v.setTranslationY(fromY);
        v.animate().alpha(1f).translationY(0f)
            .setStartDelay(delay).setDuration(dur)
            .setInterpolator(new AccelerateDecelerateInterpolator())
            .start();
    }

    private void animateInScale(View v, int delay, int dur) {
        v.setAlpha(0f); v.setScaleX(0.95f); v.setScaleY(0.95f);
        v.animate().alpha(1f).scaleX(1f).scaleY(1f)
            .setStartDelay(delay).setDuration(dur)
            .setInterpolator(new AccelerateDecelerateInterpolator())
            .start();
    }

    private void startPrimaryPulse() {
        // 6s pulse: scale 1.0 → 1.03 → 1.0, repeating forever.
        Object existing = btnPrimarySession.getTag();
        if (existing instanceof ValueAnimator) {
            ((ValueAnimator) existing).cancel();
        }

        // Keyframes 1.0, 1.03, 1.0 over 6000 ms give one grow-and-shrink per cycle, repeated
        // forever.
        ValueAnimator pulse = ValueAnimator.ofFloat(1.0f, 1.03f, 1.0f);
        pulse.setDuration(6000);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setInterpolator(new AccelerateDecelerateInterpolator());
        pulse.addUpdateListener(a -> {
            // At the peak s = 1.03, so the glow reaches 1.03 × 1.05 ≈ 1.08.
            float s = (float) a.getAnimatedValue();
            btnPrimarySession.setScaleX(s);
            btnPrimarySession.setScaleY(s);
            // Glow follows the button at 1.05× its scale.
            primaryGlow.setScaleX(s * 1.05f);
            primaryGlow.setScaleY(s * 1.05f);
        });
        btnPrimarySession.setTag(pulse);
        pulse.start();
    }

    // ── Pause / Resume — pause boost timer + pulse animation ──────────────────

    @Override
    public void onPause() {
        super.onPause();
        // Countdown ticks stop here; onResume restarts them while the banner shows.
        stopBoostTimer();
        // The pulse is paused rather than cancelled, so onResume continues it from the same point.
        if (btnPrimarySession != null) {
            Object t = btnPrimarySession.getTag();
            if (t instanceof ValueAnimator) ((ValueAnimator) t).pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (btnPrimarySession != null) {
            Object t = btnPrimarySession.getTag();
            if (t instanceof ValueAnimator) ((ValueAnimator) t).resume();
        }
        // Restarts the countdown only while the banner is showing, reusing the runnable from the
        // last startBoostTimer; its first tick hides the banner if the time has already run out.
        if (boostBanner != null && boostBanner.getVisibility() == View.VISIBLE) {
            stopBoostTimer();
            boostTimerHandler.post(boostTimerRunnable);
        }
    }

    @Override
    public void onDestroyView() {
        // The mascot bounce and the button pulse repeat for ever, so they end with their views.
        ivMascot.animate().cancel();
        Object t = btnPrimarySession.getTag();
        if (t instanceof ValueAnimator) ((ValueAnimator) t).cancel();
        super.onDestroyView();
    }
}
