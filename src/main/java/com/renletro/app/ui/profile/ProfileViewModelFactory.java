/*
 * Builds ProfileViewModel for ViewModelProvider with the repository given at construction, and
 * throws IllegalArgumentException for any class it cannot supply.
 */
package com.renletro.app.ui.profile;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.renletro.app.data.repository.SessionRepository;

public class ProfileViewModelFactory implements ViewModelProvider.Factory {

    private final SessionRepository repository;

    public ProfileViewModelFactory(SessionRepository repository) {
        this.repository = repository;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is true for ProfileViewModel itself and for its supertypes, such as
        // ViewModel.
        if (modelClass.isAssignableFrom(ProfileViewModel.class)) {
            return (T) new ProfileViewModel(repository);
        }
        throw new IllegalArgumentException("Unknown ViewModel: " + modelClass);
    }
}
