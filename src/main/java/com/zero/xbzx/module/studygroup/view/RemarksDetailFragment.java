/*
 * Shows one study-group work record with its description, images, correction results and comments,
 * and lets the current user comment, reply and toggle a like. The host activity must call setup
 * first, which finds every view and creates the adapters. bindDetail then fills the views from a
 * RemarksDetail and sets remarksGroup, which the reply, comment and like handlers all read.
 * setComments fills the comment list, updateMessage replaces one result message in place, and
 * switchTab chooses which of the two lists is visible. A new comment goes through a KeyMapDailog,
 * and its callback appends the saved comment and switches back to the comment list.
 */
package com.zero.xbzx.module.studygroup.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.api.chat.model.RemarksDetail;
import com.zero.xbzx.api.chat.model.RemarksGroup;
import com.zero.xbzx.api.chat.model.RemarksMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.grouptaskcenter.adapter.WorkDetailAdapter;
import com.zero.xbzx.module.grouptaskcenter.adapter.WorkImageAdapter;
import com.zero.xbzx.module.grouptaskcenter.dialog.KeyMapDailog;
import com.zero.xbzx.module.interaction.CommentApiHelper;
import com.zero.xbzx.module.interaction.ThumbsUpHelper;
import com.zero.xbzx.module.studygroup.adapter.WorkResultAdapter;
import com.zero.xbzx.module.studygroup.presenter.WorkCorrectionDetailActivity;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class RemarksDetailFragment extends BaseLayoutPresenter {
    private NestedScrollView scrollView;

    private WorkDetailAdapter detailAdapter;
    private WorkResultAdapter resultAdapter;
    private WorkImageAdapter imageAdapter;
    public ImageView statusIcon;
    private TextView gradedView;
    private TextView correctedView;
    private TextView resultStatusView;
    private TextView descriptionView;
    private TextView subjectView;
    private TextView nicknameView;
    private TextView timeView;
    private TextView favourView;
    public ImageView favourIcon;
    private TextView detailTab;
    private TextView resultTab;
    private View detailPlaceholder;
    private View commentPlaceholder;
    private RelativeLayout actionLayout;
    private LinearLayout auditLayout;
    private LinearLayout favourButton;
    /**
     * True means the next tap on the like button adds a like. updateFavourView sets it to the
     * opposite of the state it just drew.
     */
    private boolean canFavour = true;

    private IEmptyRecyclerView detailRecyclerView;
    private IEmptyRecyclerView resultRecyclerView;

    /**
     * Set by setup. When it is false, resultAdapter is never created, so later code that touches
     * resultAdapter checks this flag or null first.
     */
    private boolean hasResult;
    private RoundImageView avatarView;
    /**
     * Stays null until bindDetail runs. onReplyClick returns early while it is null, and
     * submitComment then sends the comment without a record id.
     */
    public RemarksGroup remarksGroup;

    private CipherHelper textValidator;
    private KeyMapDailog commentDialog;
    /**
     * Fallback text that bindDetail shows when the record itself has no description.
     */
    private String defaultDescription;

    /**
     * Only shows a failure toast. The count and icon are changed before the request is sent, and
     * this callback leaves them as they are.
     */
    private ThumbsUpHelper.ThumbsUpCallback favourCallback = () -> UIToast.show("点赞失败！");
    private WorkCorrectionDetailActivity hostActivity;

    @Override
    protected int getLayoutId() {
        return 2131558546;
    }

    /**
     * Must run before any other method here, because it assigns every view field and adapter. The
     * toolbar title uses the "userName" extra from the host activity's intent when that extra is
     * present.
     */
    @SuppressLint("SetTextI18n")
    public void setup(WorkCorrectionDetailActivity activity, boolean hasResult, String defaultDescription) {
        textValidator = new CipherHelper();
        this.hasResult = hasResult;
        Intent intent = activity.getIntent();
        this.defaultDescription = defaultDescription;
        this.hostActivity = activity;
        String userName = intent.getStringExtra("userName");
        RecyclerView segmentImageView = (RecyclerView) this.findView(R.id.network_loader_add_topic_image_list);
        TextView titleTextView = (TextView) this.findView(R.id.toolbar_title);
        detailRecyclerView = (IEmptyRecyclerView) this.findView(R.id.network_loader_add_topic_advance_recycler_view);
        scrollView = (NestedScrollView) this.findView(R.id.scrollView);
        resultRecyclerView = (IEmptyRecyclerView) this.findView(R.id.new_loader_add_topic_result_list);
        nicknameView = (TextView) this.findView(R.id.user_name);
        subjectView = (TextView) this.findView(R.id.new_loader_add_topic_subject);
        descriptionView = (TextView) this.findView(R.id.description);
        gradedView = (TextView) this.findView(R.id.graded);
        correctedView = (TextView) this.findView(R.id.corrected);
        resultStatusView = (TextView) this.findView(R.id.result_status);
        statusIcon = (ImageView) this.findView(R.id.remarks_status);
        timeView = (TextView) this.findView(R.id.time);
        favourIcon = (ImageView) this.findView(R.id.favour);
        favourView = (TextView) this.findView(R.id.favour_text);
        resultTab = (TextView) this.findView(R.id.tab_result);
        detailTab = (TextView) this.findView(R.id.tab_detail);
        commentPlaceholder = this.findView(R.id.comment_placeholder);
        LinearLayout detailBlock = (LinearLayout) this.findView(R.id.detail_block);
        LinearLayout resultBlock = (LinearLayout) this.findView(R.id.result_block);
        detailPlaceholder = this.findView(R.id.detail_placeholder);
        favourButton = (LinearLayout) this.findView(R.id.favour_click);
        avatarView = (RoundImageView) this.findView(R.id.avatar);
        actionLayout = (RelativeLayout) this.findView(R.id.action_layout);
        auditLayout = (LinearLayout) this.findView(R.id.audit_layout);
        LinearLayout replyButton = (LinearLayout) this.findView(R.id.reply);

        if (userName != null) {
            titleTextView.setText(userName + "的作业详情");
        } else {
            titleTextView.setText("作业详细");
        }
        // With results, the result list gets a vertical layout and a divider 1dp tall. Without
        // them, the result block is hidden and the comment list is shown at once, with its
        // placeholder hidden.
        if (hasResult) {
            resultAdapter = new WorkResultAdapter(activity);
            resultBlock.setVisibility(View.VISIBLE);
            RecycleViewDivider divider = new RecycleViewDivider(0, this.resultRecyclerView.getContext().getResources().getColor(2131099786), ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 1.0F), 0, 0);
            this.resultRecyclerView.addItemDecoration(divider);
            this.resultRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            this.resultRecyclerView.setAdapter(resultAdapter);
        } else {
            resultBlock.setVisibility(View.GONE);
            detailPlaceholder.setVisibility(View.GONE);
            detailRecyclerView.setVisibility(View.VISIBLE);
        }

        detailAdapter = new WorkDetailAdapter(activity);
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        detailRecyclerView.setAdapter(detailAdapter);

        imageAdapter = new WorkImageAdapter(activity, 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        segmentImageView.setAdapter(imageAdapter);
        // A grid with span count 1 lays the record's images out in a single column.
        segmentImageView.setLayoutManager(new GridLayoutManager(activity, 1));
        // Listeners are attached only after all adapters exist, because each handler reads them.
        imageAdapter.setListener(url -> openImagePreview(activity, url));
        replyButton.setOnClickListener(view -> onNewCommentClick(activity, view));
        detailAdapter.setListener(comment -> onReplyClick(activity, comment));
    }

    /**
     * Starts the image preview with a copy of the whole image list and the position of the tapped
     * URL. If the URL is not in the list, indexOf passes -1.
     */
    private void openImagePreview(WorkCorrectionDetailActivity activity, String url) {
        List<String> dataList = imageAdapter.getDataList();
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("image_urls", new ArrayList<String>(dataList));
        intent.putExtra("select_index", dataList.indexOf(url));
        activity.startActivity(intent);
        activity.overridePendingTransition(2130772018, 2130772017);
    }

    /**
     * Starts a top-level comment, so there is no reply target and isReply is false.
     */
    private void onNewCommentClick(WorkCorrectionDetailActivity activity,View view) {
        showCommentDialog(activity.getResources().getString(2131886255),false,null);
    }

    /**
     * A reply opens only when the record is loaded and its nickname equals the logged-in user's
     * nickname. Anyone else tapping a comment gets no reaction.
     */
    private void onReplyClick(WorkCorrectionDetailActivity activity, GroupComment comment) {
        if (remarksGroup == null ) {
            return;
        }
        if (!remarksGroup.getNickname().equals(UserPrefs.getNickname())) {
            return;
        }
        showCommentDialog(activity.getResources().getString(2131886254), true, comment);
    }

    /**
     * Content matched by textValidator is refused with a toast, and the dialog stays open so the
     * text can be edited. Any other content becomes a TaskQuery-type GroupComment carrying the
     * current user's avatar and nickname.
     */
    private void submitComment(boolean isReply, GroupComment comment, CommentApiHelper.CommentCallback<GroupComment> callback, String content) {
        if (textValidator.isMatch(content)) {
            ToastUtils.showToast(hostActivity.getString(2131886231));
            return;
        }
        GroupComment data = new GroupComment();
        data.setContent(content);
        data.setAvatar(UserPrefs.getAvatar());
        data.setNickname(UserPrefs.getNickname());
        data.setType(ImContentType.TaskQuery.code());
        if (remarksGroup != null) {
            data.setRecordId(remarksGroup.getId());
        }
        // Reply fields are copied only when both conditions hold, so a reply with a null target
        // goes out as a plain comment.
        if (isReply && comment != null) {
            data.setReplyAvatar(comment.getAvatar());
            data.setReplyNickname(comment.getNickname());
            data.setReplyUsername(comment.getUsername());
            data.setReplyId(comment.getId());
        }
        // The dialog closes right after the comment is handed to CommentApiHelper. Success or
        // failure is reported later through the callback built in showCommentDialog.
        CommentApiHelper.getInstance().sendGroupComment(data, callback);
        commentDialog.dismissProgress();
        commentDialog.dismiss();
    }

    /**
     * Updates the local count and icon first, then sends the toggle. updateFavourView has already
     * flipped canFavour by then, so the request carries the new value. For example, with canFavour
     * true and a count of 3, the count becomes 4, canFavour becomes false, and false is sent.
     */
    private void onFavourClick(View view) {
        if (canFavour) {
            remarksGroup.setFavour(remarksGroup.getFavour() + 1);
            updateFavourView(true, favourView, favourIcon);
        } else {
            remarksGroup.setFavour(remarksGroup.getFavour() - 1);
            updateFavourView(false, favourView, favourIcon);
        }
        ThumbsUpHelper.getInstance().toggleThumbsUp(remarksGroup.getId(), ImContentType.TaskQuery.code(), canFavour, favourCallback);
    }

    /**
     * The canFavour parameter shadows the field. True draws the liked state and sets the field to
     * false, and false does the reverse. Only the unliked state replaces a zero count with the
     * word "赞".
     */
    private void updateFavourView(boolean canFavour, TextView countLabel, ImageView favourImage) {
        if (canFavour) {
            favourImage.setImageResource(2131689799);
            countLabel.setTextColor(hostActivity.getResources().getColor(2131100065));
            countLabel.setText(remarksGroup.getFavour() + "");
            this.canFavour = false;
        } else {
            this.canFavour = true;
            if (remarksGroup.getFavour() == 0) {
                countLabel.setText("赞");
            } else {
                countLabel.setText(remarksGroup.getFavour() + "");
            }
            favourImage.setImageResource(2131689798);
            countLabel.setTextColor(hostActivity.getResources().getColor(2131099710));
        }
    }

    /**
     * Builds a new dialog on every call and keeps it in commentDialog, which submitComment later
     * dismisses. On success, a non-null comment is appended to the comment list, which is then
     * scrolled to the bottom and shown.
     */
    private void showCommentDialog(String content, boolean isReply, GroupComment comment) {
        CommentApiHelper.CommentCallback<GroupComment> callback = new CommentApiHelper.CommentCallback<GroupComment>() {
            @Override
            public void onSuccess(GroupComment c) {
                if (c != null && detailAdapter != null) {
                    detailAdapter.addData(c);
                    // Posting the scroll defers it until after the current main-thread work. By
                    // then the appended row is part of the layout, so the scroll reaches the new
                    // bottom.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                    switchTab(false);
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.showPlainToast("评论失败 稍后重试");
            }
        };
        commentDialog = new KeyMapDailog(content, submitContent -> submitComment(isReply, comment, callback, submitContent));
        commentDialog.show(hostActivity.getSupportFragmentManager(), "dialog");
    }

    /**
     * The two states are exact opposites. True bolds the result tab and shows the result list with
     * commentPlaceholder. False bolds the detail tab and shows the comment list with
     * detailPlaceholder.
     */
    public void switchTab(boolean isCommentTab) {
        if (isCommentTab) {
            detailTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            resultTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            detailPlaceholder.setVisibility(View.GONE);
            commentPlaceholder.setVisibility(View.VISIBLE);
            detailRecyclerView.setVisibility(View.GONE);
            resultRecyclerView.setVisibility(View.VISIBLE);
        } else {
            detailTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            resultTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            detailPlaceholder.setVisibility(View.VISIBLE);
            commentPlaceholder.setVisibility(View.GONE);
            detailRecyclerView.setVisibility(View.VISIBLE);
            resultRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Both a null list and an empty list reach the adapter as null.
     */
    public void setComments(ArrayList<GroupComment> comments) {
        if (comments != null && comments.size() > 0) {
            detailAdapter.setDataList(comments);
        } else {
            detailAdapter.setDataList(null);
        }
    }

    /**
     * Must follow setup, since it writes into the views that setup found. The description falls
     * back from the record's own text to defaultDescription, and the view is hidden when both are
     * empty.
     */
    public void bindDetail(RemarksDetail detail) {
        remarksGroup = detail.getRemarksGroup();
        if (!TextUtils.isEmpty(remarksGroup.getDescription())) {
            descriptionView.setText(remarksGroup.getDescription());
        } else if (!TextUtils.isEmpty(defaultDescription)) {
            descriptionView.setText(defaultDescription);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
        // Images are set only when the list is non-empty. Otherwise the adapter keeps whatever
        // list it already had.
        if (remarksGroup.getImageUrls() != null && remarksGroup.getImageUrls().size() > 0) {
            imageAdapter.setDataList(remarksGroup.getImageUrls());
        }
        // Status 5 shows the audit and action areas with both correction labels, and hides the
        // status icon while keeping its space. Statuses 7 and 8 show the action area with the
        // result status and graded label. Any other status hides the action area.
        if (remarksGroup.getStatus() == 5) {
            auditLayout.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
            correctedView.setVisibility(View.VISIBLE);
            gradedView.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.INVISIBLE);
        } else if (remarksGroup.getStatus() == 7 || remarksGroup.getStatus() == 8) {
            actionLayout.setVisibility(View.VISIBLE);
            resultStatusView.setVisibility(View.VISIBLE);
            gradedView.setVisibility(View.VISIBLE);
        } else {
            actionLayout.setVisibility(View.GONE);
        }
        // Without results, the action area is hidden whatever the status is.
        if (!hasResult) {
            actionLayout.setVisibility(View.GONE);
        }
        // resultAdapter exists only when hasResult is true, so the else branch clears the result
        // list only in that case.
        if (resultAdapter != null && detail.getMessages() != null && detail.getMessages().size() > 0) {
            resultAdapter.setDataList(detail.getMessages());
        } else if (hasResult) {
            resultAdapter.setDataList(null);
        }
        // Concatenating with an empty string turns a null nickname into the text "null" instead of
        // throwing.
        nicknameView.setText(remarksGroup.getNickname() + "");
        // The first three characters of the subject value are dropped, and the rest is looked up
        // in Subjects. The label shows the enum constant's name.
        String subject = remarksGroup.getSubjectvalue().substring(3);
        subject = Subjects.getSubject(subject).name();
        subjectView.setText(subject);
        // Sets the initial like display and the canFavour field from the server's isFavour flag.
        if (remarksGroup.isFavour()) {
            updateFavourView(true, favourView, favourIcon);
        } else {
            updateFavourView(false, favourView, favourIcon);
        }
        // The like listener is attached here rather than in setup. This way a tap can only reach
        // onFavourClick after remarksGroup has been set.
        favourButton.setOnClickListener(view -> onFavourClick(view));
        timeView.setText(DateUtils.formatMonthDayMinute(remarksGroup.getCreateTime()));
        GlideRequest<Drawable> glideRequest = GlideHelper.withActivity(hostActivity)
                .load(remarksGroup.getAvatar());
        glideRequest.placeholder(ConfigFacade.getLaunchIconRes());
        glideRequest.into(avatarView);
    }

    public void hideActions() {
        actionLayout.setVisibility(View.GONE);
        auditLayout.setVisibility(View.GONE);
    }

    /**
     * Searches the result list for the message with the same id, replaces the first match in the
     * adapter's own list and redraws the whole list. Nothing happens when there are no results or
     * no id matches.
     */
    public void updateMessage(RemarksMessage message) {
        if (resultAdapter != null) {
            List<RemarksMessage> messages = resultAdapter.getDataList();
            for (int i = 0; i < messages.size(); i++) {
                RemarksMessage msg = messages.get(i);
                if (msg.getId().equals(message.getId())) {
                    resultAdapter.getDataList().set(i, message);
                    resultAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
