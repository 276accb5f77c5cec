/*
 * Drives the student identity form: a real-name field, an ID-number field, three image previews
 * and a submit button. initViews must be called first with the hosting activity. It looks up every
 * view and attaches text watchers, and the other methods use the fields it sets. Each edit to
 * either field checks both fields through PhoneUtils and also reads two static picked flags on the
 * activity, and submit is enabled only when all four hold. The load methods fill the previews from
 * a path via Glide.
 */
package com.zero.xbzx.module.account3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.module.usercenter.certify.HStudentCertificatingActivity;

public class StudentCertifyActivity extends BaseLayoutPresenter {

	private EditText realNameEdit;
	private EditText identityEdit;
	private TextView nameReallyHint;
	private TextView iccardReallyHint;
	private RelativeLayout titleBar;
	private TextView submitButton;
	private ImageView identityCardImage;
	/**
	 * Set by the name watcher on each change.
	 */
	public boolean nameValid = false;
	/**
	 * Updated only once the ID field holds exactly 18 characters; at any other length it keeps its
	 * last value.
	 */
	public boolean identityValid = false;
	private ImageView diplomaImage;
	private Context context;

	private ImageView handIdentityCardImage;

	public StudentCertifyActivity() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_certificating_layout_college_student;
	}


	public void setSubmitEnabled(boolean enabled) {
		submitButton.setEnabled(enabled);
	}

	public String getIdentity(){
		return identityEdit.getText().toString();
	}

	public String getRealName(){
		return realNameEdit.getText().toString();
	}

	public void initViews(HStudentCertificatingActivity activity) {
		// Kept only so its resources can be read for the title colour and the icon tint.
		this.context = activity;
		TextView tvTital = (TextView) findView(R.id.tv_title);
		TextView tvAppBarTitle = (TextView) findView(R.id.tv_teacher_status);
		tvTital.setText("身份认证");
		tvAppBarTitle.setText("身份认证");
		Resources resources = context.getResources();
		tvTital.setTextColor(resources.getColor(R.color.black));
		realNameEdit = (EditText) findView(R.id.edit_user_real_name);
		identityEdit = (EditText) findView(R.id.edit_user_identity);
		iccardReallyHint = (TextView) findView(R.id.tv_iccard_really);
		nameReallyHint = (TextView) findView(R.id.tv_name_really);
		handIdentityCardImage = (ImageView) findView(R.id.iv_identify_card_forhand);

		titleBar = (RelativeLayout) findView(R.id.common_title_bar_layout);
		identityCardImage = (ImageView) findView(R.id.iv_identify_card);
		diplomaImage = (ImageView) findView(R.id.iv_diploma_img);
		submitButton = (TextView) findView(R.id.btn_submit_certificating_material);
		ImageView navIcin = ((ImageView) findView(R.id.iv_navigate_icon));
		// SRC_ATOP tints the navigation icon black while keeping its shape.
		navIcin.setColorFilter(new PorterDuffColorFilter(resources.getColor(R.color.black), PorterDuff.Mode.SRC_ATOP));

		// Starts disabled; only the two text watchers turn it back on.
		setSubmitEnabled(false);
		titleBar.setBackgroundResource(R.drawable.shape_white_bg);
		realNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The picked flags are read only here, so picking an image does not rerun this
				// check by itself. It reruns on the next edit of either field.
				if (PhoneUtils.isValidName(s.toString())
						&& PhoneUtils.isValidIdCard(identityEdit.getText().toString())
						&& HStudentCertificatingActivity.identityCardPicked
						&& HStudentCertificatingActivity.diplomaPicked) {
					setSubmitEnabled(true);
				} else {
					setSubmitEnabled(false);
				}

				// The name hint follows every change, while the ID hint waits for 18 characters.
				if (PhoneUtils.isValidName(s.toString())) {
					nameReallyHint.setVisibility(View.GONE);
					nameValid = true;
				} else {
					nameReallyHint.setVisibility(View.VISIBLE);
					nameValid = false;
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		identityEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (PhoneUtils.isValidIdCard(s.toString())
						&& PhoneUtils.isValidName(realNameEdit.getText().toString())
						&& HStudentCertificatingActivity.identityCardPicked
						&& HStudentCertificatingActivity.diplomaPicked) {
					setSubmitEnabled(true);
				} else {
					setSubmitEnabled(false);
				}

				// 输入满 18 位后才提示证件号是否有效
				if (s.length() == 18) {
					if(!PhoneUtils.isValidIdCard(s.toString())){
						identityValid = false;
						iccardReallyHint.setVisibility(View.VISIBLE);
					}else{
						identityValid = true;
						iccardReallyHint.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public void loadDiploma(String path) {
		Glide.with(getContext())
				.load(path)
				.into(diplomaImage);
	}

	public void loadIdentityCard(String path) {
		Glide.with(getContext())
				.load(path)
				.into(identityCardImage);
	}

	public void loadHandIdentityCard(String path) {
		Glide.with(getContext())
				.load(path)
				.into(handIdentityCardImage);
	}


}
