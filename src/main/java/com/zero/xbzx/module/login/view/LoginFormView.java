/*
 * Drives a login form with two modes on one screen: a code layout and a password layout. The code
 * layout also serves password recovery when resetMode is set. Both phone fields write the shared
 * phone field. Every edit recomputes whether the login button is enabled, from the visible mode,
 * the phone and the password length. Switching modes copies the phone text across so it survives
 * the switch. initViews must run before anything else, because it finds the views, starts in code
 * mode, wires the listeners and builds the agreement line, whose links open web pages.
 */
package com.zero.xbzx.module.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.login.presenter.LoginActivity;
import com.zero.xbzx.module.login.presenter.fragment.NewLoginFragment;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.widget.ImageEditText;

public class LoginFormView extends FragmentPresenter<NewLoginFragment> {

    /**
     * Its checked state is restored from and saved to SettingsStore in initViews; isAgreed reads
     * it.
     */
    public CheckBox agreeCheckBox;
    private TextView agreementText;
    private LinearLayout codeLayout;
    private TextView codeLoginHintText;
    private TextView codeLoginTitleText;
    private TextView loginButton;
    private TextView loginTypeText;
    private ImageEditText phoneCodeEdit;
    private ImageEditText phoneEdit;
    private ImageEditText pwdEdit;
    private LinearLayout pwdLayout;
    /**
     * True only after showForgotPassword; either login mode sets it back to false.
     */
    private boolean resetMode;
    /**
     * Text last reported by either phone field; null until one of them changes.
     */
    private String phone;

    /**
     * updateLoginButton reads the password straight from the field, not from the passed text.
     */
    private void onPasswordChanged(String password) {
        updateLoginButton();
    }

