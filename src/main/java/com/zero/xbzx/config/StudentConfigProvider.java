/*
 * Fixed student-app settings behind ConfigProvider: every method returns a constant except
 * getAppId, which reads MainApplication.channelVersion on each call. Test and debug modes are off,
 * so ConfigFacade.getEnvType yields 2; push, guide, analytics and crash reports are on, AI and VIP
 * features off.
 */
package com.zero.xbzx.config;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.login.presenter.LoginActivity;
import com.zero.xbzx.module.login.presenter.SplashActivity;
import com.zero.xbzx.module.login.presenter.StudentLoginActivity;
import com.zero.xbzx.module.login.presenter.StudentSplashActivity;
import com.zero.xbzx.student.MainApplication;

public class StudentConfigProvider implements ConfigProvider {

    @Override
    public boolean isTestServer() {
        return false;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getH5BaseUrl() {
        return "https://api.gateway.example/h5/";
    }

    /**
     * Ends in a slash, since AgreementUrls appends page names directly to it.
     */
    @Override
    public String getStatementBaseUrl() {
        return "https://api.gateway.example/h5/statement/";
    }

    @Override
    public String getApiBaseUrl() {
        return "https://api.gateway.example/";
    }

    @Override
    public Class<? extends SplashActivity> getSplashActivity() {
        return StudentSplashActivity.class;
    }

    @Override
    public Class<? extends BaseActivity> getMainActivity() {
        return NewStudentMainActivity.class;
    }

    @Override
    public Class<? extends LoginActivity> getLoginActivity() {
        return StudentLoginActivity.class;
    }

    /**
     * This flag and isGuideEnabled are both passed to LogConfig.configure during initBaseServices.
     */
    @Override
    public boolean isPushEnabled() {
        return true;
    }

    @Override
    public boolean isGuideEnabled() {
        return true;
    }

    /**
     * Returning true makes DefaultStartupStep attempt its reflective library load in
     * initBaseServices.
     */
    @Override
    public boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public boolean isCrashReportEnabled() {
        return true;
    }

    @Override
    public boolean isAiEnabled() {
        return false;
    }

    @Override
    public boolean isVipEnabled() {
        return false;
    }

    @Override
    public String getAppVersion() {
        return "3.1.1";
    }

    @Override
    public int getLaunchIconRes() {
        return R.mipmap.ic_launcher_student;
    }

    /**
     * Read on every call rather than cached, so a change to channelVersion shows up in
     * ConfigFacade.isAndroid10, which compares it with 29.
     */
    @Override
    public int getAppId() {
        return MainApplication.channelVersion;
    }

    /*服务器主机地址*/
    @Override
    public String getServerHost() {
        // Same host as getApiBaseUrl but without the trailing slash, so a path joined to it needs
        // its own leading slash.
        return "https://api.gateway.example";
    }

    @Override
    public String getSocketUrl() {
        return "http://socket.gateway.example";
    }

    /*微信APPID*/
    @Override
    public String getWxAppId() {
        return "YOUR_WX_APP_ID";
    }

    @Override
    public String getQqAppId() {
        return "YOUR_QQ_APP_ID";
    }

    @Override
    public int getVersionCode() {
        return 83;
    }

    @Override
    public String getTurnServer() {
        return "203.0.113.46:3478";
    }
}
