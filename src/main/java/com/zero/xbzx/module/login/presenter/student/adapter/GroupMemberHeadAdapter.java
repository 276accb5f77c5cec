/*
 * Binds a list of avatar URL strings into RecyclerView rows inflated from one head layout, loading
 * each image through GlideLoader. A row whose URL contains a fixed marker path also shows a "+N"
 * badge, where N comes from setMemberCount. Each bound row forwards taps to the one listener set
 * through setOnHeadClickListener. The count and the listener are both read at bind time, so set
 * them before the rows are bound, or refresh the adapter after setting them.
 */
package com.zero.xbzx.module.login.presenter.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.ui.RoundImageView;

public class GroupMemberHeadAdapter extends BaseAdapter<String, RecyclerView.ViewHolder> {
    private OnHeadClickListener clickListener;
    private int memberCount;

    public GroupMemberHeadAdapter(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Position i indexes straight into the base adapter's data list. The cast below holds
        // because onCreateViewHolder only ever creates HeadViewHolder.
        String headUrl = getDataList().get(i);
        HeadViewHolder headViewHolder = (HeadViewHolder) viewHolder;
        bindHead(headViewHolder, headUrl, i);
    }

    private void bindHead(HeadViewHolder headViewHolder, String headUrl, int i) {
        // A null URL leaves the row untouched, so whatever that recycled holder last displayed
        // stays in place.
        if (headUrl != null) {
            GlideLoader.loadUrlIntoView(headUrl, headViewHolder.avatarView);
            // The official placeholder avatar shows the number of further members
            if (headUrl.contains("official/7133420413")) {
                headViewHolder.countView.setVisibility(View.VISIBLE);
                headViewHolder.countView.setText("+" + memberCount);
            } else {
                headViewHolder.countView.setVisibility(View.GONE);
            }
            // The tap handler is attached only while a listener exists at bind time. A listener
            // set later reaches only rows bound after that.
            if (clickListener != null) {
                headViewHolder.itemView.setOnClickListener(this::onHeadClicked);
            }
        }
    }

    private void onHeadClicked(View view) {
        clickListener.onClick();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = getLayoutInflater().inflate(R.layout.item_studen_head_layout, viewGroup, false);
        return new HeadViewHolder(view);
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView avatarView;
        private TextView countView;

        HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_user_avatar);
            countView = itemView.findViewById(R.id.tv_head_count);
        }
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setOnHeadClickListener(OnHeadClickListener listener) {
        clickListener = listener;
    }

    public interface OnHeadClickListener {
        void onClick();
    }
}
