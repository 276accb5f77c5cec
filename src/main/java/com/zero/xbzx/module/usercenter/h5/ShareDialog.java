/*
 * Shows a full-width share sheet at the bottom of the screen. Its buttons send either a link or
 * the current web page to QQ, WeChat friends, WeChat Moments or Qzone, all through one
 * ShareHelper. Callers set the link data with setShareInfo, or pass a WebView with setWebView,
 * before a button is tapped; an empty url makes every button share the WebView instead. The four
 * share handlers and the dismiss listener share the clickEnabled flag, and the dismiss listener
 * resets it so a reopened dialog accepts taps again. Click listeners are bound in onCreate, which
 * runs when the dialog is first shown.
 */
package com.zero.xbzx.module.usercenter.h5;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.IUiListener;
import com.zero.xbzx.R;
import com.zero.xbzx.format.ShareHelper;
import com.zero.xbzx.widget.RelayoutDialog;

public class ShareDialog extends RelayoutDialog {
    private String title;                   // 分享的标题
    private String content;                 // 分享的内容
    private String url;                     // 分享的url
    private String imageUrl;         // 分享的图片url
    private WebView webView;                // 显示Web页面的view

    private boolean dismissAfterShare;      // 分享后是否立即隐藏dialog
    /**
     * Cleared after a share when the dialog stays open, so a repeated tap skips the share; the
     * dismiss listener sets it back to true.
     */
    private boolean clickEnabled = true;    // 是否允许点击分享

    private ShareHelper shareHelper;        // 分享助手


    public ShareDialog(Context context, IUiListener uiListener) {
        super(context, R.style.DialogMenu);

        // Inflated with a null parent, so the layout params passed to setContentView below decide
        // its size.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_share_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, params);

        // 调整位置为底部
        Window window = getWindow();
        // When getWindow returns null, the bottom placement and full width are skipped.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }

        TextView dialogTitle = contentView.findViewById(R.id.tv_dialog_title);
        TextView shareQqFriend = contentView.findViewById(R.id.tv_share_qq);
        TextView shareWxFriend = contentView.findViewById(R.id.tv_share_weixin);

        TextView copyLink = contentView.findViewById(R.id.tv_copy_link);
        View splitLine = contentView.findViewById(R.id.space_line);
        // The copy-link entry and its divider are hidden, leaving only the share targets and
        // cancel.
        copyLink.setVisibility(View.GONE);
        splitLine.setVisibility(View.GONE);

        setOnDismissListener(this::onDismiss);
        // ShareHelper receives the application context rather than the dialog's own context.
        shareHelper = new ShareHelper(context.getApplicationContext(), null, uiListener);
    }

    private void onDismiss(DialogInterface dialog) {
        clickEnabled = true;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Shares the set link when url is non-empty, and otherwise the WebView's page. When
     * dismissAfterShare is false the dialog closes; otherwise it stays visible with clickEnabled
     * cleared, so a second tap does not share. The WeChat, Moments and Qzone handlers follow the
     * same pattern.
     */
    private void onQqClick(View view) {
        if (clickEnabled) {
            if (TextUtils.isEmpty(url)) {
                shareHelper.shareWebViewToQqFriend(webView);
            } else {
                shareHelper.shareLinkToQq(title, content, url, imageUrl);
            }
        }
        if (!dismissAfterShare) {
            dismiss();
        } else {
            clickEnabled = false;
        }
    }

    private void onWeixinClick(View view) {
        if (clickEnabled) {
            if (TextUtils.isEmpty(url)) {
                shareHelper.shareWebViewToWxFriend(webView);
            } else {
                shareHelper.shareLinkToWxFriend(title, content, url, imageUrl);
            }
        }
        if (!dismissAfterShare) {
            dismiss();
        } else {
            clickEnabled = false;
        }
    }

    private void onMomentClick(View view) {
        if (clickEnabled) {
            if (TextUtils.isEmpty(url)) {
                shareHelper.shareWebViewToWxTimeline(webView);
            } else {
                shareHelper.shareLinkToWxTimeline(title, content, url, imageUrl);
            }
        }
        if (!dismissAfterShare) {
            dismiss();
        } else {
            clickEnabled = false;
        }
    }

    /**
     * Unlike the other three handlers, the link branch here passes no image url.
     */
    private void onQzoneClick(View view) {
        if (clickEnabled) {
            if (TextUtils.isEmpty(url)) {
                shareHelper.shareWebViewToQqZone(webView);
            } else {
                shareHelper.shareAppLinkToQq(title, content, url);
            }
        }
        if (!dismissAfterShare) {
            dismiss();
        } else {
            clickEnabled = false;
        }
    }

    /**
     * Any argument may be null; only url decides between link and WebView sharing, through
     * TextUtils.isEmpty, so null and "" behave alike.
     */
    public void setShareInfo(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.tv_share_qq).setOnClickListener(this::onQqClick);
        findViewById(R.id.tv_share_weixin).setOnClickListener(this::onWeixinClick);
        findViewById(R.id.tv_share_wei_moment).setOnClickListener(this::onMomentClick);
        findViewById(R.id.tv_share_qq_zone).setOnClickListener(this::onQzoneClick);
    }
}
