/*
 * Robolectric tests of the Room layer through LocalSessionRepository. One test writes progress,
 * economy and a boost, closes that database, and reads everything back through a second instance
 * on the same file, both synchronously and through LiveData. The other test checks the classic
 * sessions the app seeds, their order, their exercises and that seeding leaves existing rows
 * alone. Repository writes are asynchronous, so each check first polls with waitFor, and blocking
 * reads are wrapped in offMain.
 */
package com.renletro.app;

import static com.renletro.app.TestSupport.app;
import static com.renletro.app.TestSupport.container;
import static com.renletro.app.TestSupport.offMain;
import static com.renletro.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.renletro.app.core.model.LotusBoost;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.SessionCategory;
import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.core.util.SessionLoader;
import com.renletro.app.data.local.database.AppDatabase;
import com.renletro.app.data.repository.ExerciseRepository;
import com.renletro.app.data.repository.LocalSessionRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Builds a repository on the three DAOs of the given instance, so a test can pick which
     * database it writes to or reads from.
     */
    private static LocalSessionRepository repositoryOn(AppDatabase db) {
        return new LocalSessionRepository(db.sessionDao(), db.userProgressDao(), db.lotusBoostDao());
    }

    /**
     * observeForever needs no lifecycle owner; the observer stays attached and the first non-null
     * value is returned, so a LiveData that only ever emits null never satisfies the wait.
     */
    private static <T> T observed(LiveData<T> data) {
        AtomicReference<T> value = new AtomicReference<>();
        data.observeForever(value::set);
        waitFor("a LiveData value", () -> value.get() != null);
        return value.get();
    }

    @Test
    public void savedProgressEconomyAndBoostReadBackFromAFreshDatabase() {
        // A separate instance on the same named file; once it is closed, the reader has to load
        // everything from disk.
        AppDatabase first = AppDatabase.create(app());
        LocalSessionRepository writer = repositoryOn(first);
        UserProgress progress = new UserProgress();
        progress.setStreak(6);
        progress.setTotalSessions(9);
        progress.setFocusProgress(35);
        progress.setLastSessionDate("2026-12-14");
        UserEconomy economy = new UserEconomy();
        economy.addLotus(30);
        // 30 earned minus 7 spent leaves the balance of 23 that is checked before closing and
        // after reopening.
        economy.spendLotus(7);
        economy.setFreeGraceAvailable(2);
        LotusBoost boost = LotusBoost.createActive();
        writer.saveUserProgress(progress);
        // Saved after the progress, the economy keeps the progress columns of the shared row.
        writer.saveUserEconomy(economy);
        writer.saveLotusBoost(boost);
        // Polls until both the boost and the economy read back, so the first instance is not
        // closed before its writes are stored.
        waitFor("the writes", () -> offMain(() -> writer.getLotusBoostSync().isActive()
                && writer.getUserEconomySync().getLotusBalance() == 23));
        first.close();

        // A new database instance, so the values must come from the file and not from anything the
        // first instance held.
        LocalSessionRepository reader = repositoryOn(AppDatabase.create(app()));
        // Each value is checked twice, once from the synchronous read and once from the first
        // LiveData emission, so both read paths must map every column.
        for (UserProgress p : new UserProgress[] {offMain(reader::getUserProgressSync), observed(reader.getUserProgress())}) {
            assertEquals(6, p.getStreak());
            assertEquals(9, p.getTotalSessions());
            assertEquals(35, p.getFocusProgress());
            assertEquals("2026-12-14", p.getLastSessionDate());
        }
        for (UserEconomy e : new UserEconomy[] {offMain(reader::getUserEconomySync), observed(reader.getUserEconomy())}) {
            assertEquals(23, e.getLotusBalance());
            assertEquals(30, e.getTotalLotusEarned());
            assertEquals(7, e.getTotalLotusSpent());
            assertEquals(2, e.getFreeGraceAvailable());
        }
        LotusBoost stored = observed(reader.getLotusBoost());
        assertTrue(stored.isCurrentlyActive());
        // The start time must survive the round trip unchanged; the multiplier is compared with
        // zero tolerance, so the REAL column must return exactly 2.0.
        assertEquals(boost.getStartTimestamp(), stored.getStartTimestamp());
        assertEquals(2.0, stored.getMultiplier(), 0);
    }

    @Test
    public void seededClassicSessionsComeBackInSeedingOrderWithTheirExercises() {
        // Loaded apart from the database, to give the expected ids and their order.
        List<Session> classics = SessionLoader.loadAllClassic(app(), ExerciseRepository.getInstance(app()));
        // The table must reach 12 rows, the full seeding, before it is read.
        waitFor("the seeded sessions", () -> offMain(() -> container().database.sessionDao().count()) == 12);

        // The LiveData list is ordered by sessionNumber, so equal id lists show that the seeded
        // numbers follow the loader's order.
        List<Session> stored = observed(container().sessionRepository.getAllSessions());
        List<String> expectedIds = new ArrayList<>();
        List<String> storedIds = new ArrayList<>();
        for (Session s : classics) expectedIds.add(s.getId());
        for (Session s : stored) storedIds.add(s.getId());
        assertEquals(expectedIds, storedIds);

        // The exercise details checked below come back from the stored row, so this covers the
        // exercise list's round trip through storage.
        Session back = offMain(() -> container().sessionRepository.getSessionById("back_m"));
        assertEquals(SessionCategory.BACK, back.getCategory());
        assertEquals("session_desc_back", back.getDescriptionKey());
        assertEquals(6, back.getExercises().size());
        assertEquals("Cat-Cow", back.getExercises().get(0).getName());
        assertEquals(40, back.getExercises().get(0).getDurationSeconds());
        assertNotNull(back.getExercises().get(0).getBodyArea());
        // An unknown id yields null instead of an exception.
        assertNull(offMain(() -> container().sessionRepository.getSessionById("no_such_session")));

        // Seeding defaults only fills an empty table; the stored row stays as it is.
        back.setName("Changed");
        container().sessionRepository.seedSessionsIfEmpty(Collections.singletonList(back));
        UserProgress marker = new UserProgress();
        marker.setTotalSessions(3);
        // The repository runs its writes in order, so once this one is stored the seeding has run.
        container().sessionRepository.saveUserProgress(marker);
        waitFor("the write after seeding", () -> offMain(() ->
                container().sessionRepository.getUserProgressSync().getTotalSessions()) == 3);
        // Read only after the marker write is visible; the stored name must still be the seeded
        // one, not the changed one.
        assertEquals("Back Relief", offMain(() -> container().sessionRepository.getSessionById("back_m")).getName());
    }
}
