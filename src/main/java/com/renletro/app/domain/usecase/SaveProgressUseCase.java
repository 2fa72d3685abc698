/*
 * Applies a finished session to the user's stored progress and economy and returns a summary for
 * display. It reads progress, economy and boost from the repository. It then runs the gamification
 * engine's reset, decay, progress update, lotus reward, grace and boost steps in a fixed order.
 * Next it writes progress, any new boost and the economy back and logs the completion. Last, it
 * derives the category mastery figures from the updated progress. Category values are looked up by
 * the session category's enum name.
 */
package com.renletro.app.domain.usecase;

import com.renletro.app.core.analytics.AnalyticsLogger;
import com.renletro.app.core.model.LotusBoost;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.data.repository.SessionRepository;
import com.renletro.app.domain.engine.gamification.GamificationEngine;

/**
 * Use case: Zapisuje progres po zakończeniu sesji.
 * Liczy punkty, streaks, mastery, lotosy, boost.
 * Emituje analytics.
 */
public class SaveProgressUseCase {

    private final SessionRepository repository;
    private final GamificationEngine engine;

    public SaveProgressUseCase(SessionRepository repository, GamificationEngine engine) {
        this.repository = repository;
        this.engine = engine;
    }

    /**
     * Przetwarza zakończoną sesję i zapisuje wszystkie zmiany.
     *
     * @param session Zakończona sesja
     * @return Obiekt z wynikami (lotosy, mastery, etc.)
     */
    public SessionResult execute(Session session) {
        // A null session yields a zeroed result with mastery level 1 and reads or writes nothing
        // in the repository.
        if (session == null) return new SessionResult(0, 0, 0, 0, 0, "MORNING", 1, 0);

        UserProgress oldProgress = repository.getUserProgressSync();
        UserEconomy oldEconomy = repository.getUserEconomySync();
        LotusBoost oldBoost = repository.getLotusBoostSync();

        // A missing category falls back to MORNING, which also selects the mobility fields in the
        // lookups below.
        String category = session.getCategory() != null ? session.getCategory().name() : "MORNING";
        // Read before any engine call so the result can show this category's progress both before
        // and after the session.
        int categoryProgressBefore = getCategoryProgress(oldProgress, category);

        // Reset miesięczny / tygodniowy
        engine.applyMonthlyReset(oldEconomy);
        engine.applyWeeklyReset(oldProgress);

        // Decay
        engine.applyDecay(oldProgress);

        // Aktualizuj postęp
        UserProgress newProgress = engine.updateProgressAfterSession(session, oldProgress);
        // Progress is saved before the reward is calculated. The reward gets oldProgress's streak,
        // the value held before this session's update.
        repository.saveUserProgress(newProgress);

        // Lotosy
        int lotusEarned = engine.calculateLotusReward(session, newProgress, oldEconomy, oldBoost,
                oldProgress.getStreak());

        // Grace
        engine.tryAwardFreeGrace(oldEconomy);

        // Boost
        LotusBoost newBoost = engine.tryActivateBoost(oldEconomy, oldBoost);
        // A null boost means none was activated, so the stored boost is left unchanged.
        if (newBoost != null) {
            repository.saveLotusBoost(newBoost);
        }

        // Save economy
        repository.saveUserEconomy(oldEconomy);

        // Analytics
        AnalyticsLogger.sessionCompleted(session.getId(), session.getTotalDuration() / 60, lotusEarned);

        // Mastery
        int categoryPoints = getCategoryPoints(newProgress, category);
        // Mastery is based on points from the updated progress, so it already includes this
        // session.
        int masteryLevel = engine.getMasteryLevel(categoryPoints);

        return new SessionResult(lotusEarned, newProgress.getStreak(),
                newProgress.getWeeklyMinutes(), getCategoryProgress(newProgress, category),
                categoryProgressBefore, category, masteryLevel, categoryPoints);
    }

    /**
     * Maps a category name to its progress field: OFFICE reads focus progress and RELAX reads
     * energy progress. Unknown names use mobility.
     */
    private int getCategoryProgress(UserProgress p, String category) {
        if (p == null) return 0;
        switch (category) {
            case "MORNING": return p.getMobilityProgress();
            case "BACK": return p.getBackProgress();
            case "OFFICE": return p.getFocusProgress();
            case "RELAX": return p.getEnergyProgress();
            default: return p.getMobilityProgress();
        }
    }

    /**
     * Points are not always one field. BACK adds back and mobility points. OFFICE halves each with
     * integer division before adding, so back 7 and mobility 9 give 3 + 4 = 7.
     */
    private int getCategoryPoints(UserProgress p, String category) {
        if (p == null) return 0;
        switch (category) {
            case "MORNING": return p.getMobilityPoints();
            case "BACK": return p.getBackPoints() + p.getMobilityPoints();
            case "OFFICE": return p.getBackPoints() / 2 + p.getMobilityPoints() / 2;
            case "RELAX": return p.getRelaxationPoints();
            default: return p.getMobilityPoints();
        }
    }

    /**
     * Immutable snapshot returned to callers. category holds the enum name string, and
     * totalCategoryPoints is the combined value from getCategoryPoints.
     */
    public static class SessionResult {
        public final int lotus;
        public final int streak;
        public final int weeklyMinutes;
        public final int categoryProgressAfter;
        public final int categoryProgressBefore;
        public final String category;
        public final int masteryLevel;
        public final int totalCategoryPoints;

        public SessionResult(int lotus, int streak, int weeklyMinutes,
                            int categoryProgressAfter, int categoryProgressBefore,
                            String category, int masteryLevel, int totalCategoryPoints) {
            this.lotus = lotus;
            this.streak = streak;
            this.weeklyMinutes = weeklyMinutes;
            this.categoryProgressAfter = categoryProgressAfter;
            this.categoryProgressBefore = categoryProgressBefore;
            this.category = category;
            this.masteryLevel = masteryLevel;
            this.totalCategoryPoints = totalCategoryPoints;
        }
    }
}
