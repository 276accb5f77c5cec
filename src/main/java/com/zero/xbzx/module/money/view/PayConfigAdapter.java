/*
 * Lists payment options in a RecyclerView and keeps a single selection. Tapping a row clears
 * isSelected on every item, sets it on the tapped one and redraws the whole list.
 * getSelectedConfig returns the first flagged item, or null if none is flagged. setDataList
 * replaces the contents by copying the entries into the adapter's own list.
 */
package com.zero.xbzx.module.money.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.PayConfig;

import java.util.ArrayList;
import java.util.List;

class PayConfigAdapter extends RecyclerView.Adapter<RechargeViewHolder> {

    private List<PayConfig> payConfigs = new ArrayList<>();

    @NonNull
    @Override
    public RechargeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RechargeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pay_config_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RechargeViewHolder holder, int position) {
        PayConfig payConfig = payConfigs.get(position);
        // Null entries are drawn unbound and get no click listener, so tapping them does nothing.
        if (payConfig != null) {
            holder.bind(payConfig, position);
            holder.itemView.setOnClickListener(v -> {
                selectConfig(payConfig, v);
            });
        }
    }

    private void selectConfig(PayConfig payConfig, View view) {
        for (PayConfig config : payConfigs) {
            config.isSelected = false;
        }
        payConfig.isSelected = true;
        // A full refresh is needed so the previously selected row also redraws as unselected.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return payConfigs.size();
    }

    void setDataList(List<PayConfig> payConfigList) {
        payConfigs.clear();
        // Null or empty input leaves the adapter empty.
        if (payConfigList != null && !payConfigList.isEmpty()) {
            payConfigs.addAll(payConfigList);
        }
        notifyDataSetChanged();
    }

    PayConfig getSelectedConfig() {
        for (PayConfig config : payConfigs) {
            if (config.isSelected) {
                return config;
            }
        }
        return null;
    }
}
