/*
 * Singleton trace writer that drops lines with a null or empty tag. It hands the rest to
 * TraceFileHandler, which appends them to a per-tag file on a background thread.
 */
package com.zero.xbzx.common.log;

import android.text.TextUtils;

/**
 * 异步写文件的实现类
 */
class AsyncTraceWriter implements TraceWriter {


    @Override
    public void write(String tag, String line) {
        if (TextUtils.isEmpty(tag)) return;

        TraceFileHandler.submit(new TraceRecord(tag, line));
    }

    public static TraceWriter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {

        private static final AsyncTraceWriter INSTANCE = new AsyncTraceWriter();
    }

    private AsyncTraceWriter() {
    }
}
