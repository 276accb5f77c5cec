/*
 * Runs the super VIP home screen: it reads an intent flag, registers a pay-result listener on the
 * event bus, binds the views and asks the presenter to load goods. Clicks are routed by view id to
 * web pages, to the VIP payment dialog or to buying teacher-choosing cards. The view delegate's
 * purchaseType field is set just before a payment dialog opens. The bus listener later reads it to
 * pick the success message. The listener registered in onCreate is removed in onDestroy.
 */
package com.zero.xbzx.module.vipuser.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.api.pay.model.VipInfo;
import com.zero.xbzx.api.pay.model.VipUser;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.format.DialogUtils;
import com.zero.xbzx.module.activitycenter.presenter.StudentModifyJobRuleActivity;
import com.zero.xbzx.module.money.presenter.StudentCardBagListActivity;
import com.zero.xbzx.module.money.presenter.RechargeDialog;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.module.vipuser.api.VipGoodsPresenter;
import com.zero.xbzx.module.vipuser.view.SuperVipHomeView;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;
import com.zero.xbzx.config.ConfigStore;

/**
 * The presenter loads the goods data and the SuperVipHomeView delegate holds the views, the
 * selected goods, the VipInfo and the purchaseType used by the payment flows.
 */
public class SuperVipHomeActivity extends AppBaseActivity<SuperVipHomeView, VipGoodsPresenter> {

    /**
     * Read once in onCreate from the "question_is_choose_vip" extra, false when the extra is
     * absent, and passed on to bindViews.
     */
    private boolean chooseVipFromQuestion;

    @Override
    public VipGoodsPresenter getDataBinder() {
        return new VipGoodsPresenter();
    }

    @Override
    protected Class<SuperVipHomeView> getViewDelegateClass() {
        return SuperVipHomeView.class;
    }

    @Override
    protected void bindEventListener() {
        // Each id listed here needs a matching case in onViewClicked; an id with no case falls to
        // the empty default branch.
        mViewDelegate.setOnClickListeners(
                this::onViewClicked,
                2131362340
                , 2131364249
                , 2131364377
                , 2131364378
                , 2131362335
                , 2131364685
                , 2131362876
                , 2131364813
                , 2131362631
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            AccountInfo info = (AccountInfo) data.getSerializableExtra("info");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle(false, 0);
        // The flag has to be read before bindViews, because bindViews takes it as an argument.
        chooseVipFromQuestion = getIntent().getBooleanExtra("question_is_choose_vip", false);
        // Registration happens before any payment can start, so every "receive_pay_sucess" event
        // posted while this screen lives reaches payResultListener.
        EventBus.getDefault().register(payResultListener);
        mViewDelegate.bindViews(chooseVipFromQuestion);
        mViewDelegate.showLoading();
        mBinder.fetchGoods();
    }

    /**
     * Handles the event posted after a successful payment (StudentVipView posts it after a
     * successful Alipay payment). It branches on purchaseType. With 3 and a selected goods item
     * whose count is 5, it shows "成功获得5张选师卡". With 4 it reloads the goods and shows a VIP message.
     * For any other value it only dismisses payDialog.
     */
    private EventHandler payResultListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            // payDialog is assigned only in showVipPayDialog, so it is still null if no VIP
            // payment dialog was opened.
            if (payDialog != null) payDialog.dismiss();
            if (mViewDelegate.purchaseType == 3 && mViewDelegate.getSelectedGoods() != null) {
                String prompt = "成功获得" + mViewDelegate.getSelectedGoods().getCount() + "张选师卡";
                showTipDialog("我的卡券", prompt, mViewDelegate.purchaseType);
            } else if (mViewDelegate.purchaseType == 4) {
                mBinder.fetchGoods();
                VipUser vipUser = UserPrefs.getVipUser();
                // No stored VIP user counts as expired; otherwise the VIP is current while
                // AlarmHelper's elapsed time is below the stored expire time.
                final boolean noExpire = vipUser != null && AlarmHelper.instance.getElapsedTime() < vipUser.getExpireTime();
                // A VIP still current after paying gets the one-month message; otherwise the
                // become-VIP message is shown.
                if (noExpire) {
                    showTipDialog(null, "恭喜你获得一个月超级学霸VIP！", mViewDelegate.purchaseType);
                } else {
                    showTipDialog(null, "恭喜你成为超级学霸VIP！", mViewDelegate.purchaseType);
                }
            }
        }

