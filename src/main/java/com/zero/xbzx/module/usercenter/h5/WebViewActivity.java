/*
 * Hosts an in-app web page in an X5 WebView and exposes a JavaScript bridge named Web2Android
 * through which the page can style the title bar, submit feedback, share, pick photos, read the
 * session and close the screen. The page to load comes from an intent key that resolveTitleByKey
 * maps to a URL and title; unknown keys are loaded as URLs themselves. Bridge methods run off the
 * main thread, so most of them only post a numbered Message that dispatchMessage applies on the
 * main thread. The two URL fields work together: url is the page the screen was opened with, and
 * pageUrl follows navigation; isOwnPage compares their hosts to decide what the bridge returns.
 */
package com.zero.xbzx.module.usercenter.h5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.api.user.model.Helps;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.AppPermissionJumpUtils;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.RomChecks;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.StatusBarUtils;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.question.presenter.SelectPicActivity;
import com.zero.xbzx.ui.TitleBarLayout;
import com.zero.xbzx.ui.UIToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * @Description 自定义的WebView管理类
 */

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the done and open buttons; only the "guide" key makes it visible.
     */
    private LinearLayout bottomView;
    private TextView doneView;
    private TextView openView;
    protected TitleBarLayout titleBar;
    protected WebView webView;

    /**
     * Passed in as the "user_info" extra and returned verbatim by getReportUserInfo, with no host
     * check.
     */
    private String reportUserInfo;
    /**
     * Set by resolveTitleByKey and read by isOwnPage as the opener's host; setShareCont's
     * parameter of the same name does not change it.
     */
    protected String url;
    /** The page now shown, set as each page starts; read by the bridge on a WebView thread. */
    private volatile String pageUrl;
    private ProgressBar progressBar;
    /**
     * Built during activity construction on the main thread, so messages are handled there; the
     * callback returns false, so the Handler's own handleMessage also runs afterwards.
     */
    protected Handler handler = new Handler(msg -> onHandleMessage(msg));

    /**
     * Title from the intent; when empty, the page's document title is shown instead.
     */
    private String pageTitle;
    /**
     * Optional group id from the "groupid" extra, attached to feedback only when present.
     */
    private String groupId;
    /**
     * Non-null while a feedback request is in flight; used both to block duplicate submissions and
     * to cancel in onDestroy.
     */
    private Disposable mFeedbackDisposable;

    /**
     * Called from the bridge thread; a second call while a request is pending is ignored, and
     * results are delivered on the main thread.
     */
    private void submitFeedback(Helps helps) {
        if (mFeedbackDisposable == null) {
            // The request runs on the IO scheduler, and ResultUtils.processorResult turns the raw
            // response into a success value or an error before the result is observed.
            mFeedbackDisposable = RetrofitHelper.create(UserInfoApi.class)
                    .userhelp(helps).subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onFeedbackSuccess, this::onFeedbackError);
        }
    }

    /**
     * Clears the pending marker before closing, so the screen cannot be left blocked for another
     * submission.
     */
    private void onFeedbackSuccess(ResultResponse response) throws Exception {
        UIToast.show("反馈成功！");
        mFeedbackDisposable = null;
        finish();
    }

    /**
     * Clears the pending marker but keeps the screen open, so the page can submit again.
     */
    private void onFeedbackError(Throwable throwable) throws Exception {
        UIToast.show("反馈失败！");
        mFeedbackDisposable = null;
    }

    /**
     * Configures the WebView once; it must run before loadPage because webView is assigned here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        webView = findViewById(R.id.web_view_container);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        // 自适应
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cache and database files go to app-private directories made by getDir with mode 0
        // (MODE_PRIVATE).
        String cacheDirPath = this.getDir("appcache", 0).getPath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // 是否支持WebSQL，默认不支持
        webSettings.setDatabaseEnabled(true);
        webView.getContext().getDir("database", Context.MODE_PRIVATE);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(webView.getContext()
                .getFilesDir().getPath());
        // Cookies, including third-party ones, are accepted so that pages can keep their sessions.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        webSettings.setGeolocationEnabled(true);
        // 缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 兼容模式：https页面中仅允许加载图片等http资源，不允许http脚本
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Every @JavascriptInterface method of this activity becomes callable from page script as
        // window.Web2Android.
        webView.addJavascriptInterface(this, "Web2Android");
    }

    /**
     * Tracks page loads for the progress bar and for the host check in isOwnPage.
     */
    public class WebPageClient extends WebViewClient {
        protected WebPageClient() {
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            Log.d("WebViewActivity", "onPageFinished: " + s);
            // Hides the bar once loading ends; WebChromeClient fills in progress while it is
            // visible.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // Recorded before anything else so that bridge calls made during the new page see its
            // host.
            pageUrl = s;
            progressBar.setVisibility(View.VISIBLE);
            Log.d("WebViewActivity", "onPageStarted: " + s);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Returning false lets the WebView follow links itself, so pageUrl moves with them
            // through onPageStarted.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0以上开启混合模式加载
                webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // 证书无效时不继续加载
            sslErrorHandler.cancel();
        }
    }

    /**
     * Receives Tencent SDK share results, passed on from onActivityResult and to ShareDialog;
     * created at the end of onCreate.
     */
    private IUiListener qqShareListener;
    /**
     * When empty, the share button shares the WebView itself; setShareCont fills this and the
     * three fields below.
     */
    private String shareLink;
    private String shareImage;
    private String shareContent = "测试内容";
    private String shareTitle = "测试标题";
    /**
     * Registered on EventBus at most once, on the first message 100, and unregistered in
     * onDestroy.
     */
    private SharePicResultListener shareResultListener;

    private boolean onHandleMessage(Message msg) {
        dispatchMessage(msg);
        return false;
    }

    /**
     * Pads both sides by the left icon's width so the title stays centred while the right icon is
     * hidden; it is posted from onCreate so that width has been measured.
     */
    private void alignTitleCenter() {
        titleBar.getCenterTitleView().setPadding(titleBar.getLeftIconView().getWidth(), 0, titleBar.getLeftIconView().getWidth(), 0);
    }

    /**
     * Applies bridge requests on the main thread; what selects the action, obj carries a color or
     * text, and arg1 carries a flag.
     */
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 100: // 显示分享按钮
                // The null check keeps repeated show-share calls from registering a second
                // listener.
                if (shareResultListener == null) {
                    shareResultListener = new SharePicResultListener();
                    EventBus.getDefault().register(shareResultListener);
                }
                titleBar.getRightIconView().setVisibility(View.VISIBLE);
                // Posted so the right icon has been laid out and has a width before the padding is
                // computed.
                titleBar.getRightIconView().post(() -> {
                    adjustTitlePadding();
                });
                break;
            case 101: // 标题栏背景色
                try {
                    // Color.parseColor takes forms like "#RRGGBB" or "#AARRGGBB"; any other string
                    // throws, and the catch leaves the bar unchanged.
                    int backgroudColor = Color.parseColor(msg.obj.toString());
                    titleBar.setTitleBarTopBackgroundColor(backgroudColor);
                    titleBar.setBackgroundColor(backgroudColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 102: // 标题文字颜色
                try {
                    int backgroudColor = Color.parseColor(msg.obj.toString());
                    titleBar.getCenterTitleView().setTextColor(backgroudColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 103: // 设置结果并关闭
                // Reports RESULT_OK to the activity that started this one before closing.
                setResult(RESULT_OK);
                finish();
                break;
            case 104: // 关闭
                finish();
                break;
            case 105: // 状态栏文字图标颜色
                StatusBarUtils.setTransparent(this);
                // arg1 is 1 when the page asked for black text and icons, which selects dark mode.
                StatusBarUtils.setDarkModeForRom(this, msg.arg1 == 1);
                break;
            case 106: // 白色返回图标
                titleBar.getLeftIconView().setImageResource(R.mipmap.icon_white_back);
                break;
            case 107: // 返回图标着色
                try {
                    int color = Color.parseColor(msg.obj.toString());
                    titleBar.getLeftIconView().setImageTintList(ColorStateList.valueOf(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 108: // 去学习
                // Opens the main screen on the study tab, whose index comes from the app config.
                Intent intent = new Intent(this, ConfigFacade.getMainActivity());
                intent.putExtra("main_current_index", ConfigStore.getConfig().tab.study.index);
                startActivity(intent);
                break;
            case 109: // 去登录
                startActivity(new Intent(this, ConfigFacade.getLoginActivity()));
                break;
            case 110: // 提示
                // msg.obj is the page's text; it is shown through the main-thread toast helper.
                ToastUtils.showToast(msg.obj.toString());
                break;
        }
    }

    /**
     * Uses the wider of the two icons for both paddings, so the centred title clears both; for
     * example, a left icon 48 px wide and a right icon 96 px wide give 96 px on each side.
     */
    private void adjustTitlePadding() {
        int width = 0;
        if (titleBar.getLeftIconView().getWidth() > titleBar.getRightIconView().getWidth()) {
            width = titleBar.getLeftIconView().getWidth();
        } else {
            width = titleBar.getRightIconView().getWidth();
        }
        titleBar.getCenterTitleView().setPadding(width, 0, width, 0);
    }


    /**
     * Maps an intent key to the page URL, stored in the url field, and returns the title to show;
     * k must not be null, since switching on a null string throws.
     */
    protected String resolveTitleByKey(String k) {
        this.url = ConfigFacade.getApiBaseUrl();
        String title;
        switch (k) {
            // For example, "privacy" takes its URL from the agreement config and returns the title
            // "隐私政策"; most keys follow this pattern.
            case "lawClause":
                title = "法律条款";
                url = ConfigStore.getConfig().agreement.getLawClause();
                break;
            case "aboutxueba":
                url = "http://video.example/official/introduction.mp4";
                title = ConfigStore.getConfig().appName;
                break;
            case "privacy":
                url = ConfigStore.getConfig().agreement.getPrivacy();
                title = "隐私政策";
                break;
             case "childPrivacy":
                 url = ConfigStore.getConfig().agreement.getChildPrivacy();
                 title = "儿童隐私政策";
                 break;
            case "complaint":
                url = ConfigFacade.getH5BaseUrl() + "complaint.html";
                title = "投诉用户";
                break;
            case "helpAndFeedback":
                // Debug builds always get the teacher page; otherwise, whether AppContext has been
                // initialized picks between the two feedback pages.
                if (ConfigFacade.isDebugMode()) {
                    url = ConfigFacade.getH5BaseUrl() + "teacherHelpAndFeedback.html";
                } else {
                    if (AppContext.initialized) {
                        url = ConfigFacade.getH5BaseUrl() + "complaint/complaintMsg.html";
                    } else {
                        url = ConfigFacade.getH5BaseUrl() + "helpAndFeedback.html";
                    }
                }
                title = "帮助与反馈";
                break;
            case "commonProblem":
                url = ConfigFacade.getH5BaseUrl() + "teacherFAQ.html";
                title = "";
                break;
            case "userGuidance":
                url = ConfigStore.getConfig().agreement.getUserGuidance();
                title = "用户协议";
                break;
            case "refund_protocol": // 退款协议
                url = ConfigStore.getConfig().agreement.getRefundProtocol();
                title = "退款协议";
                break;
            case "no_pay_pwd": // 免密支付
                url = ConfigStore.getConfig().agreement.getNoPwdPay();
                title = "免密协议";
                break;
            case "https://mp.weixin.qq.com/s/2-goMNy45yBNeifBN5oDlg":
                url = k;
                title = "寒假超车计划全攻略";
                break;
            case "history":
                url = "https://mp.weixin.qq.com/s/nc_mmY0Cz6jIwZgkcaoPlQ";
                title = "他们的故事";
                break;
            // Shows the auto-start buttons and picks a guide page from the device ROM checks, in
            // order, with a final fallback for any other ROM.
            case "guide":
                bottomView.setVisibility(View.VISIBLE);
                if (RomChecks.isHuawei()) {
                    url = "https://mp.weixin.qq.com/s/8bm1M959gsTfEaXBUccYPQ";
                } else if (RomChecks.isMeizu()) {
                    url = "https://mp.weixin.qq.com/s/4x08kUgINVmz3EkhNXlucw";
                } else if (RomChecks.isXiaomi()) {
                    url = "https://mp.weixin.qq.com/s/KFfT5UQ8I47lGgg-DnAUZA";
                } else if (RomChecks.isOppo()) {
                    url = "https://mp.weixin.qq.com/s/VB_MVE2446IKE5Be0U6sPw";
                } else if (RomChecks.isVivo()) {
                    url = "https://mp.weixin.qq.com/s/Ufw3hMxDrUgph6X58pLZPA";
                } else if (RomChecks.isLenovo()) {
                    url = "https://mp.weixin.qq.com/s/T2NEX5uNHP538v_I8MpwiA";
                } else {
                    url = "https://mp.weixin.qq.com/s/MKeI62zCcS9vabY95EUVcg";
                }
                title = "后台运行引导";
                break;
            // Any other key is loaded as a URL; the title is the intent's title when one was
            // given, or "" so that onReceivedTitle shows the page's own title.
            default:
                url = k;
                title = "";
                if (pageTitle != null) {
                    title = pageTitle;
                }
                break;
        }
        return title;
    }

    /**
     * Loading starts right after the title is set; url here is the value resolveTitleByKey has
     * just written.
     */
    protected void loadPage(String k) {
        String title = resolveTitleByKey(k);
        titleBar.getCenterTitleView().setText(title);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebPageClient());
    }

    @JavascriptInterface
    public void changeStatusBarTextImgColor(boolean blackTextImg) {
        Message message = Message.obtain();
        message.what = 105;
        message.arg1 = blackTextImg ? 1 : 0;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void feedback(String title, String content, String connectInfo) {
        Helps help = new Helps();
        help.setTitle(title);
        help.setContent(content);
        help.setConnectInfo(connectInfo);
        if (groupId != null) {
            help.setGroupId(groupId);
        }
        submitFeedback(help);
    }

    @JavascriptInterface
    public void finishActivity() {
        handler.sendEmptyMessage(104);
    }

    @JavascriptInterface
    public void finishSetResult() {
        handler.sendEmptyMessage(103);
    }

    @JavascriptInterface
    public String getReportUserInfo() {
        return reportUserInfo;
    }

    /**
     * Whether the page now shown is on the app's own H5 or server host, or on the host of the page
     * the app opened this screen with; only such pages get the user's token and profile from the
     * bridge, any page navigated to elsewhere gets "".
     */
    private boolean isOwnPage() {
        // A missing pageUrl, or a URL without a host, yields null and so false, which makes the
        // token getters return "" until a page has started.
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        // Host names are compared without regard to case, so a page whose host is the H5 base host
        // in a different letter case still matches.
        return host != null && (host.equalsIgnoreCase(Uri.parse(ConfigFacade.getH5BaseUrl()).getHost())
                || host.equalsIgnoreCase(Uri.parse(ConfigFacade.getServerHost()).getHost())
                || (url != null && host.equalsIgnoreCase(Uri.parse(url).getHost())));
    }

    @JavascriptInterface
    public String getToken() {
        // For example, on a page served from the H5 base host this returns the stored token; after
        // a link leads to an unlisted host it returns "".
        return isOwnPage() ? UserPrefs.getAuthToken() : "";
    }

    @JavascriptInterface
    public String getUserInfo() {
        return isOwnPage() ? UserPrefs.getUserInfoJson() : "";
    }

    @JavascriptInterface
    public void goToLogin() {
        handler.sendEmptyMessage(109);
    }

    @JavascriptInterface
    public void goToStudy() {
        handler.sendEmptyMessage(108);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 comes from the WebView file chooser; any other code is a Tencent
        // SDK result.
        if (requestCode == fileChooserRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    Uri[] results = null;
                    // A multi-select result gives several URIs through ClipData; if a single data
                    // string is also present, it replaces them with a one-element array.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results[i] = clipData.getItemAt(i).getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                    filePathCallback.onReceiveValue(results);
                } else {
                    filePathCallback.onReceiveValue(null);
                }
                // Clearing the callback after answering means a later result for the same request
                // is not delivered twice.
                filePathCallback = null;
            } else {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
            }
        } else {
            // Lets the Tencent SDK parse its share result and report to qqShareListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Request code shared by onShowFileChooser and onActivityResult.
     */
    private int fileChooserRequestCode = 200;

    @Override
    public void onBackPressed() {
        Log.d("WebViewActivity", "onBackPressed: ");
        // Walks back through the page history first; it only leaves the screen when there is
        // nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the last one are dropped.
        if (ClickUtils.isFastClick())
            return;
        int viewId = v.getId();
        if (viewId == R.id.tv_has_done) {
            // 自启动已经设置好了，点击后直接退出
            SettingsStore.setAutoStart(true);
            finish();
        } else if (viewId == R.id.tv_go_open) {
            // 跳转到自启动设置页面
            AppPermissionJumpUtils.jumpAutoBootSetting(this);
            // The tip toast differs on one ROM; either way the system settings page is opened
            // first.
            if (RomChecks.isHuawei()) {
                UIToast.show(R.string.chain_guide_auto_boot_hw_tips, Toast.LENGTH_LONG);
            } else {
                UIToast.show(R.string.chain_guide_auto_boot_tips, Toast.LENGTH_LONG);
            }
        } else if (viewId == R.id.custom_title_bar_left_icon) {
            onBackPressed();
        } else if (viewId == R.id.custom_title_bar_right_icon) {
            // With no link from the page, the dialog shares the WebView content; otherwise it uses
            // the fields set by setShareCont.
            ShareDialog dialog = new ShareDialog(this, qqShareListener);
            if (TextUtils.isEmpty(shareLink)) {
                dialog.setWebView(webView);
            } else {
                dialog.setShareInfo(shareTitle, shareContent, shareLink, shareImage);
            }
            dialog.show();
        }
    }

    /**
     * The order matters: views and web settings come first, then loadPage, which needs titleBar,
     * webView and bottomView; the clients and the share listener are set up afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setDarkModeForRom(this, true);
        bottomView = findViewById(R.id.ll_bottom_view);
        doneView = findViewById(R.id.tv_has_done);
        openView = findViewById(R.id.tv_go_open);
        titleBar = findViewById(R.id.titleView);
        doneView.setOnClickListener(this);
        openView.setOnClickListener(this);
        titleBar.getRightIconView().setOnClickListener(this);

        initWebSettings();
        Intent intent = getIntent();
        reportUserInfo = intent.getStringExtra("user_info");
        String r = intent.getStringExtra("intent_key_for_web_view");

        // title
        pageTitle = intent.getStringExtra("intent_title_for_web_view");
        // A hidden title bar switches the status bar to light icons, which suits a page drawn
        // under it.
        boolean isHideTitle = intent.getBooleanExtra("is_hide_title", false);
        if (isHideTitle) {
            StatusBarUtils.setTransparent(this);
            StatusBarUtils.setDarkModeForRom(this, false);
            titleBar.setVisibility(View.GONE);
        }

        groupId = intent.getStringExtra("groupid");

        if (r != null) {
            loadPage(r);
        }

        titleBar.getLeftIconView().setOnClickListener(this);
        // The share icon starts hidden until the page asks for it through message 100.
        titleBar.getRightIconView().setVisibility(View.GONE);
        titleBar.getCenterTitleView().setSingleLine();
        titleBar.getCenterTitleView().setEllipsize(TextUtils.TruncateAt.END);
        titleBar.getLeftIconView().post(() -> alignTitleCenter());

        progressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        // Feeds load progress, the page title and the file chooser back into this activity.
        webView.setWebChromeClient(new WebChromeClient() {

            private void setCenterTitle(String title) {
                titleBar.getCenterTitleView().setText(title);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                progressBar.setProgress(i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // The page's title is used only when the intent supplied none; it is posted to the
                // main handler before the text view is touched.
                if (TextUtils.isEmpty(pageTitle)) {
                    AppContext.getInstance().getMainHandler().post(() -> {
                        setCenterTitle(s);
                    });
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept until onActivityResult answers it; returning true tells the
                // WebView the app will deliver the files.
                WebViewActivity.this.filePathCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                WebViewActivity.this.startActivityForResult(intent, fileChooserRequestCode);
                return true;
            }

        });

        qqShareListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastUtils.showToast("分享成功");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.showToast("分享失败");
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast("分享取消");
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages stops dispatchMessage from touching views or starting screens
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        if (mFeedbackDisposable != null) {
            // Disposing cancels an in-flight feedback request, so its callbacks can no longer
            // finish or toast a destroyed screen.
            mFeedbackDisposable.dispose();
            mFeedbackDisposable = null;
        }
        if (shareResultListener != null) {
            EventBus.getDefault().unregister(shareResultListener);
        }
        super.onDestroy();
    }

    /**
     * @param questionEntrance 题目入口
     * @param isFinish         打开选图页面后是否结束当前web页面
     */
    @JavascriptInterface
    public void selectPhotoCamera(int questionEntrance, boolean isFinish) {
        // Bridge calls arrive off the main thread, so the permission check and activity start are
        // moved to the main handler.
        AppContext.getInstance().getMainHandler().post(() -> {
            selectPhotoWithPermission(questionEntrance, isFinish);
        });
    }

    /**
     * @param questionEntrance 题目入口
     * @param isFinish         打开选图页面后是否结束当前web页面
     */
    private void selectPhotoWithPermission(int questionEntrance, boolean isFinish) {
        // All three permissions are required; if any one is missing, the request dialog is shown
        // instead.
        if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(),
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //选择题目来源
            Intent questionIntent = new Intent(AppContext.getInstance().getContext(), SelectPicActivity.class);
            // Opens the picture picker with entry type 0 and the page's entrance value; with
            // isFinish true, this screen closes behind it.
            questionIntent.putExtra("enterType", 0);
            questionIntent.putExtra("question_entrance", questionEntrance);
            startActivity(questionIntent);
            if (isFinish) {
                finish();
            }
        } else {
            try {
                // The listener repeats the same launch once permission is granted; a refusal only
                // shows a toast.
                requestPermission(
                        "获取相册需要申请开通系统拍照权限，是否申请开通？",
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionListener() {
                            @Override
                            public void onGetPermission() {
                                Intent questionIntent = new Intent(AppContext.getInstance().getContext(), SelectPicActivity.class);
                                questionIntent.putExtra("enterType", 0);
                                questionIntent.putExtra("question_entrance", questionEntrance);
                                startActivity(questionIntent);
                                if (isFinish) {
                                    finish();
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(AppContext.getInstance().getContext(), "拒绝了获取拍照权限", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void setBackTintColor(String color) {
        // Empty colors are dropped here, while invalid non-empty ones are caught when message 107
        // parses them.
        if (!TextUtils.isEmpty(color)) {
            Message message = Message.obtain();
            message.what = 107;
            message.obj = color;
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void setShareCont(String title, String content, String url, String imageUrl) {
        // Stores what the share dialog will use, then shows the share icon; the url parameter
        // shadows the field and does not change the page host check.
        shareTitle = title;
        shareContent = content;
        shareLink = url;
        shareImage = imageUrl;
        handler.sendEmptyMessage(100);
    }

    @JavascriptInterface
    public void setTitleBackground(String color) {
        // Same filtering as setBackTintColor; the parsed color is applied to both the bar and its
        // top area.
        if (!TextUtils.isEmpty(color)) {
            Message message = Message.obtain();
            message.what = 101;
            message.obj = color;
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void setTitleColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            Message message = Message.obtain();
            message.what = 102;
            message.obj = color;
            handler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void showResult(String result) {
        // Calls UIToast.show directly on the bridge thread, unlike showToast, which goes through
        // message 110.
        UIToast.show(result);
    }

    @JavascriptInterface
    public void showShareIcon() {
        // Shows the share icon with the default share fields, so sharing uses the WebView until
        // setShareCont supplies a link.
        Message message = Message.obtain();
        message.what = 100;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void showToast(String info) {
        Message message = Message.obtain();
        message.what = 110;
        message.obj = info;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void showWhiteBack() {
        handler.sendEmptyMessage(106);
    }

    @JavascriptInterface
    public String getFunVersion() {
        // Returns the fixed bridge version string "v7".
        return "v7";
    }

    /**
     * Shows the success toast for share results posted on EventBus under its tag.
     */
    private static class SharePicResultListener extends EventHandler {

        @Override
        public void onEvent(Event event) {
            ToastUtils.showToast("分享成功");
        }

        @Override
        public String getTag() {
            // The tag string this handler reports to EventBus.
            return "share_pic_result";
        }
    }
}
