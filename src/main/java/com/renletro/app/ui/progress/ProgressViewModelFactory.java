/*
 * Builds ProgressViewModel instances for ViewModelProvider by passing along the repository and
 * engine given to its constructor, which lets the ViewModel take constructor arguments.
 */
package com.renletro.app.ui.progress;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.renletro.app.data.repository.SessionRepository;
import com.renletro.app.domain.engine.gamification.GamificationEngine;

public class ProgressViewModelFactory implements ViewModelProvider.Factory {
    private final SessionRepository  repository;
    private final GamificationEngine engine;

    public ProgressViewModelFactory(SessionRepository repo, GamificationEngine engine) {
        this.repository = repo;
        this.engine     = engine;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes such as ViewModel itself, and any unrelated
        // class falls through to the exception.
        if (modelClass.isAssignableFrom(ProgressViewModel.class)) {
            return (T) new ProgressViewModel(repository, engine);
        }
        throw new IllegalArgumentException("Unknown ViewModel: " + modelClass);
    }
}