        @Override
        public String getTag() {
            // Routes events to this listener; it must equal the tag that the payment code posts.
            return "receive_pay_sucess";
        }
    };

    private RechargeDialog payDialog;

    private void onViewClicked(View view) {
        switch (view.getId()) {
            default:
                break;
            // Two ids open the same intro page; stat event 48 is reported before the page starts.
            case 2131362340:
            case 2131364813:
                //进入超级学霸VIP介绍界面
                StatEventReporter.reportEvent(48);
                Intent introIntent = new Intent(this, WebViewActivity.class);
                // The page URL comes from the agreement section of the loaded config, and the
                // title extra sets the web page header.
                introIntent.putExtra("intent_key_for_web_view",
                        ConfigStore.getConfig().agreement.getVipRule());
                introIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                introIntent.putExtra("intent_title_for_web_view", "超级学霸VIP介绍");
                startActivity(introIntent);
                break;
            // Both ids lead to the same VIP purchase dialog.
            case 2131364378:
            case 2131362631:
                showVipPayDialog();
                break;
            case 2131364685:
                //进入超级学霸VIP会员协议界面
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("intent_key_for_web_view",
                        ConfigStore.getConfig().agreement.getSuperVipBuy());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("intent_title_for_web_view", "超级学霸VIP会员协议");
                startActivity(intent);
                break;
            case 2131364377:
                //VIP有效时购买选师卡，否则先开通VIP
                VipUser vipUser = UserPrefs.getVipUser();
                // Same expiry rule as the pay listener: no stored VIP user, or elapsed time at or
                // past expireTime, means not a VIP.
                final boolean noExpire = vipUser != null && AlarmHelper.instance.getElapsedTime() < vipUser.getExpireTime();
                // Cards are sold only to current VIPs with a goods item selected; otherwise the
                // delegate shows its buy-VIP dialog.
                if (noExpire && mViewDelegate.getSelectedGoods() != null) {
                    // Set before the dialog opens so payResultListener shows the card message for
                    // this purchase.
                    mViewDelegate.purchaseType = 3;
                    // The goods id and price go in as strings, for example id 12 and price 990
                    // become "12" and "990". The last argument is empty.
                    RechargeDialog vipCardBuyDialog = new RechargeDialog(this, mViewDelegate.getSelectedGoods().getId() + "", mViewDelegate.getSelectedGoods().getPrice() + "", "");
                    vipCardBuyDialog.setOrderType(3);
                    vipCardBuyDialog.show();
                    vipCardBuyDialog.setPayListener(new RechargeDialog.PayListener() {
                        @Override
                        public void onPayFailed() {

                        }

                        @Override
                        public void onPaySuccess() {
                            Intent intent = new Intent(SuperVipHomeActivity.this, StudentCardBagListActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    mViewDelegate.showBuyVipDialog();
                }
                break;
            case 2131362335:
                finish();
                break;
            case 2131362876:
                Intent ruleIntent = new Intent(this, StudentModifyJobRuleActivity.class);
                startActivity(ruleIntent);
                break;
        }
    }

    /**
     * Does nothing until the delegate holds a VipInfo. Without a stored VipUser the first-purchase
     * price is charged, otherwise the regular price; for example, no VipUser and firstPrice 1800
     * gives the amount "1800". The goods id is left empty. The dialog is kept in payDialog so
     * payResultListener can dismiss it.
     */
    public void showVipPayDialog() {
        if (mViewDelegate.getVipInfo() != null) {
            mViewDelegate.purchaseType = 4;
            VipInfo vipInfo = mViewDelegate.getVipInfo();
            int vipPrice;
            if (UserPrefs.getVipUser() == null) {
                vipPrice = vipInfo.getFirstPrice();
            } else {
                vipPrice = vipInfo.getPrice();
            }
            payDialog = new RechargeDialog(this, "", vipPrice + "", "");
            payDialog.setOrderType(4);
            payDialog.show();
            payDialog.setPayListener(new RechargeDialog.PayListener() {
                @Override
                public void onPayFailed() {

                }

                @Override
                public void onPaySuccess() {
                    // Reloads goods on success; payResultListener also reloads them for
                    // purchaseType 4.
                    mBinder.fetchGoods();
                }
            });
            StatEventReporter.reportEvent(45);
        }
    }

    /**
     * Builds the tip dialog shown after a purchase. A null or empty title hides the header block,
     * and any other title is wrapped in 【】. For purchase type 4 the close icon is hidden and the
     * confirm text becomes "我知道了", so the confirm button is the only way to close the dialog.
     */
    public void showTipDialog(String title, String content, int purchase_type) {
        View rootView = getLayoutInflater().inflate(2131558556, null, false);
        Dialog dialog = DialogUtils.createDialog(this, rootView, false);
        TextView tvHeader = (TextView) rootView.findViewById(2131361957);
        ImageView ivClose = (ImageView) rootView.findViewById(2131362241);
        if (TextUtils.isEmpty(title)) {
            rootView.findViewById(2131361956).setVisibility(View.GONE);
        } else {
            tvHeader.setText("【" + title + "】");
        }
        ((TextView) rootView.findViewById(2131362494)).setText(content);
        ivClose.setOnClickListener(v -> dialog.dismiss());
        TextView tvConfirm = (TextView) rootView.findViewById(2131363384);
        if (purchase_type == 4) {
            ivClose.setVisibility(View.GONE);
            tvConfirm.setText("我知道了");
        }
        tvConfirm.setOnClickListener(v -> onCardDialogConfirm(purchase_type, dialog, v));
        // Every dismissal, whether from the close icon or the confirm button, goes through here
        // and posts "user_info_has_changed" with false.
        dialog.setOnDismissListener(dialog1 -> EventBus.getDefault().post(new Event("user_info_has_changed", false)));
        dialog.show();
    }

    /**
     * Confirming a card purchase (type 3) opens the card bag list before dismissing; other types
     * only dismiss.
     */
    private void onCardDialogConfirm(int purchaseType, Dialog dialog, View v) {
        if (3 == purchaseType) {
            //进入我的卡券页面
            Intent intent = new Intent(this, StudentCardBagListActivity.class);
            startActivity(intent);
        }
        dialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Mirrors the registration in onCreate; without it the anonymous listener, which refers to
        // this activity, would keep receiving pay events after the screen is gone.
        EventBus.getDefault().unregister(payResultListener);
        super.onDestroy();
    }
}
