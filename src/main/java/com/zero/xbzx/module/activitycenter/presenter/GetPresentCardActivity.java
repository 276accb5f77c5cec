/*
 * Shows a present card and shares it to WeChat (timeline or chat) or QQ (friend or Qzone) from a
 * dialog opened by the share button. onCreate builds a cache file path and hands it to the view
 * delegate, creates the WeChat and QQ SDK clients, and registers a receiver for "share_pic_result"
 * events, which onDestroy unregisters. WeChat shares send the card bitmap taken from the view
 * delegate, while QQ shares pass the local file path. Each share first checks that the target app
 * is installed and otherwise shows a toast. Every time the activity stops it posts a
 * "job_upload_succeed" event.
 */
package com.zero.xbzx.module.activitycenter.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.Bundle;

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
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.appcheck.AppInstallChecker;
import com.zero.xbzx.common.utils.CacheDirUtil;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.activity.binder.GetPresentCardBinder;
import com.zero.xbzx.module.activity.view.GetPresentCardViewDelegate;
import com.zero.xbzx.module.share.contract.ShareContract;
import com.zero.xbzx.ui.UIToast;

import java.io.File;

public class GetPresentCardActivity extends BaseActivity<GetPresentCardViewDelegate, GetPresentCardBinder> implements ShareContract.ShareActionListener {
    private String imagePath;
    private QqShareListener qqListener;
    private AppInstallChecker shareHelper;
    private final ShareResultReceiver shareReceiver = new ShareResultReceiver();
    private Tencent tencent;
    private IWXAPI wxApi;

    @Override
    public void onShareDismiss() {
    }

    @Override
    public GetPresentCardBinder getDataBinder() {
        return new GetPresentCardBinder();
    }

    @Override
    protected Class<GetPresentCardViewDelegate> getViewDelegateClass() {
        return GetPresentCardViewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // mkdirs also creates any missing parent folders, so the file path built below points into
        // an existing directory.
        File dir = CacheDirUtil.getCacheDir(this, "shareCard");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The same path goes to the view delegate and to the QQ share requests; WeChat sharing
        // does not use it and takes the bitmap directly.
        this.imagePath = dir.getPath() + "/share_present_card.jpg";
        this.mViewDelegate.init(this.imagePath, this, this.mBinder);
        this.qqListener = new QqShareListener();
        this.wxApi = WXAPIFactory.createWXAPI(this, ConfigFacade.getWxAppId());
        this.shareHelper = AppInstallChecker.getInstance(this);
        this.tencent = Tencent.createInstance(ConfigFacade.getQqAppId(), this);
        // This registration pairs with the unregister in onDestroy; this class registers the
        // receiver nowhere else.
        EventBus.getDefault().register(this.shareReceiver);
    }

    @Override
    protected void onDestroy() {
        if (this.mBinder != null) {
            // The binder is released before the receiver is unregistered, and both happen before
            // the superclass teardown.
            this.mBinder.release();
        }
        EventBus.getDefault().unregister(this.shareReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding happens in onResume, so it runs each time the activity returns to the foreground
        // and not just once.
        this.mBinder.bind(this, this.mViewDelegate);
    }

    @Override
    protected void bindEventListener() {
        // A single listener serves both ids and dispatches on the view id: close finishes the
        // activity, and share opens the dialog that calls back into the share methods below.
        this.mViewDelegate.setOnClickListeners(view -> {
            int id = view.getId();
            if (id == R.id.iv_close) {
                finish();
            } else if (id == R.id.iv_share) {
                this.mViewDelegate.showShareDialog(this);
            }
        }, new int[]{R.id.iv_close, R.id.iv_share});
    }

    /**
     * Listens for events tagged "share_pic_result" on the app EventBus for as long as the activity
     * is registered.
     */
    private class ShareResultReceiver extends EventHandler {
        @Override
        public String getTag() {
            return "share_pic_result";
        }

        @Override
        public void onEvent(Event event) {
        }
    }

    /**
     * The timeline and friend shares differ only in the WeChat scene constant they pass.
     */
    @Override
    public void shareToWechatTimeline() {
        if (this.shareHelper.isWeChatInstalled(getApplicationContext())) {
            shareBitmapToWechat(this.mViewDelegate.getCardBitmap(), SendMessageToWX.Req.WXSceneTimeline);
        } else {
            ToastUtils.showToast("请安装微信客户端！");
        }
    }

    @Override
    public void shareToWechatFriend() {
        if (this.shareHelper.isWeChatInstalled(getApplicationContext())) {
            shareBitmapToWechat(this.mViewDelegate.getCardBitmap(), SendMessageToWX.Req.WXSceneSession);
        } else {
            ToastUtils.showToast("请安装微信客户端！");
        }
    }

    @Override
    public void shareToQqFriend() {
        if (this.shareHelper.isQqInstalled(this)) {
            // The QQ friend and Qzone shares send the same request except for the cflag value,
            // which is 1 here and 2 for Qzone.
            shareImageToQq(this.imagePath, 1);
        } else {
            ToastUtils.showToast("请安装QQ客户端！");
        }
    }

    @Override
    public void shareToQqZone() {
        if (this.shareHelper.isQqInstalled(this)) {
            shareImageToQq(this.imagePath, 2);
        } else {
            ToastUtils.showToast("请安装QQ客户端！");
        }
    }

    @Override
    public void copyLink() {
        // The clipboard service is taken from the application context held by AppContext; if it
        // returns null, nothing is copied and no toast appears.
        Object systemService = AppContext.getInstance().getContext().getSystemService("clipboard");
        if (systemService != null) {
            ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText(null, null));
            UIToast.show("已复制链接到剪切板");
        }
    }

    private void shareBitmapToWechat(Bitmap bitmap, int scene) {
        // The full bitmap is the shared image. The thumbnail is a separate 150x150 copy scaled
        // with filtering, and its aspect ratio is not kept, so a 600x900 card becomes a square
        // 150x150 thumbnail.
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        mediaMessage.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The WeChat SDK echoes this transaction string in its response, so the reply can be
        // matched to this request.
        req.transaction = "weixin_share_card";
        req.message = mediaMessage;
        req.scene = scene;
        this.wxApi.sendReq(req);
    }

    private void shareImageToQq(String path, int cflag) {
        Bundle bundle = new Bundle();
        // Image-only sharing reads the local file path from imageLocalUrl.
        bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        bundle.putString("imageLocalUrl", path);
        bundle.putInt("cflag", cflag);
        // The Tencent SDK reports the outcome through qqListener.
        this.tencent.shareToQQ(this, bundle, this.qqListener);
    }

    private class QqShareListener implements IUiListener {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object obj) {
        }

        @Override
        public void onError(UiError uiError) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any receiver tagged "job_upload_succeed" reacts each time this screen stops, whether or
        // not a share took place. In this program that includes StudentJobDetailsActivity, which
        // reloads its group.
        EventBus.getDefault().post(new Event("job_upload_succeed"));
    }
}
