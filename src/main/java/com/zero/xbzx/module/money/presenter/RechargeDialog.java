/*
 * Shows a bottom-sheet dialog for paying an amount, given as an integer string and formatted with
 * MoneyFormat.formatCent, by WeChat app, Alipay, WeChat QR code or account balance. The
 * constructor inflates the layout and registers the WeChat API. onCreate binds the views, defaults
 * to WeChat and, for course orders in non-debug builds, loads the account so the balance option
 * can check funds. The radio handlers set payType, and the pay button dispatches on it. App
 * payments fetch a signed order from the PayApi endpoint chosen by orderType and hand it to the
 * WeChat or Alipay SDK; QR payments draw the returned code URL; balance payments go through the
 * pay-password dialogs. Alipay results return from a worker thread through payHandler to
 * PayListener and EventBus.
 */
package com.zero.xbzx.module.money.presenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.AccountCentral;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.api.pay.model.WXPayResult;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.appcheck.AppInstallChecker;
import com.zero.xbzx.common.error.ResultException;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.format.PayPasswordDialogs;
import com.zero.xbzx.module.money.model.AliPayResult;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.dialog.CustomLoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

public class RechargeDialog extends Dialog implements View.OnClickListener {
    /**
     * Created in initWxApi during construction, and created and registered again in launchWxPay
     * before each app payment.
     */
    private IWXAPI wxApi;

    /**
     * Optional; every call site checks it for null before use.
     */
    private PayListener listener;

    /**
     * Sent as the rechargeId of every PayApi order and QR request, and to balanceByCourse. Only
     * the four-argument constructor sets it; otherwise it is null.
     */
    private String courseId;

    /**
     * 1 is WeChat app, 2 is Alipay, 3 is WeChat QR code and 4 is balance, as set by the radio
     * handlers and read by onClick.
     */
    private int payType;

    /**
     * Holds the in-flight app-pay order request (WeChat or Alipay). Both success and error
     * callbacks set it back to null, and disposeRequests disposes it.
     */
    private Disposable orderDisposable;

    private RadioButton radioWechatQr;

    private RadioButton radioAlipay, radioWechat, radioBalance;

    private ImageView qrImage;

    private Button payButton, confirmButton;

    private View divider;

    /**
     * Set true once the WeChat request is sent or Alipay payV2 returns, whatever the payment
     * outcome.
     */
    private boolean paid;

    private LinearLayout payOptionsLayout, qrCodeLayout;

    private TextView tipText;

    /**
     * Parsed with Integer.parseInt in onCreate, onBalanceSelected and the balance branch of
     * onClick, so it must be an integer string. For example, "500" is compared directly against
     * accountInfo.getAmount().
     */
    private String rechargeAmount;

    private RadioGroup payGroup;

    /**
     * qrDisposable tracks the QR-code request. accountDisposable is assigned once, and
     * loadAccountInfo's null check keeps the account from being loaded twice.
     */
    private Disposable qrDisposable, accountDisposable;

    /**
     * Passed as freshLoginToken. Only the order-type 1 and 8 endpoints take it.
     */
    private String payToken;

    /**
     * Null until onAccountLoaded receives a result. The balance option reads it to check funds and
     * whether a pay password is set.
     */
    private AccountInfo accountInfo;

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setPayListener(PayListener listener) {
        this.listener = listener;
    }

    private String cardNumber;

    private String cardPassword;

    private String cardType;

    /**
     * itemId and itemName are read only by the order-type 6 requests. They are set by the
     * five-argument constructor and stay 0 and null otherwise.
     */
    private int itemId;

    private String itemName;

    /**
     * 订单类型
     * 1 购买学豆
     * 2 购买礼物
     * 3 购买名师卡
     * 4 购买VIP
     * 5 购买课程
     * 6 团队分享奖励
     * 7 购买学星
     * 8 为个人购买/续费VIP
     */
    private int orderType = 1;

    /**
     * showWxQrCode reads resources from it and requestWxQrCode builds its loading dialog from it.
     * dismiss sets it to null.
     */
    private Context context;

