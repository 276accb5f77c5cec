/*
 * Loads the recharge page's data into a RechargePresenter view and tracks when the page's loading
 * indicator can be hidden. loadAccount, loadRechargeConfig and the promotion load that it chains
 * each increment completedRequests once, on success or failure. notifyIfDone hides the indicator
 * once that count reaches totalRequests, which the caller sets to the number of counted requests
 * it starts. loadConfig and loadDistriAccount are outside that count: the first hides the
 * indicator itself and the second ignores errors. Account results are also written to UserPrefs
 * and broadcast on the EventBus.
 */
package com.zero.xbzx.module.money.binder;

import android.text.TextUtils;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.SellPayApi;
import com.zero.xbzx.api.pay.model.AccountCentral;
import com.zero.xbzx.api.pay.model.DistriAccount;
import com.zero.xbzx.api.studygroup.StudentGroupChatAPI;
import com.zero.xbzx.api.studygroup.model.RechargeServiceBean;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.format.RechargeConfigStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.money.view.RechargePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 描述: 账户信息相关
 */
public class AccountBinder extends BaseDataBinder<RechargePresenter, PayApi> {

    /**
     * Number of counted responses the caller expects before loading ends; it is not set in this
     * class, so at its default of 0 the first counted response already hides the loading
     * indicator.
     */
    public int totalRequests;
    /**
     * Shared by the account, recharge-config and promotion handlers and only ever incremented
     * here.
     */
    private int completedRequests;

    /**
     * Failure path of loadConfig: it ends loading directly and does not touch the request count.
     */
    private void onConfigError(String message, ResultCode code) {
        if (!TextUtils.isEmpty(message)) {
            view.showToast(message);
        }
        view.hideLoading();
    }

    /**
     * Shows the balance, the pay options (only when present), the recommender tiers and the VIP
     * state, and caches the VIP user with the response timestamp in UserPrefs; the request is
     * counted as done even when the response is empty.
     */
    private void onAccountLoaded(ResultResponse response) throws JSONException {
        if (response != null && response.getResult() != null) {
            AccountCentral accountCentral = (AccountCentral) response.getResult();
            view.showAccount(accountCentral.getAccount());
            if (accountCentral.getConfigs() != null) {
                view.loadPayConfigs(accountCentral.getConfigs());
            }
            view.updateTiers(accountCentral.getRecommenderUsers());
            UserPrefs.saveVipUser(accountCentral.getVipUser());
            UserPrefs.setLoadVipUserTime(response.getTimestamp());
            view.updateVipStatus();

            // 推送账户信息更新
            EventBus.getDefault().post(new Event("account_money_change", response.getResult()));
        }
        // Counted after the view updates, so the indicator can only hide once this response has
        // been shown.
        completedRequests++;
        notifyIfDone();
    }

    private void onAccountError(String message, ResultCode code) {
        if (!TextUtils.isEmpty(message)) {
            view.showToast(message);
        }
        completedRequests++;
        notifyIfDone();
    }

    /**
     * The request is counted before the view is touched, and the promotion load then always
     * starts, so a success here leads to a second counted response.
     */
    private void onRechargeConfigLoaded(ResultResponse response) throws JSONException {
        completedRequests++;
        notifyIfDone();

        if (response != null && response.getResult() != null) {
            // Activity mode is on only when the service reports recharge as false and open as
            // true; for example isRecharge false with open true gives true, while isRecharge true
            // gives false whatever open is.
            view.activityMode = !((RechargeServiceBean)response.getResult()).isRecharge() && ((RechargeServiceBean)response.getResult()).getOpen();
            view.refreshView();
            RechargeConfigStore.Companion.saveRechargeService(((RechargeServiceBean)response.getResult()));
        }

        // Runs even when the response is empty, but not after an error.
        loadPromotion();
    }

