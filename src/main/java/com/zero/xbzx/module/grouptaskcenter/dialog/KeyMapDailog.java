/*
 * Provides the bottom input sheet used to type a comment or reply. onCreateDialog builds a dimmed,
 * full-width bottom dialog with a length-limited text field. The send button rejects empty text
 * and text that sensitiveWordFilter matches; otherwise it shows a ProgressDialog and hands the
 * text to sendListener. The caller then runs dismissProgress and dismiss, and onDismiss hides the
 * keyboard using the text field's window token.
 */
package com.zero.xbzx.module.grouptaskcenter.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;

/**
 * Bottom input sheet for comments and replies. It needs the two-argument constructor: the empty
 * one leaves sendListener null, and a send then only closes the sheet.
 */
public class KeyMapDailog extends DialogFragment {

    /**
     * Called with the typed text on an accepted send; when it is null, an accepted send only
     * dismisses the sheet.
     */
    public SendListener sendListener;
    /**
     * Created on each accepted send and closed by dismissProgress; null until the first send.
     */
    private ProgressDialog progressDialog;
    private String hintText;
    private EditText inputEditText;
    private Dialog dialog;
    private CipherHelper sensitiveWordFilter = new CipherHelper();

    public KeyMapDailog() {
    }


    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Hides the keyboard using the window token of the given field.
     */
    public void hideInput(@NonNull Context context, @NonNull EditText editText) {
        //get InputMethodManager
        InputMethodManager inputManager =
                (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        //hide
        IBinder windowToken = editText.getWindowToken();
        inputManager.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Hides the keyboard for whichever view has focus in the host activity. A missing activity or
     * focused view throws NullPointerException, which is caught, so the call then does nothing.
     */
    public void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null)
                return;
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            return;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
//初始化Dialog信息
        dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(getActivity(), R.layout.comment_dialog_layout, null);
        dialog.setContentView(contentView);
        // Tapping outside the sheet closes it, in addition to the dim applied behind it.
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1.0f;
        lp.dimAmount = 0.5f;//设置背景有多黑
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        inputEditText = contentView.findViewById(R.id.dialog_comment_content);
        // The hint comes from the two-argument constructor; with the empty constructor it stays
        // null.
        inputEditText.setHint(hintText);
        final TextView send = contentView.findViewById(R.id.dialog_comment_send);
        // ViewUtils applies input filters to the field with a limit of 100.
        ViewUtils.setInputFilters(inputEditText,100);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
//出现文字背景默认的颜色
                    send.setBackgroundResource(R.drawable.selector_common_blue_btn_bg);
                } else {
                    send.setBackgroundResource(R.drawable.selector_common_blue_btn_bg);
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text shows a toast and keeps the sheet open, and so does text the filter
                // matches. Only text that passes both checks reaches the listener.
                if (TextUtils.isEmpty(inputEditText.getText().toString())) {
                    Toast.makeText(getActivity(), "输入内容为空", Toast.LENGTH_LONG).show();
                } else {
                    if (sensitiveWordFilter.isMatch(inputEditText.getText().toString())) {
                        ToastUtils.showToast(AppContext.getInstance().getContext().getResources().getString(R.string.content_have_sensitive_word));
                    } else if (sendListener == null) {
                        dismiss();
                    } else {
                        // The progress dialog cannot be closed by an outside tap; it stays up
                        // until dismissProgress is called.
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        sendListener.onSend(inputEditText.getText().toString());
                    }
                }
            }
        });
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        // Focus is requested so the field is ready for typing when the sheet opens.
        inputEditText.requestFocus();
        Handler handler = new Handler();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSoftInput();
                    }
                }, 200);
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard straight away, using the sheet's own text field.
        hideInput(getActivity(), inputEditText);
    }


    /**
     * Lint's fragment-constructor warning is suppressed. A fragment rebuilt by the system goes
     * through the empty constructor and loses the hint text and listener set here.
     */
    @SuppressLint("ValidFragment")
    public KeyMapDailog(String hintText, SendListener sendListener) {
        this.hintText = hintText;
        this.sendListener = sendListener;
        sensitiveWordFilter = new CipherHelper();
    }

    public interface SendListener {
        void onSend(String content);
    }
}
