package com.zero.xbzx.module.account3;

import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;

public class AboutUsView extends BaseLayoutPresenter {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    public void showVersionInfo() {
        ((TextView) findView(R.id.tv_title)).setText("版本信息");
        TextView appVersionText = (TextView) findView(R.id.tv_app_version);
        ImageView appIconImage = (ImageView) findView(R.id.iv_app_logo);
        // When this config flag is on, the label gets a "-测试" (test) suffix, e.g. version 1.2
        // shows as "版本号 1.2-测试".
        if (ConfigFacade.isAiEnabled()) {
            appVersionText.setText("版本号 " + ConfigFacade.getAppVersion() + "-测试");
        } else {
            appVersionText.setText("版本号 " + ConfigFacade.getAppVersion());
        }
        appIconImage.setImageResource(ConfigFacade.getLaunchIconRes());
        ((TextView) findView(R.id.tv_all)).setText(getContext().getString(R.string.about_company_copyright_cn, ConfigStore.getConfig().sundry.company));
    }
}
