/*
 * Exposes the session repository's session list, user progress, economy and lotus boost as
 * LiveData for the home screen. Each stream is fetched once in the constructor, so every observer
 * of this view model shares the same instances.
 */
package com.renletro.app.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.renletro.app.core.model.LotusBoost;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;
import com.renletro.app.data.repository.SessionRepository;

import java.util.List;

/**
 * HomeViewModel — holds home-screen UI state from the session repository.
 */
public class HomeViewModel extends ViewModel {

    private final SessionRepository             repository;
    private final LiveData<List<Session>>       sessions;
    private final LiveData<UserProgress>        userProgress;
    private final LiveData<UserEconomy>         userEconomy;
    private final LiveData<LotusBoost>          lotusBoost;

    /**
     * Each getter returns the object fetched here, so observers attached across view recreations
     * see the same streams.
     */
    public HomeViewModel(SessionRepository repository) {
        this.repository   = repository;
        this.sessions     = repository.getAllSessions();
        this.userProgress = repository.getUserProgress();
        this.userEconomy  = repository.getUserEconomy();
        this.lotusBoost   = repository.getLotusBoost();
    }

    public LiveData<List<Session>>  getSessions()     { return sessions; }
    public LiveData<UserProgress>   getUserProgress() { return userProgress; }
    public LiveData<UserEconomy>    getUserEconomy()  { return userEconomy; }
    public LiveData<LotusBoost>     getLotusBoost()   { return lotusBoost; }
}
