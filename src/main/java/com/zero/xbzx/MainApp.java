/*
 * Application class that splits startup into two stages. onCreate does only light work: it
 * attaches the app to AppInitializer, initialises SpCache and registers global pull-to-refresh
 * header and footer factories. initAfterAgreement is called later by other code. It installs the
 * crash handler, starts AppInitializer and queues one background task that sets up the web kernel,
 * video player, analytics and other SDKs, then restores the socket for a logged-in user.
 */
package com.zero.xbzx;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import cn.jiguang.api.utils.JCollectionAuth;

import com.baidu.mobstat.StatService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.zero.xbzx.common.appcheck.SdkInitializer;
import com.zero.xbzx.common.crash.CrashHandler;
import com.zero.xbzx.common.task.Task;
import com.zero.xbzx.common.task.TaskManager;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.SpCache;
import com.zero.xbzx.config.AppInitializer;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.socket.SocketManager;
import com.zero.xbzx.common.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

public class MainApp extends Application {

    /**
     * Set by the X5 view-init callback; it stays false until onViewInitFinished reports true.
     */
    public static boolean x5Inited;

    private void disableHiddenApiWarning() {
        //禁用9.0+隐藏的API检测警告
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            // Below API 28 the method has already returned. Here reflection sets
            // mHiddenApiWarningShown to true on the current ActivityThread, so the platform treats
            // the warning as already shown; any reflection failure is printed and ignored.
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                x5Inited = b;
            }

            @Override
            public void onCoreInitFinished() {
            }
        };

        // x5Inited changes only when onViewInitFinished fires; the empty onCoreInitFinished
        // ignores core completion.
        QbSdk.initX5Environment(getApplicationContext(), cb);
        QbSdk.setDownloadWithoutWifi(true);
    }

    private RefreshHeader createHeader(Context context, RefreshLayout layout) {
        return new ClassicsHeader(this);
    }

    private RefreshFooter createFooter(Context context, RefreshLayout layout) {
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        // A finish duration of 0 ends the load-complete state at once instead of holding it on
        // screen.
        classicsFooter.setFinishDuration(0);
        return classicsFooter;
    }


    private void preInitX5() {
        // Pre-initialises only while the core is not yet set up, so a repeat call does nothing.
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), null);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }

    public void initAfterAgreement() {
        CrashHandler.install(this);
        AppInitializer.start();

        // Everything below runs in order inside one task. disableHiddenApiWarning catches its own
        // errors, but an exception from any later SDK call ends compute and skips the remaining
        // steps, including the socket restore.
        TaskManager.getDefault().execute(new Task() {
            @Override
            protected Object compute() throws Exception {
                //9.0+ hidden api 弹窗
                disableHiddenApiWarning();
                preInitX5();
                //X5 内核初始化接口
                initX5();

                PlayerFactory.setPlayManager(Exo2PlayerManager.class);
                CacheFactory.setCacheManager(ExoPlayerCacheManager.class);
                SdkInitializer.init(getApplicationContext());
                JCollectionAuth.setAuth(getApplicationContext(), true);
                //百度初始化
                StatService.autoTrace(getApplicationContext());
                // Only a logged-in user gets a socket: with a network it reconnects now, and
                // without one it starts the heartbeat.
                if (UserPrefs.isLoggedIn()) {
                    if (NetworkUtils.isNetworkConnected()) {
                        SocketManager.getInstance().reconnect();
                    } else {
                        SocketManager.getInstance().startHeartbeat();
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.attach(this);
        SpCache.init(getApplicationContext(), "Test");
        // These creators apply to every SmartRefreshLayout that sets no header or footer of its
        // own. createHeader and createFooter build them with the application as context and ignore
        // the context passed in.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(
                (context, layout) -> {
                    return createHeader(context, layout);
                }
        );
        SmartRefreshLayout.setDefaultRefreshFooterCreator(
                (context, layout) -> {
                    return createFooter(context, layout);
                }
        );
        LogUtils.d("APP", "Platform->" + ConfigFacade.getAppId());
    }
}
