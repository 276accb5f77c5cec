/*
 * Shows a shareable card and sends it to WeChat or QQ, rewarding the user through the binder when
 * a share completes. The top-right icon opens a share dialog, and the chosen target comes back
 * through the share action methods. WeChat shares send the card bitmap taken from the view. QQ
 * shares send a JPEG path in the cache directory, which onCreate hands to the view. Success
 * arrives either through the QQ UI listener or through an event-bus handler. That handler is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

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
import com.zero.xbzx.common.prefs.Preferences;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.appcheck.AppInstallChecker;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.CacheDirUtil;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.share.contract.ShareContract;
import com.zero.xbzx.module.personal.binder.ShareCardBinder;
import com.zero.xbzx.module.usercenter.view.ShareCardView;
import com.zero.xbzx.ui.UIToast;

import java.io.File;

public class ShareCardActivity extends BaseActivity<ShareCardView, ShareCardBinder> implements
        ShareContract.ShareActionListener {

    private IWXAPI mWxApi;
    private AppInstallChecker mAppChecker;
    private QqShareListener mQqShareListener;
    private Tencent mTencent;
    /**
     * Fixed file path under the "screenShot" cache directory, built once in onCreate and used as
     * the QQ image source.
     */
    private String mImagePath;
    /**
     * Created with the activity so the same instance can be both registered and unregistered on
     * the event bus.
     */
    private SharePicResultListener mListener = new SharePicResultListener();

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(view -> {
                    int viewId = view.getId();
                    if (viewId == R.id.iv_navigate_icon) {
                        finish();
                    } else if (viewId == R.id.iv_right) {
                        // Passes this activity, which implements the share action callbacks below,
                        // so the dialog's choices return here.
                        mViewDelegate.showShareDialog(this);
                    }
                },
                new int[]{R.id.iv_navigate_icon,
                R.id.iv_right});
    }

    @Override
    protected Class<ShareCardView> getViewDelegateClass() {
        return ShareCardView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The directory is created before the path is built and handed to the view, so a file can
        // be written there.
        File cache = CacheDirUtil.getCacheDir(this, "screenShot");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        mImagePath = cache.getPath() + "/clock_share_img.jpg";
        mViewDelegate.setImagePath(mImagePath, this);

        mQqShareListener = new QqShareListener();
        mWxApi = WXAPIFactory.createWXAPI(this, ConfigFacade.getWxAppId());
        mAppChecker = AppInstallChecker.getInstance(this);
        mTencent = Tencent.createInstance(ConfigFacade.getQqAppId(), this);
        EventBus.getDefault().register(mListener);
        // The "user_in_first" flag defaults to true, so the tip shows on first visit; it is
        // cleared before the dialog opens, so the tip appears only once.
        Preferences store = Preferences.getInstance("Settings");
        if (store.getBoolean("user_in_first", true)) {
            store.putBoolean("user_in_first", false);
            mBinder.showTipDialog(this, "点击右上角的更多按钮分享给好友,返回到应用即可获得丰富的奖励", "提示");
        }
        mBinder.loadData(mViewDelegate);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the binder is released, so a late share event does not reach a
        // released binder.
        EventBus.getDefault().unregister(mListener);
        mBinder.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands results to the QQ SDK with the same listener used by shareImageToQq, so QQ
        // outcomes reach QqShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mQqShareListener);
    }

    @Override
    public void shareToWechatFriend() {
        // Both WeChat methods check installation first and differ only in the scene constant
        // passed on.
        if (mAppChecker.isWeChatInstalled(getApplicationContext())) {
            Bitmap bitmap = mViewDelegate.getCardBitmap();
            sendImageToWechat(bitmap, SendMessageToWX.Req.WXSceneSession);
        } else {
            ToastUtils.showToast("请安装微信客户端！");
        }
    }

    @Override
    public void shareToWechatTimeline() {
        if (mAppChecker.isWeChatInstalled(getApplicationContext())) {
            Bitmap bitmap = mViewDelegate.getCardBitmap();
            sendImageToWechat(bitmap, SendMessageToWX.Req.WXSceneTimeline);
        } else {
            ToastUtils.showToast("请安装微信客户端！");
        }
    }

    @Override
    public void shareToQqFriend() {
        if (mAppChecker.isQqInstalled(this)) {
            // The QQ methods differ only in the cflag value: 2 here, 1 for shareToQqZone.
            shareImageToQq(mImagePath, 2);
        } else {
            ToastUtils.showToast("请安装QQ客户端！");
        }
    }

    @Override
    public void shareToQqZone() {
        if (mAppChecker.isQqInstalled(this)) {
            shareImageToQq(mImagePath, 1);
        } else {
            ToastUtils.showToast("请安装QQ客户端！");
        }
    }

    @Override
    public void copyLink() {
        ClipboardManager cm = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            ClipData data = ClipData.newPlainText(null, null);
            cm.setPrimaryClip(data);
            UIToast.show("已复制链接到剪切板");
        }
    }

    @Override
    public void onShareDismiss() {

    }

    @Override
    public ShareCardBinder getDataBinder() {
        return new ShareCardBinder();
    }

    private void sendImageToWechat(final Bitmap bitmap, final int scene) {
        // The full card bitmap is the message body. A 150x150 scaled copy, with filtering on, is
        // set as the thumbnail.
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.setThumbImage(thumbBitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Fixed transaction tag attached to every WeChat card request.
        req.transaction = "weixin_share_card";
        req.message = msg;
        // The scene comes from the caller: WXSceneSession for a friend chat, WXSceneTimeline for
        // the timeline.
        req.scene = scene;
        mWxApi.sendReq(req);
    }

    private void shareImageToQq(String imagePath, int qZoneFlag) {
        Bundle bundle = new Bundle();
        // Shares the local image file at imagePath; cflag carries the flag chosen by the calling
        // share method.
        bundle.putInt("req_type", 5);
        bundle.putString("imageLocalUrl", imagePath);
        bundle.putInt("cflag", qZoneFlag);
        mTencent.shareToQQ(this, bundle, mQqShareListener);
    }

    private class QqShareListener implements IUiListener {

        /**
         * Only completion triggers the binder's success handling; errors and cancels are ignored.
         */
        @Override
        public void onComplete(Object o) {
            // QQ分享成功回调
            if (mBinder != null) {
                mBinder.onShareSuccess(ShareCardActivity.this);
            }
        }

        @Override
        public void onError(UiError uiError) {
            // QQ分享失败
        }

        @Override
        public void onCancel() {
            // QQ分享取消
        }
    }

    /**
     * Any event posted under "share_pic_result" counts as a successful share; its contents are not
     * inspected.
     */
    private class SharePicResultListener extends EventHandler {
        @Override
        public void onEvent(Event e) {
            if (mBinder != null) {
                mBinder.onShareSuccess(ShareCardActivity.this);
            }
        }

        @Override
        public String getTag() {
            return "share_pic_result";
        }
    }
}
