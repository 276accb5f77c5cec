/*
 * Shows a refreshable, paged list of work-correction groups with likes, comments and a quota line
 * for TaskWorkCorrectionActivity. initView must run first: it finds the views, builds the adapter
 * and wires pull-to-refresh and load-more to the caller's runnables. The caller then reports
 * results through showGroups, appendData, showEmptyState, finishLoadMore or showError. Submitting
 * a comment stores the row in pendingGroup and pendingPosition, and the success callback uses that
 * position to append the returned comment to that row and redraw it.
 */
package com.zero.xbzx.module.studygroup.view;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.api.chat.model.RemarksGroup;
import com.zero.xbzx.api.chat.model.entities.Marking;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.interaction.CommentApiHelper;
import com.zero.xbzx.module.interaction.ThumbsUpHelper;
import com.zero.xbzx.module.studygroup.adapter.TaskWorkCorrentionAdapter;
import com.zero.xbzx.module.studygroup.presenter.TaskWorkCorrectionActivity;
import com.zero.xbzx.module.studygroup.presenter.WorkCorrectionDetailActivity;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WorkCorrectionFragment extends BaseLayoutPresenter {
    private SmartRefreshLayout refreshLayout;
    private TextView finishButton;
    private IEmptyRecyclerView recyclerView;
    private TaskWorkCorrentionAdapter correctionAdapter;
    /**
     * pendingGroup and pendingPosition describe the row of the latest comment submission. A newer
     * submission replaces them before an older one's callback arrives.
     */
    private RemarksGroup pendingGroup;
    private int pendingPosition;
    /**
     * Null until setFinished is called.
     */
    public Boolean finished;
    /**
     * Blocks comment text that it matches.
     */
    private CipherHelper commentFilter;
    private TextView quotaText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_corrention;
    }

    /**
     * Load-more only runs the caller's runnable; stopping the footer is left to appendData or
     * finishLoadMore.
     */
    private void initRefresh(Runnable onRefresh, Runnable onLoadMore) {
        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(onRefresh, refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (onLoadMore != null) {
                onLoadMore.run();
            }
        });
    }

    /**
     * Runs the caller's refresh, then scrolls the list to the top so the reloaded first page is
     * shown from its start.
     */
    private void onRefresh(Runnable onRefresh, RefreshLayout refreshLayout2) {
        if (onRefresh != null) {
            onRefresh.run();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Ends the refresh animation, re-enables load-more that an earlier empty state turned off, and
     * replaces the adapter data.
     */
    public void showGroups(List<RemarksGroup> groups) {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(false);
        correctionAdapter.setDataList(groups);
    }

    /**
     * Marks no more data so load-more stays off, and clears the list.
     */
    public void showEmptyState() {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(true);
        correctionAdapter.setDataList(null);
    }

    /**
     * Both numbers are passed to SpanUtils as strings to color black; for example, limit 10 and
     * used 3 color "10" and "3" within the sentence.
     */
    public void showQuota(Marking marking) {
        String text = "本次作业助批共" + marking.getLimit() + "个名额，已使用" + marking.getUsedCount() + "个";
        SpanUtils.colorSpans(quotaText, text, Color.BLACK,
                marking.getLimit() + "", marking.getUsedCount() + "");
    }


    /**
     * Only true changes the button, setting its text and disabling it. False just stores the flag.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
        if (finished) {
            finishButton.setText("任务已结束");
            finishButton.setEnabled(false);
        }
    }

    public void initView(TaskWorkCorrectionActivity activity, Runnable onRefresh, Runnable onLoadMore) {
        commentFilter = new CipherHelper();
        recyclerView = findView(R.id.iRecyclerView);
        finishButton = findView(R.id.finish_task_button);
        quotaText = findView(R.id.task_work_quota);
        correctionAdapter = new TaskWorkCorrentionAdapter(activity, true);
        initRefresh(onRefresh, onLoadMore);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(correctionAdapter);

        // A failed like only shows a toast; nothing is rolled back here.
        ThumbsUpHelper.ThumbsUpCallback thumbsUpCallback = () -> UIToast.show("点赞失败！");

        CommentApiHelper.CommentCallback<GroupComment> commentCallback = new CommentApiHelper.CommentCallback<GroupComment>() {
            @Override
            public void onFailure() {
                ToastUtils.showPlainToast("评论失败 稍后重试");
            }

            @Override
            public void onSuccess(GroupComment result) {
                // Each nested check skips the update when the stored row is gone, for example when
                // pendingPosition is past the end of the current list.
                if (pendingGroup != null) {
                    if (correctionAdapter != null) {
                        if (correctionAdapter.getDataList().size() > pendingPosition) {
                            if (correctionAdapter.getDataList().get(pendingPosition) != null) {
                                if (correctionAdapter.getDataList().get(pendingPosition).getComments() != null) {
                                    // A row holding five comments drops its last one before the
                                    // new one is appended, so it stays at five: 5, then remove
                                    // index 4, then add.
                                    if (correctionAdapter.getDataList().get(pendingPosition).getComments().size() >= 5) {
                                        int count = correctionAdapter.getDataList().get(pendingPosition).getComments().size();
                                        correctionAdapter.getDataList().get(pendingPosition).getComments().remove(count - 1);
                                    }
                                } else {
                                    // A null comments list is replaced by an empty one so the add
                                    // below can run.
                                    correctionAdapter.getDataList().get(pendingPosition).setComments(new ArrayList<>());
                                }
                                correctionAdapter.getDataList().get(pendingPosition).getComments().add(result);
                                // The non-null payload asks the adapter for a partial rebind of
                                // just that row.
                                correctionAdapter.notifyItemChanged(pendingPosition, "");
                            }
                        }
                    }
                }
            }
        };

        correctionAdapter.setListener(new TaskWorkCorrentionAdapter.OnWorkActionListener() {
            @Override
            public void onItemClicked(RemarksGroup item) {
                // Opens the detail screen with the group's id, description and nickname.
                // WORK_USER_NAME_RESULT is true only when the item's username equals the signed-in
                // user's.
                Intent intent = new Intent(activity, WorkCorrectionDetailActivity.class);
                intent.putExtra("targetId", item.getId());
                intent.putExtra("work_description", item.getDescription());
                intent.putExtra("userName", item.getNickname());
                if (item.getUsername().equals(UserPrefs.getUserName())) {
                    intent.putExtra(Constants.WORK_USER_NAME_RESULT, true);
                } else {
                    intent.putExtra(Constants.WORK_USER_NAME_RESULT, false);
                }
                activity.startActivity(intent);
            }

            @Override
            public void onFavourChanged(RemarksGroup remarksGroup) {
                // Passes the group's current isFavour state and the TaskQuery type code, with the
                // toast-only failure callback.
                ThumbsUpHelper.getInstance().toggleThumbsUp(remarksGroup.getId(),
                        ImContentType.TaskQuery.code(), remarksGroup.isFavour(), thumbsUpCallback);
            }

            @Override
            public void onCommentSubmitted(String content, RemarksGroup remarksGroup, int position, boolean isReply,
                                           GroupComment comment) {
                // Filtered text shows word_filter_tip, and nothing is sent or stored.
                if (commentFilter.isMatch(content)) {
                    ToastUtils.showToast(activity.getString(R.string.word_filter_tip));
                    return;
                }
                pendingGroup = remarksGroup;
                pendingPosition = position;
                // The comment carries the signed-in user's avatar and nickname and is tied to the
                // group's id with the TaskQuery type.
                GroupComment pendingComment = new GroupComment();
                pendingComment.setContent(content);
                pendingComment.setAvatar(UserPrefs.getAvatar());
                pendingComment.setNickname(UserPrefs.getNickname());
                pendingComment.setRecordId(remarksGroup.getId());
                pendingComment.setType(ImContentType.TaskQuery.code());
                // Reply fields are copied only when isReply is set and the replied comment is
                // non-null; otherwise a plain comment is sent.
                if (isReply) {
                    if (comment != null) {
                        pendingComment.setReplyAvatar(comment.getAvatar());
                        pendingComment.setReplyNickname(comment.getNickname());
                        pendingComment.setReplyUsername(comment.getUsername());
                        pendingComment.setReplyId(comment.getId());
                    }
                }
                CommentApiHelper.getInstance().sendGroupComment(pendingComment, commentCallback);
            }
        });
    }


    /**
     * Ends the load-more footer and appends the page after the current rows.
     */
    public void appendData(List<RemarksGroup> value) {
        refreshLayout.finishLoadMore();
        correctionAdapter.addDataList(value);
    }

    /**
     * Stops the footer and disables further load-more.
     */
    public void finishLoadMore() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * Records the result code on the list, then clears it exactly as showEmptyState does.
     */
    public void showError(ResultCode resultCode) {
        recyclerView.setStateCode(resultCode.code());
        showEmptyState();
    }
}
