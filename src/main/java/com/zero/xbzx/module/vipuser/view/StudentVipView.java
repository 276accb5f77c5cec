/*
 * Drives the student VIP card screen. initView finds the views, sets up the card list and shows
 * the user info and the VIP badge. setCards fills the list and installs a card listener whose
 * detail click opens a payment option dialog. The option picked leads to an Alipay order, a WeChat
 * order or a pay-result query, each sent with cardId and the voucher id, or an empty id when there
 * is no voucher. Order requests run through Retrofit and RxJava, tracked by one payDisposable.
 * initView must run before showError or setCards, which use the views and adapter it creates.
 */
package com.zero.xbzx.module.vipuser.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.PerCard;
import com.zero.xbzx.api.pay.model.VipUser;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.api.pay.model.WXPayResult;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.MoneyUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;
import com.zero.xbzx.module.money.model.AliPayResult;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.money.presenter.PayQrDialog;
import com.zero.xbzx.module.vipuser.adapter.CardListAdapter;
import com.zero.xbzx.module.vipuser.presenter.StudentVipActivity;
import com.zero.xbzx.module.vipuser.presenter.StudentVipPaySuccessActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.widget.RecycleViewDivider;
import com.zero.xbzx.widget.RelayoutDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 学生超级会员卡界面
 */

public class StudentVipView extends ActivityPresenter<StudentVipActivity> {

    /**
     * Created again and registered with the configured app id in both registerWxApp and
     * sendWechatRequest.
     */
    private IWXAPI wxApi;
    public TextView balanceView;
    private TextView nameView;
    private TextView expireView;
    private ImageView imageView;
    private IEmptyRecyclerView cardRecyclerView;
    /**
     * A null voucher, or one whose id is null, makes every order and query send an empty voucher
     * id.
     */
    public VoucherInfo voucherInfo;

    /**
     * Set only by onCardSelected and onCardDetailClick; it is the id sent with every order request
     * and pay-result query.
     */
    private String cardId;
    private int orgVipPrice;
    /**
     * Filled from the selected card and shown in the purchase success text.
     */
    private int cardLimit;
    /**
     * Grows on each setCards call by the first card's original price minus its VIP price.
     */
    public int savedMoney = 0;
    /**
     * Chooses the month-card success text; every card callback resets it to false.
     */
    public boolean isMonthCard;
    private CardListAdapter cardAdapter;
    public PerCard selectedCard;
    private SharedPreferences preferences;
    /**
     * Holds at most one order request in flight; each callback clears it when the request
     * finishes.
     */
    private Disposable payDisposable;
    /**
     * Replaced by each showPayConfirm call; option 3 uses the latest instance to query the pay
     * result.
     */
    public PayQrDialog wechatPayDialog;

    //初始化VIP相关视图
    public void initView(int vipType) {
        // With no activity nothing is set up, so the views and the adapter stay null.
        if (activity==null){
            return;
        }
        //标题
        TextView titleView = (TextView) findView(2131364645);
        nameView = (TextView) findView(2131364672);
        expireView = (TextView) findView(2131364677);
        ImageView headerImg = (ImageView) findView(2131362900);
        cardRecyclerView = (IEmptyRecyclerView) findView(2131364819);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Vertical card list with a 12dp divider drawn from a color resource.
        cardRecyclerView.addItemDecoration(new RecycleViewDivider(0,
                ContextCompat.getColor(AppContext.getInstance().getContext(),
                        2131100104),
                ScreenUtils.dp2px(12.0F), 0, 0));
        cardRecyclerView.setLayoutManager(layoutManager);
        cardAdapter = new CardListAdapter(activity.getApplicationContext());
        cardRecyclerView.setAdapter(cardAdapter);

        imageView = (ImageView) findView(2131364752);
        balanceView = (TextView) findView(2131364744);
        LinearLayout scanLayout = (LinearLayout) findView(2131363119);
        // The "config" preferences file; onCardLimitChanged writes its "Limit" key.
        preferences = activity.getSharedPreferences("config", Activity.MODE_PRIVATE);
        headerImg.setVisibility(View.VISIBLE);
        titleView.setText("优惠购卡");

        // Must come after imageView, nameView and balanceView are found, because refreshUserInfo
        // writes to all three.
        refreshUserInfo();

        final View redPot = findView(2131363930);
        if (NewStudentMainActivity.Companion.getStarFlag()) {
            redPot.setVisibility(View.VISIBLE);
        } else {
            redPot.setVisibility(View.GONE);
        }
        VipUser vipUser = UserPrefs.getVipUser();
        // The VIP badge shows only when a stored VIP user exists and AlarmHelper's elapsed time is
        // below its expire time.
        final boolean noExpire = vipUser != null && AlarmHelper.instance
                .getElapsedTime() < vipUser.getExpireTime();
        ImageView vipIcon = (ImageView) findView(2131362950);
        if (noExpire) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }

