/*
 * Tests the profile tab of MainActivity: the account buttons that only show a coming-soon toast,
 * the version label, the language buttons, and the reset dialog that clears stored progress and
 * economy. Each language button recreates the activity, after which strings, button highlight and
 * the speech language of a new AudioEngine follow the chosen language. openProfile is the single
 * path to the tab: it selects the profile item and waits until the profile layout is present. The
 * default Locale is captured per test instance and restored afterwards, so a language switch
 * cannot carry over into later tests.
 */
package com.renletro.app;

import static com.renletro.app.TestSupport.app;
import static com.renletro.app.TestSupport.container;
import static com.renletro.app.TestSupport.launchHome;
import static com.renletro.app.TestSupport.offMain;
import static com.renletro.app.TestSupport.store;
import static com.renletro.app.TestSupport.text;
import static com.renletro.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.DialogInterface;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.domain.engine.audio.AudioEngine;
import com.renletro.app.ui.main.MainActivity;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * JUnit creates a new instance for each test, so this holds the default in force before that
     * test ran.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        TestSupport.holdFrames();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static void openProfile(Activity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_profile);
        // tv_app_version is looked up as the sign that the profile layout has been attached.
        waitFor("the profile tab", () -> activity.findViewById(R.id.tv_app_version) != null);
    }

    @Test
    public void accountButtonsSayComingSoonAndVersionIsShown() {
        MainActivity activity = launchHome();
        openProfile(activity);
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(app().getString(R.string.stub_coming_soon), ShadowToast.getTextOfLatestToast());
        // Clearing the toast record keeps the second assertion from passing on the login button's
        // toast.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_logout).performClick();
        assertEquals(app().getString(R.string.stub_coming_soon), ShadowToast.getTextOfLatestToast());
        assertEquals("MiYogi Daily v1.0", text(activity, R.id.tv_app_version));
    }

    @Test
    public void languageButtonsSwitchStringsHighlightAndSpeech() {
        // The controller, not the first activity, is held because recreation swaps the instance
        // that controller.get returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        RecyclerView cards = home.findViewById(R.id.rv_secondary_sessions);
        // Four cards show that the home tab has finished loading before the test leaves it.
        waitFor("the home screen", () -> cards.getChildCount() == 4);
        // Robolectric recreates the activity in one go, which needs its frames to run; leaving the
        // home tab has ended its endless animations.
        openProfile(home);
        // Frames are unpaused only after the home tab is gone.
        ShadowChoreographer.setPaused(false);
        home.findViewById(R.id.btn_lang_pl).performClick();
        // Recreation has finished once the controller holds a different activity than the one that
        // was clicked.
        waitFor("the recreated activity", () -> controller.get() != home);

        MainActivity polish = controller.get();
        openProfile(polish);
        BottomNavigationView nav = polish.findViewById(R.id.bottom_navigation);
        assertEquals("Postęp", nav.getMenu().findItem(R.id.nav_progress).getTitle().toString());
        assertEquals("Ustawienia", polish.getString(R.string.section_preferences));
        // The pressed Polish button has no stroke, marking it as selected, while English keeps its
        // outline.
        assertEquals(0, ((MaterialButton) polish.findViewById(R.id.btn_lang_pl)).getStrokeWidth());
        assertTrue(((MaterialButton) polish.findViewById(R.id.btn_lang_en)).getStrokeWidth() > 0);

        // AudioEngine takes its speech language from lang_code; the stand-in device has a Polish voice.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("pl", "PL"));
        // Built from the recreated Polish activity, so it reads the language that was just saved.
        AudioEngine audio = new AudioEngine(polish);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init callback is invoked by hand with SUCCESS; setting the language is expected to
        // happen in response to it.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Draining the main looper runs anything posted from onInit before the language is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new Locale("pl", "PL"), shadowOf(tts).getCurrentLanguage());
        // Released so the engine does not outlive the test.
        audio.release();

        // Switching back to English also recreates the activity, so the new instance is taken from
        // the controller again.
        polish.findViewById(R.id.btn_lang_en).performClick();
        waitFor("the recreated activity", () -> controller.get() != polish);
        MainActivity english = controller.get();
        openProfile(english);
        assertEquals("Preferences", english.getString(R.string.section_preferences));
        assertEquals(0, ((MaterialButton) english.findViewById(R.id.btn_lang_en)).getStrokeWidth());
    }

    @Test
    public void resetAsksThenZeroesProgressAndEconomy() {
        UserProgress progress = new UserProgress();
        progress.setStreak(3);
        progress.setTotalSessions(4);
        UserEconomy economy = new UserEconomy();
        economy.addLotus(20);
        // Non-zero streak, sessions and balance are stored so the reset has something to clear.
        store(progress, economy);
        MainActivity activity = launchHome();
        openProfile(activity);

        activity.findViewById(R.id.btn_reset_data).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button of the confirmation dialog triggers the reset.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the reset toast", () -> app().getString(R.string.data_reset_done)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The Sync getters are called through offMain so they do not run on the main thread; the
        // data is checked until both totals reach zero.
        waitFor("the zeroed data", () -> offMain(() ->
                container().sessionRepository.getUserProgressSync().getTotalSessions() == 0
                && container().sessionRepository.getUserEconomySync().getLotusBalance() == 0));
        // The streak is checked separately to show it is cleared along with the totals.
        assertEquals(0, (int) offMain(() -> container().sessionRepository.getUserProgressSync().getStreak()));
    }
}
