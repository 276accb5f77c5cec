/*
 * Binds each TopicRecord into a topic row: avatar, nickname, formatted time, content or a fallback
 * text, a leader badge, a horizontal strip of square images, like and comment counts, and an
 * inline TopicCommentsView. Every bind makes sure the record has a comment list and rewrites its
 * trailing "more" placeholder through bindComments, so the comments view shows the record's own
 * list, changed in place. Image taps open ImagePreviewActivity. Like, comment, right-icon and
 * comment-content taps go to TopicActionListener. A tap on the user entry in the comments opens a
 * KeyMapDailog, whose submitted text goes to onCommentSubmit before the dialog is dismissed.
 */
package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.task.TopicComment;
import com.zero.xbzx.api.task.TopicRecord;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.utils.DateFormatUtils;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.grouptaskcenter.dialog.KeyMapDailog;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity;
import com.zero.xbzx.module.grouptaskcenter.view.TopicCommentsView;
import com.zero.xbzx.ui.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class TaskTopicListAdapter extends BaseAdapter<TopicRecord, TaskTopicListAdapter.TopicViewHolder> {

    /**
     * Host activity: supplies resources, starts the preview and gives the fragment manager the
     * comment dialog is shown in.
     */
    private TaskTopicTalkDetailActivity activity;
    private TopicActionListener listener;

    /**
     * Each showCommentDialog call replaces this, and onCommentSubmitted dismisses whichever dialog
     * is stored here.
     */
    private KeyMapDailog commentDialog;

    /**
     * The activity goes to the base adapter and is also kept for resources and navigation.
     */
    public TaskTopicListAdapter(TaskTopicTalkDetailActivity activity,boolean isHead) {
        super(activity);
        this.activity = activity;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, final int position) {
        // data and position are final because the listeners below capture them for this bind.
        final TopicRecord data = getData(position);

        // A null record leaves the recycled holder as an earlier bind set it.
        if (data != null) {
            GlideHelper.withContext(AppContext.getInstance().getContext())
                    .load(data.getAvatar())
                    .error(R.drawable.ic_identity_student)
                    .into(holder.avatarView);
            holder.nicknameView.setText(data.getNickname());
            holder.timeView.setText(DateFormatUtils.formatTime(data.getCreateTime()));
            // A zero count shows the fixed label; any other count shows the number.
            if (data.getFavour() == 0) {
                holder.favourView.setText("赞");
            } else {
                holder.favourView.setText("" + data.getFavour());
            }
            // Null or empty content shows a fixed placeholder text instead of hiding the view.
            if (!TextUtils.isEmpty(data.getContent())) {
                holder.contentView.setText(data.getContent());
            } else {
                holder.contentView.setText("这里没有描述哦~");
            }

            if(data.isMaster()){
                holder.masterView.setVisibility(View.VISIBLE);
            }else{
                holder.masterView.setVisibility(View.GONE);
            }

            // A new SquareImageAdapter on each bind keeps one row's images out of another.
            if (data.getImageUrls() != null && data.getImageUrls().size() > 0) {
                holder.imageRecycler.setVisibility(View.VISIBLE);
                SquareImageAdapter adapter = new SquareImageAdapter(activity);
                holder.imageRecycler.setAdapter(adapter);
                adapter.setDataList(data.getImageUrls());
                adapter.setListener(s -> previewImageAt(adapter, s));
            } else {
                holder.imageRecycler.setVisibility(View.GONE);
            }
            // The like state is shown by swapping the icon drawable and the count colour.
            if (data.isFavour()) {
                holder.favourIcon.setImageResource(R.mipmap.icon_comment_give_sel);
                holder.favourView.setTextColor(activity.getResources().getColor(R.color.praise_color));
            } else {
                holder.favourIcon.setImageResource(R.mipmap.icon_comment_give_nor);
                holder.favourView.setTextColor(activity.getResources().getColor(R.color.md_black_de));
            }
            // Zero comments shows an empty label rather than 0.
            if(data.getCommentCount() > 0){
                holder.commentCountView.setText(String.valueOf(data.getCommentCount()));
            }else{
                holder.commentCountView.setText("");
            }
            // bindComments edits this list in place, so it must exist; the new empty list stays on
            // the record for later binds.
            if (data.getComments() == null) {
                data.setComments(new ArrayList<>());
            }
            holder.commentsView.setVisibility(View.VISIBLE);
            // true always appends a fresh placeholder entry at the end.
            bindComments(data, holder.commentsView,true);
            holder.commentsView.setOnCommentListener(new TopicCommentsView.OnCommentClickListener() {
                @Override
                public void onUserClick(boolean isUser,String clickName) {
                    // Only a tap with isUser true opens the dialog, as a new comment: reply false,
                    // no target comment, and the send hint.
                    if (isUser){
                        showCommentDialog(data, position, activity.getResources().getString(R.string.edit_comment_send),false,null);
                    }
                }

                @Override
                public void onContentClick(int type,TopicComment clickComment) {
                    // The second argument forwarded here is the row position captured at bind
                    // time.
                    if (listener != null){
                        listener.onCommentClick(data, position);
                    }
                }
            });
            // Called after the list and listener are set, so the view draws the current comments.
            holder.commentsView.showComments();

            // Click listeners are set again on every bind so a recycled row acts on its current
            // record.
            holder.favourIcon.setOnClickListener(view -> onFavourClick(data, holder, view));
            holder.commentIcon.setOnClickListener(view -> onCommentClick(data, position, view));
            holder.rightIcon.setOnClickListener(view -> onRightClick(data, holder, view));
        }
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = getLayoutInflater().inflate(R.layout.item_task_topic_list_layout, viewGroup, false);
        TopicViewHolder viewHolder = new TopicViewHolder(view);
        return viewHolder;
    }

    /**
     * Mutates the record's comment list, which must be non-null. It scans from the end, removes
     * the first placeholder it meets, then appends a new one if isShowMore. Example: [c1, c2,
     * more] becomes [c1, c2], and with isShowMore true it becomes [c1, c2, new more]. Because the
     * old placeholder is removed first, repeated binds never stack them.
     */
    public void bindComments(TopicRecord data, TopicCommentsView commentsView,boolean isShowMore) {
        List<TopicComment> comments = data.getComments();
        // Remove the previous "more" placeholder before optionally appending a new one
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i) != null && comments.get(i).isCommentMore()) {
                comments.remove(i);
                break;
            }
        }
        if(isShowMore){
            // The placeholder has a fixed prompt as its nickname, empty content and the more flag,
            // which is how the loop above finds it next time.
            TopicComment moreComment = new TopicComment();
            moreComment.setNickname("说两句…");
            moreComment.setCommentMore(true);
            moreComment.setContent("");
            comments.add(moreComment);
        }
        commentsView.setList(comments);
    }

    /**
     * Static: it needs no adapter fields and takes its layout manager's context from AppContext.
     */
    static class TopicViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView imageRecycler;
        private RoundImageView avatarView;
        private TextView nicknameView;
        private TextView contentView;
        private TextView commentCountView;
        private TextView timeView;
        private ImageView rightIcon;
        private TopicCommentsView commentsView;
        private TextView favourView;
        private ImageView favourIcon;
        private ImageView commentIcon;
        private TextView masterView;

        TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            imageRecycler = itemView.findViewById(R.id.rl_work_imamge);
            avatarView = itemView.findViewById(R.id.iv_group_leader_avatar);
            nicknameView = itemView.findViewById(R.id.tv_group_name_comment);
            contentView = itemView.findViewById(R.id.tv_work_content);
            commentCountView = itemView.findViewById(R.id.iv_comment_number);
            timeView = itemView.findViewById(R.id.tv_work_time);
            rightIcon = itemView.findViewById(R.id.iv_right);
            commentsView = itemView.findViewById(R.id.view_comment);
            favourView = itemView.findViewById(R.id.tv_favour);
            favourIcon = itemView.findViewById(R.id.iv_more);
            commentIcon = itemView.findViewById(R.id.iv_comment);

            masterView = itemView.findViewById(R.id.tv_group_leader);

            // Images scroll in one horizontal row; the layout manager is set once per holder and
            // kept across binds.
            LinearLayoutManager layoutManager = new LinearLayoutManager(AppContext.getInstance().getContext(), LinearLayoutManager.HORIZONTAL, false);
            imageRecycler.setLayoutManager(layoutManager);
        }
    }


    /**
     * Opens the preview at the first index of the tapped URL, e.g. [a, b, c] and a tap on c gives
     * 2.
     */
    private void previewImageAt(SquareImageAdapter adapter, String s) {
        List<String> imageUrls = adapter.getDataList();
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("image_urls", new ArrayList<>(imageUrls));
        intent.putExtra("select_index", imageUrls.indexOf(s));
        activity.startActivity(intent);
        // Called right after startActivity so the fade and scale animations apply to this
        // transition.
        activity.overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
    }

    // Notifies the listener, then toggles the like icon and count locally
    private void onFavourClick(TopicRecord data, TopicViewHolder holder, View v) {
        if (listener != null) {
            listener.onFavourClick(data);
            // The flag and count flip after the listener call. Example: count 1 and liked becomes
            // count 0, unliked, grey, and the zero label shows; count 0 and unliked becomes count
            // 1, liked, praise colour.
            if (data.isFavour()) {
                data.setFavour(data.getFavour() - 1);
                data.setFavour(false);
                holder.favourIcon.setSelected(false);
                holder.favourIcon.setImageResource(R.mipmap.icon_comment_give_nor);
                holder.favourView.setTextColor(activity.getResources().getColor(R.color.md_black_de));
            } else {
                data.setFavour(data.getFavour() + 1);
                data.setFavour(true);
                holder.favourIcon.setImageResource(R.mipmap.icon_comment_give_sel);
                holder.favourView.setTextColor(activity.getResources().getColor(R.color.praise_color));
            }
            if (data.getFavour() == 0) {
                holder.favourView.setText("赞");
            } else {
                holder.favourView.setText("" + data.getFavour());
            }
        }
    }

    /**
     * pos is the position captured when the row was bound.
     */
    private void onCommentClick(TopicRecord data, int pos, View v) {
        if (listener != null) {
            listener.onCommentClick(data, pos);
        }
    }


    /**
     * Passes the row's right icon view along with the record.
     */
    private void onRightClick(TopicRecord data, TopicViewHolder holder, View v) {
        if (listener != null) {
            listener.onRightClick(data, holder.rightIcon);
        }
    }

    public interface TopicActionListener {
        void onFavourClick(TopicRecord data);
        void onCommentClick(TopicRecord data, int pos);
        void onRightClick(TopicRecord data, ImageView more);
        /**
         * reply and comment come from showCommentDialog; the row-level dialog sends reply false
         * and a null comment.
         */
        void onCommentSubmit(String content, TopicRecord record, int pos, boolean reply, TopicComment comment);
    }

    public void setListener(TopicActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new dialog, stores it in commentDialog and shows it under the tag dialog;
     * record, position, reply flag and target comment are captured for the submit.
     */
    public void showCommentDialog(TopicRecord record, int recordPos, String hint,boolean reply,TopicComment comment) {
        commentDialog = new KeyMapDailog(hint, content -> {
            onCommentSubmitted(record, recordPos, reply,comment,content);
        });
        commentDialog.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * The listener runs first, then the stored dialog's progress and the dialog itself are
     * dismissed; the dismiss runs even when no listener is set.
     */
    private void onCommentSubmitted(TopicRecord record, int recordPos, boolean reply,TopicComment comment, String content) {
        if (listener != null) {
            listener.onCommentSubmit(content, record, recordPos,reply,comment);
        }
        commentDialog.dismissProgress();
        commentDialog.dismiss();
    }

}
