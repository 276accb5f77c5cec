// Stand-in for com.iflytek.cloud.SpeechRecognizer of the iFlytek MSC speech SDK (not served by the
// registry). It keeps its parameters like the SDK, but no recognition engine is reachable through
// it: every listening session ends with RecognizerListener.onError and no result.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** iFlytek's code for "speech component not installed". */
    private static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private volatile boolean listening;

    private SpeechRecognizer() {
    }

    /**
     * @return null when SpeechUtility.createUtility has not run yet; otherwise a recognizer whose
     *         listener is told ErrorCode.SUCCESS on the main thread
     */
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mainHandler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
    }

    /**
     * A null value removes the parameter; setParameter(SpeechConstant.PARAMS, null) removes all.
     */
    public synchronized boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /**
     * Starts a session that ends at once: the listener gets onError on the main thread.
     *
     * @return the error code given to the listener
     */
    public int startListening(RecognizerListener listener) {
        listening = true;
        SpeechError error = new SpeechError(ERROR_COMPONENT_NOT_INSTALLED,
                "no speech recognition engine is available");
        mainHandler.post(() -> {
            if (listening) {
                listening = false;
                listener.onError(error);
            }
        });
        return ERROR_COMPONENT_NOT_INSTALLED;
    }

    /**
     * Ends the current session; a session stopped before its error was delivered reports nothing.
     */
    public void stopListening() {
        listening = false;
    }
}
