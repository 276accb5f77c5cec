/*
 * Displays the student card and shares it to WeChat or QQ. onCreate prepares a cache image path
 * and passes it, with the avatar extra, to the view delegate. It then starts the binder's data
 * load and creates the WeChat API, install checker, QQ instance and result listener that the click
 * handler needs. WeChat shares take the card bitmap straight from the delegate, while QQ shares
 * give the SDK the file path. QQ outcomes come back through onActivityResult to the shared
 * listener, which shows a toast.
 */
package com.zero.xbzx.module.usecenter.presenter;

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
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.appcheck.AppInstallChecker;
import com.zero.xbzx.common.utils.CacheDirUtil;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.usermvp.binder.StudentCardBinder;
import com.zero.xbzx.module.usermvp.view.StudentCardViewDelegate;

import java.io.File;

/**
 * 学生卡界面
 */

public class StudentCardActivity extends BaseActivity<StudentCardViewDelegate, StudentCardBinder> {

    @Override
    protected void bindEventListener() {
        mViewDelegate.bindClickListener(v -> {
            final int id = v.getId();
            // Each share button first checks that the target client is installed and shows a toast
            // instead of sharing when it is not. The WeChat check uses the application context and
            // the QQ check uses this activity.
            if (id == R.id.left) {
                // 返回
                finish();
            } else if (id == R.id.iv_weixin_friend) {
                // 邀请微信朋友
                if (appChecker.isWeChatInstalled(getApplicationContext())) {
                    shareBitmapToWeixin(mViewDelegate.getCardBitmap(), SendMessageToWX.Req.WXSceneSession);
                } else {
                    ToastUtils.show("请安装微信客户端！");
                }
            } else if (id == R.id.iv_weixin_timeline) {
                // 朋友圈
                if (appChecker.isWeChatInstalled(getApplicationContext())) {
                    shareBitmapToWeixin(mViewDelegate.getCardBitmap(), SendMessageToWX.Req.WXSceneTimeline);
                } else {
                    ToastUtils.show("请安装微信客户端！");
                }
            } else if (id == R.id.iv_qq_friend) {
                // qq好友
                if (appChecker.isQqInstalled(StudentCardActivity.this)) {
                    // QQ receives only the file path, not the bitmap used for WeChat shares.
                    shareImageToQq(imagePath, 2);
                } else {
                    ToastUtils.show("请安装QQ客户端！");
                }
            } else if (id == R.id.iv_qzone) {
                // qq空间
                if (appChecker.isQqInstalled(StudentCardActivity.this)) {
                    shareImageToQq(imagePath, 1);
                } else {
                    ToastUtils.show("请安装QQ客户端！");
                }
            } else if (id == R.id.rl_share) {
                // 分享
                final ShareDialog shareDialog = new ShareDialog(this);
                // Any click inside the dialog dismisses it and opens StudentInvitationActivity.
                shareDialog.setOnClickListener(v1 -> {
                    shareDialog.dismiss();
                    startActivity(new Intent(StudentCardActivity.this, StudentInvitationActivity.class));
                });
                shareDialog.show();
            }
        }, new int[]{R.id.left, R.id.iv_weixin_friend, R.id.iv_weixin_timeline, R.id.iv_qq_friend,
                R.id.iv_qzone, R.id.rl_share});
    }

    @Override
    protected Class<StudentCardViewDelegate> getViewDelegateClass() {
        return StudentCardViewDelegate.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the QQ SDK, which reports share outcomes to shareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建图片文件夹
        final File screenShotDir = CacheDirUtil.getCacheDir(this, "screenShot");
        // mkdirs also creates missing parent folders; its boolean result is not checked.
        if (!screenShotDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            screenShotDir.mkdirs();
        }
        // The file name is fixed, so every share from this screen refers to the same path.
        imagePath = screenShotDir.getPath() + "/share_img.jpg";

        final String headPic = getIntent().getStringExtra("key_user_avatar");
        mViewDelegate.initView(headPic, imagePath);
        mBinder.loadData(mViewDelegate);

        // 创建微信API
        wxApi = WXAPIFactory.createWXAPI(this, ConfigFacade.getWxAppId());
        // 创建AppCheck
        appChecker = AppInstallChecker.getInstance(this);
        tencent = Tencent.createInstance(ConfigFacade.getQqAppId(), this);
        shareListener = new ShareListener();
    }

    /**
     * Set in onCreate to the share image file inside the cache "screenShot" folder.
     */
    private String imagePath;
    private IWXAPI wxApi;
    private AppInstallChecker appChecker;
    private Tencent tencent;

    @Override
    public StudentCardBinder getDataBinder() {
        return new StudentCardBinder();
    }

    /**
     * 分享图片到微信
     */
    private void shareBitmapToWeixin(Bitmap bitmap, int scene) {
        // The full bitmap is the shared image, and a separate 150x150 scaled copy, with filtering,
        // becomes the thumbnail.
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.setThumbImage(thumbBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The scene comes from the click handler and picks either the chat session or the
        // timeline.
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * 将本地图片分享到QQ
     *
     * @param imagePath 本地图片的绝对路径
     * @param flag      1-分享到QZone，2-分享到QQ好友
     */
    private void shareImageToQq(String imagePath, int flag) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imagePath);
        params.putInt("cflag", flag);
        tencent.shareToQQ(StudentCardActivity.this, params, shareListener);
    }

    /**
     * 分享监听器
     */
    private ShareListener shareListener;

    /**
     * 分享到QQ的结果监听类
     */
    private class ShareListener implements IUiListener {
        /**
         * Each outcome only shows a toast and changes no state.
         */
        @Override
        public void onCancel() {
            ToastUtils.show("取消分享");
        }

        @Override
        public void onComplete(Object response) {
            ToastUtils.show("分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.show("分享失败");
        }
    }
}
