/*
 * Lists the members of a study group page by page in a pull-to-refresh list, and lets a member be
 * removed either by long press or by searching for a username. The study id comes from the intent
 * under STUDY_ID_KEY. Each network call is held in a Disposable field that also serves as an
 * in-flight flag: a request starts only when its field is null, and every result or error handler
 * sets the field back to null. pageIndex is the next page to request; its value when a response
 * arrives decides whether the list is replaced or extended. A successful removal sets
 * memberDeleted, so finish() reports RESULT_OK, and all pending calls are disposed in onDestroy.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.SearchGroupMemberInfo;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.TeacherStudayGroupListBean;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.grouptaskcenter.adapter.StudentGroupMemberHeadAdapter;
import com.zero.xbzx.ui.TitleBarLayout;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.widget.StyledDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GroupMemberListctivity extends BaseActivity {
    /**
     * Intent extra key for the study id; it is public and static so that the starting screen can
     * use the same key.
     */
    public static String STUDY_ID_KEY = "group_study_id";
    private Disposable deleteCall;
    private CommDialog deleteDialog;
    /**
     * Read from the "is_sneak_in" extra; when true, long-press deletion is turned off.
     */
    private boolean isSneakIn;
    private Disposable memberListCall;
    private StudentGroupMemberHeadAdapter memberAdapter;
    /**
     * Becomes true once a deleted member has been removed from the shown list, and is read in
     * finish().
     */
    private boolean memberDeleted = false;
    /**
     * The 1-based page number of the next request; it moves forward only after a non-empty page
     * arrives.
     */
    private int pageIndex = 1;
    private SmartRefreshLayout refreshLayout;
    private IEmptyRecyclerView recyclerView;
    private Disposable searchCall;
    private String studyId;
    private TitleBarLayout titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        initViews();
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        Intent intent = getIntent();
        this.studyId = intent.getStringExtra(STUDY_ID_KEY);
        this.isSneakIn = intent.getBooleanExtra("is_sneak_in", false);
        this.recyclerView = (IEmptyRecyclerView) findViewById(R.id.recyclerView);
        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        this.titleBar = (TitleBarLayout) findViewById(R.id.titleView);
        this.titleBar.getLeftIconView().setOnClickListener(view -> this.onBackClick(view));
        this.titleBar.getRightTitleView().setVisibility(View.GONE);
        // The search listener is attached even though the right title starts hidden.
        this.titleBar.getRightTitleView().setOnClickListener(view -> this.onSearchClick(view));
        this.setRefreshListeners(() -> this.onRefresh(), () -> this.onLoadMore());
        this.memberAdapter = new StudentGroupMemberHeadAdapter(this, 1);
        // A span count of 1 lays the grid out as a single column.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        this.recyclerView.getRecycler().setHasFixedSize(true);
        this.recyclerView.setAdapter(this.memberAdapter);
        this.memberAdapter.setListener(new StudentGroupMemberHeadAdapter.OnMemberClickListener() {

            @Override
            public void onMemberClick(TeacherStudayGroupListBean member) {
            }

            @Override
            public void onMemberLongClick(TeacherStudayGroupListBean member) {
                // Deletion by long press works only in debug mode and only when the screen was not
                // opened in sneak-in mode; a plain click does nothing.
                if (ConfigFacade.isDebugMode() && !GroupMemberListctivity.this.isSneakIn) {
                    GroupMemberListctivity groupMemberListctivity = GroupMemberListctivity.this;
                    groupMemberListctivity.showDeleteConfirmDialog(member, "删除成员", "确定要删除组成员吗", true);
                }
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSearchClick(View view) {
        showSearchDialog();
    }

    private void onRefresh() {
        loadMembers(true);
    }

    private void onLoadMore() {
        loadMembers(false);
    }

    /**
     * Both actions may be null; the listeners check them before running, so a null action is
     * skipped.
     */
    private void setRefreshListeners(Runnable refreshAction, final Runnable loadMoreAction) {
        this.refreshLayout.setOnRefreshListener(layout -> onRefreshListener(refreshAction, layout));
        this.refreshLayout.setOnLoadMoreListener(layout -> {
            if (loadMoreAction != null) {
                loadMoreAction.run();
            }
        });
    }

    /**
     * Runs the refresh and then scrolls back to the top, so the reloaded first page is in view.
     */
    private void onRefreshListener(Runnable refreshAction, RefreshLayout refreshLayout) {
        if (refreshAction != null) {
            refreshAction.run();
        }
        IEmptyRecyclerView iEmptyRecyclerView = this.recyclerView;
        if (iEmptyRecyclerView != null) {
            iEmptyRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen, including the first one after onCreate, reloads from page 1.
        loadMembers(true);
    }

    public void loadMembers(boolean reset) {
        // A reset cancels any pending list request, so a later page's response cannot be taken
        // for page 1, and then requests page 1 again.
        if (reset) {
            this.pageIndex = 1;
            if (this.memberListCall != null) {
                this.memberListCall.dispose();
                this.memberListCall = null;
                // The cancelled request can no longer stop the load-more spinner, so it is stopped
                // here.
                this.refreshLayout.finishLoadMore(0);
            }
        }
        // Without a reset, a request already in flight makes this call do nothing, so repeated
        // load-more triggers do not send duplicate requests.
        if (this.memberListCall == null) {
            // processorResult turns the server envelope into a result or an error on the io
            // thread, and both handlers then run on the main thread.
            this.memberListCall = RetrofitHelper.create(TeacherActivityApi.class).getStudentMemberList(this.studyId, this.pageIndex).subscribeOn(Schedulers.io()).flatMap(ResultUtils::processorResult).observeOn(AndroidSchedulers.mainThread()).subscribe(listBeans -> onMemberListLoaded(listBeans), throwable -> onMemberListError(throwable));
        }
    }

    private void onMemberListError(Throwable throwable) throws Exception {
        // Cleared first, so that the next refresh or load-more can send a new request.
        this.memberListCall = null;
        NetworkUtils.handleRequestError(throwable, (msg, code) -> onListError(msg, code));
    }

    private void onListError(String msg, ResultCode code) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(msg);
        }
        // A failure while pageIndex is still 1 means no page is shown yet, so the state code is
        // set on the empty list; otherwise only the load-more spinner stops.
        showListState(code, this.pageIndex == 1);
    }

    private void onMemberListLoaded(ResultResponse listBeans) throws Exception {
        this.memberListCall = null;
        // pageIndex still holds the requested page at this point. For example, after page 1
        // arrives with members, pageIndex becomes 2, so the next load-more response sees 2 and is
        // appended instead of replacing the list.
        showMembers((List) listBeans.getResult(), this.pageIndex == 1);
    }

    public void showMembers(List<TeacherStudayGroupListBean> memberList, boolean refresh) {
        this.recyclerView.resetStateCode();
        // A null or empty page marks the end of the data and leaves pageIndex unchanged; a
        // non-empty page moves it forward by one.
        if (memberList == null || memberList.isEmpty()) {
            this.refreshLayout.setNoMoreData(true);
        } else {
            this.pageIndex++;
        }
        if (refresh) {
            this.refreshLayout.finishRefresh(0);
            this.memberAdapter.setDataList(memberList);
            return;
        }
        this.refreshLayout.finishLoadMore(0);
        this.memberAdapter.addDataList(memberList);
    }

    public void showListState(ResultCode code, boolean isEmpty) {
        if (isEmpty) {
            this.refreshLayout.finishRefresh(0);
            // The error's code becomes the list's state code, which the list shows while it is
            // empty.
            this.recyclerView.setStateCode(code.code());
            return;
        }
        this.refreshLayout.finishLoadMore(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three calls are disposed, so no handler runs against a destroyed screen.
        if (this.memberListCall != null) {
            this.memberListCall.dispose();
            this.memberListCall = null;
        }
        if (this.deleteCall != null) {
            this.deleteCall.dispose();
            this.deleteCall = null;
        }
        if (this.searchCall != null) {
            this.searchCall.dispose();
            this.searchCall = null;
        }
    }

    @Override
    public void finish() {
        if (this.memberDeleted) {
            // -1 is Activity.RESULT_OK; when no member was deleted, no result is set.
            setResult(-1, new Intent());
        }
        super.finish();
    }

    public void deleteMember(String memberGroupId, String id) {
        // While a delete is in flight, further delete requests are ignored.
        if (this.deleteCall == null) {
            this.deleteCall = RetrofitHelper.create(TeacherActivityApi.class).deleteStuduyUser(memberGroupId, id).subscribeOn(Schedulers.io()).flatMap(ResultUtils::processorResult).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> onDeleteMemberSuccess(id, response), throwable -> onDeleteMemberError(throwable));
        }
    }

    private void onDeleteMemberError(Throwable throwable) throws Exception {
        LoadingDialogUtils.dismissLoading();
        this.deleteCall = null;
        // A failed delete and a failed search show the same toast.
        NetworkUtils.handleRequestError(throwable, GroupMemberListctivity::showDeleteError);
    }

    /**
     * Shared by the search and the delete of a member: the server's message, or a fixed one
     * when it is empty.
     */
    private static void showDeleteError(String msg, ResultCode code) {
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showToast("删除成员错误");
        } else {
            ToastUtils.showToast(msg);
        }
    }

    private void onDeleteMemberSuccess(String id, ResultResponse response) throws Exception {
        LoadingDialogUtils.dismissLoading();
        this.deleteCall = null;
        // deleteDialog is set only while the search dialog is open, so the success toast and the
        // dismiss happen only for deletes started from the search.
        if (this.deleteDialog != null) {
            ToastUtils.showPlainToast("删除成功");
            this.deleteDialog.dismiss();
        }
        // When the server returns a group, the entry with the deleted id is removed from the
        // adapter's list and the whole list is redrawn.
        if (((StudyGroup) response.getResult()) != null && this.memberAdapter != null) {
            List<TeacherStudayGroupListBean> list = this.memberAdapter.getDataList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(id)) {
                    this.memberAdapter.getDataList().remove(i);
                    this.memberAdapter.notifyDataSetChanged();
                    this.memberDeleted = true;
                }
            }
        }
    }

    public void showDeleteConfirmDialog(final TeacherStudayGroupListBean member, String titleText, String contentText, boolean isDelete) {
        // Reuses a shared dialog layout: titleText goes into tv_tip, tv_title_refund is hidden (8
        // is View.GONE) and the content text is shown (0 is View.VISIBLE).
        final Dialog dialog = new StyledDialog(this, R.style.common_dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_askquestions, null, false);
        TextView title = (TextView) contentView.findViewById(R.id.tv_title_refund);
        TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content_refund);
        TextView continueOn = (TextView) contentView.findViewById(R.id.tv_continue_ask);
        TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        contentView.findViewById(R.id.view_Placeholder);
        title.setVisibility(8);
        ((TextView) contentView.findViewById(R.id.tv_tip)).setText(titleText);
        contentTextView.setText(contentText);
        continueOn.setText("确定");
        cancel.setText("取消");
        contentTextView.setVisibility(0);
        cancel.setOnClickListener(view -> dialog.dismiss());
        continueOn.setOnClickListener(view -> onConfirmDelete(member, dialog, view));
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void onConfirmDelete(TeacherStudayGroupListBean member, Dialog dialog, View v) {
        // The member's own group id is sent as the group of the delete request.
        deleteMember(member.getGroupId(), member.getId());
        dialog.dismiss();
    }

    private void showSearchDialog() {
        // Only one search dialog exists at a time; the dismiss listener clears the field so that a
        // later click can build a new one.
        if (this.deleteDialog == null) {
            View contentView = View.inflate(getApplicationContext(), R.layout.search_delete_group_member_dialog, null);
            EditText editText = (EditText) contentView.findViewById(R.id.editTv);
            this.deleteDialog = new CommDialog(this);
            this.deleteDialog.setContentView(contentView).setOnDismissListener(dialogInterface -> onDeleteDialogDismissed(dialogInterface));
            this.deleteDialog.setContentTitle("搜索剔除成员").setCancleButton("取消", view -> onCancelSearch(view)).setPositiveButton("删除", view -> onSearchConfirm(editText, view)).show();
        }
    }

    private void onDeleteDialogDismissed(DialogInterface dialog) {
        this.deleteDialog = null;
    }

    private void onCancelSearch(View v) {
        this.deleteDialog.dismiss();
    }

    private void onSearchConfirm(EditText editText, View v) {
        String content = editText.getText().toString();
        // Empty input shows a prompt and leaves the dialog open.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入成员用户名");
        } else {
            searchMember(content);
        }
    }

    @SuppressLint({"CheckResult"})
    private void searchMember(String name) {
        if (this.searchCall == null) {
            // The loading indicator stays up through the delete that follows a match, and the
            // delete handlers dismiss it.
            LoadingDialogUtils.showLoading();
            this.searchCall = RetrofitHelper.create(TeacherActivityApi.class).search(this.studyId, name, 1, 20).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(searchGroupMemberInfo -> onSearchResult(searchGroupMemberInfo), throwable -> {
                LoadingDialogUtils.dismissLoading();
                this.searchCall = null;
                NetworkUtils.handleRequestError(throwable, GroupMemberListctivity::showDeleteError);
            });
        }
    }

    /**
     * Without a match, the loading indicator is dismissed and a toast is shown. With a match, only
     * the first result is deleted: a search that returns two members removes just the first one.
     */
    private void onSearchResult(SearchGroupMemberInfo searchGroupMemberInfo) throws Exception {
        this.searchCall = null;
        if (searchGroupMemberInfo == null) {
            LoadingDialogUtils.dismissLoading();
            ToastUtils.showToast("未搜索该成员");
        } else if (searchGroupMemberInfo.getContent() == null || searchGroupMemberInfo.getContent().isEmpty()) {
            LoadingDialogUtils.dismissLoading();
            ToastUtils.showToast("未搜索该成员");
        } else {
            deleteMember(this.studyId, searchGroupMemberInfo.getContent().get(0).getId());
        }
    }
}
