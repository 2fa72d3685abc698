/*
 * Room-backed SessionRepository that turns entity rows into app models and back. Observers get DAO
 * LiveData mapped through the entityTo converters, and the synchronous getters query on the
 * caller's thread. Every write is queued on one single-thread executor, so writes run one at a
 * time in submission order and the read-then-insert steps of saveUserProgress and saveUserEconomy
 * never overlap. Progress and economy share the single user_progress row, and each save rewrites
 * only its own columns of the latest stored row.
 */
package com.renletro.app.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renletro.app.core.model.Exercise;
import com.renletro.app.core.model.LotusBoost;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.SessionCategory;
import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.data.local.dao.LotusBoostDao;
import com.renletro.app.data.local.dao.SessionDao;
import com.renletro.app.data.local.dao.UserProgressDao;
import com.renletro.app.data.local.entity.LotusBoostEntity;
import com.renletro.app.data.local.entity.SessionEntity;
import com.renletro.app.data.local.entity.UserProgressEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalSessionRepository implements SessionRepository {

    private final SessionDao sessionDao;
    private final UserProgressDao userProgressDao;
    private final LotusBoostDao lotusBoostDao;
    /**
     * One worker thread keeps queued writes in order; save methods return before their write has
     * run.
     */
    private final ExecutorService executor;
    private final Gson gson;

    public LocalSessionRepository(SessionDao sessionDao, UserProgressDao userProgressDao, LotusBoostDao lotusBoostDao) {
        this.sessionDao = sessionDao;
        this.userProgressDao = userProgressDao;
        this.lotusBoostDao = lotusBoostDao;
        this.executor = Executors.newSingleThreadExecutor();
        this.gson = new Gson();
    }

    @Override
    public LiveData<List<Session>> getAllSessions() {
        // Runs on each DAO emission; a null list becomes an empty one, so observers get a list
        // either way.
        return Transformations.map(sessionDao.getAllSessions(), entities -> {
            List<Session> sessions = new ArrayList<>();
            if (entities != null) {
                for (SessionEntity e : entities) {
                    sessions.add(entityToSession(e));
                }
            }
            return sessions;
        });
    }

    @Override
    public Session getSessionById(String sessionId) {
        // Queries on the calling thread and returns null when no row matches.
        SessionEntity e = sessionDao.getSessionById(sessionId);
        return e != null ? entityToSession(e) : null;
    }

    @Override
    public void seedSessions(List<Session> sessions) {
        // The list is iterated later on the executor thread, so changes the caller makes to it
        // before the task runs are included.
        executor.execute(() -> {
            List<SessionEntity> entities = new ArrayList<>();
            for (Session s : sessions) {
                SessionEntity e = sessionToEntity(s);
                // getAllSessions orders by sessionNumber, so the rows keep the seeding order.
                e.sessionNumber = entities.size();
                entities.add(e);
            }
            sessionDao.insertAll(entities);
        });
    }

    @Override
    public void seedSessionsIfEmpty(List<Session> defaultSessions) {
        executor.execute(() -> {
            // The count check and the insert run in one executor task, so no other write from this
            // repository lands between them; any existing row skips the whole seeding.
            if (sessionDao.count() > 0) return;
            List<SessionEntity> entities = new ArrayList<>();
            for (Session s : defaultSessions) {
                // Unlike seedSessions, this leaves sessionNumber at its default 0 on every row.
                entities.add(sessionToEntity(s));
            }
            sessionDao.insertAll(entities);
        });
    }

    @Override
    public LiveData<UserProgress> getUserProgress() {
        return Transformations.map(userProgressDao.getProgress(),
                e -> e != null ? entityToProgress(e) : new UserProgress());
    }

    @Override
    public UserProgress getUserProgressSync() {
        UserProgressEntity e = userProgressDao.getProgressSync();
        return e != null ? entityToProgress(e) : new UserProgress();
    }

    @Override
    public void saveUserProgress(UserProgress progress) {
        // progressToEntity runs inside the task, so its read of the stored row sees every write
        // queued before this one.
        executor.execute(() -> userProgressDao.insert(progressToEntity(progress)));
    }

    @Override
    public LiveData<UserEconomy> getUserEconomy() {
        // Maps the same source as getUserProgress, so it re-emits on any change to the row,
        // including progress-only saves.
        return Transformations.map(userProgressDao.getProgress(), e -> {
            if (e == null) return new UserEconomy();
            return entityToEconomy(e);
        });
    }

    @Override
    public UserEconomy getUserEconomySync() {
        UserProgressEntity e = userProgressDao.getProgressSync();
        return e != null ? entityToEconomy(e) : new UserEconomy();
    }

    @Override
    public void saveUserEconomy(UserEconomy economy) {
        executor.execute(() -> {
            // Reading the current row first keeps the progress columns; with no row yet, a new
            // entity with id 1 and zero progress is written.
            UserProgressEntity e = userProgressDao.getProgressSync();
            if (e == null) e = new UserProgressEntity();
            applyEconomyToEntity(economy, e);
            userProgressDao.insert(e);
        });
    }

    @Override
    public LiveData<LotusBoost> getLotusBoost() {
        return Transformations.map(lotusBoostDao.getBoost(),
                e -> e != null ? entityToBoost(e) : new LotusBoost());
    }

    @Override
    public LotusBoost getLotusBoostSync() {
        LotusBoostEntity e = lotusBoostDao.getBoostSync();
        return e != null ? entityToBoost(e) : new LotusBoost();
    }

    @Override
    public void saveLotusBoost(LotusBoost boost) {
        executor.execute(() -> {
            // A fresh entity with id 1 each time, so every stored boost field comes from the
            // argument.
            LotusBoostEntity e = new LotusBoostEntity();
            e.id = 1;
            // True stores 1 and false 0; entityToBoost treats only 1 as active.
            e.active = boost.isActive() ? 1 : 0;
            e.startTimestamp = boost.getStartTimestamp();
            e.durationMillis = boost.getDurationMillis();
            e.multiplier = boost.getMultiplier();
            lotusBoostDao.insert(e);
        });
    }

    private Session entityToSession(SessionEntity e) {
        Session s = new Session();
        s.setId(e.id);
        s.setName(e.name);
        s.setDescriptionKey(e.description);
        // The stored string must exactly match a SessionCategory constant name, as sessionToEntity
        // writes it; any other value throws IllegalArgumentException and null throws
        // NullPointerException.
        s.setCategory(SessionCategory.valueOf(e.category));
        s.setTotalDuration(e.totalDuration);
        Type listType = new TypeToken<List<Exercise>>() {}.getType();
        // The TypeToken keeps the element type so entries decode as Exercise; Gson returns null
        // for a null string, which the next line turns into an empty list.
        List<Exercise> exercises = gson.fromJson(e.exercisesJson, listType);
        s.setExercises(exercises != null ? exercises : new ArrayList<>());
        // Only 1 counts as primary; any other stored value reads as false.
        s.setPrimary(e.isPrimary == 1);
        return s;
    }

    private SessionEntity sessionToEntity(Session s) {
        SessionEntity e = new SessionEntity();
        e.id = s.getId();
        e.name = s.getName();
        e.description = s.getDescriptionKey();
        // A null category throws NullPointerException here; name() is what valueOf reads back.
        e.category = s.getCategory().name();
        e.totalDuration = s.getTotalDuration();
        e.exercisesJson = gson.toJson(s.getExercises());
        e.isPrimary = s.isPrimary() ? 1 : 0;
        return e;
    }

    private UserProgress entityToProgress(UserProgressEntity e) {
        UserProgress p = new UserProgress();
        p.setStreak(e.streak);
        p.setLongestStreak(e.longestStreak);
        p.setTotalSessions(e.totalSessions);
        p.setTotalMinutes(e.totalMinutes);
        p.setWeeklyMinutes(e.weeklyMinutes);
        p.setBackPoints(e.backPoints);
        p.setMobilityPoints(e.mobilityPoints);
        p.setRelaxationPoints(e.relaxationPoints);
        p.setBackProgress(e.backProgress);
        p.setMobilityProgress(e.mobilityProgress);
        p.setEnergyProgress(e.energyProgress);
        p.setFocusProgress(e.focusProgress);
        p.setResilienceProgress(e.resilienceProgress);
        p.setLastSessionDate(e.lastSessionDate);
        return p;
    }

    private UserProgressEntity progressToEntity(UserProgress p) {
        // Starting from the stored row keeps the economy columns; this runs on the executor
        // because saveUserProgress calls it inside its task.
        UserProgressEntity e = userProgressDao.getProgressSync();
        if (e == null) e = new UserProgressEntity();
        e.id = 1;
        e.streak = p.getStreak();
        e.longestStreak = p.getLongestStreak();
        e.totalSessions = p.getTotalSessions();
        e.totalMinutes = p.getTotalMinutes();
        e.weeklyMinutes = p.getWeeklyMinutes();
        e.backPoints = p.getBackPoints();
        e.mobilityPoints = p.getMobilityPoints();
        e.relaxationPoints = p.getRelaxationPoints();
        e.backProgress = p.getBackProgress();
        e.mobilityProgress = p.getMobilityProgress();
        e.energyProgress = p.getEnergyProgress();
        e.focusProgress = p.getFocusProgress();
        e.resilienceProgress = p.getResilienceProgress();
        e.lastSessionDate = p.getLastSessionDate();
        return e;
    }

    private UserEconomy entityToEconomy(UserProgressEntity e) {
        UserEconomy eco = new UserEconomy();
        eco.setLotusBalance(e.lotusBalance);
        eco.setTotalLotusEarned(e.totalLotusEarned);
        eco.setTotalLotusSpent(e.totalLotusSpent);
        eco.setStreakProtectionUsedThisMonth(e.streakProtectionUsedThisMonth);
        eco.setLastStreakProtectionTimestamp(e.lastStreakProtectionTimestamp);
        eco.setLastBoostTimestamp(e.lastBoostTimestamp);
        eco.setBoostsUsedThisWeek(e.boostsUsedThisWeek);
        eco.setFreeGraceAvailable(e.freeGraceAvailable);
        return eco;
    }

    /**
     * Mutates the given entity in place and leaves id and progress columns untouched, which is how
     * saveUserEconomy preserves them.
     */
    private void applyEconomyToEntity(UserEconomy eco, UserProgressEntity e) {
        e.lotusBalance = eco.getLotusBalance();
        e.totalLotusEarned = eco.getTotalLotusEarned();
        e.totalLotusSpent = eco.getTotalLotusSpent();
        e.streakProtectionUsedThisMonth = eco.getStreakProtectionUsedThisMonth();
        e.lastStreakProtectionTimestamp = eco.getLastStreakProtectionTimestamp();
        e.lastBoostTimestamp = eco.getLastBoostTimestamp();
        e.boostsUsedThisWeek = eco.getBoostsUsedThisWeek();
        e.freeGraceAvailable = eco.getFreeGraceAvailable();
    }

    /**
     * Fields copy straight across; no expiry is worked out from startTimestamp and durationMillis
     * here.
     */
    private LotusBoost entityToBoost(LotusBoostEntity e) {
        LotusBoost b = new LotusBoost();
        b.setActive(e.active == 1);
        b.setStartTimestamp(e.startTimestamp);
        b.setDurationMillis(e.durationMillis);
        b.setMultiplier(e.multiplier);
        return b;
    }
}
