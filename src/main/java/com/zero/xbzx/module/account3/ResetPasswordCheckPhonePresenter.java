/*
 * Builds the identity check shown before a login password is set or changed. initView must run
 * first: it looks up the views and titles the screen for changing or setting a password, depending
 * on whether the stored UserInfo has a non-empty one. It also shows the masked phone and the
 * official WeChat account from ConfigStore, and makes that text react to taps.
 * refreshPasswordState later switches sections by the same password test, and getPassword reads
 * the field initView found.
 */
package com.zero.xbzx.module.account3;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.widget.ImageEditText;

public class ResetPasswordCheckPhonePresenter extends BaseLayoutPresenter {

    private LinearLayout liUpdatePassword ;
    private View liExchangePassword ;
    private ImageEditText passwordEdit ;
    private TextView tvExchangePhone ;
    private TextView tvTitle ;
    private TextView tvContent ;
    private TextView tvServeWechat ;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_reset_password_check_phone;
    }

    /**
     * Returns the typed text, or shows a toast and returns null when it is empty, so callers must
     * check for null.
     */
    public String getPassword(){
        if (!TextUtils.isEmpty(passwordEdit.getText())){
            return passwordEdit.getText();
        }
        ToastUtils.showToast("请输入密码");
        return null;
    }

    public void initView(String phone) {
        tvTitle = findView(R.id.tv_title );
        tvExchangePhone = findView(R.id.tv_exchange_phone );
        tvExchangePhone.setText("确认");
        liUpdatePassword = findView(R.id.li_update_password );
        tvContent = findView(R.id.tv_content );
        passwordEdit = findView(R.id.pwdEdt );
        liExchangePassword = findView(R.id.li_exchange_is_password );

        UserInfo info = UserPrefs.getUserInfo();
        // A user counts as having a password only when UserInfo exists and its password is
        // non-empty. A null info or an empty password leads to the set-password wording.
        // refreshPasswordState uses the same test.
        if (!(info==null || TextUtils.isEmpty(info.getPassword()))){
            tvTitle.setText("修改登录密码");
            tvContent.setText("修改登录密码之前请完成身份验证");
        }else {
            tvContent.setText("设置登录密码之前请完成身份验证");
            tvTitle.setText("设置登录密码");
        }

        tvServeWechat = findView(R.id.tv_serve_wechat  );
        TextView checkPhone = findView(R.id.tv_check_phone_tips);
        // maskPhone is called with the same phone for the sentence and for the phrase handed to
        // colorSpans, so the phrase matches the text inside the sentence.
        String content = "请确认你的手机" + ViewUtils.maskPhone(phone) + "能正常接收短信";
        SpanUtils.colorSpans(checkPhone, content, getContext().getResources().getColor(R.color.study_text_blue), ViewUtils.maskPhone(phone));


        // The account name from ConfigStore is formatted into the string resource and then passed
        // again as the phrase to colour.
        String content2 = getContext().getResources().
                getString(R.string.text_bind_password_tips, ConfigStore.getConfig().sundry.offcialWX);
        SpanUtils.colorSpans(tvServeWechat, content2,
                getContext().getResources().getColor(R.color.study_text_blue), ConfigStore.getConfig().sundry.offcialWX);


        tvServeWechat.setOnClickListener(v -> {
            copyWechatNumber(v);
        });

    }

    private void copyWechatNumber(View v){
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText("demo-helpdesk");
        ToastUtils.showPlainToast("已复制到剪切板");
    }
    /**
     * Relies on the views found in initView. With a password, the update section is hidden, the
     * other section is shown and the title changes. Without one, only the WeChat tip is made
     * visible and both sections stay as they are.
     */
    public void refreshPasswordState(){
        UserInfo info = UserPrefs.getUserInfo();
        if (!(info==null || TextUtils.isEmpty(info.getPassword()))){
            liUpdatePassword.setVisibility(View.GONE);
            liExchangePassword.setVisibility(View.VISIBLE);
            tvTitle.setText("确认身份");
        }else {
            tvServeWechat.setVisibility(View.VISIBLE);
        }

    }



}
