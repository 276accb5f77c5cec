/*
 * Shows a row of WorkUpLocation group names where only one can be selected at a time. Binding
 * paints each name by its selected flag and sets a click listener. A tap clears the flag on every
 * location, sets it on the tapped one, stores that row's study id, and redraws the whole list.
 */
package com.zero.xbzx.module.activitycenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.WorkUpLocation;

import java.util.ArrayList;
import java.util.List;

public class WorkUpAdapter extends RecyclerView.Adapter {

    private List<WorkUpLocation> locations = new ArrayList<>();
    /**
     * Overwritten on every bind and every tap, so it holds the last row bound or tapped.
     */
    private WorkUpLocation location;
    /**
     * Study id of the last tapped row. It stays null until a row is tapped.
     */
    private String studyId;

    public void setData(List<WorkUpLocation> data) {
        // Keeps the given list itself, so taps change the selected flags on the caller's objects.
        // A null list becomes empty, giving a count of 0.
        locations = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    class WorkUpViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTV;

        WorkUpViewHolder(View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(2131364729);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates WorkUpViewHolder, so this check always passes for
        // holders made here.
        if (holder instanceof WorkUpViewHolder) {
            bindLocation((WorkUpViewHolder) holder, position);
        }
    }

    private void bindLocation(WorkUpViewHolder holder, int position) {
        location = locations.get(position);
        holder.nameTV.setText(location.getGroupName());
        // Selected and unselected rows differ only in their background drawable.
        if (location.isSelected()) {
            holder.nameTV.setBackgroundResource(R.drawable.circle_ff1b1b);
        } else {
            holder.nameTV.setBackgroundResource(R.drawable.circle_ff552d);
        }
        holder.nameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag before setting one keeps at most one location selected.
                for (int i = 0; i < locations.size(); ++i) {
                    locations.get(i).setSelected(false);
                }
                // Uses the position captured at bind time. Every change to the list here calls
                // notifyDataSetChanged, which rebinds the rows and so refreshes their positions.
                locations.get(position).setSelected(true);
                location = locations.get(position);
                studyId = location.getStudyId();
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_work_up_layout, parent, false);
        return new WorkUpViewHolder(itemView);
    }
}
