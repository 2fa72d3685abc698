package com.renletro.app.ui.profile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.data.repository.SessionRepository;

import java.util.concurrent.Executors;

public class ProfileViewModel extends ViewModel {

    private final SessionRepository repository;
    private final MutableLiveData<Boolean> dataResetDone = new MutableLiveData<>();

    public ProfileViewModel(SessionRepository repository) {
        this.repository = repository;
    }

    public LiveData<Boolean> getDataResetDone() { return dataResetDone; }

    /** Resets user progress and economy data, then signals the UI. */
    public void resetAllData() {
        // The saves run off the main thread, which is why postValue is used. The flag is posted
        // only after both saves have returned, progress first and then economy.
        Executors.newSingleThreadExecutor().execute(() -> {
            repository.saveUserProgress(new UserProgress());
            repository.saveUserEconomy(new UserEconomy());
            dataResetDone.postValue(true);
        });
    }
}
