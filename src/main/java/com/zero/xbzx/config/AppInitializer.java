/*
 * Bootstraps the app through one lazily created singleton. attach passes it and the Application to
 * AppContext.init, then loads the asset config. start runs a one-time chain: stats, module
 * registration and dispatch, push setup, then startup tasks.
 */
package com.zero.xbzx.config;

import android.app.Application;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.pushbase.PushSetup;
import com.zero.xbzx.common.stats.StatsInitializer;

public class AppInitializer extends AppContext {

    private boolean initialized2;
    static AppInitializer instance2;

    private AppInitializer() {
    }

    /**
     * Double-checked locking, so concurrent first callers still share one instance.
     */
    static AppInitializer getInstance2() {
        if (instance2 == null) {
            synchronized (AppInitializer.class) {
                if (instance2 == null) {
                    instance2 = new AppInitializer();
                }
            }
        }
        return instance2;
    }

    public static void start() {
        getInstance2().initOnce();
    }

    public static void attach(Application app) {
        AppContext.init(getInstance2(), app);
        ConfigLoader.loadConfig(app);
    }

    public void initOnce() {
        if (initialized2) {
            return;
        }
        initialized2 = true;

        StatsInitializer.init();
        ModuleInitializer.initModules();
        PushSetup.init();
        StartupTasks.runStartupTasks();
    }
}
