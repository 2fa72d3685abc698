package com.renletro.app.ui.main;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renletro.app.R;
import com.renletro.app.ui.home.HomeFragment;
import com.renletro.app.ui.profile.ProfileFragment;
import com.renletro.app.ui.progress.ProgressFragment;

/**
 * MainActivity — single-activity host with bottom navigation.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG_HOME     = "home";
    private static final String TAG_PROGRESS = "progress";
    private static final String TAG_PROFILE  = "profile";

    private BottomNavigationView bottomNav;

    /** The handler in place before this class loaded; crashes are handed on to it after logging. */
    private static final Thread.UncaughtExceptionHandler PREVIOUS_HANDLER =
            Thread.getDefaultUncaughtExceptionHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This handler is installed before super.onCreate, so exceptions thrown during the rest of
        // creation reach it. It logs, then lets the earlier default handler end the process.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            Log.e("CRASH", "Uncaught exception", e);
            if (PREVIOUS_HANDLER != null) PREVIOUS_HANDLER.uncaughtException(t, e);
        });
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bottomNav = findViewById(R.id.bottom_navigation);
        setupNavigation();

        // On recreation the FragmentManager restores the shown fragment itself, so adding Home
        // again here would stack a second instance.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment(), TAG_HOME);
        }
    }

    private void setupNavigation() {
        // Returning true marks the item as selected. Unknown ids return false and leave the
        // selection as it was.
        bottomNav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.nav_home) {
                showFragment(getOrCreateFragment(HomeFragment.class, TAG_HOME), TAG_HOME);
                return true;
            } else if (id == R.id.nav_progress) {
                showFragment(getOrCreateFragment(ProgressFragment.class, TAG_PROGRESS), TAG_PROGRESS);
                return true;
            } else if (id == R.id.nav_profile) {
                showFragment(getOrCreateFragment(ProfileFragment.class, TAG_PROFILE), TAG_PROFILE);
                return true;
            }
            return false;
        });
    }

    /**
     * Show the given fragment by replacing the container.
     */
    private void showFragment(@NonNull Fragment fragment, String tag) {
        // replace removes whatever fragment is in the container, so only the tab currently shown
        // stays findable by its tag. The commit is asynchronous.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fragment_container, fragment, tag)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commit();
    }

    /**
     * Returns existing fragment from FragmentManager by tag,
     * or creates a fresh instance if not yet added.
     */
    private Fragment getOrCreateFragment(Class<? extends Fragment> cls, String tag) {
        Fragment existing = getSupportFragmentManager().findFragmentByTag(tag);
        if (existing != null) return existing;
        try {
            // The fragment class needs a public no-argument constructor. Any reflection failure is
            // rethrown as an unchecked RuntimeException.
            return cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create fragment: " + cls.getSimpleName(), e);
        }
    }

    // ── Public navigation for fragments ──────────────────────────────────────

    /** Switches the selected bottom navigation tab. */
    public void selectTab(int menuItemId) {
        // This triggers the same selection listener as a user tap, so the matching fragment is
        // shown as well.
        bottomNav.setSelectedItemId(menuItemId);
    }
}
