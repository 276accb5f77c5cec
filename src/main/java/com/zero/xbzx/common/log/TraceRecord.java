/*
 * Carries a trace tag and its line, stamped with the time the record was created.
 */
package com.zero.xbzx.common.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 描述trace需要写的日志字段
 */
class TraceRecord {
    private static final DateFormat TIME_FORMAT = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault());

    static {
        TIME_FORMAT.setTimeZone(TimeZone.getDefault());
    }

    private String tag;
    private String message;

    TraceRecord(String tag, String message) {
        this.tag = tag;
        String time;
        // Records are built on caller threads and SimpleDateFormat is not thread-safe, so
        // formatting is serialized.
        synchronized (TIME_FORMAT) {
            time = TIME_FORMAT.format(new Date());
        }
        // Produces "yy/MM/dd HH:mm:ss: line".
        this.message = String.format("%s: %s", time, message);
    }

    String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }
}
