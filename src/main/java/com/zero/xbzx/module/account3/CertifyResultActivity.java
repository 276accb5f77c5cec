/*
 * Shows the current user's identity check as saved in prefs: a masked real name and ID number, the
 * avatar, a stored time, and a status text and icon chosen by the check state. showCertifyResult
 * reads everything in one pass, so it shows only what was saved before the call.
 */
package com.zero.xbzx.module.account3;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.module.account2.TeacherPrefs;
import com.zero.xbzx.module.account2.UserPrefs;

public class CertifyResultActivity extends BaseLayoutPresenter {

	public CertifyResultActivity() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_certificating_result_layout;
	}

	public void showCertifyResult() {
		int state = UserPrefs.getCheckState();
		TextView tvTital = (TextView) findView(R.id.tv_title);
		UserPrefs.isRealTeacher();
		TextView tvResult = (TextView) findView(R.id.tv_certify_result);
		ImageView ivResult = (ImageView) findView(R.id.iv_certify_result_img);
		// The retry button starts hidden; only the failure branch below shows it again.
		findView(R.id.btn_certify_again).setVisibility(View.GONE);
		//要显示的用户信息
		TextView tvUserName = ((TextView) findView(R.id.tv_user_real_name));
		TextView tvReason = ((TextView) findView(R.id.tv_result_fail));
		TextView tvExplain = ((TextView) findView(R.id.tv_explain));
		TextView tvTime = ((TextView) findView(R.id.tv_update_time));
		TextView tvIdentity = ((TextView) findView(R.id.tv_user_identity_mark));

		if(!TextUtils.isEmpty(UserPrefs.getRealName())){
			String name = UserPrefs.getRealName();
			// Keeps only the first character, e.g. a three-character name shows as its first
			// character followed by "**".
			tvUserName.setText(name.substring(0,1)+"**");
		}
		// 只显示证件号的前三位和最后一位
		if(!TextUtils.isEmpty(UserPrefs.getIcNumber())){
			String icNumber = UserPrefs.getIcNumber();
			// Numbers of 10 characters or fewer leave the view as the layout set it. Longer ones
			// show the first three characters, 14 asterisks and the last character, so an
			// 18-character number still displays as 18 characters.
			if(icNumber.length()>10)
				tvIdentity.setText(icNumber.substring(0,3)+"**************"+icNumber.substring(icNumber.length()-1,icNumber.length()));
		}

		tvExplain.setText("身份认证审核提示:");
		tvTital.setText("身份认证审核");
		// State 1 is pending, 2 passed and 3 failed. Any other value leaves the result text, the
		// icon and the reason view as the layout set them.
		if (state == 1) {
			tvResult.setText("已受理");
			ivResult.setImageResource(R.drawable.icon_certify_waiting);
			tvReason.setVisibility(View.GONE);
		} else if (state == 2) {
			tvResult.setText("身份认证成功");
			ivResult.setImageResource(R.drawable.icon_certify_success);
			tvTime.setText("完成审核时间");
			tvReason.setVisibility(View.GONE);
		} else if (state == 3) {
			tvResult.setText("身份认证失败");
			tvTime.setText("完成审核时间");
			ivResult.setImageResource(R.drawable.icon_certify_fail);
			findView(R.id.btn_certify_again).setVisibility(View.VISIBLE);
			tvReason.setVisibility(View.VISIBLE);
			// The reason view is already visible at this point, so with no stored description it
			// keeps its layout text.
			if (!TextUtils.isEmpty(UserPrefs.getTeacherTestResultDescribe())) {
				tvReason.setText(UserPrefs.getTeacherTestResultDescribe());
			}
		}
		ImageView ivAvatar = ((ImageView) findView(R.id.iv_user_avatar));
		Glide.with(getContext())
				.load(UserPrefs.getAvatar())
				.into(ivAvatar);
		((TextView) findView(R.id.tv_user_name)).setText(DateUtils.formatYearMinute(TeacherPrefs.getAntonymTime()));
	}


}
