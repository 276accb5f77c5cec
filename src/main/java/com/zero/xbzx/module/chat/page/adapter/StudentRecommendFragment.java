/*
 * Shows a single vertical list of invitable students for a group, with all its data taken from the
 * fragment arguments. onViewCreated reads the group id under "is_join_group" and the user list
 * under "projectList". It then attaches a new AddGroupStudentAdapter to the layout's RecyclerView
 * and hands it that list.
 */
package com.zero.xbzx.module.chat.page.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.InviteUser;
import com.zero.xbzx.common.mvp.BaseFragment;

import java.util.List;

public class StudentRecommendFragment extends BaseFragment {

    private String groupId;
    private List<InviteUser> users;
    private AddGroupStudentAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_recyler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments nothing is bound, and the list stays empty.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            groupId = arguments.getString("is_join_group");
            // An unchecked cast: the bundle must hold a List of InviteUser under this key.
            users = (List<InviteUser>) arguments.getSerializable("projectList");
            View contentView = getView();
            if (contentView != null) {
                RecyclerView recyclerView = contentView.findViewById(R.id.rl_recyclerview);
                adapter = new AddGroupStudentAdapter(getContext(),groupId);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                recyclerView.setAdapter(adapter);
            }
            // This call sits outside the view check, so it relies on getView returning the view
            // created by onCreateView, which is what created the adapter.
            adapter.setDataList(users);
        }
    }
}
