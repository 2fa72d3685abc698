/*
 * Builds SessionViewModel instances for ViewModelProvider, handing each one the repository and
 * gamification engine passed to this factory's constructor.
 */
package com.renletro.app.ui.session;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.renletro.app.data.repository.SessionRepository;
import com.renletro.app.domain.engine.gamification.GamificationEngine;

public class SessionViewModelFactory implements ViewModelProvider.Factory {

    private final SessionRepository repository;
    private final GamificationEngine gamificationEngine;

    public SessionViewModelFactory(SessionRepository repository,
                                    GamificationEngine gamificationEngine) {
        this.repository = repository;
        this.gamificationEngine = gamificationEngine;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Passes when the requested class is SessionViewModel or one of its supertypes, so a
        // request for ViewModel.class also gets a SessionViewModel.
        if (modelClass.isAssignableFrom(SessionViewModel.class)) {
            return (T) new SessionViewModel(repository, gamificationEngine);
        }
        // Any unrelated class fails here.
        throw new IllegalArgumentException("Unknown ViewModel: " + modelClass);
    }
}
