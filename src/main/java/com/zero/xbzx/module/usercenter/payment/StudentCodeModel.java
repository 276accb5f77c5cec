/*
 * Fetches the logged-in student's code from PayApi, stores it in UserPrefs and passes it to
 * InviteShareView.showTip. release disposes the subscription when the screen goes away.
 */
package com.zero.xbzx.module.usercenter.payment;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.StudentCode;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.share.InviteShareView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class StudentCodeModel implements DataBinder {

    private Disposable studentCodeDisposable;
    private Disposable itemsDisposable;

    private Disposable extraDisposable;

    /**
     * A second call is ignored while the previous subscription is still live and not disposed.
     */
    private void loadStudentCode(InviteShareView view) {
        if (studentCodeDisposable == null || studentCodeDisposable.isDisposed()) {
            studentCodeDisposable = RetrofitHelper.create(PayApi.class)
                    .studentCode()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(stringResultResponse -> {
                        StudentCode studentCode = stringResultResponse.getResult();
                        // A null result changes nothing. Errors are only logged, and the view is
                        // not told about them.
                        if (studentCode != null) {
                            Logger.debug("studentCode", "studentCode studentCode=" + stringResultResponse);
                            UserPrefs.setStudentCode(studentCode.getCode());
                            view.showTip(studentCode.getCode());
                        }

                    }, throwable -> {
                        Logger.error("studentCode", "error msg:" + throwable.getMessage());
                    });
        }
    }

    public void release() {
        Disposable d;
        d = itemsDisposable;
        if (d != null) {
            d.dispose();
            itemsDisposable = null;
        }
        d = studentCodeDisposable;
        if (d != null) {
            d.dispose();
            studentCodeDisposable = null;
        }
        d = extraDisposable;
        if (d != null) {
            d.dispose();
            extraDisposable = null;
        }
    }

    public void load(InviteShareView inviteShareView) {

        loadStudentCode(inviteShareView);
    }
}