    // Code login only needs a valid phone; password login also needs a password of at least 8 characters
    private void updateLoginButton() {
        // isShown is false unless the code layout and all its ancestors are visible and attached,
        // so a detached form falls through to the password branch. Example: a valid phone with a
        // 7-character password leaves the button disabled, while 8 characters enables it.
        if (isCodeLayoutShown()) {
            loginButton.setEnabled(PhoneUtils.isValidPhone(phone));
        } else if (PhoneUtils.isValidPhone(phone)) {
            loginButton.setEnabled(pwdEdit.getText().length() >= 8);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * Both phone fields feed the same phone field, so whichever was edited last decides the button
     * state and what getPhone returns.
     */
    private void bindEditListeners() {
        phoneCodeEdit.setAfterTextChangedListener(text -> onPhoneCodeChanged(text));
        phoneEdit.setAfterTextChangedListener(text -> onPhoneChanged(text));
        pwdEdit.setAfterTextChangedListener(text -> onPasswordChanged(text));
    }

    private void onPhoneCodeChanged(String phone) {
        this.phone = phone;
        updateLoginButton();
    }

    private void onPhoneChanged(String phone) {
        this.phone = phone;
        updateLoginButton();
    }

    /**
     * Replaces the text view's content with prefix, then appends in order: the key link to the
     * user guide page, a separator, the privacy policy link and, outside debug mode, another
     * separator and the child privacy link. Each link starts WebViewActivity from the given
     * context, putting its page name under the same extra key.
     */
    public void setAgreementText(Context context, TextView textView, String prefix, String key) {
        textView.setText(prefix);
        SpannableString spannableString = new SpannableString(key);
        spannableString.setSpan(new android.text.style.ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Taps for which ClickUtils.isFastClick returns true open nothing.
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("intent_key_for_web_view", "userGuidance");
                    context.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(AppContext.getInstance().getContext().getResources().getColor(R.color.common_blue));
                textPaint.setUnderlineText(false);
            }
        }, 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The transparent highlight color removes the tap highlight on links, and
        // LinkMovementMethod is what lets a ClickableSpan receive taps inside a TextView.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.append(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The separator's ClickableSpan does nothing on click and only draws it gray without
        // underline. Its character depends on debug mode, where the privacy link is the last link.
        SpannableString spannableString2 = new SpannableString(ConfigFacade.isDebugMode() ? "及" : "、");
        spannableString2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#999999"));
                ds.setUnderlineText(false);
            }
        }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.append(spannableString2);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString3 = new SpannableString("隐私政策");
        spannableString3.setSpan(new android.text.style.ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("intent_key_for_web_view", "privacy");
                    context.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(AppContext.getInstance().getContext().getResources().getColor(R.color.common_blue));
                textPaint.setUnderlineText(false);
            }
        }, 0, spannableString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.append(spannableString3);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Outside debug mode a third link to the child privacy page follows; span end 6 covers its
        // whole 6-character text.
        if (!ConfigFacade.isDebugMode()) {
            SpannableString spannableString4 = new SpannableString("及");
            spannableString4.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#999999"));
                    ds.setUnderlineText(false);
                }
            }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.append(spannableString4);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spannableString5 = new SpannableString("儿童隐私政策");
            spannableString5.setSpan(new android.text.style.ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (!ClickUtils.isFastClick()) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("intent_key_for_web_view", "childPrivacy");
                        context.startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setColor(AppContext.getInstance().getContext().getResources().getColor(R.color.common_blue));
                    textPaint.setUnderlineText(false);
                }
            }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.append(spannableString5);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Passes the bundle to LoginActivity.onInitData only when the fragment is set and hosted by a
     * LoginActivity; otherwise nothing happens.
     */
    public void forwardToLoginActivity(Bundle bundle) {
        if (fragment != null && fragment.getActivity() instanceof LoginActivity) {
            ((LoginActivity) fragment.getActivity()).onInitData(bundle);
        }
    }

    /**
     * Switches to the code layout for code login. It copies the password-mode phone text into the
     * code field with the cursor at its end, and shows the toggle to password login only outside
     * debug mode.
     */
    public void showCodeLogin() {
        pwdLayout.setVisibility(View.GONE);
        codeLayout.setVisibility(View.VISIBLE);
        if (!ConfigFacade.isDebugMode()) {
            loginTypeText.setVisibility(View.VISIBLE);
            loginTypeText.setText("密码登录");
        }
        codeLoginTitleText.setText("验证码登录");
        codeLoginHintText.setText("未注册的手机号验证通过后将自动注册");
        phoneCodeEdit.getEditText().setHint("请输入手机号");
        phoneCodeEdit.setText(phoneEdit.getText());
        phoneCodeEdit.setSelection(phoneCodeEdit.getText().length());
        loginButton.setText("获取验证码");
        resetMode = false;
    }

    /**
     * Only delegates to the fragment's openBindPhonePage; without a fragment it does nothing.
     */
    public void submitLogin() {
        if (fragment != null) {
            fragment.openBindPhonePage();
        }
    }

    /**
     * Reverse of showCodeLogin: copies the code-field phone text into the password-mode field,
     * moves the cursor to its end and relabels the button.
     */
    public void showPwdLogin() {
        codeLayout.setVisibility(View.GONE);
        pwdLayout.setVisibility(View.VISIBLE);
        if (!ConfigFacade.isDebugMode()) {
            loginTypeText.setText("验证码登录");
            loginTypeText.setVisibility(View.VISIBLE);
        }
        phoneEdit.setText(phoneCodeEdit.getText());
        phoneEdit.setSelection(phoneEdit.getText().length());
        loginButton.setText("立即登录");
        resetMode = false;
    }

    /**
     * Reuses the code layout for password recovery with its own title and hint. It hides the mode
     * toggle in every build and sets resetMode, then calls the fragment's finishLoginFlow when a
     * fragment is set.
     */
    public void showForgotPassword() {
        pwdLayout.setVisibility(View.GONE);
        codeLayout.setVisibility(View.VISIBLE);
        loginTypeText.setVisibility(View.GONE);
        phoneCodeEdit.setText(phoneEdit.getText());
        phoneCodeEdit.setSelection(phoneCodeEdit.getText().length());
        phoneCodeEdit.getEditText().setHint("请输入手机号");
        codeLoginTitleText.setText("忘记密码");
        codeLoginHintText.setText("为保证账号安全，请进行短信验证");
        loginButton.setText("获取验证码");
        resetMode = true;
        if (fragment != null) {
            fragment.finishLoginFlow();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Read from the field on each call, so it always reflects the current text.
     */
    public String getPassword() {
        return pwdEdit.getText().toString();
    }

    /**
     * Order matters here. All views are found first because showCodeLogin and the listeners use
     * them. Listeners are bound after showCodeLogin, so its phone copy runs before any listener is
     * attached. Debug builds then hide the mode toggle.
     */
    public void initViews(Context context) {
        codeLayout = (LinearLayout) findView(R.id.codeLayout);
        pwdLayout = (LinearLayout) findView(R.id.pwdLayout);
        phoneCodeEdit = (ImageEditText) findView(R.id.phoneCodeEdit);
        pwdEdit = (ImageEditText) findView(R.id.pwdEdt);
        phoneEdit = (ImageEditText) findView(R.id.phoneEdt);
        loginButton = (TextView) findView(R.id.loginTv);
        loginTypeText = (TextView) findView(R.id.loginTypeTv);
        agreementText = (TextView) findView(R.id.agreementTv);
        agreeCheckBox = (CheckBox) findView(R.id.agreeCb);
        codeLoginHintText = (TextView) findView(R.id.codeLoginHintTv);
        codeLoginTitleText = (TextView) findView(R.id.codeLoginTitleTv);
        showCodeLogin();
        bindEditListeners();
        setAgreementText(context, agreementText, "我已阅读并同意", "用户协议");
        phoneCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        if (ConfigFacade.isDebugMode()) {
            loginTypeText.setVisibility(View.GONE);
        }
        // The checkbox is restored before its listener is set, so restoring the stored value does
        // not write it back.
        agreeCheckBox.setChecked(SettingsStore.isLoginAgreementChecked());
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
            SettingsStore.setLoginAgreementChecked(isChecked));
    }

    public boolean isAgreed() {
        return agreeCheckBox.isChecked();
    }

    /**
     * updateLoginButton uses this to pick its validation rule; it relies on View.isShown rather
     * than on the layout's own visibility flag.
     */
    public boolean isCodeLayoutShown() {
        return codeLayout.isShown();
    }

    public boolean isResetMode() {
        return resetMode;
    }
}
