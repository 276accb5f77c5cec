/*
 * Presenter for the app settings screen: it supplies the settings layout and, once initView is
 * called, sets the title bar text.
 */
package com.zero.xbzx.module.account3;

import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;

public class AppSettingPresenter extends BaseLayoutPresenter {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_setting;
    }

    public void initView(){
        TextView title = findView(R.id.tv_title);
        title.setText("应用设置");
    }
}
