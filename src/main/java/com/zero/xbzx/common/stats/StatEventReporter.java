/*
 * Reports analytics events to Baidu Mobile Stats, labelling each numeric event id with a name read
 * from the "statistics" asset file. The id-to-name table is loaded lazily under a lock on the
 * first lookup and reused after that. reportEvent sends nothing when the AI flag is on, while
 * reportEventWithParams always sends.
 */
package com.zero.xbzx.common.stats;

import android.content.res.AssetManager;
import android.util.SparseArray;

import com.baidu.mobstat.StatService;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.config.ConfigFacade;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class StatEventReporter {

    private static SparseArray<String> eventNames;
    private static final Object lock = new Object();

    public static void reportEvent(int eventId) {
        if (!ConfigFacade.isAiEnabled()) {
            String eventLabel = lookupEventName(eventId);
            StatService.onEvent(AppContext.getInstance().getContext(), eventId + "", eventLabel);
        }
    }

    public static void reportEventWithParams(int eventId, Map<String, String> params) {
        String eventLabel = lookupEventName(eventId);
        StatService.onEvent(AppContext.getInstance().getContext(), eventId + "", eventLabel, 1, params);
    }

    private static String lookupEventName(int eventId) {
        synchronized (lock) {
            if (eventNames == null) {
                loadEventNames();
            }
            // Unknown ids get an empty label. If loading stopped partway, the table keeps the
            // lines already read and is not reloaded, because it is no longer null.
            return eventNames.get(eventId, "");
        }
    }

    private static void loadEventNames() {
        try {
            eventNames = new SparseArray<>();
            AssetManager assetManager = AppContext.getInstance().getContext().getAssets();
            InputStream inputStream = assetManager.open("statistics");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = reader.readLine();
            while (line != null) {
                // A line must split into exactly three comma-separated fields, the id, an unused
                // middle field and the name; for example "12,x,Login" maps 12 to Login. With limit
                // 0, trailing empty fields are dropped, so "12,x," gives two parts and is skipped.
                String[] parts = line.split(",", 0);
                if (parts.length == 3) {
                    // A non-numeric id throws here, and the catch below abandons the remaining
                    // lines.
                    int eventId = Integer.valueOf(parts[0]);
                    String eventName = parts[2];
                    eventNames.put(eventId, eventName);
                }
                line = reader.readLine();
            }
            reader.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
