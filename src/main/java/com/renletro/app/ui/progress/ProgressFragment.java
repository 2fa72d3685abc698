/*
 * Shows the progress screen by inflating the layout, looking up its views and getting a
 * ProgressViewModel built from the app container's session repository and gamification engine. It
 * then observes three LiveData streams bound to the view lifecycle. Progress updates fill the
 * streak and total counters, animate five category bars and redraw a 30-cell heatmap, while
 * economy updates fill the lotus totals and the protection status. The streak protection button
 * asks the ViewModel whether protection can be used and starts it if so; the posted result shows a
 * toast and refreshes the button from the last economy kept in a field.
 */
package com.renletro.app.ui.progress;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.renletro.app.R;
import com.renletro.app.SunriseApp;
import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.core.util.AppContainer;
import com.renletro.app.core.util.HeatmapView;

/**
 * Ekran Postępu — statystyki, Lotus Balance TUTAJ, StreakProtection, HeatmapView.
 */
public class ProgressFragment extends Fragment {

    /**
     * Scoped to this fragment through ViewModelProvider, so the same instance comes back when only
     * the view is rebuilt.
     */
    private ProgressViewModel viewModel;

    private TextView tvStreakValue, tvLongestStreak;
    private TextView tvTotalSessions, tvTotalMinutes;
    private TextView tvLotusBalanceBig, tvLotusEarned, tvLotusSpent;
    private TextView tvProtectionStatus;

    private ProgressBar pbBack, pbMobility, pbEnergy, pbFocus, pbResilience;
    private TextView tvBackPct, tvMobilityPct, tvEnergyPct, tvFocusPct, tvResiliencePct;
    private MaterialButton btnStreakProtection;
    private HeatmapView heatmapView;

