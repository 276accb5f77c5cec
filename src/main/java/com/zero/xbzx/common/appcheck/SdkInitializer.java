/*
 * Runs MobSDK initialization at most once: the first init call creates the singleton marker and
 * initializes the SDK, and later calls return immediately.
 */
package com.zero.xbzx.common.appcheck;

import android.content.Context;

import com.mob.MobSDK;

/**
 * 第三方的sdk初始化
 */
public class SdkInitializer {
    private static SdkInitializer instance;

    private SdkInitializer() {
    }

    public static void init(Context context) {
        //防止重复初始化
        if (instance == null) {
            instance = new SdkInitializer();
            // mob
            MobSDK.init(context, "", "");
        }
    }
}
