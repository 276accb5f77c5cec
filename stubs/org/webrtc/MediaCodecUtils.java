// Stand-in for org.webrtc.MediaCodecUtils of the WebRTC Android library (not served by the registry).
// Facts about the device's MediaCodec codecs, for the codec factories of this package.
package org.webrtc;

import android.media.MediaCodecInfo;
import android.os.Build;

class MediaCodecUtils {

    /** Name prefixes of Android's software codecs. */
    private static final String[] SOFTWARE_PREFIXES = {"OMX.google.", "OMX.SEC.", "c2.android."};

    private MediaCodecUtils() {
    }

    /**
     * Whether the codec runs on hardware: as the codec reports it from Android 10, judged by the
     * name of Android's software codecs before.
     */
    static boolean isHardwareAccelerated(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isHardwareAccelerated();
        }
        String name = info.getName();
        for (String prefix : SOFTWARE_PREFIXES) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }
}