    /**
     * Constructor for orders with an explicit orderType and item. initView runs here so the
     * content view exists before onCreate calls findViewById.
     */
    public RechargeDialog(@NonNull Context context, String recharge, int itemId, String itemName, int orderType) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.itemId = itemId;
        this.itemName = itemName;
        this.orderType = orderType;
        this.rechargeAmount = recharge;
        initView();
    }
    /**
     * This constructor leaves orderType at its default of 1 unless setOrderType is called
     * afterwards.
     */
    public RechargeDialog(@NonNull Context context, String courseId, String recharge, String payToken) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.rechargeAmount = recharge;
        this.courseId = courseId;
        this.payToken = payToken;
        initView();
    }

    /**
     * After the window is dismissed, the dialog drops its reference to the Context it was built
     * with.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        context = null;
    }

    public int getPayType() {
        return payType;
    }

    public boolean isPaid() {
        return paid;
    }

    /**
     * Created while the dialog is constructed, so it is bound to that thread's Looper. runAliPay
     * posts the raw Alipay result map here from its worker thread, so the listener and toast calls
     * below run on the constructing thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            Map<String, String> map = (Map<String, String>) msg.obj;

            // parse must run before getResultStatus, which is compared as a string.
            AliPayResult result = new AliPayResult(map);
            Logger.debug("PLVideoEncodeSetting", "recharge result:" + result.toString());
            result.parse();
            String payResultStatus = result.getResultStatus();

            // "9000" is the only status treated as success. receive_pay_sucess is posted before
            // the listener is called. For a teacher-card order (type 3), onOpenCardBag follows
            // onPaySuccess.
            if (TextUtils.equals(payResultStatus, "9000")) {
                EventBus.getDefault().post(new Event("receive_pay_sucess"));
                if (listener != null) {
                    listener.onPaySuccess();
                    if (orderType == 3) {
                        listener.onOpenCardBag();
                    }
                }
            } else {
                // Any other status posts receive_pay_fail and calls onPayFailed, then picks a
                // toast. 4000 shows order payment failed, 6001 shows payment cancelled, 6002 shows
                // network error, and anything else shows a generic recharge failure.
                EventBus.getDefault().post(new Event("receive_pay_fail"));
                if (listener != null) {
                    listener.onPayFailed();
                }
                switch (payResultStatus) {
                    case "4000":
                        ToastUtils.showToast("订单支付失败！");
                        break;
                    case "6001":
                        ToastUtils.showToast("取消支付！");
                        break;
                    case "6002":
                        ToastUtils.showToast("网络错误！");
                        break;
                    default:
                        ToastUtils.showToast("充值失败");
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView money = findViewById(R.id.pay_money);
        // A rechargeAmount that is not an integer string throws NumberFormatException here while
        // the dialog is being created.
        money.setText(MoneyFormat.formatCent(Integer.parseInt(rechargeAmount)));
        payButton = findViewById(R.id.pay_btn);
        radioWechatQr = findViewById(R.id.radio_wecht_qr);
        ImageView close = findViewById(R.id.close_img);
        payGroup = findViewById(R.id.pay_type);
        qrImage = findViewById(R.id.imgQrCode);
        // Matches payGroup.check(R.id.radio_wechat) below; the two must change together or the
        // checked radio and payType disagree.
        payType = 1;

        payButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.try_again_btn);
        close.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        //默认微信支付
        payGroup.check(R.id.radio_wechat);
        radioAlipay = findViewById(R.id.radio_alipay);
        radioWechat = findViewById(R.id.radio_wechat);
        payOptionsLayout = findViewById(R.id.linearLayout_pay_option);
        qrCodeLayout = findViewById(R.id.linearLayout_qrcode);
        tipText = findViewById(R.id.pop_tip_view);
        divider = findViewById(R.id.divider2);
        radioBalance = findViewById(R.id.radio_student_balance);

        // Types 6 and 7 hide the balance row. Only type 5, and only in non-debug builds, shows the
        // pay group and balance detail and loads the account. For other types accountInfo stays
        // null, so a balance payment ends in the "未获取到余额信息" toast in onClick.
        if (orderType == 6 || orderType == 7) {//分享奖励和学星不显示余额选项
            findViewById(R.id.layout_student_balance).setVisibility(View.GONE);
        } else if (orderType == 5 && !ConfigFacade.isDebugMode()) {
            findViewById(R.id.layout_pay_group).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_balance_detail).setVisibility(View.VISIBLE);
            loadAccountInfo();
        }

        //支付宝
        radioAlipay.setOnClickListener(this::onAlipaySelected);
        //微信支付
        radioWechat.setOnClickListener(this::onWechatSelected);
        //微信二维码支付
        radioWechatQr.setOnClickListener(this::onWechatQrSelected);
        //学生余额
        radioBalance.setOnClickListener(this::onBalanceSelected);
    }

    /**
     * Shows a loading dialog, then queries the account on the io scheduler and delivers the result
     * on the main thread. Errors go through NetworkUtils.handleRequestError, whose callback
     * dismisses the loading dialog and toasts any non-empty message.
     */
    private void loadAccountInfo() {
        LoadingDialogUtils.showLoadingWithMessage("");
        if (accountDisposable == null) {
            accountDisposable = RetrofitHelper.create(PayApi.class).queryAccountAndVip(true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAccountLoaded, throwable ->
                            NetworkUtils.handleRequestError(throwable, (resultMsg, resultCode) -> {
                                LoadingDialogUtils.dismissLoading();
                                if (!TextUtils.isEmpty(resultMsg)) {
                                    ToastUtils.showToast(resultMsg);
                                }
                            }));
        }
    }

    /**
     * Casts the result to AccountCentral and keeps only its account. The loading dialog is
     * dismissed whether or not a result arrived. accountDisposable is not cleared, so the account
     * is never fetched again.
     */
    private void onAccountLoaded(ResultResponse response) throws Exception {
        if (response.getResult() != null) {
            AccountCentral accountCentral = (AccountCentral) response.getResult();
            accountInfo = accountCentral.getAccount();
        }
        LoadingDialogUtils.dismissLoading();
    }

    /**
     * Selects Alipay (payType 2) and resets the button text in case the balance option had changed
     * it.
     */
    private void onAlipaySelected(View view) {
        radioBalance.setChecked(false);
        radioWechatQr.setChecked(false);
        radioWechat.setChecked(false);
        payType = 2;
        payButton.setText("立即支付");
    }

    private void onWechatSelected(View view) {
        radioAlipay.setChecked(false);
        radioWechatQr.setChecked(false);
        radioBalance.setChecked(false);
        payType = 1;
        payButton.setText("立即支付");
    }

    private void onWechatQrSelected(View view) {
        radioAlipay.setChecked(false);
        radioWechat.setChecked(false);
        radioBalance.setChecked(false);
        payType = 3;
        payButton.setText("立即支付");
    }

    /**
     * Only the button label reflects the funds check; onClick repeats the comparison before
     * paying. For example, amount "500" with a balance of 300 shows "学豆不足去充值". A balance of 600,
     * or no account loaded, shows "立即支付".
     */
    private void onBalanceSelected(View view) {
        radioAlipay.setChecked(false);
        radioWechat.setChecked(false);
        radioWechatQr.setChecked(false);
        payType = 4;
        int money = Integer.parseInt(rechargeAmount);
        //判断余额是否够
        if (accountInfo != null && accountInfo.getAmount() < money) {
            payButton.setText("学豆不足去充值");
        } else {
            payButton.setText("立即支付");
        }
    }

    /**
     * Registers with the app id from ConfigFacade, using the application context rather than the
     * dialog's context.
     */
    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(AppContext.getInstance().getContext(),
                null);
        wxApi.registerApp(ConfigFacade.getWxAppId());
    }

    /**
     * Renders a 200 by 200 QR code of the URL with the WeChat Pay icon overlaid. It then swaps the
     * pay options, pay button and divider for the QR layout, leaving only the close and try-again
     * buttons to leave this state.
     */
    private void showWxQrCode(String url) {
        int qc_size = 200;
        Bitmap logoBitmap = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.wxpayicon);
        Bitmap codeBitmap = com.uuzuche.lib_zxing.activity.CodeUtils.createImage(url, qc_size, qc_size, logoBitmap);
        qrImage.setVisibility(View.VISIBLE);
        payOptionsLayout.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        qrCodeLayout.setVisibility(View.VISIBLE);
        qrImage.setImageBitmap(codeBitmap);
        tipText.setText("请使用微信扫码支付");
    }

    /**
     * Copies the server-signed order fields into a PayReq. packageValue is a fixed literal rather
     * than a server field. paid becomes true as soon as the request is handed to the SDK, before
     * any outcome is known.
     */
    private void launchWxPay(WXPayResult wxPayResult) {
        wxApi = WXAPIFactory.createWXAPI(AppContext.getInstance().getContext(),
                null);
        wxApi.registerApp(ConfigFacade.getWxAppId());
        PayReq req = new PayReq();
        req.appId = wxPayResult.getAppId();
        req.partnerId = wxPayResult.getPartnerId();
        req.prepayId = wxPayResult.getPrepayId();
        req.nonceStr = wxPayResult.getNonceStr();
        req.packageValue = "Sign=WXPay";
        req.sign = wxPayResult.getSign();
        req.timeStamp = wxPayResult.getTimeStamp();
        wxApi.sendReq(req);
        paid = true;
    }

    /**
     * Cancels the app-pay order and QR requests. accountDisposable is left alone.
     */
    private void disposeRequests() {
        if (orderDisposable != null) {
            orderDisposable.dispose();
            orderDisposable = null;
        }
        if (qrDisposable != null) {
            qrDisposable.dispose();
            qrDisposable = null;
        }
    }

    /**
     * Runs from the constructor, before onCreate. ZXingLibrary.initDisplayOpinion prepares the
     * library that CodeUtils.createImage later uses in showWxQrCode. The window is pinned to the
     * bottom and stretched to full width.
     */
    private void initView() {
        initWxApi();
        setContentView(getLayoutInflater().inflate(R.layout.dialog_pay, null),
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        com.uuzuche.lib_zxing.activity.ZXingLibrary.initDisplayOpinion(AppContext.getInstance()
                .getContext());
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            //设置宽度占满
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    /**
     * Returns this for chaining. onCreate reads orderType to decide the balance row, and the
     * request methods read it to pick endpoints, so it must be set before show and before the pay
     * click.
     */
    public RechargeDialog setOrderType(int orderType) {
        this.orderType = orderType;
        return this;
    }

    /**
     * disposeRequests runs first, so orderDisposable is always null by the guard and an earlier
     * request is cancelled. orderType picks the endpoint: types 6 and 7 ignore rechargeId, and
     * only types 1 and 8 send the token. ResultUtils::processorResult is applied on the io thread
     * before results reach onWxOrderResult or onWxOrderFailed.
     */
    private void requestWxPayResult(String rechargeId,
                                    String freshLoginToken) {
        disposeRequests();
        if (orderDisposable == null) {
            Observable<ResultResponse<WXPayResult>> request = null;
            PayApi payApi = RetrofitHelper.create(PayApi.class);
            switch (orderType) {
                case 1:
                    request = payApi.wxRechargeResult(rechargeId, freshLoginToken);
                    break;
                case 2:
                    request = payApi.wxBuyGiftResult(rechargeId);
                    break;
                case 3:
                    request = payApi.wxBuyTeacherCardResult(rechargeId);
                    break;
                case 4:
                    request = payApi.wxSuperVIPResult(rechargeId);
                    break;
                case 5:
                    request = payApi.wxCourseResult(rechargeId);
                    break;
                case 6:
                    request = payApi.wxTWResult(itemId, itemName);
                    break;
                case 7:
                    request = payApi.wxStarCardRequest(cardNumber, cardPassword, cardType);
                    break;
                case 8:
                    request = payApi.vipwxPayForVIP(rechargeId, freshLoginToken);
                    break;
                default:
                    break;
            }
            // An orderType outside 1 to 8 gives no request, so the method returns without starting
            // anything or showing feedback.
            if (request == null) {
                return;
            }
            orderDisposable = request.subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onWxOrderResult, this::onWxOrderFailed);
        }
    }

    /**
     * Uses the same orderType-to-endpoint mapping as requestWxPayResult, with Alipay endpoints.
     * Each returns a JsonObject that onAliOrderResult reads the order string from.
     */
    private void requestAliPayResult(String rechargeId,
                                     String freshLoginToken) {
        disposeRequests();
        if (orderDisposable == null) {
            Observable<ResultResponse<JsonObject>> request = null;
            PayApi payApi = RetrofitHelper.create(PayApi.class);
            switch (orderType) {
                case 1:
                    request = payApi.aliRechargeResult(rechargeId, freshLoginToken);
                    break;
                case 2:
                    request = payApi.aliBuyGiftResult(rechargeId);
                    break;
                case 3:
                    request = payApi.aliBuyTeacherCardResult(rechargeId);
                    break;
                case 4:
                    request = payApi.aliBuyVipResult(rechargeId);
                    break;
                case 5:
                    request = payApi.aliBuyCourseResult(rechargeId);
                    break;
                case 6:
                    request = payApi.aliBuyTWResult(itemId, itemName);
                    break;
                case 7:
                    request = payApi.aliPayStarCardRequest(cardNumber, cardPassword, cardType);
                    break;
                case 8:
                    request = payApi.vipAliPayForVIP(rechargeId, freshLoginToken);
                    break;
                default:
                    break;
            }
            if (request == null) {
                return;
            }
            orderDisposable = request.subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAliOrderResult, this::onAliOrderError);
        }
    }

    /**
     * Only types 1 to 5 and 8 have a QR endpoint, so for types 6 and 7 pressing pay with the QR
     * option does nothing. Unlike the app-pay requests, this one has no
     * ResultUtils::processorResult step, so the response reaches onWxQrResult as received.
     */
    private void requestWxQrCode(String rechargeId,
                                 String freshLoginToken) {
        disposeRequests();
        if (qrDisposable == null) {
            Observable<ResultResponse<JsonObject>> request = null;
            PayApi payApi = RetrofitHelper.create(PayApi.class);
            switch (orderType) {
                case 1:
                    request = payApi.wxQRCodeResult(rechargeId, freshLoginToken);
                    break;
                case 2:
                    request = payApi.wxQRGiftResult(rechargeId);
                    break;
                case 3:
                    request = payApi.wxQRTeacherCardResult(rechargeId);
                    break;
                case 4:
                    request = payApi.wxQRVipResult(rechargeId);
                    break;
                case 5:
                    request = payApi.wxQRCourseResult(rechargeId);
                    break;
                case 8:
                    request = payApi.wxQRCardCodeResult(rechargeId, freshLoginToken);
                    break;
                default:
                    break;
            }
            if (request == null) {
                return;
            }
            // Non-cancelable loading dialog that is dismissed by both onWxQrResult and
            // onWxQrError.
            CustomLoadingDialog loadingDialog = new CustomLoadingDialog.Builder(context)
                    .setMessage("加载中...")
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create();
            loadingDialog.show();
            qrDisposable = request.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onWxQrResult(loadingDialog, response), throwable -> onWxQrError(loadingDialog, throwable));
        }
    }

    /**
     * Converts the Gson JsonObject to text and re-parses it with org.json to read "body". A
     * missing key throws JSONException, which RxJava routes to onAliOrderError. payV2 blocks, so
     * it runs on a new thread instead of the main thread.
     */
    private void onAliOrderResult(ResultResponse response) throws Exception {
        JsonObject object = (JsonObject) response.getResult();
        String body = new JSONObject(object.toString()).getString("body");
        Runnable payRunnable = () -> runAliPay(body);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        orderDisposable = null;
    }

    /**
     * Runs on the worker thread. PayTask is built on the top Activity from ActivityStack rather
     * than the dialog's context. The result map goes to payHandler in a Message, because the
     * listener and toasts must not run on this thread.
     */
    private void runAliPay(String body) {
        PayTask alipay = new PayTask(ActivityStack.getInstance()
                .getTopActivity());
        Map<String, String> result = alipay.payV2(body, true);
        paid = true;
        Logger.debug("PLVideoEncodeSetting", result.toString());
        Message msg = new Message();
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    /**
     * A toast is shown only for a ResultException whose code is ResultCode.Failure; every other
     * error is only logged.
     */
    private void onAliOrderError(Throwable throwable) throws Exception {
        if (throwable instanceof ResultException) {
            ResultException resultException = (ResultException) throwable;
            if (resultException.getResultCode() == ResultCode.Failure) {
                ToastUtils.showToast(resultException.getMessage());
            }
        }
        Logger.error("PLVideoEncodeSetting", throwable.getMessage());
        orderDisposable = null;
    }

    /**
     * Reads "codeUrl" from the text of the result object. If the result is null, nothing is drawn
     * but qrDisposable is still cleared.
     */
    private void onWxQrResult(CustomLoadingDialog loadingDialog, ResultResponse response) throws Exception {
        loadingDialog.dismiss();
        if (response.getResult() != null) {
            Object object = response.getResult();
            String codeUrl = new JSONObject(object.toString()).getString("codeUrl");
            showWxQrCode(codeUrl);
        }
        qrDisposable = null;
    }

    private void onWxQrError(CustomLoadingDialog loadingDialog, Throwable throwable) throws Exception {
        qrDisposable = null;
        loadingDialog.dismiss();
        if (throwable instanceof ResultException) {
            ResultException resultException = (ResultException) throwable;
            if (resultException.getResultCode() == ResultCode.Failure) {
                ToastUtils.showToast(resultException.getMessage());
            }
        }
        Logger.debugObjects("PLVideoEncodeSetting", "http 获取支付订单失败==", throwable.getMessage());
    }

    /**
     * Casts the processed result to WXPayResult and launches the WeChat payment. The dialog has
     * already been dismissed by onClick by this point.
     */
    private void onWxOrderResult(ResultResponse response) throws Exception {
        if (response.getResult() != null) {
            WXPayResult wxPayResult = (WXPayResult) response.getResult();
            launchWxPay(wxPayResult);
        }
        orderDisposable = null;
    }

    /**
     * Clears orderDisposable first so a later pay attempt is not blocked. A message is shown only
     * for a ResultException coded ResultCode.Failure.
     */
    private void onWxOrderFailed(Throwable throwable) throws Exception {
        orderDisposable = null;
        if (throwable instanceof ResultException) {
            ResultException resultException = (ResultException) throwable;
            if (resultException.getResultCode() == ResultCode.Failure) {
                ToastUtils.showToast(resultException.getMessage());
            }
        }
        Logger.debugObjects("PLVideoEncodeSetting", "获取支付订单失败==", throwable.getMessage());
    }

    /**
     * ClickUtils.isFastClick drops rapid repeat taps before any branch runs.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.pay_btn:
                switch (payType) {
                    // The WeChat app path checks that WeChat is installed. The dialog is dismissed
                    // right after the request starts, and the request keeps running because
                    // dismiss does not dispose it.
                    case 1: //wechat
                        if (AppInstallChecker.getInstance(AppContext.getInstance().getContext()).isWeChatInstalled(AppContext.getInstance().getContext())) {
                            requestWxPayResult(courseId, payToken);
                            dismiss();
                        } else {
                            UIToast.show("请安装微信客户端！");
                        }
                        break;
                    // The Alipay path has no installed-app check. The SDK call is launched from
                    // onAliOrderResult after the dialog has closed.
                    case 2: //alipay
                        requestAliPayResult(courseId, payToken);
                        dismiss();
                        break;
                    // Case 4 covers three outcomes. With amount 500 and balance 300,
                    // StudentRechargeActivity opens instead, needing FLAG_ACTIVITY_NEW_TASK
                    // because it starts from the application context. With amount 300 and balance
                    // 500, the password flow follows. With no account loaded, a toast is shown.
                    case 4:
                        //如果使用余额支付，需要先验证密码
                        if (accountInfo != null) {
                            int money = Integer.parseInt(rechargeAmount);
                            if (money > accountInfo.getAmount()) {
                                Intent intent = new Intent(AppContext.getInstance().getContext(), StudentRechargeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContext.getInstance().getContext().startActivity(intent);
                                dismiss();
                            } else {
                                // With no pay password set, the click only opens the set-password
                                // dialog. No payment happens, so the user must press pay again
                                // once the password is saved.
                                if (TextUtils.isEmpty(accountInfo.getPassword())) {
                                    PayPasswordDialogs dialogs = new PayPasswordDialogs();
                                    dialogs.showSetPasswordDialog(ActivityStack.getInstance().getTopActivity());
                                    dialogs.setCallback((password, passwordDialog) -> {
                                        confirmPassword(dialogs, password, passwordDialog);
                                    });
                                } else {
                                    PayPasswordDialogs dialogs = new PayPasswordDialogs();
                                    // The verify dialog is given the amount, and requestVerify
                                    // always charges through balanceByCourse with courseId,
                                    // whatever orderType is. On success only the
                                    // receive_pay_sucess event is posted; no PayListener method is
                                    // called.
                                    dialogs.showPayPasswordVerifyDialog(money, new PayPasswordDialogs.PayVerifyCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            EventBus.getDefault().post(new Event("receive_pay_sucess"));
                                            dismiss();
                                        }

                                        @Override
                                        public void onError(String msg, ResultCode code) {
                                            if (!TextUtils.isEmpty(msg)) {
                                                ToastUtils.showToast(msg);
                                            } else {
                                                ToastUtils.showToast("支付失败");
                                            }
                                            dismiss();
                                        }

                                        @Override
                                        public Observable<ResultResponse<Boolean>> requestVerify(String password) {
                                            return RetrofitHelper.create(PayApi.class).balanceByCourse(courseId, password);
                                        }
                                    });

                                }

                            }
                        } else {
                            ToastUtils.showToast("未获取到余额信息");
                        }
                        break;
                    // The dialog stays open on the QR path, because showWxQrCode draws the code
                    // inside it.
                    case 3://wxQrcode
                        requestWxQrCode(courseId, payToken);
                        break;
                }
                break;
            // Notifies the listener, dismisses, then cancels any pending order or QR request.
            case R.id.close_img:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                disposeRequests();
                break;
            // Calls onConfirm and then dismisses. The tip text change is made on a dialog that is
            // about to close.
            case R.id.try_again_btn:
                tipText.setText("确认支付");
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    /**
     * On success the new password is stored in accountInfo, so the next pay click takes the verify
     * branch. On failure accountInfo is unchanged and the next click asks for a password again.
     */
    private void confirmPassword(PayPasswordDialogs dialogs, String password, Dialog passwordDialog) {
        dialogs.setPayPassword(password, new PayPasswordDialogs.SetPasswordCallback() {

            @Override
            public void onSuccess(String password) {
                accountInfo.setPassword(password);
                passwordDialog.dismiss();
            }

            @Override
            public void onFailure() {
                passwordDialog.dismiss();
            }
        });
    }

    /**
     * onPaySuccess is called only for a "9000" Alipay result, followed by onOpenCardBag for a
     * card order (type 3); onPayFailed for any other Alipay result. onConfirm is called from the
     * try-again button, onCancel from the close button. Screens override the ones they need.
     */
    public interface PayListener {
        default void onPaySuccess() {}

        default void onConfirm() {}

        default void onPayFailed() {}

        default void onCancel() {}

        default void onOpenCardBag() {}
    }
}
