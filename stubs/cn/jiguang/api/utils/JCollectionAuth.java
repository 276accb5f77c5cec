// Stand-in for cn.jiguang.api.utils.JCollectionAuth of JCore (the JPush core SDK, not served by the
// registry): the user's consent to device data collection. The stand-in collects nothing; it keeps
// the consent in the app's preferences.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    private static final String PREFS = "jcore_stand_in";

    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean auth) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean("collection_auth", auth).apply();
    }
}
