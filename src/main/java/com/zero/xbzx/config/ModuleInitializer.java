/*
 * Registers the current step's listeners before dispatching so they exist when dispatch runs.
 */
package com.zero.xbzx.config;

import com.zero.xbzx.common.event2.EventDispatcher;

class ModuleInitializer {

    public static void initModules() {
        StartupStep.current.registerModules();

        EventDispatcher.getInstance().dispatch();
    }
}
