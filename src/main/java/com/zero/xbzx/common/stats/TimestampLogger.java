/*
 * Formats the current time as yyyy-MM-dd HH:mm:ss and stores it under the key "date" in a map that
 * exists only inside the call.
 */
package com.zero.xbzx.common.stats;

import com.zero.xbzx.common.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class TimestampLogger {

    public static void logWithTimestamp(String className) {
        String currentDateTime = ViewUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        Map<String, String> context = new HashMap<>();
        context.put("date", currentDateTime);

    }

}
