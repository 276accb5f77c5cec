/*
 * Shows the second-level replies under one topic comment, using its own `comments` list as the
 * only source for the count and for binding. A reply marked as "more" hides the normal row and
 * shows only a remaining-reply count, which forwards taps to the registered listener. Any other
 * reply shows its avatar, nickname, formatted time and content. `setDataList` replaces the whole
 * list with a full refresh, while `addData` and `addDataList` append and report only the inserted
 * positions.
 */
package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.task.TopicComment;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.ui.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentTierTwoAdapter extends BaseAdapter<TopicComment, RecyclerView.ViewHolder> {

  /**
   * Holds the rows this adapter shows. Incoming lists are copied into it with `addAll`, so later
   * changes to the caller's list do not change what is displayed.
   */
  private List<TopicComment> comments = new ArrayList<>();
  /**
   * May stay null, in which case taps on the "more" row are ignored.
   */
  private OnCommentClickListener listener;

  public CommentTierTwoAdapter(Context context) {
    super(context);
  }

  @Override
  public int getItemCount() {
    // The count comes from `comments`, so only the overridden `setDataList`, `addData` and
    // `addDataList` change what the RecyclerView shows.
    return comments.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The cast holds because `onCreateViewHolder` always returns a `CommentViewHolder`.
    CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
    TopicComment comment = comments.get(position);
    // "更多" 条目只显示剩余回复数，点击触发事件
    if (comment.isCommentMore()) {
      // Both views get their visibility set in each branch because holders are recycled; otherwise
      // a reused row could show both the count and the reply.
      commentViewHolder.layout.setVisibility(View.GONE);
      commentViewHolder.residueText.setVisibility(View.VISIBLE);
      // For example, a reply count of 5 gives "剩余5条回复".
      commentViewHolder.residueText.setText("剩余" + comment.getReplyCount() + "条回复");
      commentViewHolder.residueText.setOnClickListener(v -> dispatchCommentClick(comment, v));
    } else {
      commentViewHolder.residueText.setVisibility(View.GONE);
      commentViewHolder.layout.setVisibility(View.VISIBLE);
      GlideLoader.loadUrlIntoView(comment.getAvatar(), commentViewHolder.avatar);
      commentViewHolder.nameText.setText(comment.getNickname());
      String time = DateUtils.formatSmart(comment.getCreateTime());
      commentViewHolder.timeText.setText(time);
      commentViewHolder.contentText.setText(comment.getContent());
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new CommentViewHolder(
        getLayoutInflater().inflate(R.layout.item_comment_tier_list_layout, parent, false));
  }

  public void setListener(OnCommentClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void setDataList(List<TopicComment> dataList) {
    // Null or empty input still clears the list, so the adapter ends up with no rows.
    comments.clear();
    if (dataList != null && !dataList.isEmpty()) {
      comments.addAll(dataList);
    }
    notifyDataSetChanged();
  }

  @Override
  public void addData(TopicComment item) {
    if (item != null) {
      comments.add(item);
      // The new item sits at the last index, e.g. three existing rows plus one gives size 4 and
      // inserted position 3.
      notifyItemInserted(comments.size() - 1);
    }
  }

  @Override
  public void addDataList(List<TopicComment> dataList) {
    if (dataList != null && !dataList.isEmpty()) {
      // The start is read before `addAll`. With 4 existing rows and 2 new ones, this reports an
      // insertion of 2 rows from position 4.
      int startPosition = comments.size();
      comments.addAll(dataList);
      notifyItemRangeInserted(startPosition, dataList.size());
    }
  }

  /**
   * Forwards only when a listener is set.
   */
  private void dispatchCommentClick(TopicComment comment, View view) {
    if (listener != null) {
      listener.onCommentClick(comment);
    }
  }

  public interface OnCommentClickListener {
    void onCommentClick(TopicComment comment);
  }

  static class CommentViewHolder extends RecyclerView.ViewHolder {

    private RoundImageView avatar;
    private TextView nameText;
    private TextView contentText;
    private TextView residueText;
    private TextView timeText;
    private RelativeLayout layout;

    CommentViewHolder(View itemView) {
      super(itemView);
      avatar = itemView.findViewById(R.id.iv_group_leader_avatar);
      nameText = itemView.findViewById(R.id.tv_comment_name_stair1);
      contentText = itemView.findViewById(R.id.tv_comment_content_stair1);
      residueText = itemView.findViewById(R.id.tv_residue);
      layout = itemView.findViewById(R.id.rl_layout);
      timeText = itemView.findViewById(R.id.tv_comment_time_stair1);
    }
  }
}
