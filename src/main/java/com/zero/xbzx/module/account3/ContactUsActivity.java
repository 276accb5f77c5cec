/*
 * Shows the contact screen: a title, the official QQ number from the loaded config and the service
 * phone from stored settings. showContactInfo must run after the layout is inflated, and it keeps
 * both number views as fields.
 */
package com.zero.xbzx.module.account3;

import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.account2.SettingsStore;

public class ContactUsActivity extends BaseLayoutPresenter {

	private TextView qqNumberView;
	private TextView phoneView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_client_service;
	}

	public void showContactInfo() {

		TextView tvTital = (TextView) findView(R.id.tv_title);
		qqNumberView = (TextView) findView(R.id.tv_service_qq_number);
		TextView tvQQ = (TextView) findView(R.id.service_qq_tv);
		phoneView = (TextView) findView(R.id.tv_service_phone_number);
		tvTital.setText("联系我们");
		qqNumberView.setText(ConfigStore.getConfig().sundry.offcialQQ);
		phoneView.setText(SettingsStore.getServicePhone());

	}

}
