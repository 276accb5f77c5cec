// Stand-in for org.webrtc.Logging of the WebRTC Android library (not served by the registry).
// Log output, to android.util.Log.
package org.webrtc;

import android.util.Log;

public class Logging {

    private Logging() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
