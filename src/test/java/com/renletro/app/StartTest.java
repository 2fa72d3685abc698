package com.renletro.app;

import static com.renletro.app.TestSupport.app;
import static com.renletro.app.TestSupport.container;
import static com.renletro.app.TestSupport.offMain;
import static com.renletro.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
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
        TestSupport.holdFrames();
    }

    @Test
    public void appBuildsContainerSeedsSessionsAndShowsTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(container().themeManager.getPrimaryAccentColor() != 0);
        waitFor("the seeded sessions", () -> offMain(() -> container().database.sessionDao().count()) == 12);

        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        Menu menu = nav.getMenu();
        assertEquals(3, menu.size());
        assertEquals(app().getString(R.string.nav_home), menu.getItem(0).getTitle().toString());
        assertEquals(R.id.nav_home, nav.getSelectedItemId());
        assertTrue(shown(activity) instanceof HomeFragment);

        nav.setSelectedItemId(R.id.nav_progress);
        assertTrue(shown(activity) instanceof ProgressFragment);
        nav.setSelectedItemId(R.id.nav_profile);
        assertTrue(shown(activity) instanceof ProfileFragment);
        nav.setSelectedItemId(R.id.nav_home);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    private static Fragment shown(MainActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
