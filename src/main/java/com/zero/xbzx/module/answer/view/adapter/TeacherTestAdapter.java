/*
 * Fills list rows with SubjectAbility entries: title, update time split into a date and a clock
 * time, description, and a detail view that opens the subject manager screen. Each row is inflated
 * from one layout, its views are looked up once in the holder, and the row is rebound per
 * position.
 */
package com.zero.xbzx.module.answer.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.SubjectAbility;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TeacherTestAdapter extends BaseAdapter<SubjectAbility, TeacherTestAdapter.ItemViewHolder> {

    /**
     * Kept so the row click handler can start an activity.
     */
    private Context context;

    public TeacherTestAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The lint suppression covers SimpleDateFormat using the device's default locale.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        SubjectAbility subjectAbility  = getData(position);
        // A null entry leaves a recycled row showing whatever its previous binding set.
        if (subjectAbility != null) {
            holder.titleView.setText(subjectAbility.getTitle());
            // updateTime is read as epoch milliseconds; for example March 7 formats as 03月07日 in
            // the default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
            holder.dateView.setText(dateFormat.format(new Date(subjectAbility.getUpdateTime())));
            // 24-hour clock, so 2:05 pm shows as 14:05.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            holder.timeView.setText(timeFormat.format(new Date(subjectAbility.getUpdateTime())));
            holder.contentView.setText(subjectAbility.getDescription());
            // The intent carries no extras, so every row opens the same screen regardless of its
            // entry.
            holder.detailView.setOnClickListener((v) -> {
                Intent intent = new Intent(context, TeacherSubjectManagerActivity.class);
                context.startActivity(intent);
            });

        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        return new ItemViewHolder(getLayoutInflater().inflate(R.layout.teacher_test_item_layout, parent, false));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView dateView;
        private TextView timeView;
        private TextView contentView;
        private View detailView;

        ItemViewHolder(View item) {
            super(item);
            titleView = item.findViewById(R.id.tv_title);
            dateView = item.findViewById(R.id.tv_date);
            timeView = item.findViewById(R.id.tv_time);
            contentView = item.findViewById(R.id.tv_content);
            detailView = item.findViewById(R.id.detail);
        }
    }

}
