/*
 * Alerts the user with the default notification sound and a vibration, and a separate user setting
 * controls each one. getDeviceBrand just reports the build's brand string.
 */
package com.zero.xbzx.common.utils;

import android.app.Activity;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.module.Marker;
import com.zero.xbzx.module.account2.SettingsStore;

public class Notifier {

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    public static void playAlarm() {
        // Does nothing at all while ClickUtils.isFastClickWithin(1000) returns true.
        if (ClickUtils.isFastClickWithin(1000)) {
            return;
        }
        Activity activity = ActivityStack.getInstance().getTopActivity();
        boolean isMarkerMask = activity instanceof  Marker;
        // Sound plays only when the voice setting is on. If the top activity is a Marker, it also
        // plays only while the app is in the background.
        if (SettingsStore.isVoiceOpen() && (!isMarkerMask || ForegroundUtils.isAppInBackground())) {
            RingtoneManager ringtoneManager = new RingtoneManager(AppContext.getInstance().getContext());
            Uri uri = ringtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(AppContext.getInstance().getContext(), uri);
            r.play();
        }
        // Vibration is checked on its own and ignores the Marker and background test. It lasts 500
        // ms.
        if (SettingsStore.isSharkOpen()){
            Vibrator vibrator = (Vibrator)AppContext.getInstance().getContext().getSystemService(AppContext.getInstance().getContext().VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        }
    }

}
