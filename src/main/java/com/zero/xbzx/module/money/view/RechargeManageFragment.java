/*
 * Presenter for the recharge management screen: it supplies its layout and, when setTitleRecharge
 * is called, sets the title text.
 */
package com.zero.xbzx.module.money.view;

import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;

public class RechargeManageFragment extends BaseLayoutPresenter {


    @Override
    protected int getLayoutId() {
        return R.layout.layout_recharge_manage;
    }

    public void setTitleRecharge() {
        TextView tvTitle = findView(R.id.tv_title_normal);
        tvTitle.setText("充值管理");
    }
}
