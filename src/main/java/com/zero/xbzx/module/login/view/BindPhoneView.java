/*
 * Drives a phone-binding screen with three alternative panels: entering a new phone and SMS code,
 * confirming the currently bound phone, and confirming identity with a password. initViews must
 * run first. It looks up the views, attaches the watchers, then picks the bind or change panel
 * through showPhoneBinding(false). Two watchers on the phone field cooperate: one regroups digits
 * as 3-4-4 with spaces, the other strips the spaces into phone and flags invalid numbers in red.
 * The code watcher enables confirm only for a valid phone plus exactly four code characters, and
 * any phone edit disables it again.
 */
package com.zero.xbzx.module.login.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.widget.ImageEditText;

public class BindPhoneView extends BaseLayoutPresenter {

    private ImageView clearPhoneBtn;
    private TextView successBtn;
    private ImageEditText pwdEdit;
    private EditText phoneEdit;
    private ImageView clearInputBtn;
    private EditText codeEdit;
    private TextView tipsView;
    private TextView wechatTipsView;
    private LinearLayout changePhoneLayout;
    private View passwordExchangeView;
    private LinearLayout bindPhoneLayout;
    private TextView titleView;
    /**
     * Holds the phone digits with spaces removed, refreshed on every phone edit. It stays null
     * until the first edit, and both getPhone and the code watcher read it.
     */
    private String phone;

    private void setSuccessEnabled(boolean enable) {
        successBtn.setEnabled(enable);
    }

    private void copyWechatId(View v) {
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(ConfigStore.getConfig().sundry.offcialWX);
        ToastUtils.showPlainToast("已复制到剪切板");
    }

