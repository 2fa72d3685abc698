/*
 * Satisfies SessionRepository with no storage behind it: every getter builds a new default value
 * on each call, so nothing passed to a save method is ever read back.
 */
package com.renletro.app.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.renletro.app.core.model.LotusBoost;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.UserEconomy;
import com.renletro.app.core.model.UserProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * Stub implementation of SessionRepository that returns empty defaults
 * and ignores writes.
 */
public class RemoteSessionRepository implements SessionRepository {

    @Override
    public LiveData<List<Session>> getAllSessions() {
        MutableLiveData<List<Session>> stub = new MutableLiveData<>();
        // setValue must run on the main thread, so this and the other LiveData getters here can
        // only be called from it; the value is set before returning, so observers receive it at
        // once, and it never changes afterwards.
        stub.setValue(new ArrayList<>());
        return stub;
    }

    @Override
    public Session getSessionById(String sessionId) {
        // Matches what a lookup miss gives in the local implementation, so callers must already
        // handle null.
        return null;
    }

    @Override
    public void seedSessionsIfEmpty(List<Session> defaultSessions) {
        // No-op: stub
    }

    @Override
    public void seedSessions(List<Session> sessions) {
        // No-op: stub
    }

    @Override
    public LiveData<UserProgress> getUserProgress() {
        MutableLiveData<UserProgress> stub = new MutableLiveData<>();
        stub.setValue(new UserProgress());
        return stub;
    }

    @Override
    public UserProgress getUserProgressSync() {
        // A new instance on each call; changes a caller makes to it are not kept.
        return new UserProgress();
    }

    @Override
    public void saveUserProgress(UserProgress progress) {
        // No-op: stub
    }

    @Override
    public LiveData<UserEconomy> getUserEconomy() {
        MutableLiveData<UserEconomy> stub = new MutableLiveData<>();
        stub.setValue(new UserEconomy());
        return stub;
    }

    @Override
    public UserEconomy getUserEconomySync() {
        return new UserEconomy();
    }

    @Override
    public void saveUserEconomy(UserEconomy economy) {
        // No-op: stub
    }

    @Override
    public LiveData<LotusBoost> getLotusBoost() {
        MutableLiveData<LotusBoost> stub = new MutableLiveData<>();
        stub.setValue(new LotusBoost());
        return stub;
    }

    @Override
    public LotusBoost getLotusBoostSync() {
        return new LotusBoost();
    }

    @Override
    public void saveLotusBoost(LotusBoost boost) {
        // No-op: stub
    }
}
