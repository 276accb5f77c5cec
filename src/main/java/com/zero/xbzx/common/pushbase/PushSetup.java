/*
 * Registers the JPushInitializer plugin with the PushManager singleton, then initializes all
 * plugins with the app context.
 */
package com.zero.xbzx.common.pushbase;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.pushbase.core.PushManager;
import com.zero.xbzx.common.pushbase.core.api.PushService;
import com.zero.xbzx.common.push.jpush.JPushInitializer;

/**
 * 初始化推送的工具
 */
public class PushSetup {
    public static void init() {
        // Plugins must be added before initPlugins, which does not reach later additions.
        PushService service = PushManager.getInstance();

        //JPush
        service.addPlugin(new JPushInitializer());

        //Initialize Push Plugins
        service.initPlugins(AppContext.getInstance().getContext());
    }
}
