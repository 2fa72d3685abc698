package com.renletro.app.domain.usecase;

import com.renletro.app.core.model.Session;
import com.renletro.app.data.repository.SessionRepository;

/**
 * Use case: Fetches a session by its ID.
 */
public class StartSessionUseCase {

    private final SessionRepository repository;

    public StartSessionUseCase(SessionRepository repository) {
        this.repository = repository;
    }

    /**
     * Pobiera sesję z repozytorium.
     *
     * @param sessionId ID sesji
     * @return Session obiekt lub null
     */
    public Session execute(String sessionId) {
        // A null or empty id returns null without querying the repository, so callers must handle
        // null.
        if (sessionId == null || sessionId.isEmpty()) return null;
        return repository.getSessionById(sessionId);
    }
}
