/*
 * Holds the progress screen's state, taking the progress and economy LiveData from the repository
 * once, in the constructor, and handing them out unchanged. Streak protection is checked
 * synchronously through the engine against the economy's current value. It is applied on a single
 * background thread that reloads the economy from the repository, lets the engine decide, saves on
 * success and posts the outcome.
 */
package com.renletro.app.ui.progress;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.data.repository.SessionRepository;
import com.renletro.app.domain.engine.gamification.GamificationEngine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProgressViewModel extends ViewModel {

    private final SessionRepository  repository;
    private final GamificationEngine engine;

    private final LiveData<UserProgress> userProgress;
    private final LiveData<UserEconomy>  userEconomy;
    /**
     * Starts empty and is set only from the background task, so observers see nothing until the
     * first attempt finishes.
     */
    private final MutableLiveData<Boolean> streakProtectionResult = new MutableLiveData<>();
    private final MutableLiveData<String>  errorMessage = new MutableLiveData<>();
    /** One thread, so repeated taps run one after another instead of side by side. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ProgressViewModel(SessionRepository repository, GamificationEngine engine) {
        this.repository   = repository;
        this.engine       = engine;
        // Fetched once here, so the fragment observes the same LiveData instances for as long as
        // this ViewModel lives.
        this.userProgress = repository.getUserProgress();
        this.userEconomy  = repository.getUserEconomy();
    }

    public LiveData<UserProgress> getUserProgress()            { return userProgress; }
    public LiveData<UserEconomy>  getUserEconomy()             { return userEconomy; }
    public LiveData<Boolean>      getStreakProtectionResult()  { return streakProtectionResult; }
    public LiveData<String>       getErrorMessage()            { return errorMessage; }

    /** Sprawdza czy StreakProtection może być użyta. */
    public boolean canUseStreakProtection() {
        // This may be null before the repository has delivered a value, and it is passed to the
        // engine as it is.
        UserEconomy eco = userEconomy.getValue();
        return engine.canUseStreakProtection(eco);
    }

    /** Używa StreakProtection — asynchronicznie w tle. */
    public void useStreakProtection() {
        executor.execute(() -> {
            // A synchronous read is allowed here because this runs on the executor thread, not the
            // main thread.
            UserEconomy eco = repository.getUserEconomySync();
            boolean success = engine.useStreakProtection(eco);
            if (success) {
                repository.saveUserEconomy(eco);
                // postValue is used because this is a background thread, where setValue would
                // throw.
                streakProtectionResult.postValue(true);
            } else {
                streakProtectionResult.postValue(false);
                errorMessage.postValue("Niewystarczające środki lub limit miesiąca osiągnięty");
            }
        });
    }

    @Override
    protected void onCleared() {
        // shutdown refuses new tasks, but an attempt already queued or running still completes.
        executor.shutdown();
    }
}
