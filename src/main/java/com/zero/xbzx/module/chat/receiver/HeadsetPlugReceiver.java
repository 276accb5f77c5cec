package com.zero.xbzx.module.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Registered during a video call for android.intent.action.HEADSET_PLUG: with a wired headset
 * plugged in the call's audio goes to the headset, otherwise to the loudspeaker.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        // "state" is 1 while a headset is plugged in and 0 after it was removed.
        boolean plugged = intent.getIntExtra("state", 0) == 1;
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(!plugged);
    }
}
