/*
 * Adapts a list of homework submissions into rows for a group's correction screen. Each row shows
 * the avatar, subject tag, time, description, like count, one image or a grid of images, the
 * corrected status and a preview of comments. onBindViewHolder fills every row and wires its
 * clicks to private handlers. Those handlers either open activities directly, for image preview or
 * the correction detail screen, or pass the action to the host through OnWorkActionListener.
 * Replies and comment deletions collect their text in a KeyMapDailog, and its result reaches the
 * listener through onCommentSent. Like toggles update the item and the row at once after the
 * listener is told.
 */
package com.zero.xbzx.module.studygroup.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.api.chat.model.RemarksGroup;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.grouptaskcenter.adapter.WorkImageAdapter;
import com.zero.xbzx.module.grouptaskcenter.dialog.KeyMapDailog;
import com.zero.xbzx.module.grouptaskcenter.view.CommentsView;
import com.zero.xbzx.module.studygroup.presenter.TaskWorkCorrectionActivity;
import com.zero.xbzx.module.studygroup.presenter.WorkCorrectionDetailActivity;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.ui.chatview.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TaskWorkCorrentionAdapter extends BaseAdapter<RemarksGroup, TaskWorkCorrentionAdapter.WorkCorrectionViewHolder> {
    private TaskWorkCorrectionActivity activity;
    /**
     * Fallback descriptions; one is picked at random for an item that has none.
     */
    private String[] replyTexts = {"呼叫老师，快来批改我的作业", "请老师批改一下我的作业"};
    private Random random;
    /**
     * Holds the dialog shown most recently. onCommentSent dismisses whatever dialog this field
     * holds when it runs.
     */
    private KeyMapDailog keyMapDialog;
    /**
     * onFavourClick and onCommentSent skip their call when this is null, but onItemClick does not
     * check it, so setListener must run before rows can be clicked.
     */
    private OnWorkActionListener listener;

    public TaskWorkCorrentionAdapter(TaskWorkCorrectionActivity activity, boolean isTeacher) {
        super(activity);
        this.activity = activity;
        random = new Random();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull WorkCorrectionViewHolder holder, int position) {
        final RemarksGroup item = getData(position);
        // Returns 0 or 1, used to index replyTexts. A value is drawn on every bind, even when the
        // item already has a description.
        int replyIndex = random.nextInt(2);
        if (item != null) {
            GlideRequest<Drawable> avatarRequest = GlideHelper.withContext(AppContext.getInstance().getContext())
                    .load(item.getAvatar());
            avatarRequest.error(R.mipmap.student_head);
            avatarRequest.into(holder.avatar);
            holder.markedText.setVisibility(View.GONE);
            bindSubject(item.getSubjectvalue(), holder.subjectText);
            holder.timeText.setText(DateUtils.formatMonthDayMinute(item.getCreateTime()));
            holder.nicknameText.setText(item.getNickname());
            if (!TextUtils.isEmpty(item.getDescription())) {
                holder.contentText.setText(item.getDescription());
            } else {
                holder.contentText.setText(replyTexts[replyIndex]);
                // Writing the chosen text back into the item keeps it the same on later binds of
                // that item, instead of picking a new one each time.
                item.setDescription(holder.contentText.getText().toString());
            }
            // A count of 0 shows a fixed label in place of the number. onFavourClick applies the
            // same rule after a toggle.
            if (item.getFavour() == 0) {
                holder.favourCountText.setText("赞");
            } else {
                holder.favourCountText.setText(item.getFavour() + "");
            }
            if (item.isFavour()) {
                holder.favourIcon.setSelected(true);
                holder.favourCountText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.favourIcon.setSelected(false);
                holder.favourCountText.setTextColor(activity.getResources().getColor(R.color.color_999999));
            }

            // A null list or one with fewer than two URLs uses the single-image layout. An empty
            // or null list loads nothing, so the error image is shown. Two or more URLs use the
            // three-column grid.
            if (item.getImageUrls() == null || item.getImageUrls().size() < 2) {
                holder.singleImageLayout.setVisibility(View.VISIBLE);
                holder.imageList.setVisibility(View.GONE);

                GlideRequest<Drawable> imageRequest = GlideHelper.withContext(AppContext.getInstance().getContext())
                        .load(item.getImageUrls() == null || item.getImageUrls().isEmpty() ? null : item.getImageUrls().get(0));
                imageRequest.error(R.mipmap.student_head);
                imageRequest.into(holder.singleImage);
                // The corrected label appears only for status values above 2. For example, status
                // 3 shows it and status 2 hides it.
                if (item.getStatus() > 2) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText("已批阅");
                } else {
                    holder.statusText.setVisibility(View.GONE);
                }
                // An alpha of 120 out of 255 makes the label's background about half transparent.
                holder.statusText.getBackground().setAlpha(120);
                holder.singleImageLayout.setOnClickListener(view -> previewImages(item, view));
            } else {
                holder.imageList.setVisibility(View.VISIBLE);
                holder.singleImageLayout.setVisibility(View.GONE);
                // A new grid adapter is created on every bind, with the item's status passed in.
                // The click callback reads the URLs back from this adapter.
                WorkImageAdapter adapter = new WorkImageAdapter(activity, 1, item.getStatus());
                holder.imageList.setAdapter(adapter);
                adapter.setDataList(item.getImageUrls());
                adapter.setListener(imgUrl -> openImagePreview(adapter, imgUrl));
            }

            // The rest of the view only shows a non-empty comment list. An empty or null list
            // hides it.
            if (item.getComments() != null && item.getComments().size() > 0) {
                    holder.commentsView.setVisibility(View.VISIBLE);
                    List<GroupComment> comments = new ArrayList<>(item.getComments());
                    // With more than four comments, a "view all" marker is appended to a copy of
                    // the item's comment list, flagged by setCommentMore and left with empty content.
                    if (comments.size() > 4) {
                        GroupComment comment = new GroupComment();
                        comment.setNickname("查看全部评论>");
                        comment.setCommentMore(true);
                        comment.setContent("");
                        comments.add(comment);
                        holder.commentsView.setList(comments);
                    } else {
                        holder.commentsView.setList(item.getComments());
                    }
                // Both callbacks capture the item and position that were current when the row was
                // bound.
                holder.commentsView.setOnCommentListener(new CommentsView.OnCommentClickListener() {

                    @Override
                    public void onUserClick(boolean isMore, String userName) {
                        Intent intent = new Intent(activity, WorkCorrectionDetailActivity.class);
                        intent.putExtra("targetId", item.getId());
                        intent.putExtra("userName", item.getNickname());
                        if (item.getUsername().equals(UserPrefs.getUserName())) {
                            intent.putExtra(Constants.WORK_USER_NAME_RESULT, true);
                        } else {
                            intent.putExtra(Constants.WORK_USER_NAME_RESULT, false);
                        }
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onContentClick(int typeVoice, GroupComment comment) {
                        // Only rows whose nickname matches the signed-in user's open the dialog.
                        // It uses the delete-comment title, passes isSpeak as true and carries the
                        // clicked comment along.
                        if (item.getNickname().equals(UserPrefs.getNickname())) {
                            showCommentDialog(item, position, activity.getResources()
                                    .getString(R.string.delete_comment), true, comment);
                        }
                    }
                });
                holder.commentsView.showComments();
            } else {
                holder.commentsView.setVisibility(View.GONE);
            }

            // The lambdas capture the bound position, which is then handed to the listener through
            // showCommentDialog.
            holder.replyButton.setOnClickListener(view -> onReplyClick(item, position, view));
            holder.favourIcon.setOnClickListener(view -> onFavourClick(item, holder, view));
            holder.itemView.setOnClickListener(view -> onItemClick(item, view));
        }

    }

    @Override
    @NonNull
    public WorkCorrectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WorkCorrectionViewHolder(getLayoutInflater().inflate(R.layout.item_work_correction_layout, parent, false));
    }

    class WorkCorrectionViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView avatar;
        private TextView nicknameText;
        private TextView contentText;
        private TextView favourCountText;
        private ImageView replyButton;
        private TextView statusText;
        private RecyclerView imageList;
        private TextView subjectText;
        private TextView markedText;
        private ImageView favourIcon;
        private TextView timeText;
        private CommentsView commentsView;
        private RoundImageView singleImage;
        private RelativeLayout singleImageLayout;

        /**
         * Each holder sets up its grid with three columns once; binds reuse it.
         */
        WorkCorrectionViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            nicknameText = itemView.findViewById(R.id.nicknameText);
            contentText = itemView.findViewById(R.id.contentText);
            favourCountText = itemView.findViewById(R.id.favourCountText);
            replyButton = itemView.findViewById(R.id.replyButton);
            statusText = itemView.findViewById(R.id.statusText);
            subjectText = itemView.findViewById(R.id.subjectText);
            imageList = itemView.findViewById(R.id.imageList);
            markedText = itemView.findViewById(R.id.markedText);
            favourIcon = itemView.findViewById(R.id.favourIcon);
            timeText = itemView.findViewById(R.id.timeText);
            commentsView = itemView.findViewById(R.id.commentsView);
            singleImage = itemView.findViewById(R.id.singleImage);
            singleImageLayout = itemView.findViewById(R.id.singleImageLayout);
            imageList.setLayoutManager(new GridLayoutManager(activity, 3));
        }
    }

    private void onItemClick(RemarksGroup item, View view) {
        listener.onItemClicked(item);
    }

    /**
     * The listener is told before the toggle, so it sees the item's previous state. Example: liked
     * with 3 likes gives 2, an unselected icon and the text "2". Unliked with 0 gives 1 and a
     * selected icon. Nothing happens without a listener.
     */
    private void onFavourClick(RemarksGroup item, WorkCorrectionViewHolder holder, View view) {
        if (listener != null) {
            listener.onFavourChanged(item);
            if (item.isFavour()) {
                item.setFavour(item.getFavour() - 1);
                item.setFavour(false);
                holder.favourIcon.setSelected(false);
                holder.favourCountText.setTextColor(activity.getResources().getColor(R.color.color_999999));
            } else {
                item.setFavour(item.getFavour() + 1);
                item.setFavour(true);
                holder.favourIcon.setSelected(true);
                holder.favourCountText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
            if (item.getFavour() == 0) {
                holder.favourCountText.setText("赞");
            } else {
                holder.favourCountText.setText(item.getFavour() + "");
            }
        }
    }

    /**
     * Opens a publish dialog with isSpeak false and no comment. The listener gets null as its last
     * argument.
     */
    private void onReplyClick(RemarksGroup item, int position, View view) {
        showCommentDialog(item, position, activity.getResources()
                .getString(R.string.publish_comment), false, null);
    }

    public interface OnWorkActionListener {
        void onFavourChanged(RemarksGroup item);

        void onItemClicked(RemarksGroup item);

        /**
         * comment1 is the comment that was clicked for a delete dialog, and null for a reply.
         * position is the adapter position at bind time.
         */
        void onCommentSubmitted(String comment, RemarksGroup item, int position, boolean isSpeak, GroupComment comment1);
    }

    public void setListener(OnWorkActionListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the preview with every URL of the item. No select_index extra is passed, so the start
     * position is left to ImagePreviewActivity.
     */
    private void previewImages(RemarksGroup item, View view) {
        List<String> images = item.getImageUrls();
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("image_urls", new ArrayList<>(images));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.image_preview_show, R.anim.none);
    }

    private void openImagePreview(WorkImageAdapter adapter, String imgUrl) {
        List<String> images = adapter.getDataList();
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("image_urls", new ArrayList<>(images));
        // indexOf returns the first matching URL, or -1 if the URL is not in the list.
        intent.putExtra("select_index", images.indexOf(imgUrl));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.image_preview_show, R.anim.none);
    }

    /**
     * Each call builds a new dialog and overwrites keyMapDialog. Its callback carries the same
     * item, position, flag and comment to onCommentSent.
     */
    private void showCommentDialog(RemarksGroup item, int position, String title, boolean isSpeak, GroupComment comment) {
        keyMapDialog = new KeyMapDailog(title, commentText -> onCommentSent(item, position, isSpeak, comment, commentText));
        keyMapDialog.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * The dialog's progress indicator is dismissed and the dialog closed even when no listener is
     * set.
     */
    private void onCommentSent(RemarksGroup item, int position, boolean isSpeak, GroupComment comment, String commentText) {
        if (listener != null) {
            listener.onCommentSubmitted(commentText, item, position, isSpeak, comment);
        }
        keyMapDialog.dismissProgress();
        keyMapDialog.dismiss();
    }

    private void bindSubject(String subject, TextView subjectText) {
        // An empty subject hides the tag.
        if (TextUtils.isEmpty(subject)) {
            subjectText.setVisibility(View.GONE);
        } else {
            subjectText.setVisibility(View.VISIBLE);
            // The first three characters are dropped before the lookup. The name of the Subjects
            // constant becomes both the label and the key for the style below.
            String ordinal = Subjects.getSubject(subject.substring(3)).name();
            subjectText.setText(ordinal);
            // Names in the same case group share one background and text colour. Any name not
            // listed falls through to the default pair.
            switch (ordinal) {
                case "化学":
                case "政治":
                    subjectText.setBackgroundResource(2131231603);
                    subjectText.setTextColor(activity.getResources().getColor(2131100075));
                    break;
                case "历史":
                case "奥数":
                case "语文":
                    subjectText.setBackgroundResource(2131231605);
                    subjectText.setTextColor(activity.getResources().getColor(2131100076));
                    break;
                case "地理":
                case "数学":
                    subjectText.setBackgroundResource(2131231599);
                    subjectText.setTextColor(activity.getResources().getColor(2131100073));
                    break;
                case "物理":
                case "生物":
                case "英语":
                    subjectText.setBackgroundResource(2131231601);
                    subjectText.setTextColor(activity.getResources().getColor(2131100074));
                    break;
                default:
                    subjectText.setBackgroundResource(2131231464);
                    subjectText.setTextColor(activity.getResources().getColor(2131100065));
                    break;

            }
        }
    }
}
