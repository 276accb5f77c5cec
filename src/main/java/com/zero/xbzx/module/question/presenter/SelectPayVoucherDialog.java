/*
 * Bottom-anchored dialog that lists the user's vouchers and lets one be picked. In normal mode
 * onCreate fetches one list of pay vouchers, with available ones before disabled ones. In discount
 * mode it pages through discount vouchers, asking for the next page each time a non-empty page
 * arrives. Both loaders pre-check the entry whose id was passed to the constructor, and the inner
 * adapter's item clicks move the highlight and pick fields. The pay button hands the pick out, to
 * the listener in discount mode or as a "select_pay_voucher" event otherwise, and dismissing
 * disposes pending requests and clears the pay pick.
 */
package com.zero.xbzx.module.question.presenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.PayVoucherInfo;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.LogUtils;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.DateFormatUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SelectPayVoucherDialog extends Dialog implements View.OnClickListener {

    /**
     * Checked for null before use and only consulted in discount mode.
     */
    private VoucherSelectListener listener; //监听器
    /**
     * Fixed at construction; it decides which loader onCreate runs and how the confirm button
     * reports the pick.
     */
    private boolean discountMode;   //是否为折扣券模式
    private RecyclerView voucherListView;
    private TextView emptyView;
    /**
     * Id of the voucher to pre-check when a list arrives; null or empty means nothing is
     * pre-checked.
     */
    private String selectedVoucherId;
    private Context context;
    /**
     * Pay-mode pick that confirm posts; null when nothing is chosen, and cleared by
     * cancelRequests.
     */
    private VoucherInfo selectedPayVoucher; //选中优惠券信息
    /**
     * Item currently drawn as checked; a second click on the same item is detected by comparing
     * against this, and clears it.
     */
    private VoucherInfo highlightedVoucher; //高亮显示优惠券信息
    private PayVoucherAdapter adapter;
    /**
     * Non-null while a request is in flight; each loader refuses to start while its field is set,
     * and its callbacks reset it to null.
     */
    private Disposable voucherListDisposable;
    private Disposable discountListDisposable;
    /**
     * Page requested next by loadDiscountList, starting at 1 and incremented after each non-empty
     * page.
     */
    private int pageIndex = 1;
    /**
     * Discount-mode pick handed to the listener on confirm.
     */
    private VoucherInfo selectedDiscountVoucher;

    public SelectPayVoucherDialog(@NonNull Context context, String voueId, boolean discountMode) {
        super(context, R.style.DialogMenu);

        this.discountMode = discountMode;
        this.context = context;
        this.selectedVoucherId = voueId;
        //设置dialog布局
        View view = getLayoutInflater().inflate(R.layout.dialog_pay_voucher, null);
        // Content is set in the constructor, so the views already exist when onCreate looks them
        // up.
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        //设置Dialog布局参数
        Window window = getWindow();
        // Anchors the window to the bottom edge and stretches it to full width.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_pay_money) {  //提交
            // Discount picks go straight to the listener; pay picks are broadcast on the app
            // EventBus, with a null payload if nothing was chosen.
            if (discountMode) {
                if (listener != null) {
                    listener.onVoucherConfirmed(selectedDiscountVoucher);
                }
            } else {
                EventBus.getDefault().post(new Event("select_pay_voucher", selectedPayVoucher));
            }
            dismiss();
            // The pick is sent before this call because cancelRequests nulls selectedPayVoucher.
            cancelRequests();
        } else if (i == R.id.iv_exit) {   //退出
            dismiss();
            cancelRequests();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv_money = findViewById(R.id.tv_question_money);
        emptyView = findViewById(R.id.layout_empty);
        voucherListView = findViewById(R.id.rv_voucher_list);
        // Same id as voucherListView, so both refer to one RecyclerView.
        RecyclerView rv_voucher = findViewById(R.id.rv_voucher_list);
        findViewById(R.id.iv_exit).setOnClickListener(this);
        findViewById(R.id.btn_pay_money).setOnClickListener(this);
        rv_voucher.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new PayVoucherAdapter(context);
        rv_voucher.setAdapter(adapter);
        // Only one loader runs, chosen by mode; discount mode starts from page 1.
        if (!discountMode) {
            loadVoucherPayList();
        } else {
            loadDiscountList(true);
        }
        // However the dialog is dismissed, in-flight requests are disposed so their callbacks stop
        // being delivered.
        setOnDismissListener(dialog -> cancelRequests());
    }

    /**
     * Clears the highlight and pay pick and disposes both requests; it can run more than once
     * because each handle is nulled after disposal.
     */
    private void cancelRequests() {
        highlightedVoucher = null;
        selectedPayVoucher = null;
        if (voucherListDisposable != null) {
            voucherListDisposable.dispose();
            voucherListDisposable = null;
        }
        if (discountListDisposable != null) {
            discountListDisposable.dispose();
            discountListDisposable = null;
        }
    }

    /**
     * 获取支付代金券列表
     */
    private void loadVoucherPayList() {
        // Skips when a request is already pending, so repeated calls don't stack requests.
        if (voucherListDisposable == null) {
            voucherListDisposable = RetrofitHelper.create(PayApi.class)
                    .getVoucherPayList()
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Clears the handle first so a later call can fetch again.
                        voucherListDisposable = null;
                        PayVoucherInfo payVoucherInfo = result.getResult();
                        // Available vouchers come first, then disabled ones; null or empty
                        // sublists are skipped, and a null payload leaves the list empty.
                        List<VoucherInfo> voucherInfos = new ArrayList<>();
                        if (payVoucherInfo != null) {
                            if (payVoucherInfo.getAvailableVoucherList() != null && !payVoucherInfo.getAvailableVoucherList().isEmpty()) {
                                voucherInfos.addAll(payVoucherInfo.getAvailableVoucherList());
                            }
                            if (payVoucherInfo.getDisableVoucherList() != null && !payVoucherInfo.getDisableVoucherList().isEmpty()) {
                                voucherInfos.addAll(payVoucherInfo.getDisableVoucherList());

                            }
                        }
                        // An empty merged list, including the null-payload case, shows the empty
                        // view instead of the list.
                        if (voucherInfos.isEmpty()) {
                            this.showEmptyState();
                        } else {
                            this.showVouchers(voucherInfos);
                        }

                        LogUtils.log("SelectPayVoucherDialog", "获取代金券信息成功");
                    }, throwable -> {
                        // Any failure shows the empty view and frees the handle so a retry is
                        // possible.
                        this.showEmptyState();
                        voucherListDisposable = null;
                        //获取代金券信息失败
                        LogUtils.log("SelectPayVoucherDialog", "获取代金券信息失败====", throwable.getMessage());
                    });
        }
    }

    public void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        voucherListView.setVisibility(View.GONE);
    }

    /**
     * Shows the list and, when selectedVoucherId is set, checks only the matching entry and makes
     * it both pick and highlight; without an id, check flags stay as received.
     */
    public void showVouchers(List<VoucherInfo> mData) {
        emptyView.setVisibility(View.GONE);
        voucherListView.setVisibility(View.VISIBLE);
        if (selectedVoucherId != null && selectedVoucherId.length() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                if (selectedVoucherId.equals(mData.get(i).getId())) {
                    mData.get(i).setCheck(true);
                    // If several entries share the id, the last one becomes the pick.
                    selectedPayVoucher = highlightedVoucher = mData.get(i);
                } else {
                    mData.get(i).setCheck(false);
                }
            }
        }
        adapter.setDataList(mData);
    }


    /**
     * 获取折扣券列表
     */
    private void loadDiscountList(boolean isInit) {
        // isInit restarts paging from page 1; onCreate passes true and the chained calls pass
        // false.
        if (isInit) {
            pageIndex = 1;
        }
        // A pending request blocks a new one; the success callback nulls the handle before
        // chaining, which lets the next page start.
        if (discountListDisposable == null) {
            discountListDisposable = RetrofitHelper.create(PayApi.class)
                    .queryDiscountList(pageIndex)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        discountListDisposable = null;
                        List<VoucherInfo> voucherInfos = result.getResult();
                        if (voucherInfos.size() > 0) {
                            // Page 1 replaces the adapter's data; later pages append to it.
                            if (pageIndex == 1) {
                                adapter.setDataList(voucherInfos);
                            } else {
                                adapter.addDataList(voucherInfos);
                            }
                            // The pre-check runs on this page's objects after they reach the
                            // adapter, and the last match becomes both highlight and discount
                            // pick.
                            if (selectedVoucherId != null && selectedVoucherId.length() > 0) {
                                for (int i = 0; i < voucherInfos.size(); i++) {
                                    if (selectedVoucherId.equals(voucherInfos.get(i).getId())) {
                                        voucherInfos.get(i).setCheck(true);
                                        selectedDiscountVoucher = highlightedVoucher = voucherInfos.get(i);
                                    }
                                }
                            }
                            // Each non-empty page triggers the next request, so pages load one
                            // after another until an empty page: pages 1 and 2 with items and page
                            // 3 empty means three requests.
                            pageIndex++;
                            loadDiscountList(false);
                        }
                        // The empty view appears only when the adapter holds nothing at all, so a
                        // final empty page does not hide items loaded earlier.
                        if (adapter != null && adapter.getDataList().size() == 0) {
                            showEmptyState();
                        }
                        LogUtils.log("SelectPayVoucherDialog", "获取折扣券信息成功==" + voucherInfos.size());
                    }, throwable -> {
                        // A failure on any page switches to the empty view and frees the handle.
                        showEmptyState();
                        discountListDisposable = null;
                        //获取折扣券信息失败
                        LogUtils.log("SelectPayVoucherDialog", "获取折扣券信息失败==", throwable.getMessage());
                    });
        }
    }

    /**
     * Binds both voucher kinds: a null value marks a pay voucher shown as an amount, a non-null
     * value marks a discount shown as a rate; as an inner class, its click handlers write the
     * dialog's pick fields directly.
     */
    public class PayVoucherAdapter extends BaseAdapter<VoucherInfo, PayVoucherAdapter.VoucherViewHolder> {

        PayVoucherAdapter(Context context) {
            super(context);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull VoucherViewHolder holder, int position) {
            VoucherInfo voucherInfo = getData(position);
            if (voucherInfo != null) {
                // Pay voucher: the amount is divided by 100 and shown with one decimal, so 250
                // shows as 2.5.
                if (voucherInfo.getValue() == null) {
                    holder.vipView.setText("学豆");
                    holder.countView.setText(String.valueOf(new DecimalFormat("0.0").format(voucherInfo.getAmount() * 1.0 / 100.0)));
                    holder.itemView.setOnClickListener(v -> {
                        // Items whose available flag is 0 ignore clicks.
                        if (voucherInfo.getAvailable() != 0) {
                            selectedPayVoucher = voucherInfo;
                            //其他都设置不选中
                            for (VoucherInfo info : getDataList()) {
                                info.setCheck(false);
                            }
                            //指定对象设置选中,再次点击则取消选中
                            if (!voucherInfo.equals(highlightedVoucher)) {
                                highlightedVoucher = voucherInfo;
                                voucherInfo.setCheck(true);
                            } else {
                                highlightedVoucher = null;
                                selectedPayVoucher = null;
                            }
                            // Redraws every row so the previously checked item's background
                            // resets.
                            notifyDataSetChanged();
                        }

                    });

                } else {
                    // Discount value is parsed as an integer and divided by 10, so 85 shows as 8.5
                    // followed by 折.
                    int value = Integer.parseInt(voucherInfo.getValue());
                    holder.countView.setText(new DecimalFormat("0.0").format(value / 10.0));
                    holder.vipView.setText("折");
                    holder.itemView.setOnClickListener(v -> {
                        if (getDataList().size() > 0) {
                            for (VoucherInfo info : getDataList()) {
                                info.setCheck(false);
                            }
                            if (!voucherInfo.equals(highlightedVoucher)) {
                                highlightedVoucher = voucherInfo;
                                voucherInfo.setCheck(true);
                            } else {
                                highlightedVoucher = null;
                                selectedPayVoucher = null;
                            }
                            notifyDataSetChanged();
                            // The discount pick follows the highlight, so deselecting makes it
                            // null and confirm then passes null to the listener.
                            selectedDiscountVoucher = highlightedVoucher;
                        }
                    });
                }
                // Background reflects the check flag set by the loaders or click handlers.
                if (voucherInfo.isCheck()) {
                    holder.backgroundView.setBackgroundResource(R.drawable.voucher_seleted_bg);
                } else {
                    holder.backgroundView.setBackgroundResource(R.drawable.voucher_unseleted_bg);
                }
                holder.nameView.setText(voucherInfo.getTypeName());
                StringBuilder sb = new StringBuilder();
                sb.append("有效期至：");
                sb.append(DateFormatUtils.format(voucherInfo.getExpireTime(), "yyyy/MM/dd"));
                String time = sb.toString();
                // expireTime is compared as epoch milliseconds; at or before now the formatted
                // date is replaced by the expired label.
                if (voucherInfo.getExpireTime() <= System.currentTimeMillis()) {    //voucher expired
                    time = "已过期";
                }
                holder.timeView.setText(time);
            }
        }

        @NonNull
        @Override
        public VoucherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without attaching, so the RecyclerView adds the row itself.
            return new VoucherViewHolder(getLayoutInflater().inflate(R.layout.item_voucher_pay_layout, parent, false));
        }

        class VoucherViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView, countView, timeView, vipView;    //代金券名称，数量，时间,单位
            private RelativeLayout backgroundView;

            VoucherViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_voucher_name);
                countView = itemView.findViewById(R.id.tv_voucher_count);
                timeView = itemView.findViewById(R.id.tv_voucher_time);
                backgroundView = itemView.findViewById(R.id.rl_view_bg);
                vipView = itemView.findViewById(R.id.tv_content_vip);
            }
        }

    }

    /**
     * Discount-mode callback; receives null when confirm is pressed with nothing picked.
     */
    public interface VoucherSelectListener {
        void onVoucherConfirmed(VoucherInfo voucherInfo);
    }


}
