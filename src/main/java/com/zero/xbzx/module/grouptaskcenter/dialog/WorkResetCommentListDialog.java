/*
 * Shows a paged list of comments for a record inside a dialog, each with an optional nested list
 * of replies, and lets the user post a top-level comment or a reply. onCreate wires the refresh
 * layout and starts loading page one. requestComments fetches a page on the IO scheduler, and
 * onCommentsLoaded or onCommentsError routes the result to showComments, appendComments, showEmpty
 * or showLoadFailed depending on pageIndex. listRequest and replyRequest each hold at most one
 * running request; each is cleared when its request ends and disposed when the dialog closes.
 * Tapping a comment or the comment bar opens KeyMapDailog, and its text is sent through
 * CommentApiHelper with commentCallback.
 */
package com.zero.xbzx.module.grouptaskcenter.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.api.task.TopicComment;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WorkResetCommentListDialog extends Dialog implements View.OnClickListener {


    /**
     * Read back from the dialog in the constructor, which makes it the activity that was on top of
     * ActivityStack; used for adapters and image loading.
     */
    private Context context;
    /**
     * Running comment-page request; null means none is in flight, which is what lets
     * requestComments start a new one.
     */
    private Disposable listRequest;
    private CommentListAdapter commentAdapter;
    private IEmptyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private UploadGroupJob groupJob;
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives.
     */
    private int pageIndex;
    private String recordId;
    /**
     * Running request for one comment's full reply list; starting a new one disposes the old one.
     */
    private Disposable replyRequest;


    /**
     * The input dialog opened most recently; sendComment dismisses it after handing off the text.
     */
    private KeyMapDailog inputDialog;
    private CommentApiHelper.CommentCallback<TopicComment> commentCallback;


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Exit closes the dialog and disposes the requests; dismiss also fires onDialogDismiss,
        // whose second pass finds both fields already null.
        if (viewId == R.id.iv_exit){
            dismiss();
            disposeRequests();
        }else if (viewId == R.id.rl_comment){
            // The comment bar opens a top-level comment: a null target with position -1 makes
            // sendComment attach it to groupJob's id.
            showReplyInput(null, -1,"说两句...");
        }
    }

    /**
     * Binds top-level comments; each row holds a nested RecyclerView for replies, and a fresh
     * CommentTierTwoAdapter is built on every bind.
     */
    public class CommentListAdapter extends BaseAdapter<TopicComment, CommentListAdapter.CommentViewHolder> {

        CommentListAdapter(Context context) {
            super(context);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
            TopicComment topicComment = getData(position);
            if (topicComment != null){
                GlideHelper.withContext(WorkResetCommentListDialog.this.context).load(topicComment.getAvatar()).into(holder.avatarView);
                holder.contentView.setText(topicComment.getContent());
                holder.nameView.setText(topicComment.getNickname());
                holder.timeView.setText(DateUtils.formatSmart(topicComment.getCreateTime()));

                // Rows with replies hide the separator line and show the nested list; rows without
                // replies show the line and hide the list.
                if (topicComment.getReplies() != null  && topicComment.getReplies().size() > 0){
                    holder.lineView.setVisibility(View.GONE);
                    holder.repliesView.setVisibility(View.VISIBLE);

                    CommentTierTwoAdapter commentTierTwoAdapter = new CommentTierTwoAdapter(WorkResetCommentListDialog.this.context);
                    holder.repliesView.setAdapter(commentTierTwoAdapter);
                    List<TopicComment> commentTierTwos = topicComment.getReplies();
                    //如果楼中楼的数据大于2条，需要添加查询更多的按钮 数量为 总数减去当前数量
                    if (topicComment.getReplyCount() > 2){
                        addMoreReplyItem(commentTierTwos,commentTierTwoAdapter,topicComment);
                    }else {
                        commentTierTwoAdapter.setDataList(commentTierTwos);
                    }
                    // Tapping any nested item, such as the more marker, reloads the comment's
                    // reply list into this same adapter.
                    commentTierTwoAdapter.setListener(commentTwo -> loadRepliesFor(topicComment, commentTierTwoAdapter,commentTwo));

                }else{
                    holder.lineView.setVisibility(View.VISIBLE);
                    holder.repliesView.setVisibility(View.GONE);
                }

                // Tapping the row opens the input as a reply to this comment, with the commenter's
                // nickname in the hint.
                holder.itemView.setOnClickListener(v -> onCommentItemClick(topicComment,position,v));



            }
        }
        /**
         * Only the parent comment's id is used; the tapped reply is ignored.
         */
        private void loadRepliesFor(TopicComment topicComment, CommentTierTwoAdapter adapter, TopicComment topicComment1) {
            loadReplies(topicComment.getId(), adapter);
        }

        private void onCommentItemClick(TopicComment comment,int position,View v) {
            showReplyInput(comment,position,"回复"+comment.getNickname());
        }
        @NonNull
        @Override
        public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses the enclosing dialog's layout inflater.
            return new CommentViewHolder(getLayoutInflater().inflate(R.layout.item_comment_list_layout, parent, false));
        }


        class CommentViewHolder extends RecyclerView.ViewHolder {
            private RoundImageView avatarView;
            private TextView nameView;
            private TextView contentView;
            private TextView timeView;
            private RecyclerView repliesView;
            private View lineView;

            CommentViewHolder(@NonNull View view) {
                super(view);

                lineView = view.findViewById(R.id.vv_line);
                avatarView = view.findViewById(R.id.iv_group_leader_avatar);
                nameView = view.findViewById(R.id.tv_comment_name_stair1);
                contentView = view.findViewById(R.id.tv_comment_content_stair1);
                timeView = view.findViewById(R.id.tv_comment_time_stair1);
                repliesView = view.findViewById(R.id.recyclerView);
                // A single-column grid, so replies stack vertically like a list.
                repliesView.setLayoutManager(new GridLayoutManager(AppContext.getInstance().getContext(), 1));
            }
        }
    }


    /**
     * Attaches to whichever activity is on top of ActivityStack when the dialog is constructed.
     */
    protected WorkResetCommentListDialog() {
        super(ActivityStack.getInstance().getTopActivity());
        context = getContext();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_list);

        recyclerView = findViewById(R.id.rv_redspace_list);
        TextView tvEditTite = findViewById(R.id.tv_edit_title);

        findViewById(R.id.iv_exit).setOnClickListener(this);
        findViewById(R.id.rl_comment).setOnClickListener(this);

        initRefreshLayout(this::onRefresh, this::onLoadMore);
        // The request starts before the adapter is set, but its result is delivered on the main
        // thread after onCreate returns, so the adapter exists by then.
        requestComments(true,recordId);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        commentAdapter = new CommentListAdapter(context);
        recyclerView.setAdapter(commentAdapter);

        // Closing the dialog by any route cancels both in-flight requests.
        setOnDismissListener(this::onDialogDismiss);

    }


    private void initRefreshLayout(Runnable refreshFinish, Runnable loadMoreFinish) {
        refreshLayout = findViewById(R.id.refresh_layout_workcard);
        refreshLayout.setOnRefreshListener(e -> onRefreshFinished(refreshFinish, e));
        refreshLayout.setOnLoadMoreListener(e -> onLoadMoreFinished(loadMoreFinish, e));
    }

    /**
     * On pull-to-refresh the reload starts first, then the list's state code is reset to 0.
     */
    private void onRefreshFinished(Runnable refreshFinish, RefreshLayout e) {
        if (refreshFinish != null) {
            refreshFinish.run();
        }
        if (recyclerView != null) {
            recyclerView.setStateCode(0);
        }
    }

    private void onLoadMoreFinished(Runnable loadMoreFinish, RefreshLayout e) {
        if (loadMoreFinish != null) {
            loadMoreFinish.run();
        }
    }

    private void onRefresh() {
        requestComments(true, recordId);
    }
    private void onLoadMore() {
        requestComments(false, recordId);
    }


    private void onDialogDismiss(DialogInterface dialogInterface) {
        disposeRequests();
    }

    /**
     * Each disposable is set to null after dispose so that requestComments can start a new list
     * request later.
     */
    private void disposeRequests() {
        if (listRequest != null) {
            listRequest.dispose();
            listRequest = null;
        }
        if (replyRequest != null) {
            replyRequest.dispose();
            replyRequest = null;
        }
    }

    /**
     * 添加楼中楼评论的查询更多
     */
    private void addMoreReplyItem(List<TopicComment> replies, CommentTierTwoAdapter adapter, TopicComment topicComment) {
        // Removes the last existing more marker, if there is one, so rebinding the same replies
        // list does not stack markers.
        for (int i = replies.size() - 1; i >= 0; i--) {
            if (replies.get(i) != null && replies.get(i).isCommentMore()) {
                replies.remove(i);
                break;
            }
        }
        // The marker carries the hidden count, replyCount minus the 2 shown; for example,
        // replyCount 5 gives a marker of 3.
        TopicComment tempComment = new TopicComment();
        tempComment.setReplyCount(topicComment.getReplyCount() - 2);
        tempComment.setCommentMore(true);
        replies.add(tempComment);
        adapter.setDataList(replies);
    }
    /**
     * 更多的楼中楼评论
     */
    private void loadReplies(String commentId, CommentTierTwoAdapter adapter) {
        // Only one reply request runs at a time; starting another cancels the previous one, even
        // if it was for a different comment.
        if (replyRequest != null){
            replyRequest.dispose();
            replyRequest = null;
        }
        replyRequest = RetrofitHelper.create(StudentActivityApi.class)
                .repliesCommentInfo(commentId).subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onRepliesLoaded(adapter, response), e -> onRepliesError(e));
    }

    private void onRepliesLoaded(CommentTierTwoAdapter adapter, ResultResponse<? extends List<TopicComment>> response) throws Exception {
        replyRequest = null;
        // The adapter's current list, more marker included, is cleared before the full reply list
        // replaces it; a null result leaves the list unchanged.
        if (response.getResult() != null && adapter != null) {
            if (adapter.getDataList().size() > 0) {
                adapter.getDataList().clear();
            }
            adapter.setDataList(response.getResult());
        }
    }
    private void onRepliesError(Throwable e) throws Exception {
        // Clears the request so that a later tap can retry, then shows a toast.
        replyRequest = null;
        ToastUtils.showPlainToast("加载失败 稍后重试");
    }


    /**
     * 展示回复框
     */
    private void showReplyInput(TopicComment topicComment, int position, String hint) {
        // Only sendComment writes isReply, choosing the value by which branch runs, so the initial
        // true is always overwritten before it is read.
        AtomicBoolean isReply = new AtomicBoolean(true);
        inputDialog = new KeyMapDailog(hint, (text) -> sendComment(topicComment, position, isReply, text));
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        try {
            // The input dialog needs a FragmentManager taken from the top activity; if that
            // activity is not a TaskTopicTalkDetailActivity, the cast throws, the exception is
            // printed and no input appears.
            TaskTopicTalkDetailActivity activity = (TaskTopicTalkDetailActivity) topActivity;
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            inputDialog.show(supportFragmentManager, "dialog");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 发送评论
     */
    private void sendComment(TopicComment topicComment, int position, AtomicBoolean isReply, String text) {
        TopicComment comment = new TopicComment();
        // No target comment, or position -1, means a top-level comment on the job record;
        // otherwise the target comment's id becomes the record id and the send is flagged as a
        // reply.
        if (topicComment == null  || position == -1){
            comment.setContent(text);
            comment.setAvatar(UserPrefs.getAvatar());
            comment.setNickname(UserPrefs.getNickname());
            comment.setRecordId(groupJob.getId());
            isReply.set(false);
        }else {
            comment.setContent(text);
            comment.setAvatar(UserPrefs.getAvatar());
            comment.setNickname(UserPrefs.getNickname());
            comment.setRecordId(topicComment.getId());
            isReply.set(true);
        }
        // The result comes back through commentCallback; the input closes right away without
        // waiting for it.
        CommentApiHelper.getInstance().sendTopicComment(comment,commentCallback,isReply.get());
        inputDialog.dismissProgress();
        inputDialog.dismiss();
    }


    /**
     * Used for pages after the first: it ends the load-more animation and appends the page.
     */
    public void appendComments(List<TopicComment> comments) {
        refreshLayout.finishLoadMore();
        commentAdapter.addDataList(comments);
    }

    /**
     * An empty or failed later page marks the list as having no more data, which stops further
     * load-more.
     */
    public void showLoadFailed() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * First page: ends the refresh and re-enables load-more, which showEmpty or showLoadFailed may
     * have turned off.
     */
    public void showComments(List<TopicComment> comments) {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(false);
        recyclerView.setVisibility(View.VISIBLE);
        commentAdapter.setDataList(comments);
    }

    /**
     * An empty first page clears the list and disables load-more.
     */
    public void showEmpty() {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(true);
        commentAdapter.setDataList(null);
    }

    /**
     * 查询评论列表
     */
    public void requestComments(boolean refresh, String recordId) {
        // A load-more keeps pageIndex and does nothing if a request is still running.
        if (refresh) {
            pageIndex = 1;
            if (listRequest != null) {
                listRequest.dispose();
                listRequest = null;
            }
        }
        // Only one list request runs at a time. A refresh cancels a pending request and starts
        // again from the first page.
        if (listRequest == null) {
            listRequest = RetrofitHelper.create(StudentActivityApi.class)
                    .recordCommentInfo(recordId, pageIndex).subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onCommentsLoaded(response), (e) -> onCommentsError(e));
        }
    }

    /**
     * pageIndex decides whether a page replaces or extends the list. With pageIndex 1, a page of
     * 10 is shown and pageIndex becomes 2; the next page of 10 is appended and it becomes 3; an
     * empty page 3 sets no-more-data and leaves it at 3.
     */
    private void onCommentsLoaded(ResultResponse<ArrayList<TopicComment>> response) throws Exception {
        listRequest = null;
        ArrayList<TopicComment> dataList = response.getResult();
        boolean empty = dataList == null || dataList.isEmpty();
        if (pageIndex == 1) {
            if (empty) {
                showEmpty();
            } else {
                showComments(dataList);
                pageIndex++;
            }
        } else {
            if (empty) {
                showLoadFailed();
            } else {
                appendComments(dataList);
                pageIndex++;
            }
        }

    }

    /**
     * Errors never advance pageIndex, so a retry asks for the same page; on page 1 the list is
     * cleared as if the result were empty.
     */
    private void onCommentsError(Throwable e) throws Exception {
        if (pageIndex == 1) {
            showEmpty();
        } else {
            showLoadFailed();
        }
        listRequest = null;
    }

}
