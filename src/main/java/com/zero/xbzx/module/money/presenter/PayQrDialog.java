/*
 * A bottom-anchored payment dialog in which the user picks one of three options, and the confirm
 * button reports that choice to a PayQrCallback. For a WeChat QR flow, the dialog can also fetch a
 * code URL, draw it as a QR image, and later query the purchased-card list to decide whether
 * payment went through. onCreate binds the views, selects the first option and prints the amount,
 * and onClick keeps payType and the three check buttons in step. queryPayResult feeds
 * onQrCodeResult, which calls showQrCode to swap the options area for the QR area. The query
 * button feeds loadCardList, and a non-empty result from it leads to onPaySuccess. Both network
 * calls run on the io scheduler and deliver on the main thread, and each is tracked by a
 * Disposable that is disposed before a new request starts.
 */
package com.zero.xbzx.module.money.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.module.vipuser.presenter.StudentVipPaySuccessActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * 充值dialog
 */

public class PayQrDialog extends Dialog implements View.OnClickListener {
    /**
     * Read only in show(), and there it dismisses the dialog only when both this and defaultTrue
     * are false.
     */
    private Boolean autoDismiss;  //自动消失
    /**
     * The value handed to PayQrCallback.onPay: 0 for the first option, 2 for the second, 3 for the
     * third. The default 0 matches the first option, which onCreate preselects.
     */
    private int payType = 0;
    /**
     * On every show(), true makes the third option row visible; anything else hides it.
     */
    private Boolean qrOnly;  //是否显示第三种支付方式
    /**
     * Formatted into priceText only in onCreate, which runs on the first show(), so setAmount must
     * be called before the dialog is first shown.
     */
    private double amount = 0.0;
    private LinearLayout qrLayout;
    private LinearLayout payOptionsLayout;
    private TextView payTipText;
    private ImageView closeButton;
    private ImageButton payCheckOne;
    private ImageButton payCheckTwo;
    private ImageButton payCheckThree;
    private ImageView qrImage;
    private TextView confirmButton;
    private TextView priceText;
    /**
     * Static, so one pending QR query is shared by every PayQrDialog; queryPayResult on any
     * instance disposes the query started by another.
     */
    private static Disposable sharedDisposable;
    private RelativeLayout payOptionThree;
    private RelativeLayout payOptionOne;
    private RelativeLayout payOptionTwo;
    private TextView queryButton;
    /**
     * The pending card-list request of this dialog only; it is cleared when a response arrives and
     * disposed in onStop.
     */
    private Disposable requestDisposable;
    private PayQrDialog.PayQrCallback payCallback;
    /**
     * Gives autoDismiss its initial value and is the second operand of the dismiss check in
     * show().
     */
    private Boolean defaultTrue = true;

