package com.zero.xbzx.config;

import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.login.presenter.LoginActivity;
import com.zero.xbzx.module.login.presenter.SplashActivity;

/**
 * Points the app's own server addresses at another host, given by the system property
 * "xbzx.backend" (e.g. "http://127.0.0.1:12345"). Every value comes from the wrapped provider;
 * the API, server, H5, statement and socket URLs get the setting's scheme, host and port with
 * their paths kept, and the TURN server gets the setting's host with its port kept. Without the
 * setting, wrap() hands back the given provider unchanged. fileRoot() points the uploaded files'
 * host at the setting's /files/.
 */
public class BackendOverride implements ConfigProvider {

    public static final String PROPERTY = "xbzx.backend";

    private final ConfigProvider base;
    /** Scheme and authority of the setting, e.g. "http://127.0.0.1:12345". */
    private final String origin;
    /** Host of the setting, e.g. "127.0.0.1". */
    private final String host;

    public BackendOverride(ConfigProvider base, String backend) {
        this.base = base;
        String value = backend.trim();
        int schemeEnd = value.indexOf("://");
        if (schemeEnd < 0) {
            value = "http://" + value;
            schemeEnd = 4;
        }
        int authorityEnd = value.indexOf('/', schemeEnd + 3);
        this.origin = authorityEnd < 0 ? value : value.substring(0, authorityEnd);
        String authority = origin.substring(schemeEnd + 3);
        int at = authority.lastIndexOf('@');
        if (at >= 0) {
            authority = authority.substring(at + 1);
        }
        if (authority.startsWith("[")) {
            this.host = authority.substring(0, authority.indexOf(']') + 1);
        } else {
            int colon = authority.indexOf(':');
            this.host = colon < 0 ? authority : authority.substring(0, colon);
        }
    }

    /**
     * The provider to use: p itself when "xbzx.backend" is unset or blank, else p with its hosts
     * rewritten.
     */
    public static ConfigProvider wrap(ConfigProvider p) {
        String backend = System.getProperty(PROPERTY);
        if (backend == null || backend.trim().isEmpty()) {
            return p;
        }
        return new BackendOverride(p, backend);
    }

    /**
     * The root of the uploaded files' host: the setting's origin + "/files/" (where the backend
     * stand-in serves what the Qiniu stand-in stored), or root itself when "xbzx.backend" is unset.
     */
    public static String fileRoot(String root) {
        String backend = System.getProperty(PROPERTY);
        if (backend == null || backend.trim().isEmpty()) {
            return root;
        }
        return new BackendOverride(null, backend).origin + "/files/";
    }

    /**
     * "https://api.gateway.example/h5/" becomes origin + "/h5/"; a value without a scheme is
     * returned unchanged.
     */
    String rewriteUrl(String url) {
        if (url == null) {
            return null;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, schemeEnd + 3);
            if (i >= 0 && i < pathStart) {
                pathStart = i;
            }
        }
        return origin + url.substring(pathStart);
    }

    /**
     * "203.0.113.46:3478" becomes host + ":3478"; a "turn:" / "stun:" style prefix and any
     * "?transport=..." suffix are kept.
     */
    String rewriteTurn(String turn) {
        if (turn == null) {
            return null;
        }
        String prefix = "";
        String rest = turn;
        int colon = rest.indexOf(':');
        if (colon > 0 && rest.substring(0, colon).matches("(?i)turns?|stuns?")) {
            prefix = rest.substring(0, colon + 1);
            rest = rest.substring(colon + 1);
        }
        String suffix = "";
        int query = rest.indexOf('?');
        if (query >= 0) {
            suffix = rest.substring(query);
            rest = rest.substring(0, query);
        }
        int at = rest.lastIndexOf('@');
        String user = at >= 0 ? rest.substring(0, at + 1) : "";
        String hostPort = at >= 0 ? rest.substring(at + 1) : rest;
        String port = "";
        int portColon = hostPort.lastIndexOf(':');
        if (portColon >= 0 && hostPort.indexOf(']') < portColon) {
            port = hostPort.substring(portColon);
        }
        return prefix + user + host + port + suffix;
    }

    @Override
    public boolean isTestServer() {
        return base.isTestServer();
    }

    @Override
    public boolean isDebugMode() {
        return base.isDebugMode();
    }

    @Override
    public String getH5BaseUrl() {
        return rewriteUrl(base.getH5BaseUrl());
    }

    @Override
    public String getStatementBaseUrl() {
        return rewriteUrl(base.getStatementBaseUrl());
    }

    @Override
    public String getApiBaseUrl() {
        return rewriteUrl(base.getApiBaseUrl());
    }

    @Override
    public Class<? extends SplashActivity> getSplashActivity() {
        return base.getSplashActivity();
    }

    @Override
    public Class<? extends BaseActivity> getMainActivity() {
        return base.getMainActivity();
    }

    @Override
    public Class<? extends LoginActivity> getLoginActivity() {
        return base.getLoginActivity();
    }

    @Override
    public boolean isPushEnabled() {
        return base.isPushEnabled();
    }

    @Override
    public boolean isGuideEnabled() {
        return base.isGuideEnabled();
    }

    @Override
    public boolean isAnalyticsEnabled() {
        return base.isAnalyticsEnabled();
    }

    @Override
    public boolean isCrashReportEnabled() {
        return base.isCrashReportEnabled();
    }

    @Override
    public boolean isAiEnabled() {
        return base.isAiEnabled();
    }

    @Override
    public boolean isVipEnabled() {
        return base.isVipEnabled();
    }

    @Override
    public String getAppVersion() {
        return base.getAppVersion();
    }

    @Override
    public int getLaunchIconRes() {
        return base.getLaunchIconRes();
    }

    @Override
    public int getAppId() {
        return base.getAppId();
    }

    @Override
    public String getServerHost() {
        return rewriteUrl(base.getServerHost());
    }

    @Override
    public String getSocketUrl() {
        return rewriteUrl(base.getSocketUrl());
    }

    @Override
    public String getWxAppId() {
        return base.getWxAppId();
    }

    @Override
    public String getQqAppId() {
        return base.getQqAppId();
    }

    @Override
    public int getVersionCode() {
        return base.getVersionCode();
    }

    @Override
    public String getTurnServer() {
        return rewriteTurn(base.getTurnServer());
    }
}
