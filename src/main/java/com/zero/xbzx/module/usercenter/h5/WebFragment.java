/*
 * Hosts an H5 page in a WebView from the imported WebView library and exposes a JavaScript bridge
 * named "Web2Android" to that page. onCreateView reads the start URL and user info from the
 * fragment arguments, inflates the view and configures the WebView. loadData then loads the URL
 * and installs a client that logs page events and keeps navigation on the start URL's host. Bridge
 * methods either return values directly (token, user JSON, report info, fixed version) or post a
 * Message to handler. dispatchMessage then opens the main screen, the login screen or a toast on
 * the handler's thread.
 */
package com.zero.xbzx.module.usercenter.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.ui.UIToast;

public class WebFragment extends AppBaseFragment {

    protected WebView webView;

    /**
     * 加载的URL地址位置
     */
    private String url;

    /**
     * Handed back unchanged to the page by getReportUserInfo. It stays null when the arguments
     * lack "user_info" or are absent.
     */
    private String userInfo;

    /**
     * Handler with no Looper argument binds to the Looper of the thread that constructs the
     * fragment. Bridge calls posted here therefore run their UI work there.
     */
    protected Handler handler = new Handler(this::handleMessage);

    /**
     * H5界面WebView的初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        // The cache, database and geolocation paths below need the activity's private directories,
        // so setup is skipped entirely while detached.
        if (getActivity() == null) {
            return;
        }
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // 是否允许JS自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setAllowFileAccess(true);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //支持缩放
        webSetting.setSupportZoom(true);
        //设置内置的缩放空间是否可见
        webSetting.setBuiltInZoomControls(false);
        //将图片调整到适合webview的大小
        webSetting.setUseWideViewPort(true);
        // 支持多窗口
        webSetting.setSupportMultipleWindows(true);

        webSetting.setAppCacheEnabled(true);
        //启用地理定位
        webSetting.setGeolocationEnabled(true);
        //开启DOM storage API功能
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        // Long.MAX_VALUE sets no practical limit on the app cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON);

        //设置渲染优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        //设置缓存路径
        webSetting.setAppCachePath(getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        //数据库路径
        webSetting.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        // The geolocation path set here is replaced further down by the files directory, since the
        // later call wins.
        webSetting.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        //是否允许通过file url加载的Javascript读取其他的本地文件
        webSetting.setAllowFileAccessFromFileURLs(false);
        //是否允许通过file url加载的Javascript访问其他的源，包括其他的文件和http,https等其他的源
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        //是否按照手机的分辨率进行缩放
        webSetting.setLoadWithOverviewMode(true);
        //是否自动加载图片
        webSetting.setLoadsImagesAutomatically(true);
        //设置文本编码
        webSetting.setDefaultTextEncodingName("utf-8");

        webSetting.setDatabaseEnabled(true);
        webView.getContext().getDir("database", Context.MODE_PRIVATE);
        webSetting.setGeolocationEnabled(true);
        webSetting.setGeolocationDatabasePath(webView.getContext().getFilesDir().getPath());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are enabled per WebView, so this must follow the assignment of
        // webView.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        webSetting.setGeolocationEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Pages reach the annotated methods below as window.Web2Android, e.g.
        // Web2Android.getToken().
        webView.addJavascriptInterface(this, "Web2Android");

    }

    /**
     * Handler信息接收
     */
    private boolean handleMessage(Message msg) {
        // Returning false lets the Handler also run its own handleMessage after dispatchMessage
        // has acted.
        dispatchMessage(msg);
        return false;
    }


    @Override
    protected void loadData() {
        // url is "" when the argument is missing and null when no arguments were passed.
        webView.loadUrl(url);
        webView.setWebViewClient(new LoggingWebViewClient());
    }

    protected class LoggingWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView datasWebView, String url) {
            super.onPageFinished(datasWebView, url);
            Log.d("WebFragment", "onPageFinished: " + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("WebFragment", "onPageStarted: " + url);
        }

        /**
         * Every certificate error ends in cancel(), so the page is not shown. The mixed-content
         * setting applies only from Lollipop up.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = Uri.parse(url).getHost();
            String allowedHost = WebFragment.this.url == null ? null : Uri.parse(WebFragment.this.url).getHost();
            return host == null || !host.equalsIgnoreCase(allowedHost);
        }
    }

    /**
     * Codes 108, 109 and 110 are the ones sent by goToStudy, goToLogin and showToast. Any other
     * code is ignored.
     */
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 108:
                Intent mainIntent = new Intent(getContext(), ConfigFacade.getMainActivity());
                // Opens the main activity on the tab whose index the config gives for study.
                mainIntent.putExtra("main_current_index", ConfigStore.getConfig().tab.study.index);
                startActivity(mainIntent);
                break;
            case 109:
                startActivity(new Intent(getContext(), ConfigFacade.getLoginActivity()));
                break;
            case 110:
                // msg.obj carries the text set by showToast.
                ToastUtils.showToast(msg.obj.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (getArguments() != null) {
            // Arguments are read before initWebSettings so that url is known when loadData runs
            // later.
            url = getArguments().getString("intent_key_for_web_view", "");
            userInfo = getArguments().getString("user_info");
        }
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);
        webView = rootView.findViewById(R.id.web_view_container);
        initWebSettings();
        return rootView;
    }

    public void reload() {
        // Does nothing until the inherited dataLoaded flag is set. After that it asks the page
        // itself to reload through script.
        if (dataLoaded)
            webView.evaluateJavascript("location.reload(true);", null);
    }

    @JavascriptInterface
    public void showResult(String result) {
        // Shows the toast directly from the bridge call, unlike showToast, which goes through
        // handler.
        UIToast.show(result);
    }

    /**
     * 获取JS中传的值
     */
    @JavascriptInterface
    public void showToast(String result) {
        // The text travels in msg.obj and is shown by dispatchMessage under code 110.
        Message message = Message.obtain();
        message.what = 110;
        message.obj = result;
        handler.sendMessage(message);
    }

    /**
     * 获取Token
     */
    @JavascriptInterface
    public String getToken() {
        // Gives page script the stored auth token.
        return UserPrefs.getAuthToken();
    }

    @JavascriptInterface
    public String getReportUserInfo() {
        return userInfo;
    }

    /**
     * 获取userInfo
     */
    @JavascriptInterface
    public String getUserInfo() {
        return UserPrefs.getUserInfoJson();
    }

    /**
     * 获取应用版本
     */
    @JavascriptInterface
    public String getFunVersion() {
        // Fixed string returned to the page, not read from the app package.
        return "v7";
    }

    /**
     * h5页面跳转进入学习界面
     */
    @JavascriptInterface
    public void goToStudy() {
        // The navigation is posted as code 108 rather than started here, so it runs on the
        // handler's thread.
        handler.sendEmptyMessage(108);
    }

    /**
     * h5页面跳转进入登陆界面
     */
    @JavascriptInterface
    public void goToLogin() {
        handler.sendEmptyMessage(109);
    }
}
