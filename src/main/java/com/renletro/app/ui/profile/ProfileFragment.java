/*
 * Runs the profile screen: it inflates the layout, caches the buttons, and wires them to a
 * ProfileViewModel built from the application's session repository. onViewCreated runs its steps
 * in order, because everything after bindViews reads the cached fields. A language button sets the
 * process default locale and the resource configuration, then recreates the activity; the rebuilt
 * fragment reads that default locale to decide which button to highlight. A data reset goes from a
 * confirmation dialog to resetAllData, then to the observed dataResetDone value, which shows a
 * toast and is cleared again.
 */
package com.renletro.app.ui.profile;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.renletro.app.R;
import com.renletro.app.SunriseApp;
import com.renletro.app.core.util.AppContainer;

import java.util.Locale;

public class ProfileFragment extends Fragment {

    /**
     * The model is scoped to this fragment through ViewModelProvider, so it outlives views rebuilt
     * on configuration changes.
     */
    private ProfileViewModel viewModel;

    private MaterialButton btnLogin;
    private MaterialButton btnLogout;
    private MaterialButton btnLangPl;
    private MaterialButton btnLangEn;
    private MaterialButton btnResetData;
    private TextView       tvAppVersion;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run first, since the following setup steps use the button and text fields it
        // fills.
        bindViews(view);
        setupViewModel();
        setupButtons();
        updateLanguageButtons();
        displayAppVersion();
    }

    private void bindViews(View v) {
        btnLogin      = v.findViewById(R.id.btn_login);
        btnLogout     = v.findViewById(R.id.btn_logout);
        btnLangPl     = v.findViewById(R.id.btn_lang_pl);
        btnLangEn     = v.findViewById(R.id.btn_lang_en);
        btnResetData  = v.findViewById(R.id.btn_reset_data);
        tvAppVersion  = v.findViewById(R.id.tv_app_version);
    }

    private void setupViewModel() {
        // Requires the application class to be SunriseApp.
        AppContainer c = ((SunriseApp) requireActivity().getApplication()).getAppContainer();
        ProfileViewModelFactory factory = new ProfileViewModelFactory(c.sessionRepository);
        // If a model already exists for this fragment, the provider returns it and the factory is
        // not used.
        viewModel = new ViewModelProvider(this, factory).get(ProfileViewModel.class);

        // Observing with the view's lifecycle removes the observer when the view is destroyed. A
        // rebuilt view then receives the current value, which is why a shown reset is set back to
        // false.
        viewModel.getDataResetDone().observe(getViewLifecycleOwner(), done -> {
            // Boolean.TRUE.equals covers both the initial null and the cleared false.
            if (Boolean.TRUE.equals(done)) {
                Toast.makeText(requireContext(),
                        getString(R.string.data_reset_done), Toast.LENGTH_SHORT).show();
                viewModel.onDataResetShown();
            }
        });
    }

    private void setupButtons() {
        btnLogin.setOnClickListener(v ->
                Toast.makeText(requireContext(),
                        getString(R.string.stub_coming_soon), Toast.LENGTH_SHORT).show());

        btnLogout.setOnClickListener(v ->
                Toast.makeText(requireContext(),
                        getString(R.string.stub_coming_soon), Toast.LENGTH_SHORT).show());

        // The two-letter codes are turned into a Locale in switchLanguage.
        btnLangPl.setOnClickListener(v -> switchLanguage("pl"));
        btnLangEn.setOnClickListener(v -> switchLanguage("en"));

        btnResetData.setOnClickListener(v -> showResetConfirmation());
    }

    /** Highlight the active language button; dim the inactive one. */
    private void updateLanguageButtons() {
        // Use Locale.getDefault() so the highlight is accurate after recreate()
        boolean isPl = Locale.getDefault().getLanguage().equals("pl");
        // Exactly one button is highlighted, and any default language other than "pl" highlights
        // English.
        setLangButtonActive(btnLangPl, isPl);
        setLangButtonActive(btnLangEn, !isPl);
    }

    /**
     * An active button is filled with no stroke. An inactive one has a transparent fill and a thin
     * grey outline.
     */
    private void setLangButtonActive(MaterialButton btn, boolean active) {
        if (active) {
            btn.setBackgroundTintList(ColorStateList.valueOf(0xFFFF8C42));
            btn.setTextColor(0xFFFFFFFF);
            btn.setStrokeWidth(0);
        } else {
            btn.setBackgroundTintList(ColorStateList.valueOf(0x00000000));
            btn.setTextColor(0xFF6E6E73);
            btn.setStrokeColor(ColorStateList.valueOf(0xFFE5E5EA));
            // Converts 1.5dp to pixels, truncating the result. At density 3.0 that is 4.5, so the
            // stroke is 4 px.
            btn.setStrokeWidth((int) (1.5f * requireContext()
                    .getResources().getDisplayMetrics().density));
        }
    }

    private void switchLanguage(String lang) {
        Locale locale = new Locale(lang);
        // This changes the default for the whole process, and it is what updateLanguageButtons
        // reads after recreate.
        Locale.setDefault(locale);
        // Copies the current configuration, so the live object is not changed before
        // updateConfiguration applies it.
        Configuration config = new Configuration(requireContext().getResources().getConfiguration());
        config.setLocale(locale);
        requireContext().getResources().updateConfiguration(
                config, requireContext().getResources().getDisplayMetrics());
        // recreate() reloads resources in the new locale
        requireActivity().recreate();
    }

    /**
     * Only the positive button starts the reset. The negative button has a null listener, so it
     * just dismisses the dialog.
     */
    private void showResetConfirmation() {
        new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.reset_confirm_title))
                .setMessage(getString(R.string.reset_confirm_message))
                .setPositiveButton(getString(R.string.reset_confirm_yes),
                        (d, w) -> viewModel.resetAllData())
                .setNegativeButton(getString(R.string.reset_confirm_no), null)
                .show();
    }

    private void displayAppVersion() {
        try {
            // getPackageInfo throws if the package cannot be found. Any exception here falls
            // through to the fixed version text below.
            String version = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
            tvAppVersion.setText("MiYogi Daily v" + version);
        } catch (Exception e) {
            tvAppVersion.setText("MiYogi Daily v1.0");
        }
    }
}
