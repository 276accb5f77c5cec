// Stand-in for com.iflytek.cloud.RecognizerListener of the iFlytek MSC speech SDK (not served by
// the registry): the course of one SpeechRecognizer.startListening session.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    /**
     * @param isLast true for the final piece of the session
     */
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
