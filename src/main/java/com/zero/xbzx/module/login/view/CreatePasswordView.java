/*
 * Backs the create-password fragment with a password field, a confirmation field, an OK button and
 * a "later" button. initViews must run before anything else; it makes every text change in either
 * field re-check the OK button. OK turns on once both entries reach eight characters. Whether the
 * two match is a separate check, done by the caller through isPasswordMatch.
 */
package com.zero.xbzx.module.login.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.login.presenter.fragment.CreatePasswordFragment;
import com.zero.xbzx.widget.ImageEditText;

public class CreatePasswordView extends FragmentPresenter<CreatePasswordFragment> {


    private ImageEditText pwdEdit;
    private ImageEditText againPwdEdit;
    private TextView okBtn;
    private TextView laterSettingBtn;


    private void updateOkButton() {
        // Only lengths are compared here. "abcdefgh" and "12345678" would enable OK even though
        // they differ.
        if (againPwdEdit.getText().length() >= 8 && pwdEdit.getText().length() >= 8) {
            okBtn.setEnabled(true);
        } else {
            okBtn.setEnabled(false);
        }
    }

    private void onPasswordChanged(String text) {
        updateOkButton();
    }

    private void onConfirmChanged(String text) {
        updateOkButton();
    }


    public void closePage() {
        // This finishes the hosting activity and does nothing when the fragment is detached.
        if (fragment != null && fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_password;
    }

    public String getPassword() {
        return pwdEdit.getText();
    }

    public void hideLaterSetting() {
        laterSettingBtn.setVisibility(View.GONE);
    }


    public void initViews() {
        pwdEdit = (ImageEditText) findView(R.id.pwdEdit);
        againPwdEdit = (ImageEditText) findView(R.id.againPwdEdit);
        okBtn = (TextView) findView(R.id.okTv);
        laterSettingBtn = (TextView) findView(R.id.laterSettingTv);
        pwdEdit.setAfterTextChangedListener(this::onPasswordChanged);
        againPwdEdit.setAfterTextChangedListener(this::onConfirmChanged);
        // In debug mode the later button is hidden.
        if (ConfigFacade.isDebugMode()) {
            findView(R.id.laterSettingTv).setVisibility(View.GONE);
        }
    }

    public boolean isPasswordMatch() {
        return TextUtils.equals(againPwdEdit.getText(), pwdEdit.getText());
    }

}
