/*
 * A ViewModel factory that gives every HomeViewModel it creates the one SessionRepository passed
 * in, and throws IllegalArgumentException for any other requested class.
 */
package com.renletro.app.ui.home;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.renletro.app.data.repository.SessionRepository;

/**
 * Builds HomeViewModel with the repository from the app container.
 */
public class HomeViewModelFactory implements ViewModelProvider.Factory {

    private final SessionRepository repository;

    public HomeViewModelFactory(SessionRepository repository) {
        this.repository = repository;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // A request for HomeViewModel or any of its supertypes gets a new HomeViewModel that
        // shares the factory's repository; anything else falls through to the exception.
        if (modelClass.isAssignableFrom(HomeViewModel.class)) {
            return (T) new HomeViewModel(repository);
        }
        throw new IllegalArgumentException("Unknown ViewModel: " + modelClass);
    }
}
