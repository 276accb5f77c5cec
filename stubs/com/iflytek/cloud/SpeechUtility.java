// Stand-in for com.iflytek.cloud.SpeechUtility of the iFlytek MSC speech SDK (not served by the
// registry): the process-wide speech setup (app id etc.) that recognizers need.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static volatile SpeechUtility utility;

    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context.getApplicationContext();
        this.params = params;
    }

    /**
     * Sets up speech for the process ("appid=..."); the first call wins, later calls return the
     * same object.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility(context, params);
        }
        return utility;
    }

    static SpeechUtility getUtility() {
        return utility;
    }
}
