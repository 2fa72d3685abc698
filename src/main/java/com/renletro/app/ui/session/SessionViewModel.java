package com.renletro.app.ui.session;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.core.state.SessionState;
import com.renletro.app.data.repository.SessionRepository;
import com.renletro.app.domain.engine.gamification.GamificationEngine;
import com.renletro.app.domain.engine.session.SessionEngine;
import com.renletro.app.domain.engine.session.SessionTrimmer;
import com.renletro.app.domain.engine.timer.TimerEngine;

/**
 * SessionViewModel — expone el estado de la sesión en curso a la UI.
 *
 * Los engines son internos — la Activity no llama directamente a
 * SessionEngine ni TimerEngine. Solo ve SessionState.
 *
 * Flujo:
 *   1. Activity crea el ViewModel via ViewModelProvider + Factory
 *   2. Llama startSession(sessionId, minutes) o startSessionDirect(session)
 *   3. Observa getSessionState()
 */
public class SessionViewModel extends ViewModel {

    private final SessionEngine sessionEngine;
    private final SessionRepository repository;
    private final GamificationEngine gamificationEngine;
    /**
     * Engine calls are posted to the main looper so loadAndStart always runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Set in onCleared, on the main thread, so a session loaded afterwards is not started. */
    private boolean cleared = false;

    public SessionViewModel(SessionRepository repository,
                             GamificationEngine gamificationEngine) {
        this.repository        = repository;
        this.gamificationEngine = gamificationEngine;
        // Each ViewModel owns its own timer and engine. They survive configuration changes and are
        // stopped in onCleared.
        this.sessionEngine     = new SessionEngine(new TimerEngine());
    }

    // ── Observación de estado ────────────────────────────────────────────────

    public LiveData<SessionState> getSessionState() {
        return sessionEngine.getStateLiveData();
    }

    // ── Control de la sesión ─────────────────────────────────────────────────

    public void startSessionDirect(Session session) {
        if (session == null) return;
        // Posting runs loadAndStart on a later main-loop turn, after the calling onCreate has
        // returned. A null session is ignored.
        mainHandler.post(() -> sessionEngine.loadAndStart(session));
    }

    public void startSession(String sessionId, int durationMinutes) {
        // Cargar la sesión en background via repository
        new Thread(() -> {
            Session session = repository.getSessionById(sessionId);
            if (session != null) {
                Session trimmed = SessionTrimmer.trim(session, durationMinutes);
                mainHandler.post(() -> {
                    if (!cleared) sessionEngine.loadAndStart(trimmed);
                });
            }
        }).start();
    }

    public void togglePause() {
        sessionEngine.togglePause();
    }

    public void skipCurrentExercise() {
        sessionEngine.skipCurrent();
    }

    // ── Progreso ──────────────────────────────────────────────────────────────

    /**
     * Llamar cuando state == Finished.
     * Background thread para no bloquear la UI durante la persistencia.
     */
    public void saveProgressAfterSession() {
        SessionState state = sessionEngine.getStateLiveData().getValue();
        // Does nothing unless the session has reached Finished.
        if (!(state instanceof SessionState.Finished)) return;

        Session session = sessionEngine.getCurrentSession();
        if (session == null) return;

        // Reading, updating and writing user progress happens on a worker thread so persistence
        // does not block the UI.
        new Thread(() -> {
            UserProgress current   = repository.getUserProgressSync();
            UserProgress updated   = gamificationEngine.updateProgressAfterSession(session, current);
            repository.saveUserProgress(updated);
        }).start();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Runs when the owning screen is finished for good, not on rotation, so the timer stops
        // only at that point, together with any start still queued.
        cleared = true;
        mainHandler.removeCallbacksAndMessages(null);
        sessionEngine.stop();
    }

    // Expone la sesión actual para que SessionActivity pueda leer nombre y categoría
    public Session getCurrentSession() {
        return sessionEngine.getCurrentSession();
    }
}