    /**
     * Last non-null economy passed to renderEconomy; it stays null until the first one arrives,
     * and updateProtectionButton then treats the free grace count as 0.
     */
    private UserEconomy currentEconomy;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_progress, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Order matters: the views must be bound before any observer renders into them, and the
        // ViewModel must exist before observeData and the click listener use it.
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupViewModel();
        observeData();
        setupStreakProtectionButton();
    }

    private void bindViews(View v) {
        tvStreakValue       = v.findViewById(R.id.tv_streak_value);
        tvLongestStreak     = v.findViewById(R.id.tv_longest_streak);
        tvTotalSessions     = v.findViewById(R.id.tv_total_sessions);
        tvTotalMinutes      = v.findViewById(R.id.tv_total_minutes);
        tvLotusBalanceBig   = v.findViewById(R.id.tv_lotus_balance_big);
        tvLotusEarned       = v.findViewById(R.id.tv_lotus_earned);
        tvLotusSpent        = v.findViewById(R.id.tv_lotus_spent);
        tvProtectionStatus  = v.findViewById(R.id.tv_protection_status);
        pbBack              = v.findViewById(R.id.pb_back);
        pbMobility          = v.findViewById(R.id.pb_mobility);
        pbEnergy            = v.findViewById(R.id.pb_energy);
        pbFocus             = v.findViewById(R.id.progress_focus);
        pbResilience        = v.findViewById(R.id.progress_resilience);
        tvBackPct           = v.findViewById(R.id.tv_back_pct);
        tvMobilityPct       = v.findViewById(R.id.tv_mobility_pct);
        tvEnergyPct         = v.findViewById(R.id.tv_energy_pct);
        tvFocusPct          = v.findViewById(R.id.tv_focus_pct);
        tvResiliencePct     = v.findViewById(R.id.tv_resilience_pct);
        btnStreakProtection = v.findViewById(R.id.btn_streak_protection);
        heatmapView         = v.findViewById(R.id.heatmap_view);
    }

    private void setupViewModel() {
        // The cast requires the application class to be SunriseApp; any other Application class
        // throws ClassCastException here.
        SunriseApp app = (SunriseApp) requireActivity().getApplication();
        AppContainer c = app.getAppContainer();
        ProgressViewModelFactory factory = new ProgressViewModelFactory(
                c.sessionRepository, c.gamificationEngine);
        viewModel = new ViewModelProvider(this, factory).get(ProgressViewModel.class);
    }

    private void observeData() {
        // Observers are tied to the view lifecycle, so they are dropped when the view is destroyed
        // and a rebuilt view does not stack duplicate observers.
        viewModel.getUserProgress().observe(getViewLifecycleOwner(), this::renderProgress);
        viewModel.getUserEconomy().observe(getViewLifecycleOwner(), this::renderEconomy);

        viewModel.getStreakProtectionResult().observe(getViewLifecycleOwner(), success -> {
            // Guard before unboxing, because a null Boolean would throw in the if below.
            if (success == null) return;
            if (success) {
                Toast.makeText(requireContext(),
                               getString(R.string.protection_activated),
                               Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireContext(),
                               getString(R.string.protection_failed),
                               Toast.LENGTH_SHORT).show();
            }
            // Uses the cached economy because this observer receives only the Boolean result.
            updateProtectionButton(currentEconomy);
        });
    }

    private void renderProgress(@Nullable UserProgress p) {
        // isAdded skips rendering while the fragment is not attached to its activity.
        if (p == null || !isAdded()) return;
        tvStreakValue.setText(String.valueOf(p.getStreak()));
        tvLongestStreak.setText(String.valueOf(p.getLongestStreak()));
        tvTotalSessions.setText(String.valueOf(p.getTotalSessions()));
        tvTotalMinutes.setText(String.valueOf(p.getTotalMinutes()));

        animateProgressBar(pbBack,      p.getBackProgress());
        animateProgressBar(pbMobility,  p.getMobilityProgress());
        animateProgressBar(pbEnergy,    p.getEnergyProgress());
        animateProgressBar(pbFocus,      p.getFocusProgress());
        animateProgressBar(pbResilience, p.getResilienceProgress());

        // Labels show the raw values with a percent sign, so 42 becomes "42%"; the bars above
        // receive the same numbers.
        tvFocusPct.setText(p.getFocusProgress() + "%");
        tvResiliencePct.setText(p.getResilienceProgress() + "%");
        tvBackPct.setText(p.getBackProgress()     + "%");
        tvMobilityPct.setText(p.getMobilityProgress() + "%");
        tvEnergyPct.setText(p.getEnergyProgress() + "%");

        heatmapView.setData(generateHeatmapData(p));
    }

    private void renderEconomy(@Nullable UserEconomy eco) {
        if (eco == null || !isAdded()) return;
        currentEconomy = eco;
        tvLotusBalanceBig.setText("🌸 " + eco.getLotusBalance());
        tvLotusEarned.setText("+" + eco.getTotalLotusEarned());
        tvLotusSpent.setText("-" + eco.getTotalLotusSpent());
        updateProtectionButton(currentEconomy);
    }

    private void setupStreakProtectionButton() {
        btnStreakProtection.setOnClickListener(v -> {
            // The check runs on the main thread against the ViewModel's current economy value, and
            // only a true result starts the background attempt, whose outcome arrives through
            // streakProtectionResult.
            boolean canUse = viewModel.canUseStreakProtection();
            if (canUse) {
                viewModel.useStreakProtection();
            } else {
                Toast.makeText(requireContext(),
                               getString(R.string.protection_failed),
                               Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateProtectionButton(UserEconomy economy) {
        if (!isAdded()) return;
        // The enabled state comes from the engine's rule, not from the economy argument, which
        // drives only the status text; a disabled button is drawn at half alpha.
        boolean canUse = viewModel.canUseStreakProtection();
        btnStreakProtection.setEnabled(canUse);
        btnStreakProtection.setAlpha(canUse ? 1.0f : 0.5f);

        // A missing economy counts as zero free graces, so the cost message is shown.
        int freeGrace = economy != null ? economy.getFreeGraceAvailable() : 0;
        if (freeGrace > 0) {
            tvProtectionStatus.setText(
                    getString(R.string.protection_free_grace, freeGrace));
            // Opaque ARGB color ints are set directly rather than read from resources.
            tvProtectionStatus.setTextColor(0xFF6C63FF);
        } else {
            tvProtectionStatus.setText(getString(R.string.protection_costs));
            tvProtectionStatus.setTextColor(0xFF8E8E93);
        }
    }

    private void animateProgressBar(ProgressBar pb, int target) {
        // Animates the "progress" property from the bar's current value to the target over 800 ms,
        // so each new emission moves the bar from where it was instead of from zero.
        ObjectAnimator anim = ObjectAnimator.ofInt(pb, "progress", pb.getProgress(), target);
        anim.setDuration(800);
        anim.start();
    }

    /**
     * Builds 30 cells in which the last min(streak, 30) get the average minutes per session and
     * the rest stay 0. For example, 100 minutes over 8 sessions gives 12 by integer division, and
     * a streak of 5 fills indices 25 to 29 with 12.
     */
    private int[] generateHeatmapData(UserProgress p) {
        int[] data = new int[30];
        if (p.getTotalSessions() == 0) return data;

        int streak = Math.min(p.getStreak(), 30);
        int min = p.getTotalSessions() > 0
                ? p.getTotalMinutes() / Math.max(1, p.getTotalSessions())
                : 5;
        for (int i = 30 - streak; i < 30; i++) {
            data[i] = min;
        }
        return data;
    }
}
