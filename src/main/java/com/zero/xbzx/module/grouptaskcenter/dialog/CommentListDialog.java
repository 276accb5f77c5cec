/*
 * Shows a bottom-anchored dialog that lists the comments on one topic record page by page, and
 * lets the user post a new comment or reply to an existing one. onCreate wires pull-to-refresh and
 * load-more to loadComments. Its Retrofit/RxJava results pass through onRecordsLoaded or
 * onRecordsError into the show and append methods, and page advances only after a non-empty page.
 * Tapping the comment bar or a comment row opens a KeyMapDailog through showReplyDialog;
 * sendComment posts the text via CommentApiHelper, and replyCallback puts the result at the top of
 * the list or into the replied comment's reply list at replyPosition. Tapping a nested reply
 * fetches that comment's full reply list, and both request disposables are cancelled when the
 * dialog is dismissed.
 */
package com.zero.xbzx.module.grouptaskcenter.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.task.TopicComment;
import com.zero.xbzx.api.task.TopicRecord;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.grouptaskcenter.adapter.CommentTierTwoAdapter;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity;
import com.zero.xbzx.module.interaction.CommentApiHelper;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * <p>Description: 评论列表dialog</>
 */
public class CommentListDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private final String topicId;
    private final String id;
    private IEmptyRecyclerView rvRedspaceList;
    private CommentListAdapter commentListAdapter;
    private KeyMapDailog replyDialog;
    /**
     * Adapter index of the comment last chosen for a reply; sendComment sets it before posting and
     * replyCallback reads it when the reply comes back.
     */
    private int replyPosition;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page number to request; a reloading loadComments call resets it to 1, and it advances
     * only when a page arrives non-empty.
     */
    private int page = 1;
    private Disposable repliesDisposable;
    /**
     * Non-null while a comment page request is in flight; loadComments treats it as a busy flag
     * and both record callbacks clear it.
     */
    private Disposable recordDisposable;
    private CommentAddedListener commentAddedListener;
    private final TopicRecord topicRecord;

    /**
     * Receives the outcome of sendComment; isReply on the returned comment chooses between
     * appending to an existing comment's replies and inserting a new top-level comment.
     */
    private CommentApiHelper.CommentCallback<TopicComment> replyCallback = new CommentApiHelper.CommentCallback<TopicComment>() {

        @Override
        public void onFailure() {
            ToastUtils.showPlainToast("评论失败 稍后重试");
        }

        @Override
        public void onSuccess(TopicComment data) {
            if (data == null || commentListAdapter == null) {
                return;
            }

            if (data.isReply()) {//回复
                TopicComment allCommentBean = commentListAdapter.getData(replyPosition);
                if (allCommentBean != null) {
                    // The comment may have had no replies yet, so a list is created first; without
                    // it the add below would hit a null list.
                    if (commentListAdapter.getDataList().get(replyPosition).getReplies() == null) {
                        commentListAdapter.getDataList().get(replyPosition).setReplies(new ArrayList<>());
                    }
                    allCommentBean.getReplies().add(data);
                    // A non-null payload still reaches the plain onBindViewHolder, which rebuilds
                    // the nested reply adapter from the updated list.
                    commentListAdapter.notifyItemChanged(replyPosition, "");
                    scrollToPosition(rvRedspaceList, replyPosition);
                }
            } else {//发表
                // New top-level comments go to index 0, and the list scrolls there so the user
                // sees their own post.
                commentListAdapter.addData(data, 0);
                scrollToPosition(rvRedspaceList, 0);
                // The record's comment count is bumped and the listener told only when a listener
                // has been registered; otherwise the count stays unchanged.
                if (commentAddedListener != null) {
                    topicRecord.setCommentCount(topicRecord.getCommentCount() + 1);
                    commentAddedListener.onCommentAdded(topicRecord, data);
                }
            }
        }
    };

    public CommentListDialog(@NonNull Context context, TopicRecord topicRecord, String topicId) {
        super(context, R.style.DialogMenu);
        this.context = context;
        this.topicId = topicId;
        id = topicRecord.getId();
        topicRecord.getCommentCount();
        this.topicRecord = topicRecord;
        // The window is made full width and height, anchored to the bottom, with a transparent
        // background so only the inflated layout's own background is drawn.
        View view = getLayoutInflater().inflate(R.layout.dialog_comment_list, null);
        this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void onRepliesError(Throwable throwable) throws Exception {
        repliesDisposable = null;
        ToastUtils.showPlainToast("加载失败 稍后重试");
    }

    /**
     * Replaces the nested reply list with the full set from the server, which also drops any
     * marker row that addMoreEntry had appended. A null result leaves the list as it is.
     */
    private void onRepliesLoaded(CommentTierTwoAdapter commentTierTwoAdapter, ResultResponse<? extends List<TopicComment>> listResultResponse) throws Exception {
        repliesDisposable = null;
        if (listResultResponse.getResult() == null) {
            return;
        }
        if (commentTierTwoAdapter == null) {
            return;
        }
        if (commentTierTwoAdapter.getDataList().size() > 0) {
            commentTierTwoAdapter.getDataList().clear();
        }
        commentTierTwoAdapter.setDataList(listResultResponse.getResult());
    }

    /**
     * Builds the outgoing comment from the typed text and the stored avatar and nickname. A null
     * comment or position -1 means a top-level comment whose recordId is the topic record's id;
     * otherwise it is a reply whose recordId is the id of the comment being answered.
     */
    private void sendComment(TopicComment groupWorkcardBean, int position, AtomicBoolean isRepliesComment, String content) {
        TopicComment topicComment = new TopicComment();
        if (groupWorkcardBean == null || position == -1) {//评论
            topicComment.setContent(content);
            topicComment.setAvatar(UserPrefs.getAvatar());
            topicComment.setNickname(UserPrefs.getNickname());
            topicComment.setRecordId(topicRecord.getId());
            topicComment.setTopicId(topicId);
            isRepliesComment.set(false);
        } else {//回复
            replyPosition = position;
            topicComment.setContent(content);
            topicComment.setAvatar(UserPrefs.getAvatar());
            topicComment.setNickname(UserPrefs.getNickname());
            topicComment.setRecordId(groupWorkcardBean.getId());
            topicComment.setTopicId(topicId);
            isRepliesComment.set(true);
        }
        CommentApiHelper.getInstance().sendTopicComment(topicComment, replyCallback, isRepliesComment.get());
        // The input sheet and its progress indicator close right after the request is started,
        // without waiting for replyCallback.
        replyDialog.dismissProgress();
        replyDialog.dismiss();
    }

    /**
     * Appends a marker row that counts the replies not shown inline. The marker goes into the
     * comment's own replies list, so any earlier marker is removed first to keep rebinding from
     * stacking them. Example: a replyCount of 5 gives a marker with replyCount 3.
     */
    private void addMoreEntry(List<TopicComment> replies, CommentTierTwoAdapter adapter, TopicComment item) {
        for (int i = replies.size() - 1; i >= 0; i--) {
            if (replies.get(i) != null && replies.get(i).isCommentMore()) {
                replies.remove(i);
                break;
            }
        }
        TopicComment temp = new TopicComment();
        temp.setReplyCount(item.getReplyCount() - 2);
        temp.setCommentMore(true);
        replies.add(temp);
        adapter.setDataList(replies);
    }

    private void scrollToPosition(IEmptyRecyclerView rvRedspaceList, int position) {
        // The layout request plus post makes the scroll run after the pending layout, so a freshly
        // inserted or changed row already exists at the target position.
        rvRedspaceList.requestLayout();
        rvRedspaceList.post(() -> {
            rvRedspaceList.scrollToPosition(position);
        });
    }

    private void loadReplies(@NonNull String commentId, CommentTierTwoAdapter adapter) {
        // Only one reply fetch runs at a time; starting another cancels the previous one, so a
        // late result cannot fill a different nested list.
        if (repliesDisposable != null) {
            repliesDisposable.dispose();
            repliesDisposable = null;
        }
        repliesDisposable = RetrofitHelper.create(StudentActivityApi.class).repliesCommentInfo(commentId)
                .subscribeOn(Schedulers.io()).flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        listResultResponse -> onRepliesLoaded(adapter, listResultResponse),
                        this::onRepliesError
                );
    }

    private void showReplyDialog(TopicComment groupWorkcardBean, int position, String hintContent) {
        AtomicBoolean isRepliesComment = new AtomicBoolean(true);
        replyDialog = new KeyMapDailog(hintContent, content -> {
            sendComment(groupWorkcardBean, position, isRepliesComment, content);
        });
        // The reply sheet is shown only when the top activity is a TaskTopicTalkDetailActivity.
        // Any other activity makes the cast throw, the exception is caught and printed, and no
        // sheet appears.
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        try {
            TaskTopicTalkDetailActivity activity = (TaskTopicTalkDetailActivity) topActivity;
            replyDialog.show(activity.getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disposeRequests() {
        if (recordDisposable != null) {
            recordDisposable.dispose();
            recordDisposable = null;
        }
        if (repliesDisposable != null) {
            repliesDisposable.dispose();
            repliesDisposable = null;
        }
    }

    private void setupRefresh(Runnable refresh, Runnable loadMore) {
        refreshLayout = findViewById(R.id.refresh_layout_workcard);
        refreshLayout.setOnRefreshListener(layout -> onRefresh(refresh, layout));
        refreshLayout.setOnLoadMoreListener(layout -> {
            if (loadMore != null) {
                loadMore.run();
            }
        });
    }

    /**
     * Page 1 fills the list or shows the empty state; later pages append, and an empty later page
     * ends load-more with no more data. Example: page 1 with items shows them and sets page to 2;
     * an empty page 2 leaves page at 2.
     */
    private void onRecordsLoaded(ResultResponse<ArrayList<TopicComment>> resultResponse) throws Exception {
        recordDisposable = null;
        ArrayList<TopicComment> result = resultResponse.getResult();
        boolean dataEmpty = result == null || result.isEmpty();
        if (page == 1) {
            if (dataEmpty) {
                showEmpty();
            } else {
                showComments(result);
                page++;
            }
        } else {
            if (dataEmpty) {
                showLoadMoreError();
            } else {
                appendComments(result);
                page++;
            }
        }
    }

    /**
     * The page number is not advanced, so the next load asks for the same page again.
     */
    private void onRecordsError(Throwable throwable) throws Exception {
        if (page == 1) {
            showEmpty();
        } else {
            showLoadMoreError();
        }
        recordDisposable = null;
    }

    /**
     * The refresh callback restarts from page 1, and the list jumps to the top to match.
     */
    private void onRefresh(Runnable refresh, RefreshLayout layout) {
        if (refresh != null) {
            refresh.run();
        }
        if (rvRedspaceList != null) {
            rvRedspaceList.scrollToPosition(0);
        }
    }

    private void loadFirstPage() {
        loadComments(true, id);
    }

    private void loadNextPage() {
        loadComments(false, id);
    }

    private void onDialogDismissed(DialogInterface dialog) {
        disposeRequests();
    }


    public void appendComments(List<TopicComment> data) {
        refreshLayout.finishLoadMore();
        commentListAdapter.addDataList(data);
    }

    public void showLoadMoreError() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void showComments(List<TopicComment> data) {
        refreshLayout.finishRefresh();
        // Clearing the no-more-data flag re-enables load-more after an earlier empty page switched
        // it off.
        refreshLayout.setNoMoreData(false);
        rvRedspaceList.setVisibility(View.VISIBLE);
        commentListAdapter.setDataList(data);
    }

    public void showEmpty() {
        refreshLayout.finishRefresh();
        // With no first-page data, load-more is switched off and the adapter is emptied.
        refreshLayout.setNoMoreData(true);
        commentListAdapter.setDataList(null);
    }

    public void setCommentAddedListener(CommentAddedListener commentAddedListener) {
        this.commentAddedListener = commentAddedListener;
    }

    /**
     * A reset cancels any request in flight and starts page 1. Otherwise, while a request is in
     * flight further calls start nothing. The id parameter shadows the field.
     */
    public void loadComments(boolean clearExistingData, String id) {
        if (clearExistingData) {
            page = 1;
            if (recordDisposable != null) {
                recordDisposable.dispose();
                recordDisposable = null;
            }
        }
        if (recordDisposable == null) {
            recordDisposable = RetrofitHelper.create(StudentActivityApi.class)
                    .recordCommentInfo(id, page)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::onRecordsLoaded,
                            this::onRecordsError
                    );
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_exit) {
            dismiss();
            disposeRequests();
        } else if (id == R.id.rl_comment) {
            showReplyDialog(null, -1, "说两句...");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rvRedspaceList = findViewById(R.id.rv_redspace_list);
        TextView tvCommentCount = findViewById(R.id.tv_edit_title);
        View imageView = findViewById(R.id.iv_exit);
        imageView.setOnClickListener(this);
        View rlComment = findViewById(R.id.rl_comment);
        rlComment.setOnClickListener(this);
        setupRefresh(() -> loadFirstPage(), () -> loadNextPage());
        // The first page request starts before the adapter exists. Its result is delivered through
        // a main-thread post, so it arrives after onCreate has set the adapter below.
        loadComments(true, id);
        rvRedspaceList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        commentListAdapter = new CommentListAdapter(context);
        rvRedspaceList.setAdapter(commentListAdapter);
        // Dismissal by any path cancels outstanding page and reply requests.
        setOnDismissListener(dialog -> onDialogDismissed(dialog));
    }

    public interface CommentAddedListener {
        void onCommentAdded(TopicRecord topicRecord, TopicComment data);
    }

    public class CommentListAdapter extends BaseAdapter<TopicComment, CommentListAdapter.CommentViewHolder> {

        CommentListAdapter(Context context) {
            super(context);
        }

        private void onReplyClicked(TopicComment parent, CommentTierTwoAdapter adapter, TopicComment item) {
            loadReplies(parent.getId(), adapter);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
            TopicComment data = getData(position);
            if (data == null) {
                return;
            }
            GlideHelper
                    .withContext(CommentListDialog.this.context)
                    .load(data.getAvatar())
                    .into(holder.avatarView);
            holder.contentView.setText(data.getContent());
            holder.nameView.setText(data.getNickname());
            holder.timeView.setText(DateUtils.formatSmart(data.getCreateTime()));
            // Comments without replies hide the nested list. When there are more than two replies
            // in total, a marker row is appended after the inline ones. A new nested adapter is
            // made on every bind.
            List<TopicComment> replies = data.getReplies();
            if (data.getReplies() != null && data.getReplies().size() > 0) {
                holder.repliesView.setVisibility(View.VISIBLE);
                CommentTierTwoAdapter commentTierTwoAdapter = new CommentTierTwoAdapter(CommentListDialog.this.context);
                holder.repliesView.setAdapter(commentTierTwoAdapter);
                if (data.getReplyCount() > 2) {
                    addMoreEntry(replies, commentTierTwoAdapter, data);
                } else {
                    commentTierTwoAdapter.setDataList(replies);
                }
                // Tapping any nested reply loads this comment's full reply list into the same
                // nested adapter.
                commentTierTwoAdapter.setListener(item -> onReplyClicked(data, commentTierTwoAdapter, item));
            } else {
                holder.repliesView.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CommentViewHolder(getLayoutInflater().inflate(R.layout.item_comment_list_layout, parent, false));
        }

        class CommentViewHolder extends RecyclerView.ViewHolder {
            private RoundImageView avatarView;
            private TextView nameView;
            private TextView contentView;
            private TextView timeView;
            private RecyclerView repliesView;

            CommentViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.iv_group_leader_avatar);
                nameView = itemView.findViewById(R.id.tv_comment_name_stair1);
                contentView = itemView.findViewById(R.id.tv_comment_content_stair1);
                timeView = itemView.findViewById(R.id.tv_comment_time_stair1);
                repliesView = itemView.findViewById(R.id.recyclerView);
                // Nested replies are laid out as a single-column grid.
                repliesView.setLayoutManager(new GridLayoutManager(AppContext.getInstance().getContext(), 1));
                itemView.setOnClickListener(v -> onItemClick(v));
            }

            private void onItemClick(View v) {
                TopicComment data = getData(getAdapterPosition());
                // Tapping a row opens the reply sheet aimed at that comment, with its nickname in
                // the hint.
                showReplyDialog(data, getAdapterPosition(), "回复" + data.getNickname());
            }
        }
    }
}
