/*
 * Contract for one app flavor's settings: URLs, the splash, main and login activity classes,
 * feature flags, version data and third-party app ids. ConfigFacade forwards each matching getter
 * to the instance set through setProvider; StudentConfigProvider implements it.
 */
package com.zero.xbzx.config;

import androidx.annotation.DrawableRes;

import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.login.presenter.LoginActivity;
import com.zero.xbzx.module.login.presenter.SplashActivity;

public interface ConfigProvider {

    boolean isTestServer();

    boolean isDebugMode();

    String getH5BaseUrl();

    String getStatementBaseUrl();

    String getApiBaseUrl();

    Class<? extends SplashActivity> getSplashActivity();

    Class<? extends BaseActivity> getMainActivity();

    Class<? extends LoginActivity> getLoginActivity();

    boolean isPushEnabled();

    boolean isGuideEnabled();

    boolean isAnalyticsEnabled();

    boolean isCrashReportEnabled();

    boolean isAiEnabled();

    boolean isVipEnabled();

    String getAppVersion();

    /**
     * Must return a drawable resource id, as the annotation tells lint.
     */
    @DrawableRes
    int getLaunchIconRes();

    int getAppId();

    /**
     * 获取服务器主机地址
     */
    String getServerHost();

    /**
     * 获取socket链接
     */
    String getSocketUrl();

    String getWxAppId();
    String getQqAppId();

    int getVersionCode();
    String getTurnServer();
}
