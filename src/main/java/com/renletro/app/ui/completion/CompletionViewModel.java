/*
 * Wraps a session repository in a ViewModel so the completion screen can read user progress as
 * LiveData that survives configuration changes.
 */
package com.renletro.app.ui.completion;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.renletro.app.core.model.UserProgress;
import com.renletro.app.data.repository.SessionRepository;

public class CompletionViewModel extends ViewModel {

    private final SessionRepository repository;

    public CompletionViewModel(SessionRepository repository) {
        this.repository = repository;
    }

    /**
     * Passes the repository's LiveData through on each call, without caching or transforming it.
     */
    public LiveData<UserProgress> getUserProgress() {
        return repository.getUserProgress();
    }
}
