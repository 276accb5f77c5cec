/*
 * Appends trace records to daily per-tag files on one lazily started background thread. submit
 * queues each record as a WRITE message. The callback keeps one open writer, switches files when
 * the tag or day changes, and flushes every line. Five quiet seconds after the last write, a DUMP
 * closes the file and, at most once per day, deletes files more than two days old.
 */
package com.zero.xbzx.common.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 日志文件的handler
 */
class TraceFileHandler {
    /**
     * Names files by local calendar day, and is formatted only on the tracer thread.
     */
    private static final DateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    static {
        FILE_DATE_FORMAT.setTimeZone(TimeZone.getDefault());
    }

    private static Handler handler;
    private static File logDir = new File(LogConfig.getTraceDir());


    static {
        // 如果文件夹路径不存在,则创建其路径
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
    }

    /**
     * Lazily starts the tracer thread; locking on FILE_DATE_FORMAT keeps concurrent first calls
     * from starting two threads.
     */
    private static Handler getHandler() {
        synchronized (FILE_DATE_FORMAT) {
            if (handler == null) {
                HandlerThread handlerThread = new HandlerThread("tracer");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper(), new TraceCallback());
            }

            return handler;
        }
    }

    static void submit(TraceRecord record) {
        getHandler().obtainMessage(1, record).sendToTarget();
    }

    private static class TraceCallback implements Handler.Callback {
        private static final int WRITE = 1;
        private static final int DUMP = 2;

        private long lastCleanupTime = 0;
        private String currentFileName = null;
        private PrintWriter writer = null;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WRITE:
                    TraceRecord record = (TraceRecord) msg.obj;
                    String date = FILE_DATE_FORMAT.format(new Date());
                    // Tag net gives net_ plus the yyyyMMdd day plus .txt, so a new day or a
                    // different tag opens a different file.
                    String fileName = String.format("%s_%s.txt", record.getTag(), date);

                    // 如果记录在本次写权限内需要记录到不同的文件,最终关闭该日志文件
                    if (!fileName.equals(currentFileName)) {
                        closeWriter();
                    }

                    try {
                        if (writer == null) {
                            currentFileName = fileName;
                            File file = new File(logDir, fileName);
                            writer = new PrintWriter(new FileWriter(file, true));
                        }

                        writer.println(record.getMessage());
                        writer.flush();
                        // Removing and resending DUMP debounces it, so the close and cleanup run
                        // only five seconds after the most recent write.
                        getHandler().removeMessages(DUMP);
                        getHandler().sendEmptyMessageDelayed(DUMP, 5 * 1000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // currentFileName stays set, but the null writer makes the next write
                        // reopen the file.
                        closeWriter();
                    }
                    break;
                case DUMP:
                    closeWriter();
                    long day_ms = TimeUnit.DAYS.toMillis(1);
                    // Rounds down to the start of the current UTC day since the epoch;
                    // lastCleanupTime starts at 0, so the first DUMP always cleans up.
                    long now = System.currentTimeMillis() / day_ms * day_ms;
                    // cleanup one time per day
                    if (Math.abs(now - lastCleanupTime) >= TimeUnit.DAYS.toMillis(1)) {
                        lastCleanupTime = now;
                        boolean deleteFile;
                        for (File file : logDir.listFiles()) {
                            // Compares whole days: with today as D, a file last modified on D-3 is
                            // deleted, while one from D-2 is exactly two days old and is kept.
                            deleteFile = Math.abs(now - file.lastModified() / day_ms * day_ms) > TimeUnit.DAYS.toMillis(2);
                            if (deleteFile) {
                                file.delete();
                            }
                        }
                    }
                    break;
            }
            return true;
        }

        private void closeWriter() {
            // 关闭流,关闭资源
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
            writer = null;
        }

    }

}
