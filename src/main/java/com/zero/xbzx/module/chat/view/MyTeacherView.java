/*
 * Shows a paged, pull-to-refresh list of teachers in a fragment. Each row has actions that ask for
 * confirmation in a dialog and then call into the fragment. initViews wires the list, the
 * adapter's click handlers and the refresh and load-more listeners, which run the given callbacks.
 * Pages come back through onTeachersLoaded and failures through onLoadFailed. When the fragment
 * finishes a row request, the matching on-method changes that row only if it still holds the same
 * username. It then calls a follow-up method on the fragment.
 */
package com.zero.xbzx.module.chat.view;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.TeacherSampleStatistical;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.format.ConfigStore;
import com.zero.xbzx.module.chat.adapter.MyTeacherAdapter;
import com.zero.xbzx.module.chat.presenter.MyTeacherFragment;
import com.zero.xbzx.module.chat.presenter.TeacherInfoActivity;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.widget.RecycleViewDivider;
import com.zero.xbzx.widget.StyledDialog;

import java.util.List;

public class MyTeacherView extends FragmentPresenter<MyTeacherFragment> {


    private MyTeacherAdapter adapter;
    public SmartRefreshLayout refreshLayout;
    private IEmptyRecyclerView recyclerView;

    /**
     * Starts at 1 and goes up by one after each non-empty page. Nothing in this class sets it
     * back, so it is never reset here on refresh.
     */
    public int pageIndex = 1;


    /**
     * A null or empty page turns on no-more-data and leaves pageIndex as it is; a non-empty page
     * moves pageIndex on and allows more loading. For example, pages of 10, 10 and then 0 items
     * take pageIndex from 1 to 2 to 3, and it stays at 3. A refresh replaces the list, and a
     * load-more adds the page to the end.
     */
    public void onTeachersLoaded(List<TeacherSampleStatistical> list, boolean isRefresh) {
        recyclerView.resetStateCode();
        if (list == null || list.isEmpty()) {
            refreshLayout.setNoMoreData(true);
        } else {
            pageIndex++;
            refreshLayout.setNoMoreData(false);
        }

        if (isRefresh) {
            refreshLayout.finishRefresh(0);
            adapter.setDataList(list);
        } else {
            refreshLayout.finishLoadMore(0);
            adapter.addDataList(list);
        }
    }

    /**
     * Cancel only closes the dialog. Confirm passes the teacher's username and row position to the
     * fragment, so a later callback can find the row again.
     */
    private void showNotMeetDialog(final TeacherSampleStatistical item, final int position) {
        CommDialog dialog = new CommDialog(fragment.getActivity());
        dialog.setContentTitle("不想遇见").
                setMessage("选择不想遇见后该老师将不能为你解答问题!");
        dialog.hideClose().
                setCancleButton("手抖了~", v -> dialog.dismiss()).
                setPositiveButton("确定", v -> onNotMeetConfirmed(item, position, dialog, v)).show();
    }

    private void onNotMeetConfirmed(TeacherSampleStatistical item, int position, CommDialog dialog, View view) {
        fragment.queryTeacherDetail(item.getUsername(), position);
        dialog.dismiss();
    }

    public void onTeacherRemoved(String teacherId, int position) {
        // Both the range check and the username match must hold. If rows moved or changed since
        // the request, nothing is removed, which avoids deleting the wrong teacher.
        if (position > -1 && adapter.getDataList().size() > position) {
            TeacherSampleStatistical item = adapter.getDataList().get(position);
            if (TextUtils.equals(teacherId, item.getUsername())) {
                adapter.getDataList().remove(position);
                adapter.notifyItemRemoved(position);
            }
        }

        // The fragment is told about the change whether or not a row was actually removed.
        if (fragment != null)
            fragment.onTeacherListChanged();
    }

    public void onLoadFailed(ResultCode retCode, boolean isRefresh) {
        // After any failure, no-more-data is cleared so load-more can be tried again. A failed
        // refresh empties the list and shows the error state; a failed load-more keeps the rows
        // already shown.
        refreshLayout.setNoMoreData(false);
        if (isRefresh) {
            adapter.setDataList(null);
            recyclerView.setStateCode(retCode.code());
            refreshLayout.finishRefresh(0);
        } else {
            refreshLayout.finishLoadMore(0);
        }
    }

