/*
 * Shows the pay-password reset step that asks the user to confirm the phone number, titled as a
 * withdrawal or a payment password depending on debug mode.
 */
package com.zero.xbzx.module.money.view;

import android.text.Html;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.config.ConfigFacade;

public class ResetPayPasswordCheckPhoneFragment extends BaseLayoutPresenter {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_reset_pay_password_check_phone;
    }

    public void showCheckPhoneTips(String phone) {
        TextView tvTitle = findView(R.id.tv_title);
        if (ConfigFacade.isDebugMode()) {
            tvTitle.setText("修改提现密码");
        } else {
            tvTitle.setText("修改支付密码");
        }
        TextView tvCheckTips = findView(R.id.tv_check_phone_tips);
        // The phone is formatted into a string resource and parsed as HTML, so markup in that
        // resource is shown styled.
        tvCheckTips.setText(Html.fromHtml(getContext().getResources().getString(R.string.text_check_phone_tips, phone)));
    }
}
