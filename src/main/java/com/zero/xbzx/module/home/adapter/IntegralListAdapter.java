/*
 * Shows a student's points history, one row per entry, with a description, a creation time
 * formatted as year-month-day hour:minute, and a signed point value. Rows are inflated from
 * item_integral_layout, and IntegralViewHolder looks up their three text views once.
 * onBindViewHolder then fills those views for each position, taking entries from BaseAdapter's
 * getData.
 */
package com.zero.xbzx.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.module.login.model.StudentIntegralListInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IntegralListAdapter extends BaseAdapter<StudentIntegralListInfo, IntegralListAdapter.IntegralViewHolder> {
    public IntegralListAdapter(Context context) {
        super(context);
    }

    /**
     * Treats the timestamp as milliseconds since the epoch and formats it in the device's default
     * time zone.
     */
    private static String formatTime(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timestamp));
    }

    @Override
    public void onBindViewHolder(@NonNull IntegralViewHolder holder, int position) {
        StudentIntegralListInfo item = getData(position);
        if (item != null) {
            String time = formatTime(item.getCreateTime());
            holder.timeText.setText(time);
            // Concatenating with an empty string turns the description into text, so a null
            // description displays as null.
            holder.descText.setText("" + item.getDescription());
            // The sign comes from type, not from value: a value of 5 shows +5 with type 1 and -5
            // with any other type, and a value of 0 or below shows nothing.
            if (item.getValue() > 0) {
                if (item.getType() == 1) {
                    holder.valueText.setText("+" + item.getValue());
                } else {
                    holder.valueText.setText("-" + item.getValue());
                }
            } else {
                holder.valueText.setText("");
            }

        }
    }

    @NonNull
    @Override
    public IntegralViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = getLayoutInflater().inflate(R.layout.item_integral_layout, parent, false);
        return new IntegralViewHolder(v);
    }

    static class IntegralViewHolder extends RecyclerView.ViewHolder {
        private TextView descText;
        private TextView timeText;
        private TextView valueText;


        IntegralViewHolder(@NonNull View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.tv_integral_name);
            timeText = itemView.findViewById(R.id.tv_group_task_time);
            valueText = itemView.findViewById(R.id.tv_integral_number);
        }
    }
}
