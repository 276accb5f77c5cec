// Stand-in for com.iflytek.cloud.InitListener of the iFlytek MSC speech SDK (not served by the
// registry): told when a recognizer made by SpeechRecognizer.createRecognizer is ready.
package com.iflytek.cloud;

public interface InitListener {

    /**
     * @param code ErrorCode.SUCCESS when the recognizer can be used
     */
    void onInit(int code);
}