    /**
     * Works like the not-meet dialog, but confirm asks the fragment to update the remark for this
     * username and row.
     */
    private void showCancelFavorDialog(final TeacherSampleStatistical item, final int position) {
        CommDialog dialog = new CommDialog(fragment.getActivity());
        dialog.setContentTitle("取消喜欢").
                setMessage("有新的问题，将不能指定该老师为你解答，确定不再喜欢该老师吗？");
        dialog.hideClose().
                setCancleButton("手抖了~", v -> dialog.dismiss()).
                setPositiveButton("确定", v -> onCancelFavorConfirmed(item, position, dialog, v)).show();
    }

    private void onCancelFavorConfirmed(TeacherSampleStatistical item, int position, CommDialog dialog, View view) {
        fragment.updateTeacherRemark(item.getUsername(), position);
        dialog.dismiss();
    }

    /**
     * Uses the same guard against moved rows. Favor is turned off on the existing item, and the
     * non-null payload makes RecyclerView send a partial-bind call to the adapter instead of a
     * full rebind.
     */
    public void onFavorRemoved(String teacherId, int position) {
        if (position > -1 && adapter.getDataList().size() > position) {
            TeacherSampleStatistical teacher = adapter.getDataList().get(position);
            if (TextUtils.equals(teacherId, teacher.getUsername())) {
                teacher.setFavor(false);
                adapter.notifyItemChanged(position, "");
            }
        }

        if (fragment != null)
            fragment.onNavigateBack();
    }

    /**
     * Same removal as onTeacherRemoved, but afterwards it asks the fragment to refresh instead of
     * reporting a list change.
     */
    public void onTeacherMoved(String teacherId, int position) {
        if (position > -1 && adapter.getDataList().size() > position) {
            TeacherSampleStatistical item = adapter.getDataList().get(position);
            if (TextUtils.equals(teacherId, item.getUsername())) {
                adapter.getDataList().remove(position);
                adapter.notifyItemRemoved(position);
            }
        }

        if (fragment != null)
            fragment.onRefreshRequest();
    }

    /**
     * Matches on username instead of position, so stale positions do not matter. Only the first
     * match is removed, and the loop stops at once, so the list getting shorter never throws the
     * loop's indexing off. If no row matches, nothing happens.
     */
    public void removeTeacher(String teacherId) {
        int length = adapter.getItemCount();
        for (int idx = 0; idx < length; ++idx) {
            TeacherSampleStatistical teacher = adapter.getData(idx);
            if (TextUtils.equals(teacher.getUsername(), teacherId)) {
                adapter.getDataList().remove(teacher);
                adapter.notifyItemRemoved(idx);
                break;
            }
        }
    }

    /**
     * Same guard against moved rows as onFavorRemoved. After the fragment call, the add-favorite
     * tip is shown unless the user has turned it off.
     */
    public void onFavorAdded(String teacherId, int position) {
        if (position > -1 && adapter.getDataList().size() > position) {
            TeacherSampleStatistical teacher = adapter.getDataList().get(position);
            if (TextUtils.equals(teacherId, teacher.getUsername())) {
                teacher.setFavor(true);
                adapter.notifyItemChanged(position, "");
            }
        }

        if (fragment != null)
            fragment.onLoadMoreRequest();

        // The setting defaults to false, so the tip keeps appearing until its checkbox is ticked
        // once.
        if (!ConfigStore.INSTANCE.getBooleanConfig("remind_like_teacher_not_show", false)) {
            showLikeTipDialog();
        }
    }

    private void showLikeTipDialog() {
        // Returns without showing anything when the fragment has no activity, because the dialog
        // and its layout need one.
        if (fragment.getActivity() == null) {
            return;
        }
        Dialog dialog = new StyledDialog(fragment.getActivity(), R.style.MyDialog);
        View contentView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.layout_common_dialog, null, false);
        CheckBox checkBox = contentView.findViewById(R.id.checkbox);
        TextView tvDialogMessage = contentView.findViewById(R.id.tv_dialog_message);
        LinearLayout textViewsNotificationPref = contentView.findViewById(R.id.ll_remind);
        TextView cancelButton = contentView.findViewById(R.id.cancel_button);
        TextView confirmButton = contentView.findViewById(R.id.ok_button);
        TextView dialogTitle = contentView.findViewById(R.id.tv_dialog_title);
        // Cancel is hidden, so "我知道了" is the only button; both buttons still get a dismiss
        // listener below.
        cancelButton.setVisibility(View.GONE);
        tvDialogMessage.setTextColor(fragment.getActivity().getResources().getColor(R.color.text_color_666666));
        dialogTitle.setText("添加喜欢");
        dialogTitle.getPaint().setFakeBoldText(true);
        textViewsNotificationPref.setVisibility(View.VISIBLE);
        tvDialogMessage.setText("已经添加该老师为喜欢，有新的问题就可以指定该老师为你解答了哦~");
        confirmButton.setText("我知道了");
        contentView.findViewById(R.id.cancel_button).setOnClickListener(v -> dialog.dismiss());
        contentView.findViewById(R.id.ok_button).setOnClickListener(v -> dialog.dismiss());

