package com.renletro.app.ui.profile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.data.repository.SessionRepository;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProfileViewModel extends ViewModel {

    private final SessionRepository repository;
    private final MutableLiveData<Boolean> dataResetDone = new MutableLiveData<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ProfileViewModel(SessionRepository repository) {
        this.repository = repository;
    }

    public LiveData<Boolean> getDataResetDone() { return dataResetDone; }

    /** Resets user progress and economy data, then signals the UI. */
    public void resetAllData() {
        // The saves run off the main thread, which is why postValue is used. The flag is posted
        // only after both saves have returned, progress first and then economy.
        executor.execute(() -> {
            repository.saveUserProgress(new UserProgress());
            repository.saveUserEconomy(new UserEconomy());
            dataResetDone.postValue(true);
        });
    }

    /** Called once the UI has shown the reset, so a rebuilt view does not show it again. */
    public void onDataResetShown() {
        dataResetDone.setValue(false);
    }

    @Override
    protected void onCleared() {
        // A reset already queued still completes.
        executor.shutdown();
    }
}
