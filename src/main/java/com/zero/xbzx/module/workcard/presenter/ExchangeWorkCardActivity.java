/*
 * Handles card redemption. The user either picks a subject or types a redemption code, and the
 * matching ExchangeWorkCardBinder call runs only when that input is non-empty; otherwise a toast
 * asks for it. The selected subject, its id and the code field are read directly from public
 * fields of ExchangeWorkCardView. The binder is released in onDestroy.
 */
package com.zero.xbzx.module.workcard.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.zero.xbzx.R;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.workcard.binder.ExchangeWorkCardBinder;
import com.zero.xbzx.module.workcard.view.ExchangeWorkCardView;

/**
 * 输入兑换码
 */

public class ExchangeWorkCardActivity extends BaseActivity<ExchangeWorkCardView, ExchangeWorkCardBinder> {
    @Override
    protected Class<ExchangeWorkCardView> getViewDelegateClass() {
        return ExchangeWorkCardView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.init(this);
        StatEventReporter.reportEvent(3);
    }

    @Override
    protected void bindEventListener() {
        // Only the three ids in the array are routed to this listener.
        mViewDelegate.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;

                case R.id.tv_subject_name:
                    // Tapping the subject name starts the subject exchange. Only selectedSubject
                    // is checked, and selectedSubjectId is passed as it stands.
                    if (!TextUtils.isEmpty(mViewDelegate.selectedSubject)) {
                        mBinder.exchangeBySubject(ExchangeWorkCardActivity.this, mViewDelegate, mViewDelegate.selectedSubjectId, mViewDelegate.selectedSubject);
                    } else {
                        ToastUtils.show("请选择兑换科目");
                    }
                    break;

                case R.id.tv_next_button:
                    // Reported on every press, including presses rejected for an empty code.
                    StatEventReporter.reportEvent(8);
                    // Only emptiness is checked, so text made only of spaces still goes to
                    // exchangeByCode.
                    if (!TextUtils.isEmpty(mViewDelegate.codeInput.getText().toString())) {
                        mBinder.exchangeByCode(ExchangeWorkCardActivity.this, mViewDelegate, mViewDelegate.codeInput.getText().toString());
                    } else {
                        ToastUtils.show("请输入兑换码");
                    }
                    break;
            }
        }, new int[]{R.id.btn_back, R.id.tv_next_button, R.id.tv_subject_name});
    }

    @Override
    public ExchangeWorkCardBinder getDataBinder() {
        return new ExchangeWorkCardBinder();
    }

    @Override
    protected void onDestroy() {
        mBinder.release();
        super.onDestroy();
    }
}
