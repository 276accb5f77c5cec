/*
 * Catches uncaught exceptions across the app, writes a crash report, then shuts the process down.
 * install saves the previous default handler and puts this singleton in its place. On a crash,
 * handleCrash shows a toast and builds a report from device fields and stack traces, then logs it.
 * When reports are enabled it also saves the report to the crash directory and uploads it, at most
 * once a minute. It then finishes every activity in ActivityStack, waits, and exits.
 */
package com.zero.xbzx.common.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.app.AppServiceApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.prefs.Preferences;
import com.zero.xbzx.common.utils.FileHelper2;
import com.zero.xbzx.config.ConfigFacade;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 崩溃信息抓取
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final static String logDir = ConfigFacade.getCrashDir();
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    /*
     * 编译崩溃报告信息
     */
    private StringBuilder buildReport(String dateString, Throwable ex) {
        StringBuilder message = new StringBuilder();
        // The header holds the crash time string, the app version name and code, the device maker
        // and model, and the OS release, one key=value per line.
        message.append(String.format(Locale.getDefault(), "Time=%s\n" +
                        "VersionName=%s\n" +
                        "VersionCode=%d\n" +
                        "Manufacturer=%s\n" +
                        "Model=%s\n" +
                        "VersionOS=%s\n", dateString,
                ConfigFacade.getAppVersion(), ConfigFacade.getVersionCode(),
                Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE));
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        Throwable cause = ex.getCause();
        // When ex has a cause, printing starts from that cause, so the outermost throwable's own
        // trace is left out. Each further cause down the chain is then printed in turn.
        if (cause != null) {
            ex = cause;
        }
        for (; ex != null; ex = ex.getCause()) {
            ex.printStackTrace(pw);
        }
        pw.close();
        message.append(writer.toString());
        return message;
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    private void handleCrash(Throwable ex) {
        // A Toast needs a thread with a Looper, so this new thread prepares its own and loops to
        // keep the toast alive while the crashing thread carries on.
        new Thread(() -> {
            Looper.prepare();
            Toast.makeText(AppContext.getInstance().getContext(), "程序异常退出了！", Toast.LENGTH_LONG).show();
            Looper.loop();
        }).start();

        long now = System.currentTimeMillis();
        String dateString = null;
        String path = null;
        Preferences prefs = Preferences.getInstance("Settings");
        // 一分钟内只记录一次崩溃
        if (Math.abs(now - prefs.getLong("app_crash_last", 0)) > 60 * 1000) {
            prefs.putLong("app_crash_last", now);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            dateString = formatter.format(now);
            StringBuilder builder = buildReport(dateString, ex);
            Logger.error("AppCrashCatcher", builder.toString());
            if (ConfigFacade.isCrashReportEnabled()) {
                Logger.printObjects("crash", builder);
                path = saveLogToFile(dateString, builder);
            }
            // An upload needs a saved file path, so it only happens when crash reports are enabled
            // and saveLogToFile succeeded.
            if (ConfigFacade.isVipEnabled() && !TextUtils.isEmpty(path)) {
                uploadCrashLog(path, builder);
            }
        }

        try {
            ActivityStack.getInstance().finishAll();
            // The pause gives the toast time to appear before exit. System.exit does not return
            // normally, so the default handler in uncaughtException is reached only if this sleep
            // is interrupted.
            Thread.sleep(1500);
            System.exit(0);
        } catch (InterruptedException ignored) {
            ignored.printStackTrace();
        }
    }

    private void init(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private String saveLogToFile(String dateString, StringBuilder builder) {
        String path = null;
        try {
            String fileName = dateString + ".txt";
            String sdStatus = Environment.getExternalStorageState();
            if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(logDir);
                // Gives back null when external storage is not mounted, when the directory cannot
                // be made, or when any write step throws; handleCrash then skips the upload.
                if (!dir.exists() && !dir.mkdirs()) {
                    return path;
                }
                File file = new File(dir, fileName);
                file.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(builder.toString().getBytes());
                    fos.flush();
                }
                path = file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /*
     * 安装
     */
    public static void install(Context context) {
        getInstance().init(context.getApplicationContext());
    }

    @SuppressLint("CheckResult")
    private void uploadCrashLog(String path, StringBuilder builder) {
        AppServiceApi service = RetrofitHelper.create(AppServiceApi.class);
        service.uploadCrashLog("YOUR_CRASH_UPLOAD_KEY", builder.toString())
                .subscribeOn(Schedulers.io())
                .subscribe(uploadCrashLogRsp -> {
                            Logger.debug("AppCrashCatcher", "upload crash log success===========");
                            if (!TextUtils.isEmpty(path)) {
                                FileHelper2.deleteRecursively(new File(path));
                            }
                        },
                        throwable -> Logger.debug("AppCrashCatcher", "upload crash log failed==========="));
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        handleCrash(ex);
        // Hands the crash on to the handler that was in place before install, if there was one.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, ex);
        }
    }

}
