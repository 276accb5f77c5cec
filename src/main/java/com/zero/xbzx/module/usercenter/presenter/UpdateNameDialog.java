/*
 * Collects a short piece of text from the user in a full-width dialog pinned to the bottom of the
 * screen, then hands the confirmed text to a NameSubmitListener. The constructor inflates the
 * layout and sizes the window. onCreate looks up the views, switches to the longer 15-character
 * signature mode when shortLimit is false, installs input filters and a watcher that keeps a
 * remaining-character counter current, and pre-fills the field. onClick relies on the views that
 * onCreate assigned, so it only works once the dialog has been created.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zero.xbzx.R;
import com.zero.xbzx.common.utils.ToastUtils;

public class UpdateNameDialog extends Dialog implements View.OnClickListener {

    private final NameSubmitListener listener;
    private Context context;
    private final boolean shortLimit;
    private String initialName;
    private EditText inputView;
    private TextView confirmView;
    private TextView countView;

    /**
     * initialName must be non-null, because onCreate calls replace on it without a check.
     */
    UpdateNameDialog(@NonNull Context context, NameSubmitListener listener, boolean shortLimit, String initialName) {
        super(context, R.style.DialogMenu);
        this.listener = listener;
        this.context = context;
        this.shortLimit = shortLimit;
        this.initialName = initialName;
        setContentView(getLayoutInflater().inflate(R.layout.dialog_update_user_name, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        // Without a window the content is still set, but the bottom gravity and the full width are
        // skipped.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_text_cancel) {
            dismiss();
        } else if (id == R.id.tv_text_ok) {
            // Confirming with empty text neither calls the listener nor dismisses, so the dialog
            // stays open.
            if (TextUtils.isEmpty(inputView.getText().toString())) {
                return;
            }
            if (listener != null) {
                listener.onConfirm(inputView.getText().toString());
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputView = findViewById(R.id.edit_input_content);
        countView = findViewById(R.id.tv_text_count);
        confirmView = findViewById(R.id.tv_text_ok);
        TextView titleView = findViewById(R.id.tv_edit_title);

        // Short mode keeps the layout's own title, hint and counter text and allows 10 characters;
        // signature mode rewrites those texts and allows 15.
        int limit = 10;
        if (!shortLimit) {
            titleView.setText("设置签名");
            inputView.setHint("请输入你的个性签名");
            limit = 15;
            countView.setText("剩余15个字");
            inputView.setMaxEms(25);
        }

        findViewById(R.id.tv_text_cancel).setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Alpha 100 dims the confirm button while the field is empty, and onTextChanged switches
        // it between 100 and 200 as text appears or disappears.
        confirmView.getBackground().setAlpha(100);

        // 限制输入内容
        int finalLimit = limit;
        inputView.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Only an insertion that is exactly one space is dropped, such as a typed
                        // space; a pasted string that contains spaces does not match, and
                        // returning null keeps the input unchanged.
                        if (source.equals(" ")) {
                            return "";
                        }
                        return null;
                    }
                }, new InputFilter.LengthFilter(finalLimit)
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the limit minus the current length; for example, 4 characters
                // in short mode give 10 - 4 = 6 through the text_editing_count_down string.
                int length = charSequence.length();
                int remain;
                if (shortLimit) {
                    remain = 10;
                } else {
                    remain = 15;
                }
                if (length > 0) {
                    confirmView.getBackground().setAlpha(200);
                    if (length > remain) {
                        ToastUtils.showPlainToast("输入文字不能超过" + remain + "字");
                    } else {
                        countView.setText(context.getString(R.string.text_editing_count_down, (remain - length)));
                    }
                } else if (length == 0) {
                    countView.setText(context.getString(R.string.text_editing_count_down, remain));
                    confirmView.getBackground().setAlpha(100);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Consuming IME_NULL, which is sent for a hardware Enter key, stops that key from
                // acting, while every other editor action goes on to default handling.
                return i == EditorInfo.IME_NULL;
            }
        });
        // Spaces and newlines are removed before truncation, so a 12-character name in short mode
        // keeps its first 10 characters; setText then fires the watcher, which updates the counter
        // and the button alpha.
        String nickName = this.initialName.replace(" ", "").replace("\n", "");
        if (nickName.length() > finalLimit) {
            nickName = nickName.substring(0, finalLimit);
        }
        inputView.setText(nickName);
        // Places the cursor after the pre-filled text.
        inputView.setSelection(nickName.length());
    }

    public interface NameSubmitListener {

        void onConfirm(String content);
    }

}
