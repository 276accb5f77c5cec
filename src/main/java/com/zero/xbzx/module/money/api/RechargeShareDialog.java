package com.zero.xbzx.module.money.api;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zero.xbzx.api.studygroup.model.RechargeServiceBean;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.RechargeConfigStore;
import com.zero.xbzx.module.usercenter.h5.ShareDialog;

/**
 * Share sheet of the recharge activity: shares the activity's invite link (the shareLink of the
 * stored RechargeServiceBean) to WeChat or QQ, so that invited friends count toward the recharge
 * gift tiers. uiListener hears the QQ share outcome; the screen forwards onActivityResult to it.
 */
public class RechargeShareDialog extends ShareDialog {

    public final IUiListener uiListener;

    private final String shareLink;

    public RechargeShareDialog(Activity activity) {
        this(activity, new QqShareListener());
    }

    private RechargeShareDialog(Activity activity, IUiListener listener) {
        super(activity, listener);
        this.uiListener = listener;
        RechargeServiceBean service = RechargeConfigStore.Companion.getRechargeService();
        shareLink = service == null ? null : service.getShareLink();
        String appName = ConfigStore.getConfig().appName;
        setShareInfo("邀请你一起来" + appName + "学习", "注册后一起提问答疑，好友和你都能得到学豆奖励", shareLink, null);
    }

    /**
     * Without an activity link there is nothing to share, so the sheet is not shown.
     */
    @Override
    public void show() {
        if (TextUtils.isEmpty(shareLink)) {
            ToastUtils.showToast("暂时无法分享，请稍后再试");
            return;
        }
        super.show();
    }

    private static class QqShareListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            ToastUtils.showSystemToast("分享成功");
        }

        @Override
        public void onError(UiError error) {
            ToastUtils.showSystemToast("分享失败");
        }

        @Override
        public void onCancel() {
        }
    }
}
