/*
 * Holds the four text views of one bill-record row, looked up once from the tv_bill_record_* ids
 * so adapters in this package can fill them on each bind.
 */
package com.zero.xbzx.module.money.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;

/**
 * 账单明细 viewHolder
 */
class BillRecordViewHolder extends RecyclerView.ViewHolder{

    /**
     * Fields are public so TradeDetailAdapter writes them directly while binding.
     */
    public TextView categoryText;
    public TextView timeText;
    public TextView countText;
    public TextView giveText;


    BillRecordViewHolder(View itemView) {
        super(itemView);
        this.categoryText = itemView.findViewById(R.id.tv_bill_record_category);
        this.timeText = itemView.findViewById(R.id.tv_bill_record_time);
        TextView curTotalText = itemView.findViewById(R.id.tv_bill_record_curr_total);
        this.countText = itemView.findViewById(R.id.tv_bill_record_count);
        this.giveText = itemView.findViewById(R.id.tv_bill_record_give);
    }
}
