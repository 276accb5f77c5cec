/*
 * Shows a shareable invite card and sends it to WeChat, WeChat Moments, QQ or QZone. onCreate
 * reads the invite code and group name from the intent and prepares a cache path for the share
 * image. It then creates the WeChat and Tencent SDK handles and either shows the given code or
 * hands the delegate to the data binder to load one. WeChat shares send the bitmap held by the
 * view delegate, while QQ shares send the local file at filePath. Success arrives either through
 * the QQ listener or as a "share_pic_result" event on the app EventBus; both paths toast and call
 * mBinder.onShareSuccess.
 */
package com.zero.xbzx.module.question.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.appcheck.AppInstallChecker;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.CacheDirUtil;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.share.contract.ShareContract;
import com.zero.xbzx.module.invite.binder.FreeJobInviteDataBinder;
import com.zero.xbzx.module.question.view.FreeJobInviteViewDelegate;
import com.zero.xbzx.ui.UIToast;

import java.io.File;

/**
 * 免费作业邀请
 */
public class FreeJobInviteActivity extends BaseActivity<FreeJobInviteViewDelegate, FreeJobInviteDataBinder> implements ShareContract.ShareActionListener {

    /**
     * Null when the intent carries no code; onCreate then leaves loading it to the binder.
     */
    private String code;
    private String groupName;
    private IWXAPI wxApi;
    private AppInstallChecker wxHelper;
    private Tencent tencent;
    /**
     * Receives QQ results both from shareToQQ and from the result passed on in onActivityResult.
     */
    private QqShareListener qqListener;
    /**
     * Shared with the view delegate in onCreate; both QQ share actions send the image at this
     * path.
     */
    private String filePath;
    /**
     * Created with the activity so that the same instance can be unregistered in onDestroy.
     */
    private ShareResultListener shareResultListener = new ShareResultListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatEventReporter.reportEvent(30);
        code = getIntent().getStringExtra("code");
        groupName = getIntent().getStringExtra("student_group_renoname");
        getIntent().getIntExtra("share_group_type", 100);
        // The directory is created first so that the image path built below points into an
        // existing folder.
        File file = CacheDirUtil.getCacheDir(this, "share_job_info");
        if (!file.exists()) {
            file.mkdirs();
        }
        filePath = file.getPath() + "/my_share_phtoths.jpg";
        mViewDelegate.initShareView(filePath, this, code, groupName);
        qqListener = new QqShareListener();
        wxApi = WXAPIFactory.createWXAPI(this, ConfigFacade.getWxAppId());
        wxHelper = AppInstallChecker.getInstance(this);
        tencent = Tencent.createInstance(ConfigFacade.getQqAppId(), this);
        // Paired with the unregister in onDestroy, which uses the same handler instance.
        EventBus.getDefault().register(shareResultListener);
        // An intent code is shown at once with no second argument. Otherwise the binder is given
        // the delegate to load a code into.
        if (code != null) {
            mViewDelegate.setInviteCode(code, null);
        } else {
            mBinder.loadInviteCode(mViewDelegate);
        }
    }

    @Override
    protected Class<FreeJobInviteViewDelegate> getViewDelegateClass() {
        return FreeJobInviteViewDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_navigate_icon) {
                    // 关闭页面
                    finish();
                } else if (id == R.id.tv_auxiliary_tool) {
                    // The activity passed in implements ShareContract.ShareActionListener, whose
                    // share methods follow below.
                    mViewDelegate.showShareDialog(FreeJobInviteActivity.this);
                }
            }
        }, new int[]{R.id.iv_navigate_icon, R.id.tv_auxiliary_tool});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the QQ activity result to the Tencent SDK so that qqListener's callbacks fire.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    @Override
    protected void onDestroy() {
        // The handler is removed before the binder is released, so no later event reaches a
        // released binder through it.
        EventBus.getDefault().unregister(shareResultListener);
        mBinder.release();
        super.onDestroy();
    }

    @Override
    public void onShareIgnored() {
    }

    @Override
    public void shareToWeChatMoments() {
        if (wxHelper.isWeChatInstalled(getApplicationContext())) {
            // The Timeline scene posts to Moments; shareToWeChat uses WXSceneSession for a chat
            // instead.
            sendImageToWeChat(mViewDelegate.getShareBitmap(), SendMessageToWX.Req.WXSceneTimeline);
        } else {
            ToastUtils.showError("请安装微信客户端！");
        }
    }

    @Override
    public void shareToWeChat() {
        if (wxHelper.isWeChatInstalled(getApplicationContext())) {
            sendImageToWeChat(mViewDelegate.getShareBitmap(), SendMessageToWX.Req.WXSceneSession);
        } else {
            ToastUtils.showError("请安装微信客户端！");
        }
    }

    @Override
    public void shareToQZone() {
        // The QQ install check goes through the same AppInstallChecker instance as WeChat.
        if (wxHelper.isQqInstalled(this)) {
            // The QZone and QQ shares differ only in the flag stored under SHARE_TO_QQ_EXT_INT.
            shareImageToQq(filePath, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        } else {
            ToastUtils.showError("请安装QQ客户端！");
        }
    }

    @Override
    public void shareToQq() {
        if (wxHelper.isQqInstalled(this)) {
            shareImageToQq(filePath, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        } else {
            ToastUtils.showError("请安装QQ客户端！");
        }
    }

    @Override
    public void copyLink() {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(null, null);
        // 将ClipData内容放到系统剪贴板里。
        if (cm != null) {
            // Nothing is copied or toasted when the clipboard service is unavailable.
            cm.setPrimaryClip(mClipData);
            UIToast.show("已复制链接到剪切板");
        }
    }

    private void sendImageToWeChat(Bitmap bitmap, int scene) {
        // A missing bitmap from the delegate ends the share with an error toast before any SDK
        // call.
        if (bitmap == null) {
            ToastUtils.showError("获取分享内容失败");
            return;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The full bitmap is the shared image; a 150x150 filtered copy serves as the preview
        // thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.setThumbImage(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string tags the request, and WeChat returns it in the matching response.
        req.transaction = "weixin_share_card";
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    private void shareImageToQq(String imagePath, int flag) {
        Bundle params = new Bundle();
        // Image-type share: the SDK reads the picture from the local path rather than from a web
        // URL.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, flag);
        tencent.shareToQQ(FreeJobInviteActivity.this, params, qqListener);
    }

    @Override
    public FreeJobInviteDataBinder getDataBinder() {
        // Returns a new binder on every call.
        return new FreeJobInviteDataBinder();
    }

    private class QqShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // Only completion reports success; errors and cancels produce no message.
            if (mBinder != null) {
                ToastUtils.showSuccess("分享成功");
                mBinder.onShareSuccess();
            }
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    }

    private class ShareResultListener extends EventHandler {

        @Override
        public void onEvent(Event event) {
            // Any event delivered under this tag counts as a successful share; the event's content
            // is not read.
            if (mBinder != null) {
                mBinder.onShareSuccess();
                ToastUtils.showSuccess("分享成功");
            }
        }

        @Override
        public String getTag() {
            // The tag under which this handler receives events from the bus.
            return "share_pic_result";
        }
    }
}
