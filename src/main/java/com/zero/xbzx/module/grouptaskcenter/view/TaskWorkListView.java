/*
 * Shows a paged, pull-to-refresh list of uploaded group task works and turns row actions into
 * detail navigation, likes and comments. initView must run first: it finds the views, creates the
 * adapter, wires the refresh and load-more listeners to the caller's Runnables and installs the
 * row listener. The caller then reports each page through onDataLoaded or showResult, which finish
 * the refresh or load-more animation and replace or extend the adapter's list. A comment send
 * records its target row in currentJob and currentPosition, and the shared comment callback reads
 * them back when the server answers.
 */
package com.zero.xbzx.module.grouptaskcenter.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.grouptaskcenter.adapter.TaskWorkClearAdapter;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskWorkClearActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.WorkDetailActivity;
import com.zero.xbzx.module.interaction.CommentApiHelper;
import com.zero.xbzx.module.interaction.ThumbsUpHelper;
import com.zero.xbzx.ui.TitleBarLayout;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class TaskWorkListView extends BaseLayoutPresenter {

    /**
     * Next page number to request; starts at 1 and onDataLoaded raises it by one after every
     * non-empty page, whether it is a first load or a later one.
     */
    public int page = 1;
    private SmartRefreshLayout refreshLayout;
    private TaskWorkClearAdapter adapter;
    private IEmptyRecyclerView recyclerView;
    private CardView workCard;
    private TextView uploadButton;
    private ImageView backgroundImage;

    /**
     * Row targeted by the latest comment send; a second send before the first answer overwrites
     * both fields, so the first answer is then checked against the newer row.
     */
    private UploadGroupJob currentJob;
    private int currentPosition;
    /**
     * Copies of the flags last passed to setTaskState.
     */
    public boolean uploaded;
    /**
     * Boxed, so it stays null until setTaskState is first called.
     */
    public Boolean taskFinished;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_work_list;
    }

    /**
     * Either Runnable may be null: a null refresh action still scrolls the list to the top, and a
     * null load-more action does nothing.
     */
    private void setupRefresh(Runnable refreshAction, Runnable loadMoreAction) {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout_workcard);
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshAction, refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (loadMoreAction != null) {
                loadMoreAction.run();
            }
        });
    }

    /**
     * Runs the caller's refresh action, then scrolls to row 0 so the reloaded first page is seen
     * from its start.
     */
    private void onRefresh(Runnable refreshAction, RefreshLayout refreshLayout) {
        if (refreshAction != null) {
            refreshAction.run();
        }

        if (this.recyclerView != null) {
            this.recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Returns Kotlin Unit so it can be passed as this::reloadData to the reload listener;
     * autoRefresh plays the refresh animation and fires the refresh listener from setupRefresh,
     * which runs the caller's refresh action.
     */
    private Unit reloadData() {
        refreshLayout.autoRefresh();
        return null;
    }

    /**
     * Later page: ends the load-more animation and adds the notes after the rows already shown.
     */
    public void appendData(List<UploadGroupJob> notes) {
        refreshLayout.finishLoadMore();
        adapter.addDataList(notes);
    }

    /**
     * Ends load-more and marks that there is no more data, so the footer stops offering pages;
     * used for an empty later page and for a failed result.
     */
    public void showLoadFailed() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * First page: ends the refresh, turns load-more back on in case an earlier empty result turned
     * it off, and replaces the whole list.
     */
    public void showData(List<UploadGroupJob> notes) {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(false);
        adapter.setDataList(notes);
    }

    /**
     * Clears the list and turns load-more off, so an empty first page cannot trigger paging.
     */
    public void showEmpty() {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(true);
        adapter.setDataList(null);
    }

    /**
     * On success the result code becomes the recycler view's state before the list is cleared; on
     * failure only load-more is stopped and the rows already shown stay.
     */
    public void showResult(boolean isSuccess, ResultCode resultCode) {
        if (isSuccess) {
            recyclerView.setStateCode(resultCode.code());
            showEmpty();
        } else {
            showLoadFailed();
        }
    }

    /**
     * Example: a first load of 10 items calls showData and page goes from 1 to 2; a following load
     * with null or an empty list calls showLoadFailed and page stays 2.
     */
    public void onDataLoaded(List<UploadGroupJob> data, boolean isFirstLoad) {
        boolean isEmptyData = data == null || data.isEmpty();
        if (isFirstLoad) {
            if (isEmptyData) {
                showEmpty();
            } else {
                showData(data);
                page++;
            }
        } else {
            if (isEmptyData) {
                showLoadFailed();
            } else {
                appendData(data);
                page++;
            }
        }
    }

    /**
     * Must run before any other public method here, because it assigns refreshLayout, adapter,
     * recyclerView and uploadButton, which those methods use.
     */
    public void initView(TaskWorkClearActivity activity, Runnable refreshAction, Runnable loadMoreAction) {
        recyclerView = (IEmptyRecyclerView) findView(R.id.rv_redspace_list);
        recyclerView.setReloadClickListener(this::reloadData);
        TitleBarLayout titleBarLayout = (TitleBarLayout) findView(R.id.titleView);
        TextView completeTv = (TextView) findView(R.id.completeTv);
        uploadButton = (TextView) findView(R.id.tv_upload_works);
        workCard = (CardView) findView(R.id.tv_ly);
        backgroundImage = (ImageView) findView(R.id.iv_image_background);
        View lineView = findView(R.id.vv_line);
        // In debug mode the top becomes a plain white bar with a black back icon, a centred title
        // and a divider line, and the background image, work card, complete label and upload
        // button are hidden.
        if (ConfigFacade.isDebugMode()) {
            titleBarLayout.setTitleBarTopBackgroundColor(activity.getResources().getColor(R.color.white));
            backgroundImage.setVisibility(View.GONE);
            workCard.setVisibility(View.GONE);
            completeTv.setVisibility(View.GONE);
            uploadButton.setVisibility(View.GONE);
            titleBarLayout.getLeftIconView().setImageDrawable(activity.getResources().getDrawable(R.mipmap.icon_white_back));
            titleBarLayout.getLeftIconView().setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.black)));
            titleBarLayout.getCenterTitleView().setText("作业情况");
            titleBarLayout.getCenterTitleView().setVisibility(View.VISIBLE);
            titleBarLayout.getCenterTitleView().setTextColor(activity.getResources().getColor(R.color.black));
            lineView.setVisibility(View.VISIBLE);
        }

        adapter = new TaskWorkClearAdapter(activity, false);

        setupRefresh(refreshAction, loadMoreAction);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Only a failed like gives feedback; a successful one shows nothing here.
        ThumbsUpHelper.ThumbsUpCallback thumbsUpCallback = () -> UIToast.show("点赞失败！");
        // One instance serves every comment send and finds the row to update through currentJob
        // and currentPosition.
        CommentApiHelper.CommentCallback<GroupComment> commentCallback = new CommentApiHelper.CommentCallback<GroupComment>() {
            @Override
            public void onSuccess(GroupComment comment) {
                // Drops the answer if the position is out of range or the row there is no longer
                // the same object that was commented on, as after a refresh replaced the list.
                if (currentJob == null || adapter == null) return;
                if (currentPosition < 0 || currentPosition >= adapter.getDataList().size()
                        || adapter.getDataList().get(currentPosition) != currentJob) return;
                // the item shows at most five comments: drop the last one before adding the new one
                if (adapter.getDataList().size() > 0
                        && adapter.getDataList().get(currentPosition) != null
                        && adapter.getDataList().get(currentPosition).getComments() != null
                        && adapter.getDataList().get(currentPosition).getComments().size() >= 5) {
                    // Example: with 5 comments, index 4 is removed and the new comment is then
                    // added at index 4, so the row keeps 5.
                    int size = adapter.getDataList().get(currentPosition).getComments().size();
                    adapter.getDataList().get(currentPosition).getComments().remove(size - 1);
                }

                // A row with no comments list gets an empty one so the add below cannot fail.
                if (adapter.getDataList().get(currentPosition).getComments() == null) {
                    adapter.getDataList().get(currentPosition).setComments(new ArrayList<>());
                }

                adapter.getDataList().get(currentPosition).getComments().add(comment);
                // Redraws only the commented row.
                adapter.notifyItemChanged(currentPosition, "");
            }

            @Override
            public void onFailure() {
                ToastUtils.showPlainToast("评论失败 稍后重试");
            }
        };

        adapter.setClickListener(new TaskWorkClearAdapter.TaskActionListener() {
            // The "view all comments" row opens the detail page, as a row tap does.
            @Override
            public void onCommentRequested(UploadGroupJob work, int position) {
                onItemSelected(work, position);
            }

            @Override
            public void onFavourToggled(UploadGroupJob work) {
                // Passes the current favour state. This code does not change work.isFavour
                // itself.
                ThumbsUpHelper.getInstance().toggleThumbsUp(work.getId(), ImContentType.TaskSign.code(), work.isFavour(), thumbsUpCallback);
            }

            @Override
            public void onItemSelected(UploadGroupJob work, int position) {
                // Opens the detail page with the work's id, its author's nickname and a fixed type
                // of 200.
                Intent intent = new Intent(activity, WorkDetailActivity.class);
                intent.putExtra("id", work.getId());
                intent.putExtra("userName", work.getNickname());
                intent.putExtra("type", 200);
                activity.startActivity(intent);
            }

            @Override
            public void onCommentSent(String content, UploadGroupJob work, int position, boolean isReply, GroupComment clickCommentBean) {
                // Recorded before sending so onSuccess can find the row again.
                currentJob = work;
                currentPosition = position;
                GroupComment groupComment = new GroupComment();
                groupComment.setContent(content);
                groupComment.setAvatar(UserPrefs.getAvatar());
                groupComment.setNickname(UserPrefs.getNickname());
                groupComment.setRecordId(work.getId());
                groupComment.setType(ImContentType.TaskSign.code());
                // Reply fields are copied from the tapped comment only when isReply is set and
                // that comment is present; otherwise the comment is sent as top-level.
                if (isReply && clickCommentBean != null) {
                    groupComment.setReplyAvatar(clickCommentBean.getAvatar());
                    groupComment.setReplyNickname(clickCommentBean.getNickname());
                    groupComment.setReplyUsername(clickCommentBean.getUsername());
                    groupComment.setReplyId(clickCommentBean.getId());
                }
                CommentApiHelper.getInstance().sendGroupComment(groupComment, commentCallback);
            }
        });
    }

    /**
     * Each true flag disables the upload button; uploaded is applied second, so with both true the
     * button shows the uploaded text.
     */
    public void setTaskState(boolean finished, boolean uploaded) {
        this.taskFinished = finished;
        this.uploaded = uploaded;
        if (finished) {
            this.uploadButton.setText("任务已结束");
            this.uploadButton.setEnabled(false);
        }
        if (uploaded) {
            this.uploadButton.setText("已上传");
            this.uploadButton.setEnabled(false);
        }
    }
}
