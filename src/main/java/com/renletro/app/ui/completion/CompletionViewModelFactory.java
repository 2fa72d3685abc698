/*
 * A ViewModel factory that gives every CompletionViewModel it creates the one SessionRepository
 * passed in, and throws IllegalArgumentException for any other requested class.
 */
package com.renletro.app.ui.completion;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.renletro.app.data.repository.SessionRepository;

/**
 * Builds CompletionViewModel with the repository from the app container.
 */
public class CompletionViewModelFactory implements ViewModelProvider.Factory {

    private final SessionRepository repository;

    public CompletionViewModelFactory(SessionRepository repository) {
        this.repository = repository;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes such as ViewModel itself, and those requests
        // still get a new CompletionViewModel.
        if (modelClass.isAssignableFrom(CompletionViewModel.class)) {
            return (T) new CompletionViewModel(repository);
        }
        throw new IllegalArgumentException("Unknown ViewModel: " + modelClass);
    }
}