    private void onRechargeConfigError(String message, ResultCode code) {
        if (view != null && !TextUtils.isEmpty(message)) {
            view.showToast(message);
        }
        completedRequests++;
        notifyIfDone();
    }

    /**
     * Only String nickname values are kept, so a list of three maps where one lacks a nickname
     * shows two names.
     */
    private void onPromotionLoaded(ResultResponse response) throws JSONException {
        completedRequests++;
        notifyIfDone();

        if (view != null) {
            if (response != null && response.getResult() != null) {
                List<Map> list = (List<Map>) response.getResult();
                List<String> nameList = new ArrayList<>();
                for (Map map : list) {
                    Object nickname = map.get("nickname");
                    if (nickname instanceof String) {
                        nameList.add((String) nickname);
                    }
                }

                view.showMarquee(nameList);
            }
        }
    }

    /**
     * Counted like a success, so the loading indicator does not keep waiting on this request.
     */
    private void onPromotionError(String message, ResultCode code) {
        view.showMarquee(null);
        completedRequests++;
        notifyIfDone();
    }

    /**
     * Uses >= so that responses beyond totalRequests still hide the indicator rather than slipping
     * past an exact match.
     */
    private void notifyIfDone() {
        if (completedRequests >= totalRequests && view != null) {
            view.hideLoading();
        }
    }

    /**
     * Last values reported by loadDistriAccount; both stay 0 until it succeeds and keep their old
     * values after a failed call.
     */
    private int distriIncome, lockIncome;
    private void onDistriAccountLoaded(ResultResponse response) throws JSONException {

        if (response != null && response.getResult() != null) {
            distriIncome = ((DistriAccount) response.getResult()).getIncome();
            lockIncome = ((DistriAccount) response.getResult()).getLockIncome();
            // Title views are shown if either amount is positive; when both are zero the views are
            // left as they are.
            if (distriIncome > 0 || lockIncome > 0) {
                view.showTitleViews();
            }

        }
    }

    private void onConfigLoaded(ResultResponse response) throws JSONException {
        if (response != null && response.getResult() != null) {
            view.loadPayConfigs((List) response.getResult());
        }
        view.hideLoading();
    }

    /**
     *  获取分销余额
     */
    public void loadDistriAccount() {
        if (view != null) {
            // Errors are swallowed, which leaves the view and the stored incomes unchanged.
            subscribe(RetrofitHelper.create(SellPayApi.class).queryAccount(), response -> {
                onDistriAccountLoaded(response);
            }, (errorMsg, code) -> {
            });
        }
    }

    /**
     *  充值列表
     */
    public void loadConfig() {
        if (view != null) {
            view.showLoading();
            subscribe(api.getPayConfig(), response -> {
               onConfigLoaded(response);
            }, (message, code) -> {onConfigError(message,code);});
        }
    }

    /**
     *  充值首页信息
     */
    public void loadAccount() {
        if (view != null) {
            view.showLoading();
            subscribe(api.queryAccountAndVip(true), response -> {
               onAccountLoaded(response);
            }, (message, code) -> {onAccountError(message,code);});
        }
    }

    /**
     * 活动开关
     */
    public void loadRechargeConfig() {
        subscribe(RetrofitHelper.create(StudentGroupChatAPI.class).getRechargeConfig(), response -> {
            onRechargeConfigLoaded(response);
        }, (message, code) -> {
            onRechargeConfigError(message, code);
        });
    }

    public int getDistriIncome() {
        return distriIncome;
    }

    public int getLockIncome() {
        return lockIncome;
    }


    /**
     * 推广列表
     */
    public void loadPromotion() {
        // Called from onRechargeConfigLoaded after a successful recharge-config load, and it can
        // also be called directly; either way its response counts toward totalRequests.
        subscribe(api.getPromotion(), response -> {
           onPromotionLoaded(response);
        }, (message, code) -> {onPromotionError(message,code);});

    }

    @Override
    protected PayApi createApi() {
        return RetrofitHelper.create(PayApi.class);
    }
}
