/*
 * Shows LotteryRecord exchange records one row each, with a title, an icon chosen by record type,
 * a fixed exchanged state and the creation time. Rows come from BaseAdapter's getData, and the
 * holder caches the four views so binding only sets text and images.
 */
package com.zero.xbzx.module.money.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.LotteryRecord;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;

/**
 * 兑换记录
 */
public class VoucherExchangeRecordAdapter extends BaseAdapter<LotteryRecord, VoucherExchangeRecordAdapter.ExchangeRecordViewHolder> {


    public VoucherExchangeRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ExchangeRecordViewHolder holder, int position) {
        LotteryRecord data = getData(position);

        // A null record returns early and leaves the row's views as they were.
        if (data == null) return;

        String title = "";

        // The state text and its grey colour are set on every bind, for every row type.
        holder.stateText.setText("已兑换");
        holder.stateText.setTextColor(Color.parseColor("#999999"));

        // Type 1 shows the plain title with the small money icon; every other type may append its
        // source to the title.
        if (data.getType() == 1) {
            // 学豆
            title = String.valueOf(data.getAmount() / 100) + "学豆";

            holder.titleText.setText(data.getTitle());
            holder.iconImage.setImageResource(R.mipmap.ic_issue_money_small);
        }
        else {

            // The source is appended after a dash only when it is non-empty, so title "A" with
            // source "B" shows "A-B".
            if (!TextUtils.isEmpty(data.getSource()))
                holder.titleText.setText(data.getTitle() + "-" + data.getSource());
            else
                holder.titleText.setText(data.getTitle());

            // Icons are chosen by type: type 4 splits on getPresent() == 1, types 10 and 11 share
            // the packaged icon with that case, and any unlisted type falls back to the default
            // icon.
            if (data.getType() == 3) {
                // 找老师
                holder.iconImage.setImageResource(R.mipmap.icon_choose_teacher_exchange);
            } else if (data.getType() == 4) {
                // 批量提问
                if (data.getPresent() == 1) {
                    holder.iconImage.setImageResource(R.mipmap.icon_packaged_exachange);
                } else {
                    // 单次
                    holder.iconImage.setImageResource(R.mipmap.icon_one_card_exachange);
                }
            } else if (data.getType() == 2) {
                // vip
                holder.iconImage.setImageResource(R.mipmap.icon_vip_exange);
            } else if (data.getType() == 9) {

                //帮帮忙添加
                holder.iconImage.setImageResource(R.mipmap.icon_help_exachange);
            } else if (data.getType() == 10) {
                holder.iconImage.setImageResource(R.mipmap.icon_packaged_exachange);
            } else if (data.getType() == 11) {
                holder.iconImage.setImageResource(R.mipmap.icon_packaged_exachange);
            } else {
                // 普通提问
                holder.iconImage.setImageResource(R.mipmap.icon_nor_exchange);
            }

        }


        // The creation time is formatted with DateUtils.formatDefault on every bind.
        holder.timeText.setText(DateUtils.formatDefault(data.getCreateTime()));

        holder.stateText.setOnClickListener(v -> {

        });

    }

    @NonNull
    @Override
    public ExchangeRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExchangeRecordViewHolder(getLayoutInflater().inflate(R.layout.item_voucher_exchange_layout, parent, false));
    }

    /**
     * An inner holder whose four views are looked up once per row view and reused across binds.
     */
    class ExchangeRecordViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView timeText;
        private TextView stateText;
        private ImageView iconImage;


        ExchangeRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_voucher_amount);
            timeText = itemView.findViewById(R.id.tv_exchange_time);
            stateText = itemView.findViewById(R.id.tv_exchange_state);
            iconImage = itemView.findViewById(R.id.iv_exchange_image);

        }
    }


}
