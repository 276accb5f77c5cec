/*
 * Lists the user's voucher exchange records and lets the user submit an exchange code.
 * Pull-to-refresh reloads page one; the second callback fetches further pages through
 * mBinder.loadVouchers(false). The entered code is passed with this activity to
 * mBinder.exchangeVoucher. showExchangeResult shows a result dialog whose hint text and EventBus
 * posts depend on the type code. Closing that dialog with either button reloads the first page of
 * records, so a new entry appears in the list.
 */
package com.zero.xbzx.module.money.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.format.DialogUtils;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.money.binder.VoucherExchangeBinder;
import com.zero.xbzx.module.money.view.VoucherExchangeRecordViewDelegate;

/**
 * 描述：兑换券兑换记录
 */

public class VoucherExchangeRecordActivity extends AppBaseActivity<VoucherExchangeRecordViewDelegate, VoucherExchangeBinder> {

    /**
     * Set from the "title" extra in onCreate; null when that extra is absent.
     */
    public String titleText;

    /**
     * 描述：点击兑换事件
     */
    private void onViewClick(View view) {
        // 返回
        if (view.getId() == R.id.custom_title_bar_left_icon) {
            finish();

        } else if (view.getId() == R.id.vvouher_exchange_code_commit) { //提交兑换码
            // The raw input text is passed as-is, together with this activity.
            mBinder.exchangeVoucher(this, mViewDelegate.getInputText());
        }
    }

    /**
     * 描述：刷新兑换券记录
     */
    private void refreshRecords() {
        // true reloads from the first page.
        mBinder.loadVouchers(true);
    }

    /**
     * 描述：刷新加载更多兑换券记录
     */
    private void stopRefreshing() {
        // Requests further records with false; it is the second callback given to initView.
        mBinder.loadVouchers(false);
    }

    @Override
    public VoucherExchangeBinder getDataBinder() {
        return new VoucherExchangeBinder();
    }

    /**
     * 描述：给控件添加监听事件
     */
    @Override
    protected void bindEventListener() {
        // 给控件设置点击事件
        mViewDelegate.setOnClickListener(
                (view) -> onViewClick(view),
                R.id.custom_title_bar_left_icon,
                R.id.vvouher_exchange_code_commit);
    }

    /**
     * 描述：获取view代理类
     */
    @Override
    protected Class<VoucherExchangeRecordViewDelegate> getViewDelegateClass() {
        return VoucherExchangeRecordViewDelegate.class;
    }

    /**
     * 描述：创建操作
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取标题
        Intent intent = getIntent();
        // getStringExtra returns null when the caller did not set a title.
        titleText = intent.getStringExtra("title");

        // 初始化布局控件
        mViewDelegate.initView(
                () -> refreshRecords(),
                () -> stopRefreshing());

        // 显示加载动画
        mViewDelegate.showLoading();

        // 加载兑换券兑换记录
        mBinder.loadVouchers(true);
    }

    private void confirmDialogAction(Dialog dialog, View view) {
        // Reloads page one before closing, so the list includes the voucher just exchanged.
        mBinder.loadVouchers(true);
        dialog.dismiss();
    }

    private void dismissDialogAction(Dialog dialog, View view) {
        // Same as the confirm action, so either button leaves the list refreshed.
        mBinder.loadVouchers(true);
        dialog.dismiss();
    }

    public void showExchangeResult(String msg, int type) {
        // Inflated without a parent, because the view becomes the content of the dialog built
        // next.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_normal, null, false);
        Dialog dialog = DialogUtils.createDialog(this, dialogView, false);
        TextView exChangeTip = dialogView.findViewById(R.id.accounts_my_message_tv_detail);
        TextView exchangeTitle = dialogView.findViewById(R.id.vvouher_exchange_title);
        TextView dismissButton = dialogView.findViewById(R.id.check_button);
        TextView confirmButton = dialogView.findViewById(R.id.confirm_button);
        // The title is always "兑换成功" whatever the type; msg fills the message line below it.
        exchangeTitle.setText("兑换成功");
        dismissButton.setText("我知道了");
        TextView message = dialogView.findViewById(R.id.accounts_dialog_title_tv);
        message.setText(msg);
        // The type selects the hint text and the bracketed part that is coloured main_color_13d.
        // Types 1, 2, 3, 4, 8, 9, 10 and 11 have branches; any other type falls to the last
        // branch.
        if (type == 1) {
            SpanUtils.colorSpans(exChangeTip, "可在【我的-我的卡券】中查看",
                    getResources().getColor(R.color.main_color_13d), "【我的-我的卡券】");
        } else if (type == 4) {
            SpanUtils.colorSpans(exChangeTip, "可在【我的】-【提问次卡】中查看",
                    getResources().getColor(R.color.main_color_13d), "【我的】-【提问次卡】");
        } else if (type == 3) {
            SpanUtils.colorSpans(exChangeTip, "可在【我的卡券】中查看",
                    getResources().getColor(R.color.main_color_13d), "【我的卡券】");
        } else if (type == 2) {
            SpanUtils.colorSpans(exChangeTip, "可在【超级学霸VIP】中查看",
                    getResources().getColor(R.color.main_color_13d), "【超级学霸VIP】");
            // Type 2 zeroes the stored VIP load time and then posts event_load_vip.
            UserPrefs.setLoadVipUserTime(0L);
            EventBus.getDefault().post(new Event("event_load_vip"));
        } else if (type == 8) {
            SpanUtils.colorSpans(exChangeTip, "可在【我的提问次卡】中查看",
                    getResources().getColor(R.color.main_color_13d), "【我的提问次卡】");
            // Types 8, 10 and 11 all post exchange_video_success and refresh_my_course.
            EventBus.getDefault().post(new Event("exchange_video_success"));
            EventBus.getDefault().post(new Event("refresh_my_course"));

        } else if (type == 9) {
            SpanUtils.colorSpans(exChangeTip, "可在【我的】-【充值中心】中查看",
                    getResources().getColor(R.color.main_color_13d), "【我的】-【充值中心】");

            // Type 9 posts account_money_change, as does the fallback branch for unlisted types.
            EventBus.getDefault().post(new Event("account_money_change"));
        } else if (type == 10) {
            SpanUtils.colorSpans(exChangeTip, "可在【我的提问次卡】和【推荐】中查看",
                    getResources().getColor(R.color.main_color_13d), "【我的提问次卡】和【推荐】");

            EventBus.getDefault().post(new Event("exchange_video_success"));
            EventBus.getDefault().post(new Event("refresh_my_course"));
        } else if (type == 11) {
            SpanUtils.colorSpans(exChangeTip, "可在【推荐】中查看",
                    getResources().getColor(R.color.main_color_13d), "【推荐】");

            EventBus.getDefault().post(new Event("exchange_video_success"));
            EventBus.getDefault().post(new Event("refresh_my_course"));
        } else {
            // Unlisted types get the same event and hint as type 9.
            EventBus.getDefault().post(new Event("account_money_change"));

            SpanUtils.colorSpans(exChangeTip, "可在【我的】-【充值中心】中查看",
                    getResources().getColor(R.color.main_color_13d), "【我的】-【充值中心】");
        }

        // Both buttons reload the records and dismiss the dialog.
        confirmButton.setOnClickListener(view -> confirmDialogAction(dialog, view));
        dismissButton.setOnClickListener(view -> dismissDialogAction(dialog, view));
        // Shown only after the events for the type have been posted.
        dialog.show();

    }
}
