/*
 * Lets a student share a link for opening a relatives card by WeChat, QQ or the clipboard. Tapping
 * the copy-link row asks the binder to show a share dialog wired to shareActionListener, and all
 * three of its methods use the share URL from the binder. WeChat results reach shareCallback
 * through ShareSDK's platform listener. QQ results arrive through onActivityResult, which hands
 * them to the Tencent SDK along with the same callback. The open state comes from the
 * card_open_state intent extra, and the card data is reloaded on every resume.
 */
package com.zero.xbzx.module.money.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.common.appcheck.AppInstallChecker;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.ImageCompressor;
import com.zero.xbzx.module.purse.databind.StudentParentCardDataBinder;
import com.zero.xbzx.module.purse.contract.ShareContract;
import com.zero.xbzx.module.purse.view.StudentParentCardViewDelegate;
import com.zero.xbzx.ui.UIToast;

import java.util.HashMap;

/**
 * Description：学生端 我的钱包 亲属卡分享
 */
public class StudentParentCardActivity extends BaseActivity<StudentParentCardViewDelegate, StudentParentCardDataBinder> {
    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            int vId = v.getId();
            if (vId == R.id.iv_navigate_icon) {
                finish();
            } else if (vId == R.id.tv_copy_link) {
                // The binder builds the share dialog; this activity only supplies the listener
                // that carries out the chosen share.
                mBinder.showShareDialog(mViewDelegate, shareActionListener);
            }
        }, R.id.iv_navigate_icon, R.id.tv_copy_link);
    }

    @Override
    protected Class<StudentParentCardViewDelegate> getViewDelegateClass() {
        return StudentParentCardViewDelegate.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The QQ share reply comes back as an activity result. Passing it to
        // Tencent.onActivityResultData lets the SDK deliver it to shareCallback's onComplete,
        // onError or onCancel.
        super.onActivityResult(requestCode, resultCode, data);
        // shareCallback is created lazily here and in both share methods, so whichever path runs
        // first makes it and the others reuse it.
        if (null == shareCallback) {
            shareCallback = new ShareCallback();
        }
        //QQ分享结果回调
        Tencent.onActivityResultData(requestCode, resultCode, data, shareCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //开通状态
        boolean isOpened = getIntent().getBooleanExtra("card_open_state", false);
        // The open state arrives as an intent extra and defaults to false when the caller did not
        // set it.
        mViewDelegate.setOpenState(isOpened);

    }

    @Override
    protected void onDestroy() {
        mBinder.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBinder.loadData(mViewDelegate);
    }

    @Override
    public StudentParentCardDataBinder getDataBinder() {
        return new StudentParentCardDataBinder();
    }


    /**
     * 分享回调
     */
    private ShareCallback shareCallback;

    /**
     * 分享点击事件
     */
    private ShareContract.ShareActionListener shareActionListener = new ShareContract.ShareActionAdapter() {
        @Override
        public void shareToWechat() {
            //微信好友
            if (AppInstallChecker.getInstance(AppContext.getInstance().getContext()).isWeChatInstalled(AppContext.getInstance().getContext())) {
                if (null == shareCallback) {
                    shareCallback = new ShareCallback();
                }
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(getString(R.string.app_name));
                sp.setText("快去告诉家长下载“学霸在线-家长端”，为我开通亲属卡 我负责学习，您负责买单～");
                sp.setShareType(Platform.SHARE_WEBPAGE);
                // The share URL serves both as the link and as the image URL. The image data
                // itself is the app launch icon turned into a bitmap.
                sp.setUrl(mBinder.getShareUrl());
                sp.setImageUrl(mBinder.getShareUrl());
                sp.setImageData(ImageCompressor.toBitmap(AppContext.getInstance().getContext().getResources().getDrawable(ConfigFacade.getLaunchIconRes())));
                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                // The listener is set on the platform before share is called, so success, cancel
                // or error all come back to shareCallback.
                platform.setPlatformActionListener(shareCallback);
                platform.share(sp);
            } else {
                UIToast.show("请安装微信客户端！");
            }
        }

        @Override
        public void copyLink() {
            ClipboardManager cmb = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // If the clipboard service is not available, nothing is copied and no toast is shown.
            if (null != cmb) {
                cmb.setPrimaryClip(ClipData.newPlainText(null, mBinder.getShareUrl()));
                UIToast.show("已复制链接到剪切板");
            }
        }

        @Override
        public void shareToQq() {
            //QQ好友
            if (AppInstallChecker.getInstance(AppContext.getInstance().getContext()).isQqInstalled(AppContext.getInstance().getContext())) {
                if (null == shareCallback) {
                    shareCallback = new ShareCallback();
                }
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", getString(R.string.app_name));
                params.putString("summary", "快去告诉家长下载“学霸在线-家长端”，为我开通亲属卡 我负责学习，您负责买单～");
                params.putString("targetUrl", mBinder.getShareUrl());
                params.putString("appName", getString(R.string.app_name));
                params.putInt("cflag", 2);
                // A new Tencent instance is created from the configured QQ app id for each share.
                // The result comes back later through onActivityResult.
                Tencent mTencent = Tencent.createInstance(ConfigFacade.getQqAppId(), StudentParentCardActivity.this);
                mTencent.shareToQQ(StudentParentCardActivity.this, params, shareCallback);
            } else {
                UIToast.show("请安装QQ客户端！");
            }
        }
    };

    /**
     * QQ与微信分享回调
     */
    private class ShareCallback implements IUiListener, PlatformActionListener {
        //Tencent回调
        @Override
        public void onCancel() {
            // The three one-argument methods answer the Tencent SDK, and the three that take a
            // Platform answer ShareSDK. Both sides map cancel, complete and error to the same
            // three toasts.
            UIToast.show("取消分享");
        }

        @Override
        public void onComplete(Object o) {
            UIToast.show("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            UIToast.show("分享失败");
        }

        //微信回调
        @Override
        public void onCancel(Platform arg0, int arg1) {
            UIToast.show("取消分享");
        }

        @Override
        public void onComplete(Platform arg0, int arg1,
                               HashMap<String, Object> arg2) {
            UIToast.show("分享成功");
        }

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            UIToast.show("分享失败");
        }
    }


}
