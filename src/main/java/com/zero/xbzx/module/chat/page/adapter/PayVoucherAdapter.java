/*
 * Shows payment vouchers, each row with its type name, its amount passed through
 * MoneyFormat.formatCent, and either its expiry date or an expired notice. Tapping an available
 * voucher posts a "select_pay_voucher" event carrying that VoucherInfo on the default EventBus.
 * The choice therefore reaches whoever subscribes to that event rather than a listener set on this
 * adapter.
 */
package com.zero.xbzx.module.chat.page.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.utils.DateFormatUtils;
import com.zero.xbzx.format.MoneyFormat;

public class PayVoucherAdapter extends BaseAdapter<VoucherInfo, PayVoucherAdapter.VoucherViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull VoucherViewHolder holder, int position) {
        VoucherInfo data = getData(position);
        if (data != null) {
            holder.nameView.setText(data.getTypeName());
            // The pay button is always hidden in this list.
            holder.payButton.setVisibility(View.GONE);
            holder.countView.setText(MoneyFormat.formatCent(data.getAmount()));
            String expiredStr;
            String timeStr = "有效期至：" + DateFormatUtils.format(data.getExpireTime(), "yyyy/MM/dd");
            // An expiry at or before the current time counts as expired; the date text is built
            // first but shown only while the voucher is still valid.
            if (data.getExpireTime() <= System.currentTimeMillis()) {
                expiredStr = "已过期";
            } else {
                expiredStr = timeStr;
            }
            holder.timeView.setText(expiredStr);
            holder.itemView.setOnClickListener(v -> {
                // When getAvailable() is 0 the tap does nothing; any other value selects the
                // voucher.
                if (data.getAvailable() == 0) {
                    //不可用
                    return;
                }
                EventBus.getDefault().post(new Event("select_pay_voucher", data));
            });
        }
    }

    @NonNull
    @Override
    public VoucherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VoucherViewHolder(getLayoutInflater().inflate(R.layout.item_voucher_my_detail_layout, parent, false));
    }

    class VoucherViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, countView, timeView;
        private Button payButton;

        VoucherViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_voucher_name);
            countView = itemView.findViewById(R.id.tv_voucher_count);
            timeView = itemView.findViewById(R.id.tv_voucher_time);
            payButton = itemView.findViewById(R.id.btn_pay_que);
        }
    }

    protected PayVoucherAdapter() {
        super(null);
    }
}
