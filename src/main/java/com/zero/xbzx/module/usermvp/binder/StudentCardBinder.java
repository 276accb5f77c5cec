/*
 * Fetches the student's invite code through PayApi. A non-empty code is stored in UserPrefs and
 * then shown on the card. A failure shows the server's message as a toast when there is one.
 */
package com.zero.xbzx.module.usermvp.binder;

import android.text.TextUtils;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.StudentCode;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.usermvp.view.StudentCardViewDelegate;

/**
 * The student's invite code (payserver/studentCode) for the student card.
 */
public class StudentCardBinder extends BaseDataBinder<StudentCardViewDelegate, PayApi> {

    @Override
    protected PayApi createApi() {
        return RetrofitHelper.create(PayApi.class);
    }

    public void loadData(StudentCardViewDelegate view) {
        setView(view);
        subscribe(api.studentCode(), response -> {
            StudentCode code = response.getResult();
            // A null result or an empty code changes nothing: the stored code is kept and the card
            // gets no code.
            if (code != null && !TextUtils.isEmpty(code.getCode())) {
                UserPrefs.setStudentCode(code.getCode());
                view.showStudentCode(code.getCode());
            }
        }, (message, code) -> {
            // An empty message shows no toast; the error code is not used here.
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            }
        });
    }
}