        // checked means the tip is not shown again
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Every toggle is saved at once, not when the dialog closes, so unticking before
            // closing turns the tip back on.
            ConfigStore.INSTANCE.putBooleanConfig("remind_like_teacher_not_show", isChecked);
        });

        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * Changes the first row whose username equals id and returns true; returns false when no row
     * matches, so the caller can tell whether this list holds the teacher.
     */
    public boolean updateFavorState(String id, boolean favor) {
        int length = adapter.getItemCount();
        for (int idx = 0; idx < length; ++idx) {
            TeacherSampleStatistical teacher = adapter.getData(idx);
            if (TextUtils.equals(teacher.getUsername(), id)) {
                teacher.setFavor(favor);
                adapter.notifyItemChanged(idx, "");
                return true;
            }
        }

        return false;
    }

    public void initViews(Runnable onRefreshAction, Runnable onLoadMoreAction) {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);

        recyclerView = (IEmptyRecyclerView) findView(R.id.recycler_view);
        RecycleViewDivider divider = new RecycleViewDivider(0, 0, ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 13), 0, 0);
        divider.setDrawFirst(true);
        divider.setDrawLast(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        recyclerView.addItemDecoration(divider);

        // The adapter gets the application context and its mode from fragment.teacherType before
        // any click handler is set.
        adapter = new MyTeacherAdapter(fragment.getContext().getApplicationContext());
        adapter.setMode(fragment.teacherType);
        adapter.setOnClickListener(new MyTeacherAdapter.TeacherClickListener() {
            @Override
            public void onItemClick(TeacherSampleStatistical item, int position) {
                if (fragment != null) {
                    Intent intent = new Intent(AppContext.getInstance().getContext(), TeacherInfoActivity.class);
                    intent.putExtra("id", item.getUsername());
                    fragment.startActivity(intent);
                }
            }

            @Override
            public void onPrimaryActionClick(TeacherSampleStatistical item, int position) {
                // Quick repeat taps are dropped for the three action buttons; the row tap that
                // opens the teacher's details has no such check.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                showNotMeetDialog(item, position);
            }

            @Override
            public void onSecondaryActionClick(TeacherSampleStatistical item, int position) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                showRestoreDialog(item, position);
            }

            @Override
            public void onFavoriteClick(TeacherSampleStatistical item, int position) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Removing a favorite first asks for confirmation, while adding one goes straight
                // to the fragment; the reply then arrives at onFavorAdded or onFavorRemoved.
                if (item.isFavor()) {
                    showCancelFavorDialog(item, position);
                } else {
                    fragment.sendTeacherRequest(item.getUsername(), position);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(refreshlayout -> {
            if (onRefreshAction != null) {
                onRefreshAction.run();
            }
        });

        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            if (onLoadMoreAction != null) {
                onLoadMoreAction.run();
            }
        });

        // Only these two list types get a custom empty text; any other teacherType keeps the
        // widget's default.
        if (fragment.teacherType == MyTeacherFragment.TYPE_ALL) {
            recyclerView.setEmptyText("还没有老师为你解答过问题,\n快去提问一道问题吧!");
        }

        if (fragment.teacherType == MyTeacherFragment.TYPE_FAVORITE) {
            recyclerView.setEmptyText("不想让某个老师为你解答,\n可以选择不想遇见就好啦~");
        }
    }

    /**
     * Unlike the other dialogs, this one is built from fragment.getContext(). Confirm passes the
     * username and row to submitTeacherRating.
     */
    private void showRestoreDialog(TeacherSampleStatistical item, int position) {
        CommDialog dialog = new CommDialog(fragment.getContext());
        dialog.setContentTitle("还原").hideClose()
                .setMessage("还原后该老师将会被移动到\n【我的老师】列表")
                .setCancleButton("取消", view -> dialog.dismiss())
                .setPositiveButton("确定", view -> onRestoreConfirmed(item, position, dialog, view)).show();
    }

    private void onRestoreConfirmed(TeacherSampleStatistical item, int position, CommDialog dialog, View view) {
        fragment.submitTeacherRating(item.getUsername(), position);
        dialog.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_my_teacher;
    }
}
