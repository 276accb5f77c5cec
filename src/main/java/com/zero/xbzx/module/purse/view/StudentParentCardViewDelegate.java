package com.zero.xbzx.module.purse.view;

import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.MoneyUtils;

/**
 * Family card (亲属卡): a parent pays for the student from the parent app. Open, it shows the
 * parent and the card's amount; closed, it asks the student to share the card link.
 */
public class StudentParentCardViewDelegate extends BaseLayoutPresenter {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_parent_card;
    }

    public void setOpenState(boolean opened) {
        ((TextView) findView(R.id.tv_title)).setText("亲属卡");
        ((TextView) findView(R.id.tv_card_state)).setText(opened ? "已开通" : "未开通");
        findView(R.id.layout_card_info).setVisibility(opened ? View.VISIBLE : View.GONE);
        ((TextView) findView(R.id.tv_copy_link)).setText(opened ? "分享给其他家长" : "邀请家长开通");
    }

    public void showAccount(AccountInfo account) {
        if (account == null) {
            return;
        }
        setOpenState(account.getIsOpenParentCard() == 1);
        ((TextView) findView(R.id.tv_parent_name)).setText(account.getParentUserName());
        ((TextView) findView(R.id.tv_card_amount)).setText(
                MoneyUtils.formatMoney(Math.round(account.getParentCardAmount())) + "元");
    }
}
