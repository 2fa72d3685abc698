/*
 * Builds the app's shared services once from a Context. It opens the database, wires a local
 * session repository over three of its DAOs, and creates the gamification engine and theme
 * manager. Callers read the public final fields directly.
 */
package com.renletro.app.core.util;

import android.content.Context;

import com.renletro.app.core.theme.ThemeManager;
import com.renletro.app.data.local.database.AppDatabase;
import com.renletro.app.data.repository.LocalSessionRepository;
import com.renletro.app.data.repository.SessionRepository;
import com.renletro.app.domain.engine.gamification.GamificationEngine;

public class AppContainer {

    public final AppDatabase database;
    public final SessionRepository sessionRepository;
    public final GamificationEngine gamificationEngine;
    public final ThemeManager themeManager;

    public AppContainer(Context context) {
        this.database = AppDatabase.create(context);
        this.sessionRepository = new LocalSessionRepository(
                database.sessionDao(), database.userProgressDao(), database.lotusBoostDao()
        );
        this.gamificationEngine = new GamificationEngine();
        this.themeManager = new ThemeManager(context);
    }
}
