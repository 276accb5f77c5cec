/*
 * Splits a list of InviteUser into pages, one row per page, where each row's data is its page
 * number and it holds its own vertical list of up to five users. Page 1 shows users 0 to 4, page 2
 * shows users 5 to 9, and any other number shows users 10 to 14. Each row's list runs through a
 * new AddGroupStudentAdapter bound to the same groupId.
 */
package com.zero.xbzx.module.chat.page.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.InviteUser;
import com.zero.xbzx.common.adapter.BaseAdapter;

import java.util.List;

public class RecyHorizontalAdapter extends BaseAdapter<Integer, RecyHorizontalAdapter.NestedListViewHolder> {
    private Context context;
    private List<InviteUser> users;
    private String groupId;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull NestedListViewHolder holder, int position) {
        // Compared with == against int literals, so the Integer is unboxed before the check.
        Integer cateImgs = getData(position);
        if (cateImgs == 1) {
            // A new adapter and layout manager replace whatever the recycled row held before.
            AddGroupStudentAdapter adapters = new AddGroupStudentAdapter(context,groupId);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            holder.recyclerView.setAdapter(adapters);
            if (users.size() >= 5) {
                // The sublists share their InviteUser objects with users, so a user marked as
                // invited in one page is also marked in users.
                adapters.setDataList(users.subList(0, 5));
            } else {
                adapters.setDataList(users);
            }
        } else if (cateImgs == 2) {
            AddGroupStudentAdapter adapters = new AddGroupStudentAdapter(context,groupId);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            holder.recyclerView.setAdapter(adapters);
            if (users.size() >= 10) {
                adapters.setDataList(users.subList(5, 10));
            } else {
                // subList(5, size) needs at least 5 users, or it throws IndexOutOfBoundsException;
                // with 7 users this page gets users 5 and 6.
                adapters.setDataList(users.subList(5, users.size()));
            }
        } else {
            AddGroupStudentAdapter adapters = new AddGroupStudentAdapter(context,groupId);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            holder.recyclerView.setAdapter(adapters);
            if (users.size() >= 15) {
                adapters.setDataList(users.subList(10, 15));
            } else {
                // The same pattern starting at index 10, so it needs at least 10 users; with 12
                // users this page gets users 10 and 11.
                adapters.setDataList(users.subList(10, users.size()));
            }
        }
    }

    @NonNull
    @Override
    public NestedListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NestedListViewHolder(getLayoutInflater().inflate(R.layout.item_recyler_view, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // Ids are equal to positions.
        return position;
    }

    static class NestedListViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;

        NestedListViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rl_recyclerview);
        }
    }

    /**
     * users and groupId are kept by reference and read on every bind.
     */
    protected RecyHorizontalAdapter(Context context, List<InviteUser> users, String groupId) {
        super(context);
        this.context = context;
        this.users = users;
        this.groupId = groupId;
    }
}
