/*
 * Inflates the quality-test teacher intro layout and, once initData is called, sets its header
 * title.
 */
package com.zero.xbzx.module.chatroom.page.view;

import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;

/**
 * 质检老师介绍页面：标题和开通按钮
 */
public class QualityTestTipsViewDelegate extends BaseLayoutPresenter {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quality_test_tips;
    }

    public void initData() {
        TextView title = findView(R.id.tv_title);
        title.setText("质检老师");
    }
}
