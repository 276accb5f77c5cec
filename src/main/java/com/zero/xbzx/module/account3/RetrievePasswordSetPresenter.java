/*
 * Handles the new-password step of password recovery. initView words the tip and title for
 * changing or setting a password, depending on whether the stored UserInfo has a non-empty one. It
 * then wires a text watcher that shows the clear icon and enables finish once the text reaches 8
 * characters, a checkbox that toggles masking, and a delayed keyboard opening. The other methods
 * read or clear the field found in initView, so they need initView to have run.
 */
package com.zero.xbzx.module.account3;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.ui.chatview.keyboard.utils.EmoticonsKeyboardUtils;

public class RetrievePasswordSetPresenter extends BaseLayoutPresenter {

    private EditText passwordEdit;// 设置密码的输入框对象
    private TextView finishButton;

    private CheckBox eyeCheck;// 显示与隐藏密码的复选框
    private ImageView clearIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_retrieve_password_set_password;
    }

    /**
     * 清除密码
     */
    public void clearPassword() {
        // Setting empty text fires the watcher, which hides the clear icon and disables finish.
        passwordEdit.setText("");
    }

    /**
     * 获取密码控件
     */
    public EditText getPasswordEdit() {
        return passwordEdit;
    }

    /**
     * 获取密码
     */
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    public void initView(String phone) {
        TextView title = findView(R.id.tv_title);

        TextView tvPhone = findView(R.id.tv_set_password_tips);
        UserInfo info = UserPrefs.getUserInfo();
        // Either way the phone is formatted into a tip string resource; only that resource and the
        // title differ.
        if (!(info == null || TextUtils.isEmpty(info.getPassword()))) {
            tvPhone.setText(getContext().getString(R.string.text_set_password_tips_new, phone));
            title.setText("修改密码");
        } else {
            tvPhone.setText(getContext().getString(R.string.text_set_password_tips, phone));
            title.setText("设置密码");
        }

        passwordEdit = findView(R.id.edit_login_password_new);
        clearIcon = findView(R.id.iv_clear_password);
        eyeCheck = findView(R.id.cb_password_eye);
        finishButton = findView(R.id.tv_retrieve_password_finish);
        // Starts disabled because the field begins empty and the watcher runs only on changes.
        setFinishEnabled(false);

        // 在密码输入框内容变化时 ，修改显示或隐藏清除密码图标的操作
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearIcon.setVisibility(View.INVISIBLE);
                // On empty text the finish button is disabled before returning.
                if (s == null || s.length() == 0) {
                    setFinishEnabled(false);
                    return;
                }
                clearIcon.setVisibility(View.VISIBLE);
                // Any characters count toward the length: 7 keeps finish disabled and 8 enables
                // it. No upper limit or content rule is applied here.
                if (s.length() >= 8) {
                    setFinishEnabled(true);
                } else {
                    setFinishEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 执行显示与隐藏密码事件
        eyeCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            togglePasswordVisible(buttonView, isChecked);
        });
        // Opens the keyboard 300 ms later through the field's own message queue.
        passwordEdit.postDelayed(() -> {
            showKeyboard();
        }, 300);

    }

    private void showKeyboard() {
        EmoticonsKeyboardUtils.openSoftKeyboard(passwordEdit);
    }

    private void setFinishEnabled(boolean enabled) {
        finishButton.setEnabled(enabled);
    }

    // 切换密码可见性
    private void togglePasswordVisible(CompoundButton buttonView, boolean isChecked) {
        // Checked shows plain text and unchecked masks it. Swapping the method can move the
        // cursor, so the selection is put back at the end, e.g. index 8 for an 8-character
        // password.
        if (isChecked) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // 处理ET中的光标位置
        passwordEdit.setSelection(passwordEdit.getText().length());
    }


}