    //显示头像、昵称和余额
    private void refreshUserInfo() {
        GlideLoader.loadUrlWithPlaceholder(UserPrefs.getAvatar(), imageView, 2131690191);
        nameView.setText(UserPrefs.getUserName());
        balanceView.setText(UserPrefs.getBalance());
    }

    public void showError(ResultCode resultCode) {
        // The error code goes to the list's empty-state view, and the list is emptied so no stale
        // cards remain.
        cardRecyclerView.setStateCode(resultCode.code());
        cardAdapter.setDataList(new ArrayList<>());
    }

    /**
     * Maps the value from the payment dialog: 2 starts Alipay, 0 starts WeChat, and 3 asks the
     * dialog to query the result. Any other value is ignored. For example, a voucher with id "v1"
     * and option 3 calls queryPayResult(cardId, "v1").
     */
    private void onPayOptionSelected(int type) {
        switch (type) {
            case 2:
                payWithAli();
                break;

            case 0:
                payWithWechat();
                break;

            case 3:
                if (voucherInfo!=null&&voucherInfo.getId()!=null) {
                    wechatPayDialog.queryPayResult(cardId, voucherInfo.getId());
                } else {
                    wechatPayDialog.queryPayResult(cardId, "");
                }
                break;

            default:
                break;
        }
    }

    public void setBalance(String balance) {
        balanceView.setText(balance);
    }

    @SuppressLint("SetTextI18n")
    public void setExpireDate(String expireDate) {
        // Only this exact string shows the not-a-member prompt; any other string s is shown as s
        // followed by "到期".
        if ("1970-01-01".equals(expireDate)) {
            expireView.setText("开通会员提问更优惠");
        } else {
            expireView.setText(expireDate + "到期");
        }
    }

    //非vip状态下，初始化VIP会员有关UI
    public void showNotVip() {
        expireView.setText("开通会员提问更优惠");
    }

    public void showBuySuccessDialog() {
        Dialog successDialog = new RelayoutDialog(activity, 2131952459);
        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(2131558626, null, false);
        TextView txtLeft = (TextView) dialogView.findViewById(2131364303);
        TextView txtRight = (TextView) dialogView.findViewById(2131364323);
        // For example, cardLimit 10 and no month card gives "您已成功购买10次提问".
        if (isMonthCard) {
            txtLeft.setText("您已成功购买星星月卡");
        } else {
            txtLeft.setText("您已成功购买" + cardLimit + "次提问");
        }
        txtRight.setVisibility(View.GONE);
        dialogView.findViewById(2131364468).setOnClickListener(v -> onPaySuccessClick(successDialog, v));

        successDialog.setContentView(dialogView);
        // The dialog can't be cancelled with back or an outside touch, so only the button with the
        // click handler closes it.
        successDialog.setCancelable(false);
        successDialog.setCanceledOnTouchOutside(false);
        successDialog.show();
    }

