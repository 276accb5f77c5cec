/*
 * The StartupStep behind StartupStep.current: prepareEnvironment does nothing, initBaseServices
 * optionally loads a library by reflection and configures logging, and registerModules adds three
 * listeners to the shared EventDispatcher.
 */
package com.zero.xbzx.config;

import android.content.Context;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.event2.EventDispatcher;
import com.zero.xbzx.common.log.LogConfig;
import com.zero.xbzx.common.utils.ReflectUtils;
import com.zero.xbzx.module.callback.EmptyCallback;
import com.zero.xbzx.module.evaluation.StartupTask;
import com.zero.xbzx.module.studyhub.HandlerHolder;

import java.lang.reflect.Method;

class DefaultStartupStep extends StartupStep {

    @Override
    void prepareEnvironment() {

    }

    @Override
    void initBaseServices() {
        if (ConfigFacade.isAnalyticsEnabled()) {
            // The class is looked up by name, so there is no compile-time dependency; a missing
            // class or failed call lands in the empty catch and startup goes on.
            try {
                Class<?> clazz = Class.forName("com.facebook.stetho.Stetho");
                Method initializeMethod = ReflectUtils.getStaticMethod(clazz, "initializeWithDefaults", Context.class);
                if (initializeMethod != null) {
                    ReflectUtils.invokeMethod(initializeMethod, null, AppContext.getInstance().getContext());
                }
            } catch (Exception ignored) {

            }
        }

        // Runs whether or not analytics is on; with StudentConfigProvider both flags passed are
        // true.
        LogConfig.configure(ConfigFacade.isPushEnabled(), ConfigFacade.isGuideEnabled());
    }

    @Override
    public void registerModules() {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        dispatcher.addListener(new HandlerHolder());
        dispatcher.addListener(new StartupTask());
        dispatcher.addListener(new EmptyCallback());
    }
}
