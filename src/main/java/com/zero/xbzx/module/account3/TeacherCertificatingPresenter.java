/*
 * Collects teacher identity details: real name, ID number and two photos. initView must run first:
 * it finds the views, styles the title bar black on white and adds watchers to both text fields.
 * Each watcher enables submit only when the name and ID both pass the PhoneUtils checks and the
 * activity's static identityPicked and certificatePicked flags are set; it also updates the public
 * validity flags and error hints. The load methods put the picked images into the image views
 * through Glide.
 */
package com.zero.xbzx.module.account3;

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
import com.zero.xbzx.module.usercenter.certify.TeacherCertificatingActivity;

public class TeacherCertificatingPresenter extends BaseLayoutPresenter {

    private EditText realNameEdit;
    private EditText identityEdit;
    private ImageView frontImage;
    private ImageView certificateImage;
    private TextView submitButton;

    /**
     * Set only by the watchers; each stays false until its field has been edited.
     */
    public boolean nameValid = false;
    public boolean idValid = false;
    private TextView picTip;
    private TextView iccardReally;
    private TextView nameReally;

    private RelativeLayout titleBar;
    /**
     * Assigned in initView and used there for resource lookups.
     */
    private TeacherCertificatingActivity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificating_layout_teacher;
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public String getIdentityNumber() {
        return identityEdit.getText().toString();
    }

    public String getRealName() {
        return realNameEdit.getText().toString();
    }



    /**
     * The back icon's filter uses SRC_ATOP, so the icon keeps its shape while its colour turns
     * black.
     */
    public void initView(TeacherCertificatingActivity context){
        activity = context;
        TextView view = findView(R.id.tv_title);
        view.setText("身份认证");
        view.setTextColor(activity.getResources().getColor(R.color.black));

        realNameEdit = findView(R.id.edit_user_real_name);
        identityEdit = findView(R.id.edit_user_identity);
        frontImage = findView(R.id.iv_identify_card);
        certificateImage = findView(R.id.iv_teacher_certification_card);
        picTip = findView(R.id.tv_pic_tip);
        iccardReally = findView(R.id.tv_iccard_really);
        nameReally = findView(R.id.tv_name_really);

        submitButton = findView(R.id.btn_submit_certificating_material);

        titleBar = findView(R.id.common_title_bar_layout);
        titleBar.setBackgroundResource(R.drawable.shape_white_bg);

        ImageView navcationIcon =findView(R.id.iv_navigate_icon);
        navcationIcon.setColorFilter(new PorterDuffColorFilter(activity.getResources().getColor(R.color.black),PorterDuff.Mode.SRC_ATOP ));

        realNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // All four conditions are rechecked on every name edit, using the current ID
                    // text and picture flags. Changing only the flags does not rerun this check;
                    // setSubmitEnabled is public for that.
                    if (!PhoneUtils.isValidName(s.toString()) || !PhoneUtils.isValidIdentity(identityEdit.getText().toString())
                            || !TeacherCertificatingActivity.identityPicked || !TeacherCertificatingActivity.certificatePicked) {
                        setSubmitEnabled(false);
                    } else {
                        setSubmitEnabled(true);
                    }

                    // The name hint shows whenever the current name is invalid, including an empty
                    // field after deleting.
                    if (PhoneUtils.isValidName(s.toString())) {
                        nameReally.setVisibility(View.GONE);
                        nameValid = true;
                    } else {
                        nameReally.setVisibility(View.VISIBLE);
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
                                                //身份证校验
                    if (!PhoneUtils.isValidIdentity(s.toString())
                            || !PhoneUtils.isValidName(realNameEdit.getText().toString()) || !TeacherCertificatingActivity.identityPicked || !TeacherCertificatingActivity.certificatePicked) {
                        // Same four-condition check as in the name watcher, run on ID edits.
                        setSubmitEnabled(false);
                    } else {
                        setSubmitEnabled(true);
                    }
                    // The ID flag and hint are updated only at exactly 18 characters, so no hint
                    // appears while a number is still being typed. At other lengths both keep
                    // their last values.
                    if (s.length() == 18) {
                        if (!PhoneUtils.isValidIdentity(s.toString())) {
                            idValid = false;
                            iccardReally.setVisibility(View.VISIBLE);
                        } else {
                            idValid = true;
                            iccardReally.setVisibility(View.GONE);
                        }
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Glide loads the picture asynchronously, while the tip is hidden at once; loadFrontImage
     * leaves the tip as it is.
     */
    public void  loadCertificateImage(String url){
        Glide.with(getContext()).load(url).into(certificateImage);
        picTip.setVisibility(View.GONE);
    }

    public  void  loadFrontImage(String url){
        Glide.with(getContext()).load(url).into(frontImage);
    }

}
