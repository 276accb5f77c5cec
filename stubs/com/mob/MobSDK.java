// Stand-in for com.mob.MobSDK of MobSDK (not served by the registry): keeps the application
// context and the app key pair that ShareSDK would use. No Mob server is contacted.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static volatile Context context;
    private static volatile String appKey;
    private static volatile String appSecret;

    private MobSDK() {
    }

    public static void init(Context ctx, String key, String secret) {
        context = ctx.getApplicationContext();
        appKey = key;
        appSecret = secret;
    }
}