    public void showIdentityCheck() {
        UserInfo userInfo = UserPrefs.getUserInfo();
        // A user with a stored password gets the password panel, with the other two hidden.
        // Otherwise only the WeChat tip is revealed, and the panels stay as they were.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPassword())) {
            changePhoneLayout.setVisibility(View.GONE);
            bindPhoneLayout.setVisibility(View.GONE);
            passwordExchangeView.setVisibility(View.VISIBLE);
            titleView.setText("确认身份");
        } else {
            wechatTipsView.setVisibility(View.VISIBLE);
        }
    }

    public void showPhoneChange() {
        bindPhoneLayout.setVisibility(View.VISIBLE);
        changePhoneLayout.setVisibility(View.GONE);
        passwordExchangeView.setVisibility(View.GONE);
        titleView.setText("更改手机号");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_bind_layout;
    }


    public void clearInputs() {
        phoneEdit.setText("");
        codeEdit.setText("");
    }


    public void showPhoneBinding(boolean isChangePassword) {
        String currentPhone = UserPrefs.getPhone();
        // Passing true swaps the stored phone for "", which forces the bind panel. Passing false
        // shows the bind panel only when no phone is stored.
        if (TextUtils.isEmpty(isChangePassword ? "" : currentPhone)) {
            titleView.setText("绑定手机号");
            changePhoneLayout.setVisibility(View.GONE);
            bindPhoneLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setText("更改手机号");
            changePhoneLayout.setVisibility(View.VISIBLE);
            bindPhoneLayout.setVisibility(View.GONE);
            // The tip is built from a string resource around the configured WeChat id. That id is
            // then coloured blue inside it, and tapping the tip copies the id to the clipboard.
            String wxTips = getContext().getResources().getString(R.string.text_bind_phone_tips, ConfigStore.getConfig().sundry.offcialWX);
            SpanUtils.colorSpans(wechatTipsView, wxTips, getContext().getResources().getColor(R.color.study_text_blue), ConfigStore.getConfig().sundry.offcialWX);
            wechatTipsView.setOnClickListener(this::copyWechatId);
            // The masked phone is computed once for the sentence and again as the span to colour.
            // The two results must be identical for the colouring to land.
            SpanUtils.colorSpans((TextView) findView(R.id.tv_my_phone), "请确认你的手机" + ViewUtils.maskPhone(UserPrefs.getPhone()) + "能正常接收短信",
                    getContext().getResources().getColor(R.color.study_text_blue), ViewUtils.maskPhone(UserPrefs.getPhone()));

        }
    }

    public String getPassword() {
        // An empty field shows a toast and yields null, so callers must check for null before
        // using the result.
        if (!TextUtils.isEmpty(pwdEdit.getText())) {
            return pwdEdit.getText();
        }
        ToastUtils.showToast("请输入密码");

        return null;
    }

    public String getCode() {
        return codeEdit.getText().toString();
    }

    public String getPhone() {
        return phone;
    }

    public void initViews() {
        titleView = (TextView) findView(R.id.tv_title);
        phoneEdit = (EditText) findView(R.id.edit_login_phon_number);
        codeEdit = (EditText) findView(R.id.edit_login_method_value);
        clearPhoneBtn = (ImageView) findView(R.id.iv_clear_login_phone);
        clearInputBtn = (ImageView) findView(R.id.iv_clear_input);
        successBtn = (TextView) findView(R.id.btn_success);
        tipsView = (TextView) findView(R.id.tv_input_tips);
        pwdEdit = (ImageEditText) findView(R.id.pwdEdt);
        changePhoneLayout = (LinearLayout) findView(R.id.li_change_phone);
        bindPhoneLayout = (LinearLayout) findView(R.id.bind_phone);
        wechatTipsView = (TextView) findView(R.id.tv_serve_wechat);
        wechatTipsView.setText("*添加客服微信：" + ConfigStore.getConfig().sundry.offcialWX + "，更换绑定手机号");
        passwordExchangeView = findView(R.id.li_exchange_is_password);
        TextView changePhoneSuccessBtn = (TextView) findView(R.id.tv_exchange_phone);
        changePhoneSuccessBtn.setText("确认");

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes the spaces added by the grouping watcher, so "138 1234 5678" becomes
                // "13812345678".
                phone = s.toString().replace(" ", "");
                clearPhoneBtn.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
                // Every phone edit disables confirm. Only the code watcher turns it back on, so
                // after changing the phone the user has to edit the code field again.
                setSuccessEnabled(false);
                if (PhoneUtils.isValidPhone(phone)) {
                    tipsView.setVisibility(View.INVISIBLE);
                    tipsView.setText("");
                } else if (TextUtils.isEmpty(phone)) {
                    tipsView.setVisibility(View.INVISIBLE);
                    tipsView.setText("");
                } else {
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setTextColor(Color.RED);
                    tipsView.setText("手机号不合法");
                }

            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) return;
                StringBuilder sb = new StringBuilder();
                int len = s.length();
                String value = s.toString().trim();
                int valueLen = value.length();
                // Leading or trailing whitespace is dropped by writing back the trimmed text with
                // the cursor at its end. That setText re-enters this watcher with already trimmed
                // text.
                if (len != valueLen) {
                    phoneEdit.setText(s.toString().trim());
                    phoneEdit.setSelection(valueLen);
                    return;
                }
                // Group the number as "xxx xxxx xxxx"
                for (int i = 0; i < s.length(); i++) {
                    // Spaces survive only at indices 3 and 8, where the grouped layout puts them.
                    // Whenever the builder reaches length 4 or 9 ending in a digit, a space goes
                    // before that digit, so typing "1381" gives "138 1".
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }

                // The text is rewritten only when grouping changed it. setText fires the watchers
                // again, and that second pass finds nothing to change.
                if (!sb.toString().equals(s.toString())) {
                    // The cursor starts just past the edited character. If a space now sits at
                    // start, an insertion steps over it and a deletion steps back; otherwise a
                    // one-character deletion steps back one. Typing a 4th digit into "138" (start
                    // 3) yields "138 1", and index 3+1+1=5 puts the cursor at the end.
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }

                    phoneEdit.setText(sb.toString());
                    phoneEdit.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSuccessEnabled(false);
                if (s.length() > 0) {
                    tipsView.setVisibility(View.INVISIBLE);
                    // Confirm is enabled for exactly four code characters. Five or more keep it
                    // disabled, as does an invalid or still-null phone.
                    if (PhoneUtils.isValidPhone(phone) && s.length() == 4) {
                        setSuccessEnabled(true);

                    }
                    clearInputBtn.setVisibility(View.VISIBLE);
                } else {
                    clearInputBtn.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        showPhoneBinding(false);
    }
}
