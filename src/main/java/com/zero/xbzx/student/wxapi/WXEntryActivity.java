package com.zero.xbzx.student.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;

/**
 * The screen WeChat opens with the answer to an authorization or share request. A login
 * authorization (state "wechat_sdk_login", sent by NewLoginFragment) goes to the login screen as
 * "login_by_3rd_platform" with the code and login type 1; a withdrawal authorization (state
 * "wechat_sdk_recharge", sent by StudentWithdrawActivity) goes to the withdrawal screen as
 * "pay_password_update_event" with the code and account type 0. Share answers need nothing. It
 * has no view and finishes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** Login type of a WeChat login; QQ logins use 2. */
    private static final int LOGIN_TYPE_WECHAT = 1;
    /** Account type of a WeChat withdrawal; Alipay uses 1. */
    private static final int WITHDRAW_TYPE_WECHAT = 0;

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, ConfigFacade.getWxAppId(), true);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
            // An intent that is not a WeChat answer calls neither callback.
            if (!wxApi.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp instanceof SendAuth.Resp) {
            onAuthResp((SendAuth.Resp) resp);
        }
        finish();
    }

    private void onAuthResp(SendAuth.Resp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (TextUtils.isEmpty(resp.code)) {
                    ToastUtils.showPlainToast("微信授权失败！");
                } else if ("wechat_sdk_recharge".equals(resp.state)) {
                    EventBus.getDefault().post(new Event("pay_password_update_event", resp.code, WITHDRAW_TYPE_WECHAT));
                } else {
                    EventBus.getDefault().post(new Event("login_by_3rd_platform", resp.code, LOGIN_TYPE_WECHAT));
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showPlainToast("微信授权取消！");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.showPlainToast("微信授权被拒绝！");
                break;
            default:
                ToastUtils.showPlainToast("微信授权失败！");
                break;
        }
    }
}
