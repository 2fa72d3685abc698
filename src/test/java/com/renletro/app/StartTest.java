/*
 * Robolectric tests that launching MainActivity builds the app container and seeds twelve
 * sessions, and that each bottom-navigation tab puts its own fragment into fragment_container.
 * They also check that the session seeder skips seeding while the stored seed_version is 3 and
 * seeds again after it is set to 2.
 */
package com.renletro.app;

import static com.renletro.app.TestSupport.app;
import static com.renletro.app.TestSupport.container;
import static com.renletro.app.TestSupport.offMain;
import static com.renletro.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renletro.app.core.util.SessionSeeder;
import com.renletro.app.data.local.dao.SessionDao;
import com.renletro.app.ui.home.HomeFragment;
import com.renletro.app.ui.main.MainActivity;
import com.renletro.app.ui.profile.ProfileFragment;
import com.renletro.app.ui.progress.ProgressFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before each test builds its activity, so every later waitFor drives layout one
        // frame at a time.
        TestSupport.holdFrames();
    }

    @Test
    public void appBuildsContainerSeedsSessionsAndShowsTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A non-zero accent colour shows the container's theme manager has been set up by launch.
        assertTrue(container().themeManager.getPrimaryAccentColor() != 0);
        // Seeding runs in the background and Room refuses queries on the main thread, so the count
        // is read through offMain and polled until it reaches 12.
        waitFor("the seeded sessions", () -> offMain(() -> container().database.sessionDao().count()) == 12);

        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        Menu menu = nav.getMenu();
        // Three tabs, with home listed first and selected at launch.
        assertEquals(3, menu.size());
        assertEquals(app().getString(R.string.nav_home), menu.getItem(0).getTitle().toString());
        assertEquals(R.id.nav_home, nav.getSelectedItemId());
        assertTrue(shown(activity) instanceof HomeFragment);

        // Each selection swaps the fragment; shown() flushes the swap before the type is checked.
        nav.setSelectedItemId(R.id.nav_progress);
        assertTrue(shown(activity) instanceof ProgressFragment);
        nav.setSelectedItemId(R.id.nav_profile);
        assertTrue(shown(activity) instanceof ProfileFragment);
        nav.setSelectedItemId(R.id.nav_home);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void seederRunsOncePerSeedVersion() throws Exception {
        SessionDao dao = container().database.sessionDao();
        // Waits for both the rows and the stored version 3, so the later checks start from a
        // finished first seeding.
        waitFor("the seeded sessions", () -> offMain(dao::count) == 12);
        SharedPreferences prefs = app().getSharedPreferences("seeder_prefs", Context.MODE_PRIVATE);
        waitFor("the stored seed version", () -> prefs.getInt("seed_version", 0) == 3);

        // Clears the rows but leaves seed_version at 3.
        offMain(() -> { dao.deleteAll(); return null; });
        SessionSeeder.seedIfNeeded(app(), container().sessionRepository);
        // Gives any background seeding time to run; a count still at 0 shows the seeder skipped.
        Thread.sleep(200);
        assertEquals(0, (int) offMain(dao::count));

        // commit() writes at once, so the next seedIfNeeded call already reads version 2.
        prefs.edit().putInt("seed_version", 2).commit();
        SessionSeeder.seedIfNeeded(app(), container().sessionRepository);
        waitFor("the reseeded sessions", () -> offMain(dao::count) == 12);
    }

    private static Fragment shown(MainActivity activity) {
        // Fragment transactions commit asynchronously; without this, findFragmentById could still
        // return the previous tab's fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
