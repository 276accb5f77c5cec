package com.zero.xbzx.common.stats;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.config.ConfigFacade;

/**
 * Reports named UI events (e.g. "loginPwdClick") to the statistics service. Numbered events go
 * through StatEventReporter.
 */
public class EventTracker {

    /**
     * Like StatEventReporter.reportEvent, nothing is sent while AI mode is on, and nothing before
     * the application context exists. The event name is also the label.
     */
    public static void logEvent(String eventId) {
        if (TextUtils.isEmpty(eventId) || ConfigFacade.isAiEnabled()) {
            return;
        }
        Context context = AppContext.getInstance() == null ? null : AppContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        StatService.onEvent(context, eventId, eventId);
    }
}
