/*
 * Sends an exchange code and, from the answer, either opens the subject choice on the view or
 * treats the card as exchanged, which toasts and closes the activity. The chosen subject then goes
 * through exchangeBySubject with the preCardId the view kept. Both calls share onError, which only
 * toasts.
 */
package com.zero.xbzx.module.workcard.binder;

import android.app.Activity;
import android.text.TextUtils;

import com.zero.xbzx.api.workcard.WorkCardApi;
import com.zero.xbzx.api.workcard.model.WorkCardResponse;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.workcard.view.ExchangeWorkCardView;

/**
 * Exchanges a work card code (payserver/learncard/exchange). A card that still needs a subject
 * comes back with preCardId and the subjects list and is finished with
 * payserver/learncard/chooseSubject.
 */
public class ExchangeWorkCardBinder extends BaseDataBinder<ExchangeWorkCardView, WorkCardApi> {

    @Override
    protected WorkCardApi createApi() {
        return RetrofitHelper.create(WorkCardApi.class);
    }

    public void exchangeByCode(Activity activity, ExchangeWorkCardView view, String code) {
        setView(view);
        // The code is trimmed before sending, so it must not be null; leading and trailing spaces
        // are not sent.
        subscribe(api.exchangeWorkCard(code.trim()), response -> {
            WorkCardResponse result = response.getResult();
            // Skips the answer once release has cleared the view or the activity is closing, so
            // nothing is shown on a closed screen.
            if (this.view == null || activity.isFinishing()) {
                return;
            }
            // A choice is asked for only when the answer has no learnCard and at least one
            // subject. A null result, or one that already carries a card, counts as exchanged.
            // Example: learnCard null and subjects ["a"] shows the list.
            if (result != null && result.getLearnCard() == null
                    && result.getSubjects() != null && !result.getSubjects().isEmpty()) {
                this.view.showSubjects(result.getPreCardId(), result.getSubjects());
            } else {
                onExchanged(activity);
            }
        }, this::onError);
    }

    public void exchangeBySubject(Activity activity, ExchangeWorkCardView view, String preCardId, String subject) {
        setView(view);
        // The answer body is not read; any success counts as exchanged.
        subscribe(api.exchangeWorkCardSubject(preCardId, subject), response -> {
            if (this.view != null && !activity.isFinishing()) {
                onExchanged(activity);
            }
        }, this::onError);
    }

    private void onExchanged(Activity activity) {
        ToastUtils.show("兑换成功");
        activity.finish();
    }

    private void onError(String message, ResultCode code) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }

    public void release() {
        dispose();
        view = null;
    }
}