    public PayQrDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        // Defaults: the auto-dismiss flag is on and the third option is hidden until
        // setQrOnly(true).
        autoDismiss = defaultTrue;
        qrOnly = false;
    }

    /**
     * 查询已购卡片列表，确认是否支付成功
     */
    private void loadCardList() {
        // Dropping the earlier request means repeated taps on the query button leave only the
        // latest response to dismiss the dialog or open the success screen.
        if (requestDisposable != null) {
            requestDisposable.dispose();
            requestDisposable = null;
        }

        requestDisposable = RetrofitHelper.create(PayApi.class)
                .mYCardList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> this.onCardListLoaded(res), error -> {
                    // A failed query is only logged; the dialog stays in its current state and
                    // requestDisposable keeps its old reference until the next call or onStop.
                    Logger.error("studentCode", "error msg:" + error.getMessage());

                });
    }

    /**
     * 显示扫码结果
     *
     * @param resultResponse 结果
     */
    private void onQrCodeResult(ResultResponse resultResponse) throws Exception {
        // With a null result no QR code is drawn, but the pending query is still marked finished
        // below.
        if (resultResponse.getResult() != null) {
            String orderNo;
            Object result = resultResponse.getResult();
            // The result's toString() is parsed as JSON and its "codeUrl" string becomes the QR
            // content. A parse failure or a missing key throws out of the subscriber, which RxJava
            // routes to the error lambda in queryPayResult.
            JSONObject obj = new JSONObject(result.toString());
            orderNo = obj.getString("codeUrl");
            showQrCode(orderNo);

        }
        // Cleared so the next queryPayResult has nothing to dispose.
        sharedDisposable = null;
    }

    private void onPaySuccess() {
        // Closes the activity at the top of ActivityStack before closing this dialog and starting
        // the success screen from the dialog's context.
        ActivityStack.getInstance().finishTop();
        dismiss();
        Intent intent = new Intent(getContext(), StudentVipPaySuccessActivity.class);
        getContext().startActivity(intent);

    }

    /**
     * 完成卡种列表获取
     *
     * @param responseResult 回调结果
     */
    private void onCardListLoaded(ResultResponse responseResult) throws Exception {
        // A null response leaves the dialog open; only the request reference is cleared.
        if (responseResult != null) {
            Object result = responseResult.getResult();
            // The result is cast to a raw List; a non-list result throws here and ends in the
            // error lambda of loadCardList.
            List cardList = (List) result;
            // A non-empty card list counts as a completed payment and hands onPaySuccess to
            // NetworkUtils.runIfNetworkAvailable. An empty or null list just closes the dialog.
            if (cardList != null && cardList.size() != 0) {
                NetworkUtils.runIfNetworkAvailable(this::onPaySuccess);

            } else {
                dismiss();
            }
        }

        requestDisposable = null;
    }

    /**
     * 显示二维码
     *
     * @param qrcode 二维码内容
     */
    private void showQrCode(String qrcode) {
        // Encodes the code URL as a 200 by 200 bitmap, passing the decoded wechat_icon drawable as
        // the logo argument of CodeUtils.createImage.
        Bitmap mBitmap = com.uuzuche.lib_zxing.activity.CodeUtils.createImage(qrcode, 200, 200, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.wechat_icon));

        // Hides the option rows and the confirm button so that only the QR area and the tip
        // remain.
        payOptionsLayout.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        qrLayout.setVisibility(View.VISIBLE);
        qrImage.setImageBitmap(mBitmap);
        payTipText.setText("请使用微信扫码支付");
    }

    /**
     * Any query still in flight, from this or another instance, is disposed first because the
     * field is static.
     */
    public void queryPayResult(String productId, String token) {
        if (sharedDisposable != null) {
            sharedDisposable.dispose();
            sharedDisposable = null;
        }

        sharedDisposable = RetrofitHelper.create(PayApi.class)
                .wxQRCardCodeResult(productId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> this.onQrCodeResult(res), error -> {
                    // Clearing on failure lets the next call start without disposing a finished
                    // stream.
                    sharedDisposable = null;
                    Logger.debugObjects("PLVideoEncodeSetting", "http 获取支付订单失败==", error.getMessage());
                });
    }


    public PayQrDialog setAutoDismiss(Boolean value) {
        autoDismiss = value;
        return this;
    }

    public PayQrDialog setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    public PayQrDialog setCallback(PayQrCallback callback) {
        payCallback = callback;
        return this;
    }

    public PayQrDialog setDefaultFlag(Boolean flag) {
        return this;
    }

    @Override
    public void onClick(View view) {
        // Each option has a row id and a check-button id, and both set the same state, so tapping
        // either selects that option. Only one of these independent ifs can match a given view.
        if (view.getId() == R.id.balance_recharge_first_amount_rl) {
            payCheckOne.setSelected(true);
            payCheckTwo.setSelected(false);
            payCheckThree.setSelected(false);
            // Options one and two reset the tip to the confirm text; the third-option branches
            // leave the tip unchanged.
            payTipText.setText("确认支付");
            payType = 0;
        }
        if (view.getId() == R.id.balance_recharge_second_amount_rl) {
            payCheckOne.setSelected(false);
            payCheckTwo.setSelected(true);
            payCheckThree.setSelected(false);
            payTipText.setText("确认支付");
            payType = 2;
        }
        if (view.getId() == R.id.balance_recharge_first_amount_car) {
            payCheckOne.setSelected(true);
            payCheckTwo.setSelected(false);
            payCheckThree.setSelected(false);
            payTipText.setText("确认支付");
            payType = 0;
        }
        if (view.getId() == R.id.balance_recharge_second_amount_car) {
            payCheckOne.setSelected(false);
            payCheckThree.setSelected(false);
            payCheckTwo.setSelected(true);
            payTipText.setText("确认支付");
            payType = 2;
        }
        //支付方式三被点击
        if (view.getId() == R.id.balance_recharge_third_amount_rl) {
            payCheckThree.setSelected(true);
            payCheckTwo.setSelected(false);
            payCheckOne.setSelected(false);
            // 3 is the value for which the confirm button keeps the dialog open.
            payType = 3;
        }
        if (view.getId() == R.id.balance_recharge_third_amount_car) {
            payCheckThree.setSelected(true);
            payCheckTwo.setSelected(false);
            payCheckOne.setSelected(false);
            payType = 3;
        }
        if (view.getId() == R.id.pay_enter) {
            // Asks the server whether a card was bought rather than trusting the QR flow itself.
            loadCardList();
        }
        if (view.getId() == R.id.pay_enter_button) {

            // payCallback is used without a null check, so setCallback must be called before this
            // button can be tapped.
            payCallback.onPay(payType);
            // Options 0 and 2 close the dialog after the callback; option 3 keeps it open, which
            // leaves room for showQrCode to swap in the QR area.
            if (payType != 3) {
                dismiss();
            }
        }
        if (view.getId() == R.id.dialog_close_tag_image) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views can only be found after setContentView; both the row and the check button of each
        // option get this listener.
        setContentView(R.layout.dialog_pay);
        closeButton = findViewById(R.id.dialog_close_tag_image);
        priceText = findViewById(R.id.balance_recharge_price);
        payCheckOne = findViewById(R.id.balance_recharge_first_amount_car);
        payCheckTwo = findViewById(R.id.balance_recharge_second_amount_car);
        payOptionTwo = findViewById(R.id.balance_recharge_second_amount_rl);
        payCheckThree = findViewById(R.id.balance_recharge_third_amount_car);
        payOptionThree = findViewById(R.id.balance_recharge_third_amount_rl);
        qrLayout = findViewById(R.id.scan_qr_norm_ll);
        qrImage = findViewById(R.id.pay_qr_imageview);
        confirmButton = findViewById(R.id.pay_enter_button);
        payOptionOne = findViewById(R.id.balance_recharge_first_amount_rl);
        payTipText = findViewById(R.id.paing_title);
        queryButton = findViewById(R.id.pay_enter);
        payOptionsLayout = findViewById(R.id.balance_recharge_amount_ll);
        payOptionsLayout.setOnClickListener(this);
        payOptionOne.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        payCheckThree.setOnClickListener(this);
        payOptionThree.setOnClickListener(this);
        payOptionTwo.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        payCheckTwo.setOnClickListener(this);
        payCheckOne.setOnClickListener(this);
        // The "0.00" pattern always prints two decimals, e.g. an amount of 9.9 shows as "￥9.90".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String amountString = decimalFormat.format(amount);
        priceText.setText("￥" + amountString);
        // Keeps the first check button in step with the default payType of 0.
        payCheckOne.setSelected(true);
    }

    public PayQrDialog setQrOnly(Boolean value) {
        qrOnly = value;
        return this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing here stops a late card-list response from dismissing the dialog or starting an
        // activity after the dialog has stopped; the static QR query is not touched.
        if (requestDisposable != null) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }

    @Override
    public void show() {
        // super.show() runs first so that onCreate has bound the views and the window exists. The
        // window is then stretched to full width, given content height, anchored to the bottom,
        // and set to cancel on an outside tap.
        super.show();
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(layoutParams);
            getWindow().setGravity(Gravity.BOTTOM);
            setCanceledOnTouchOutside(true);
        }

        if (!autoDismiss && !defaultTrue) {
            dismiss();
        }
        // The third option's visibility is recomputed from qrOnly on every show().
        if (qrOnly == true && payOptionThree != null) {
            payOptionThree.setVisibility(View.VISIBLE);
        } else {
            if (payOptionThree != null) payOptionThree.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the chosen payType (0, 2 or 3) when the confirm button is tapped.
     */
    public interface PayQrCallback {
        void onPay(int payType);
    }
}
