/*
 * Process-wide holder for app state: the current user, session id, record config, login and
 * foreground flags, a main-thread Handler and a soft reference to the application Context. init
 * must run first, because it sets the static instance and context that getInstance and getContext
 * return. Until then both return null.
 */
package com.zero.xbzx;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.SpeechUtility;
import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.question.RecordConfig;
import com.zero.xbzx.common.activity.ActivityStack;

import java.lang.ref.SoftReference;

public class AppContext {

    public RoomUser currentUser;

    public static AppContext instance;

    /**
     * sessionId
     */
    public String sessionId;

    public static RecordConfig recordConfig;

    /**
     * Held softly, so getContext can return null if the reference has been cleared.
     */
    private static SoftReference<Context> contextRef;

    /**
     * Bound to the main Looper when the object is built, so work posted from any thread runs on
     * the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean initialized = false;

    private boolean speechInited = false;
    private boolean foreground = false;
    public boolean loggedIn;

    protected static void init(AppContext ctx, Application app) {
        instance = ctx;
        contextRef = new SoftReference<>(app.getApplicationContext());

        ActivityStack.getInstance().init(app);
    }

    public static AppContext getInstance() {
        return instance;
    }

    /** Same as getInstance(); some Kotlin callers use this name. */
    public static AppContext instance() {
        return instance;
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Runs the speech setup at most once per instance; it reads getContext, so init must have run
     * first.
     */
    public void initSpeech() {
        if (speechInited) {
            return;
        }
        SpeechUtility.createUtility(getContext(), "appid=YOUR_IFLYTEK_APP_ID");
        speechInited = true;
    }

    public boolean getForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
}
