/*
 * Drives the lottery screen. It loads the prize configuration, recent winners and the rules link,
 * records a share and performs a draw. A draw needs two responses: drawLottery stores prizeId and
 * then calls loadLotteryStatus for the updated user status. Each of those successes increments
 * requestCount, and refreshIfReady starts the view's draw only when the count reaches 2, then
 * clears the shared draw state. shared becomes true as soon as startShare runs and is overwritten
 * by every status response.
 */
package com.zero.xbzx.module.task.presenter;

import android.text.TextUtils;

import com.zero.xbzx.api.StudentStudyGroupApi;
import com.zero.xbzx.api.money.model.LotteryUser;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.activitycenter.presenter.LottoActivity;
import com.zero.xbzx.module.activitycenter.view.LottoView;

import java.util.List;

import org.json.JSONException;

public class LotteryPresenter extends BaseDataBinder<LottoView, StudentStudyGroupApi> {
    private boolean shared;//是否已经分享

    /**
     * Number of draw responses received. It goes from 0 to 1 after the result and to 2 after the
     * status, which starts the draw and resets it to 0.
     */
    private int requestCount;
    /**
     * Prize index from the latest draw result, handed to startDraw; it is 0 after a reset.
     */
    private int prizeId;
    private LotteryUser lotteryUser;


    /**
     * shared is set before the request, so it stays true even if the share call fails.
     */
    public void startShare() {
        shared = true;
        subscribe(api.shareLink(), (response) -> onShareLinkSuccess(response), (message, code) -> onShareError(message, code));
    }

    /**
     * A successful share refetches the status, which updates the view and overwrites shared with
     * the server's value.
     */
    private void onShareLinkSuccess(ResultResponse response) throws JSONException {
        refreshLotteryStatus();
    }

    private void onShareError(String message, ResultCode code) {
        if (!TextUtils.isEmpty(message)) {
            view.printMessage(message);
        }
    }

    /**
     * The loading indicator is closed by dismissToast on both success and failure.
     */
    public void loadPrizes(final LottoActivity lottoactivity) {
        view.showLoading();
        subscribe(api.lotteryPrize(), (response) -> onPrizesLoaded(response), (message, code) -> onPrizesError(message, code));
    }

    private void onPrizesLoaded(ResultResponse response) throws JSONException {
        view.saveGoodsConfig((List) response.getResult());
        view.dismissToast();
    }

    private void onPrizesError(String message, ResultCode code) {
        if (!TextUtils.isEmpty(message)) {
            view.printMessage(message);
        }
        view.dismissToast();
    }

    public void loadRecords() {
        subscribe(api.lotteryLastRecords(), (response) -> onRecordsLoaded(response), (message, code) -> onRecordsError(message, code));
    }

    /**
     * Recent winners are passed to the view as notices; on failure only a non-empty message is
     * shown.
     */
    private void onRecordsLoaded(ResultResponse response) throws JSONException {
        view.setNotices((List) response.getResult());
    }

    private void onRecordsError(String message, ResultCode code) {
        if (!TextUtils.isEmpty(message)) {
            view.printMessage(message);
        }
    }

    public void loadLotteryStatus() {
        subscribe(api.lotteryStatus(), (response) -> onStatusLoaded(response), (message, code) -> onStatusError(message, code));
    }

    private void onStatusLoaded(ResultResponse response) throws JSONException {
        // This also counts status loads that were not started by a draw, because the check in
        // refreshIfReady is at least 2 rather than exactly 2.
        ++this.requestCount;
        this.lotteryUser = (LotteryUser) response.getResult();
        // A count of zero or less posts integral_exchange_suc. The user is still stored and the
        // draw check still runs.
        if (lotteryUser.getCount() <= 0)
            EventBus.getDefault().post(new Event("integral_exchange_suc"));

        refreshIfReady();

        // shared is updated only after the draw check, from the same response.
        shared = ((LotteryUser) response.getResult()).isShared();
    }

    private void onStatusError(String message, ResultCode code) {
        if (!TextUtils.isEmpty(message)) {
            view.printMessage(message);
        }
        view.dismissToast();
    }

    /**
     * Unlike loadLotteryStatus, this leaves requestCount alone and only refreshes the displayed
     * user and shared.
     */
    public void refreshLotteryStatus() {
        subscribe(api.lotteryStatus(), (response) -> onStatusRefreshed(response), (message, code) -> onRefreshError(message, code));
    }

    private void onStatusRefreshed(ResultResponse response) throws JSONException {
        view.updateUserInfo((LotteryUser) response.getResult());

        shared = ((LotteryUser) response.getResult()).isShared();
    }

    private void onRefreshError(String message, ResultCode code) {
        if (!TextUtils.isEmpty(message)) {
            view.printMessage(message);
        }
    }

    public boolean isShared() {
        return shared;
    }

    public void loadShareLink() {
        if (view != null) {
            view.showLoading();
            subscribe(api.getShareLink(), (response) -> onShareLinkLoaded(response), (message, code) -> onShareLinkError(message, code));
        }
    }

    /**
     * A non-null result is the rules text or link for the dialog; a null result shows the server
     * message instead.
     */
    private void onShareLinkLoaded(ResultResponse response) throws JSONException {
        if (response.getResult() != null) {
            view.showRulesDialog((String) response.getResult());
        } else {
            view.printMessage(response.getMessage());
        }
        view.dismissToast();
    }

    private void onShareLinkError(String message, ResultCode code) {
        if (!TextUtils.isEmpty(message)) {
            view.printMessage(message);
        }
        view.dismissToast();
    }

    public void drawLottery() {
        if (view != null) {
            view.showLoading();
            // The user's education value is sent with the draw. The loading indicator stays up
            // until refreshIfReady or an error closes it.
            subscribe(api.lotteryResult(UserPrefs.getEducation()), (response) -> onLotteryResult(response), (message, code) -> onLotteryError(message, code));
        }
    }

    private void onLotteryResult(ResultResponse response) throws JSONException {
        if (view != null) {
            // A null result ends loading with the server message. Otherwise the Integer result
            // becomes prizeId and the status request follows.
            if (response.getResult() != null) {
                ++this.requestCount;
                this.prizeId = (Integer) response.getResult();
                loadLotteryStatus();
            } else {
                view.dismissToast();
                view.printMessage(response.getMessage());
            }
        }
    }

    private void onLotteryError(String message, ResultCode code) {
        if (view != null) {
            view.dismissToast();
            if (!TextUtils.isEmpty(message)) {
                view.printMessage(message);
            }
        }
    }

    @Override
    protected StudentStudyGroupApi createApi() {
        return RetrofitHelper.create(StudentStudyGroupApi.class);
    }

    // Starts the draw once both the lottery result and the refreshed status have arrived
    private void refreshIfReady() {
        if (requestCount >= 2 && view != null) {
            view.dismissToast();
            view.startDraw(prizeId, lotteryUser);
            // All three are cleared after the hand-off so the next draw counts from zero.
            this.requestCount = 0;
            this.prizeId = 0;
            this.lotteryUser = null;
        }
    }
}
