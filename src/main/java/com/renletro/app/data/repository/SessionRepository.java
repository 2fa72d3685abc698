package com.renletro.app.data.repository;

import androidx.lifecycle.LiveData;

import com.renletro.app.core.model.LotusBoost;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;

import java.util.List;

/**
 * Abstraction for session and user progress data.
 */
public interface SessionRepository {

    /** Observe all sessions. Updates when data changes. */
    LiveData<List<Session>> getAllSessions();

    /** Get session by ID, or null if not found. */
    Session getSessionById(String sessionId);

    /** Seed the given default sessions. */
    void seedSessionsIfEmpty(List<Session> defaultSessions);

    /** Insert all given sessions. */
    void seedSessions(List<Session> sessions);

    /** Observe user progress. */
    LiveData<UserProgress> getUserProgress();

    /** Synchronously get current user progress. Call off main thread. */
    UserProgress getUserProgressSync();

    /** Persist user progress. */
    void saveUserProgress(UserProgress progress);

    /** Economy: observe user economy (Lotus balance, etc.). */
    LiveData<UserEconomy> getUserEconomy();

    /** Economy: synchronous get. */
    UserEconomy getUserEconomySync();

    /** Economy: persist user economy. */
    void saveUserEconomy(UserEconomy economy);

    /** Boost: observe Lotus Boost state. */
    LiveData<LotusBoost> getLotusBoost();

    /** Boost: synchronous get. */
    LotusBoost getLotusBoostSync();

    /** Boost: persist boost state. */
    void saveLotusBoost(LotusBoost boost);
}
