package com.renletro.app;

import android.app.Application;

import com.renletro.app.core.util.AppContainer;
import com.renletro.app.core.util.SessionSeeder;

/**
 * Application subclass.
 *
 * Holds the AppContainer and runs DB seeding on startup.
 */
public class SunriseApp extends Application {

    private AppContainer appContainer;

    @Override
    public void onCreate() {
        // Android requires subclasses to call through to super.onCreate.
        super.onCreate();
        // DI container is created once here and held for the process lifetime.
        appContainer = new AppContainer(this);
        // Seeds the session database if needed.
        SessionSeeder.seedIfNeeded(this, appContainer.sessionRepository);
    }

    /**
     * Returns null until onCreate has run, since the field is only assigned there.
     */
    public AppContainer getAppContainer() {
        return appContainer;
    }
}
