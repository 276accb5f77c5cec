/*
 * Holds one recharge package cell and fills it from a PayConfig: the selected state, a tag shown
 * only for type 1, a text colour by selection, the recharge amount in 学豆 and the price in yuan.
 */
package com.zero.xbzx.module.money.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.PayConfig;
import com.zero.xbzx.format.MoneyFormat;

class RechargeViewHolder extends RecyclerView.ViewHolder {
    public TextView amountText;
    public TextView priceText;
    private View selectedView;
    public TextView tagView;

    RechargeViewHolder(View itemView) {
        super(itemView);
        amountText = itemView.findViewById(R.id.views_number);
        priceText = itemView.findViewById(R.id.views_rmb);
        selectedView = itemView.findViewById(R.id.layout_amount);
        tagView = itemView.findViewById(R.id.tv_sale);
    }

    @SuppressLint("DefaultLocale")
    public void bind(PayConfig data, int position) {
        selectedView.setSelected(data.isSelected);
        if (data.getType() == 1) {
            tagView.setVisibility(View.VISIBLE);
        }
        else {
            tagView.setVisibility(View.GONE);
        }

        // The colour follows the selected state set just above, so it always matches
        // data.isSelected.
        if (selectedView.isSelected()) {
            amountText.setTextColor(Color.parseColor("#815617"));
        }
        else {
            amountText.setTextColor(Color.parseColor("#957039"));
        }
        // The amount comes from getRecharge and the price from getActualAmount, both passed
        // through MoneyFormat.formatCent.
        amountText.setText(String.format("%s学豆", MoneyFormat.formatCent(data.getRecharge())));
        priceText.setText(String.format("¥%s", MoneyFormat.formatCent(data.getActualAmount())));
    }
}
