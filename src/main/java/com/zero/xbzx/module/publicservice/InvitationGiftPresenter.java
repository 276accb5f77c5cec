/*
 * Redeems an invitation code and checks whether the user has already redeemed one. Each check is a
 * PayApi request run on an io thread and delivered on the main thread. Each request is held in its
 * own Disposable field, which also serves as an in-flight flag and is reset in the callbacks. A
 * successful exchange shows a dialog with the server message, runs checkExchanged again so the
 * view can switch to its exchanged state, and posts an integral_exchange_suc event. cancelExchange
 * lets the screen drop a pending exchange.
 */
package com.zero.xbzx.module.publicservice;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.chat.presenter.InvatationGiftActivity;
import com.zero.xbzx.module.chat.view.InvitationGiftView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class InvitationGiftPresenter implements DataBinder {

    /**
     * Non-null while an exchange request is pending. exchange ignores new calls until a callback
     * or cancelExchange clears it.
     */
    private Disposable exchangeDisposable;
    /**
     * Holds the pending exchanged-state check. A new check disposes the old one, so only the
     * latest reply reaches the view.
     */
    private Disposable checkDisposable;

    public void exchange(String code, InvitationGiftView view, InvatationGiftActivity invatationGiftActivity) {
        if (exchangeDisposable == null) {
            exchangeDisposable = RetrofitHelper.create(PayApi.class)
                    .exchange(code)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((r)->onExchangeResult(invatationGiftActivity,view,r),(throwable)->onExchangeError(throwable));
        }
    }


    private void onExchangeResult(InvatationGiftActivity invatationGiftActivity, InvitationGiftView view, ResultResponse r) throws Exception {
        // Only code 200 counts as success. Any other code shows the server's message as a system
        // toast instead of the dialog.
        if (r != null && r.getCode().code() == 200) {
            showExchangeSuccessDialog(invatationGiftActivity,r.getMessage());
            checkExchanged(view);
            EventBus.getDefault().post(new Event("integral_exchange_suc"));
        } else {
            ToastUtils.showSystemToast(r.getMessage());
        }
        exchangeDisposable = null;
    }

    private void onExchangeError(Throwable throwable) throws Exception {
        // Every network or processing failure produces the same fixed invalid-code toast; the
        // throwable itself is not shown.
        ToastUtils.showSystemToast("邀请码无效！");
        exchangeDisposable = null;
    }

    private void showExchangeSuccessDialog(Activity context,String message) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        View layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_integral_almost, null, false);
        TextView title = layoutView.findViewById(R.id.title);
        TextView content = layoutView.findViewById(R.id.content);
        title.setText("兑换成功");
        content.setText(message);
        layoutView.findViewById(R.id.ok).setOnClickListener((v)->dialog.dismiss());
        layoutView.findViewById(R.id.close).setOnClickListener((v)->dialog.dismiss());
        dialog.setContentView(layoutView);
        // Both buttons, the back key and a touch outside the dialog all close it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void cancelExchange() {
        if (exchangeDisposable != null) {
            exchangeDisposable.dispose();
            exchangeDisposable = null;
        }
    }

    public void checkExchanged(InvitationGiftView view) {
        if (checkDisposable != null) {
            checkDisposable.dispose();
            checkDisposable = null;
        }
        // This is always true after the disposal above, so every call starts a fresh check.
        if (checkDisposable == null) {
            checkDisposable = RetrofitHelper.create(PayApi.class)
                    .isExchanged()
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((r) -> onCheckResult(view, r), (throwable -> onCheckError(throwable)));
        }

    }

    private void onCheckResult(InvitationGiftView view, ResultResponse r) throws Exception {
        boolean result = (boolean) r.getResult();
        // Only a true result changes the view; false leaves it as it is.
        if (result) {
            view.showExchangedState();
        }
        checkDisposable = null;
    }


    private void onCheckError(Throwable throwable) throws Exception {
        checkDisposable = null;
    }
}
