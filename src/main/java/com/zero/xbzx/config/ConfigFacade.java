/*
 * Static entry point for app settings; most getters forward to the ConfigProvider stored by
 * setProvider, so setProvider must run first, or those calls throw NullPointerException on the
 * null field. A few methods derive values instead: getEnvType and isAndroid10 from provider
 * results, and the media, image cache and crash directories from FileUtils and external storage.
 */
package com.zero.xbzx.config;

import android.os.Environment;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.login.presenter.LoginActivity;
import com.zero.xbzx.module.login.presenter.SplashActivity;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;

import java.io.File;

public class ConfigFacade {

    private static ConfigProvider provider;

    /**
     * Replaces the provider for all later calls; a second call swaps it without complaint.
     */
    public static void setProvider(ConfigProvider provider) {
        ConfigFacade.provider = provider;
    }

    public static boolean isTestServer() {
        return provider.isTestServer();
    }

    public static boolean isDebugMode() {
        return provider.isDebugMode();
    }

    /**
     * Maps debug mode to 1 and anything else to 2; with StudentConfigProvider, whose isDebugMode
     * is false, this returns 2.
     */
    public static int getEnvType() {
        return isDebugMode() ? 1 : 2;
    }

    public static String getH5BaseUrl() {
        return provider.getH5BaseUrl();
    }

    public static String getStatementBaseUrl() {
        return provider.getStatementBaseUrl();
    }

    public static String getApiBaseUrl() {
        return provider.getApiBaseUrl();
    }

    public static Class<? extends SplashActivity> getSplashActivity() {
        return provider.getSplashActivity();
    }

    public static Class<? extends BaseActivity> getMainActivity() {
        return provider.getMainActivity();
    }

    public static Class<? extends LoginActivity> getLoginActivity() {
        return provider.getLoginActivity();
    }

    public static boolean isPushEnabled() {
        return provider.isPushEnabled();
    }

    public static boolean isGuideEnabled() {
        return provider.isGuideEnabled();
    }

    public static boolean isCrashReportEnabled() {
        return provider.isCrashReportEnabled();
    }

    public static boolean isAnalyticsEnabled() {
        return provider.isAnalyticsEnabled();
    }

    public static boolean isAiEnabled() {
        return provider.isAiEnabled();
    }

    public static boolean isVipEnabled() {
        return provider.isVipEnabled();
    }

    public static String getAppVersion() {
        return provider.getAppVersion();
    }

    public static int getLaunchIconRes() {
        return provider.getLaunchIconRes();
    }

    public static int getAppId() {
        return provider.getAppId();
    }

    /**
     * 获取服务器主机地址
     */
    public static String getServerHost() {
        return provider.getServerHost();
    }

    /**
     * 获取socket链接
     */
    public static String getSocketUrl() {
        return provider.getSocketUrl();
    }

    /**
     * True only when getAppId returns exactly 29; AgreementUrls uses this to swap three statement
     * pages for fixed file names.
     */
    public static boolean isAndroid10() {
        return getAppId() == 29;
    }

    /**
     * Resolves the path through FileUtils with the context held by AppContext, as getImageCacheDir
     * does.
     */
    public static String getMediaDir() {
        return FileUtils.getMediaPath(AppContext.getInstance().getContext());
    }

    public static String getImageCacheDir() {
        return FileUtils.getImageCachePath(AppContext.getInstance().getContext());
    }

    /**
     * Joins the external storage root, a separator, XBZX, a separator and crash, so a root of
     * /sdcard gives /sdcard/XBZX/crash.
     */
    public static String getCrashDir() {
        return String.format("%s%s%s%s%s", Environment.getExternalStorageDirectory().getAbsolutePath(), File.separator, "XBZX", File.separator, "crash");
    }

    public static String getWxAppId() {
        return provider.getWxAppId();
    }
    public static String getQqAppId() {
        return provider.getQqAppId();
    }
    public static int getVersionCode() {
        return provider.getVersionCode();
    }
    public static String getTurnServer() {
        return provider.getTurnServer();
    }
}
