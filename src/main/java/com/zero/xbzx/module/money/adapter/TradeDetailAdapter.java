/*
 * Lists PayOrder records as bill rows, building for each a category line, a formatted time and a
 * signed amount, plus a bonus note for some order types. Data lives in the adapter's own list:
 * setDataList replaces it and redraws everything, addDataList appends and notifies only the new
 * range, and getItemCount reads the same list. The mode field, set through setMode before binding,
 * decides whether every amount gets a minus sign or whether the sign follows the order type.
 */
package com.zero.xbzx.module.money.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.chat.model.enums.OrderType;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.config.ConfigFacade;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 交易明细
 */
@SuppressWarnings("FieldCanBeLocal")
public class TradeDetailAdapter extends BillRecordListAdapter<PayOrder> {

    /**
     * getDataList returns this same instance, so changes made through it are not announced to the
     * RecyclerView.
     */
    private List<PayOrder> dataList = new ArrayList<>();
    /**
     * Always two decimals: 1234 becomes 12.34 and prints "12.34"; 5 becomes 0.05 and prints
     * "0.05".
     */
    private DecimalFormat amountFormat = new DecimalFormat("0.00");
    private int mode;


    /**
     * Null or empty input is ignored; start is the old size, so 10 existing rows plus 5 new ones
     * notifies the range starting at 10 with count 5.
     */
    public void addDataList(List<PayOrder> dataList) {
         if (dataList != null && !dataList.isEmpty()){
            int start = this.dataList.size();
            this.dataList.addAll(dataList);
            notifyItemRangeInserted(start , dataList.size());
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull BillRecordViewHolder holder, int position) {
        PayOrder data = dataList.get(position);

        if (data == null)   return;

        // The category begins with the OrderType constant's name, so the enum constant names are
        // the displayed text.
        String category = OrderType.getOrderType(data.getType()).name() + "-";

        String priceString;
        // Non-star-income orders append the pay way and show amount/100; star income rebuilds the
        // category as way name plus "收入-" and shows the raw integer, so 50 prints "50".
        if (data.getType() != OrderType.星星收入.getValue()) {
            category += PayWay.getPayWay(data.getWay()).name();
            double primal = data.getAmount() * 1.0 / 100;
            priceString = amountFormat.format(primal);
        } else {
            category = PayWay.getPayWay(data.getWay()).name() + "收入-";
            priceString = ""+data.getAmount();
        }

        // getRemark takes precedence over getRemarks; a star-income remark is appended bare after
        // the dash, while other remarks are wrapped in full-width parentheses.
        if (!TextUtils.isEmpty(data.getRemark())) {
            if (data.getType() == OrderType.星星收入.getValue()){
                category += data.getRemark();
            }else{
                category += "（" + data.getRemark() + "）";
            }

        } else if (!TextUtils.isEmpty(data.getRemarks())) {
            category += "（" + data.getRemarks() + "）";
        }
        String time = ViewUtils.formatDate("yyyy-MM-dd HH:mm:ss", data.getCreateTime());

        holder.timeText.setText(time);
        holder.categoryText.setText(category);

        // Mode 3 always prefixes a minus; mode 2 does too unless isDebugMode() is true, in which
        // case it falls through to the per-type rules. In modes 2 and 3, giveText is not written.
        if (mode == 2 && !ConfigFacade.isDebugMode()) {
            priceString = "-" + priceString;
        } else if (mode == 3) {
            priceString = "-" + priceString;
        } else {
            holder.giveText.setText("");
            // Income-like types get "+"; a recharge with givenAmount 500 also shows "赠送（+5.00)".
            if (data.getType() == OrderType.充值.getValue() ||
                    data.getType() == OrderType.退款.getValue() ||
                    data.getType() == OrderType.收入.getValue()||
                    data.getType() == OrderType.星星收入.getValue()) {

                priceString = "+" + priceString;
                if (data.getType() == OrderType.充值.getValue()) {
                    if (data.getGivenAmount() != 0) {
                        double give = data.getGivenAmount() * 1.0 / 100;
                        holder.giveText.setText("赠送（+" + amountFormat.format(give) + ")");
                    }
                }
            } else if (data.getType() == 0 ||
                    data.getType() == 1 ||
                    data.getType() == 2 ||
                    data.getType() == OrderType.星星提现.getValue()) {
                // Types 0, 1 and 2, compared by raw value, and star withdrawals get a minus; a
                // type matching no branch keeps an unsigned amount.
                priceString = "-" + priceString;
            } else if (data.getType() == OrderType.充值退款.getValue()) {

                // A recharge refund reverses both the amount and the bonus, for example
                // "赠送（-5.00)".
                priceString = "-" + priceString;
                if (data.getGivenAmount() != 0) {
                    double give = data.getGivenAmount() * 1.0 / 100;
                    holder.giveText.setText("赠送（-" + amountFormat.format(give) + ")");
                }
            }

        }

        // Way 6 hides the amount with INVISIBLE, which keeps its space so the row layout does not
        // shift.
        if (data.getWay() == 6) {
            holder.countText.setVisibility(View.INVISIBLE);
        } else {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(priceString);
        }

    }

    @NonNull
    @Override
    public BillRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BillRecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_bill_record,parent,false));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<PayOrder> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Null or empty input leaves the list cleared; a full notifyDataSetChanged is used because the
     * old and new contents are unrelated.
     */
    public void setDataList(List<PayOrder> dataList) {
         this.dataList.clear();
         if (dataList != null && !dataList.isEmpty()){
             this.dataList.addAll(dataList);
         }
         notifyDataSetChanged();
    }
}