    private void onPaySuccessClick(Dialog dialog, View v) {
        // Nothing happens without an activity. With isFinishAfterBuy the screen only closes.
        // Otherwise it closes and opens the pay-success page.
        if (activity != null) {
            if (activity.isFinishAfterBuy) {
                dialog.dismiss();
                activity.finish();
            } else {
                //跳转支付成功页面
                activity.finish();
                Intent intent = new Intent(activity, StudentVipPaySuccessActivity.class);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        }
    }

    public void notifyAdapterChanged() {
        if (cardAdapter != null)
            cardAdapter.notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    public void setCards(List<PerCard> dataList) {
        if (activity==null){
            return;
        }
        cardRecyclerView.resetStateCode();
        selectedCard = dataList.get(0);
        dataList.get(0).setCheck(true);

        cardLimit = selectedCard.getLimit();
        cardAdapter.setDataList(dataList);
        int orgPrice = dataList.get(0).getOrgVipPrice();
        int vipPrice = dataList.get(0).getVipPrice();//后台返回的金额
        try {
            // For example, savedMoney 0, orgPrice 3000 and vipPrice 2500 give 500; a second call
            // adds to that total.
            savedMoney = savedMoney + orgPrice - vipPrice;//节省的钱数
            String moneys = MoneyUtils.formatMoney(dataList.get(0).getVipPrice());
            String formatMoneys = MoneyUtils.stripTrailingZeros(moneys);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each setCards call installs a new listener that replaces the old one on the adapter.
        cardAdapter.setOnCardActionListener(new CardListAdapter.OnCardActionListener() {
            @Override
            public void onCardSelected(PerCard card) {
                if (card != null) {
                    StudentVipView.this.selectedCard = card;
                    StudentVipView.this.cardId = card.getId();
                    isMonthCard = false;
                    orgVipPrice = card.getOrgVipPrice();
                    cardLimit = card.getLimit();
                }
            }

            @Override
            public void onCardLimitChanged(PerCard card, int limit) {
                if (card != null) {
                    StudentVipView.this.selectedCard = card;
                    isMonthCard = false;
                    // The limit is stored as a string, for example limit 5 is saved as "5".
                    preferences.edit().putString("Limit", "" + limit).apply();
                }
            }

            @Override
            public void onCardDetailClick(PerCard card) {
                // A second tap in quick succession is ignored, so only one payment dialog opens.
                if (!ClickUtils.isFastClick()) {
                    StudentVipView.this.selectedCard = card;
                    isMonthCard = false;
                    StudentVipView.this.cardId = card.getId();
                    orgVipPrice = card.getOrgVipPrice();
                    cardLimit = card.getLimit();
                    // The price is formatted, stripped of trailing zeros and parsed into a double;
                    // any exception on the way is printed and no payment dialog opens.
                    try {
                        String str = MoneyUtils.formatMoney(card.getVipPrice());
                        String strings = MoneyUtils.stripTrailingZeros(str);
                        double v = Double.parseDouble(strings);
                        showPayConfirm(v);//显示选择支付方式的Dialog
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private void showPayConfirm(Double amount) {
        // A fresh dialog is built each time; its callback value goes to onPayOptionSelected.
        wechatPayDialog = new PayQrDialog(activity);
        wechatPayDialog.setAmount(amount);
        wechatPayDialog.setAutoDismiss(true);
        wechatPayDialog.setDefaultFlag(true);
        wechatPayDialog.setQrOnly(true);
        wechatPayDialog.setCallback(v -> onPayOptionSelected(v));
        wechatPayDialog.show();
    }

    //微信支付请求，向后台传递需要支付的vip卡id
    private void payWithWechat() {
        // The WeChat API is registered with the configured app id before the order is requested.
        registerWxApp();
        //判断是否使用卡券
        if (voucherInfo != null&&voucherInfo.getId()!=null) {
            requestWechatPay(cardId, voucherInfo.getId());
        } else {
            requestWechatPay(cardId, "");
        }
    }

    private void registerWxApp() {
        wxApi = WXAPIFactory.createWXAPI(AppContext.getInstance().getContext(), null);
        wxApi.registerApp(ConfigFacade.getWxAppId());
    }

    //支付宝支付
    private void payWithAli() {
        if (voucherInfo != null&&voucherInfo.getId()!=null) {
            requestAliPay(cardId, voucherInfo.getId());
        } else {
            requestAliPay(cardId, "");
        }
    }

    /**
     * The first parameter receives cardId. Disposing first cancels any earlier order, so only the
     * newest request is subscribed. The call runs on the io scheduler, the response goes through
     * ResultUtils.processorResult, and the callbacks run on the main thread.
     */
    private void requestWechatPay(String grade, String voucherId) {
        disposeRequest();
        if (payDisposable == null) {
            payDisposable = RetrofitHelper.create(PayApi.class).vipwxPayForVIP(grade, voucherId)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onWechatOrderSuccess, this::onWechatOrderError);
        }
    }

    /**
     * Same flow as requestWechatPay, but it requests an Alipay order and ends in the Alipay
     * callbacks.
     */
    private void requestAliPay(String grade, String voucherId) {
        disposeRequest();
        if (payDisposable == null) {
            payDisposable = RetrofitHelper.create(PayApi.class).vipAliPayForVIP(grade, voucherId)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAliOrderSuccess, this::onAliOrderError);
        }
    }

    private void disposeRequest() {
        if (payDisposable != null) {
            payDisposable.dispose();
            payDisposable = null;
        }
    }

    //支付宝下单成功
    private void onAliOrderSuccess(ResultResponse<JsonObject> response) throws Exception {
        //解析后台返回的数据
        JsonObject jsonBody = response.getResult();
        JSONObject jsonObject = new JSONObject(jsonBody.toString());
        final String body = jsonObject.getString("body");

        //调用支付宝SDK进行支付
        Runnable payRunnable = () -> payByAli(body);
        Thread payThread = new Thread(payRunnable);
        payThread.start();

        // Cleared once the order is placed so the next payment can start a new request.
        payDisposable = null;
    }

    private void onAliOrderError(Throwable throwable) throws Exception {
        Logger.error("StudentVipView", throwable.getMessage());
        payDisposable = null;
    }

    private void payByAli(String body) {
        // The SDK is given the activity on top of the app's stack, and true as its second
        // argument. The result map travels to payHandler inside a Message.
        PayTask payTask = new PayTask(ActivityStack.getInstance().getTopActivity());
        Map<String, String> result = payTask.payV2(body, true);
        Logger.debug("StudentVipView", result.toString());
        Message msg = new Message();
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    //微信下单成功
    private void onWechatOrderSuccess(ResultResponse<WXPayResult> response) throws Exception {
        WXPayResult payResult = response.getResult();
        // A null result ends the flow without opening WeChat; the request slot is still cleared
        // below.
        if (payResult != null) {
            Log.i("StudentVipView", "getWechatPayParameter: 获取支付订单成功"
                    + payResult.getAppId());
            sendWechatRequest(payResult);
        }
        payDisposable = null;
    }

    private void onWechatOrderError(Throwable throwable) throws Exception {
        payDisposable = null;
        String msg = throwable.getMessage();
        Logger.debugObjects("StudentVipView", "获取支付订单失败==", msg);
    }

    //调起微信支付接口
    private void sendWechatRequest(WXPayResult result) {
        wxApi = WXAPIFactory.createWXAPI(AppContext.getInstance().getContext(), null);
        wxApi.registerApp(ConfigFacade.getWxAppId());
        PayReq payReq = new PayReq();
        payReq.appId = result.getAppId();
        payReq.partnerId = result.getPartnerId();
        payReq.prepayId = result.getPrepayId();
        payReq.nonceStr = result.getNonceStr();
        payReq.packageValue = "Sign=WXPay";
        payReq.sign = result.getSign();
        payReq.timeStamp = result.getTimeStamp();
        wxApi.sendReq(payReq);
    }

    //支付宝支付回调结果处理
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
            Logger.debug("StudentVipView", "recharge result:" + payResult.toString());
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtils.showPlainToast("支付成功");
                //支付成功
                EventBus.getDefault().post(new Event("receive_pay_sucess"));
            } else {
                // 判断resultStatus 为非9000则代表支付失败
                switch (resultStatus) {
                    case "6001": {
                        // "6001" 代表用户中途取消
                        ToastUtils.showSystemToast("取消支付！");
                        break;
                    }
                    case "6002": {
                        // "6002" 代表网络连接出错
                        ToastUtils.showSystemToast("网络错误！");
                        break;
                    }
                    case "4000": {
                        ToastUtils.showSystemToast("订单支付失败！");
                        break;
                    }
                    default: {
                        // 其他代码标识支付失败。
                        ToastUtils.showSystemToast("支付失败");
                        break;
                    }
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return 2131559074;
    }
}
