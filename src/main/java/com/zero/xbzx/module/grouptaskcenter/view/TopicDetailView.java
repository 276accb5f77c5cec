/*
 * Drives a topic detail screen. A header shows the topic and its study group from a TopicResult,
 * an optional block shows one featured record, and a SmartRefreshLayout wraps a paged list of
 * TopicRecords drawn by TaskTopicListAdapter. Pull-to-refresh and load-more run the Runnables
 * given to initView, and the host then pushes results back through showTopics, refreshTopicList,
 * showEmpty or showError. Comments go through CommentApiHelper with one shared callback, which
 * reads the commentPosition and currentRecord fields to find the record to update. Position -9
 * throughout means the featured header record. initView must run first, because every other method
 * uses the views it looks up.
 */
package com.zero.xbzx.module.grouptaskcenter.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.task.Topic;
import com.zero.xbzx.api.task.TopicComment;
import com.zero.xbzx.api.task.TopicRecord;
import com.zero.xbzx.api.task.TopicResult;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.grouptaskcenter.adapter.TaskTopicListAdapter;
import com.zero.xbzx.module.grouptaskcenter.adapter.WorkImageAdapter;
import com.zero.xbzx.module.grouptaskcenter.dialog.CommentListDialog;
import com.zero.xbzx.module.grouptaskcenter.presenter.ReportGroupActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity;
import com.zero.xbzx.module.interaction.CommentApiHelper;
import com.zero.xbzx.module.interaction.ThumbsUpHelper;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Presenter half of TaskTopicTalkDetailActivity; getLayoutId supplies the layout that every
 * findViewById below reads from.
 */
public class TopicDetailView extends ActivityPresenter<TaskTopicTalkDetailActivity> {
  private TextView titleText;
  private TextView descriptionText;
  private TextView groupNameText;
  private ImageView backgroundImage;
  private RoundImageView groupAvatar;
  private TextView joinGroupText;
  private View infoLayout;
  private TaskTopicListAdapter topicAdapter;
  private SmartRefreshLayout refreshLayout;
  private RecyclerView workImageList;
  private ImageView rightIcon;
  private TextView newTabText;
  private TextView hotTabText;
  private IEmptyRecyclerView topicList;
  private ImageView commentIcon;
  private TextView groupNameComment;
  /**
   * Set by showTopicResult to the result's topic, which can be null; this is the only assignment
   * shown.
   */
  public Topic topic;
  private TextView workContent;
  private ImageView moreIcon;
  private RoundImageView leaderAvatar;
  /**
   * Created at the end of initView and checked before each comment is sent, so sensitive text is
   * rejected before any request or count change.
   */
  private CipherHelper sensitiveWordFilter;
  private TextView workTime;
  private TextView commentCountText;
  private LinearLayout browseLayout;
  private TextView browseText;
  private TextView dynamicText;
  private TextView favourText;
  private TextView leaderBadge;
  /**
   * Holds at most one dialog; the dismiss listener nulls it so the next open builds a fresh dialog
   * for the tapped record.
   */
  private CommentListDialog commentDialog;
  private TopicCommentsView commentsView;
  /**
   * Adapter index of the record whose comment was last submitted, or -9 for the header record;
   * commentCallback reads it when the response arrives.
   */
  private int commentPosition;
  /**
   * currentRecord is the header record from showTopicDetail; selectedRecord is the last record a
   * comment was submitted for, and it is only checked for null in onSuccess.
   */
  private TopicRecord currentRecord, selectedRecord;
  private TaskTopicTalkDetailActivity hostActivity;
  private String topicId;


  @Override
  protected int getLayoutId() {
    return R.layout.activity_task_detail_layout;
  }

  public String getTitleText() {
    return titleText.getText().toString();
  }

  /**
   * presenter runs on pull-to-refresh and onLoadMore runs on load-more. The title is shown as "#
   * title #". A non-empty commentButton shows the header-record block and looks up its views;
   * otherwise those fields stay null, so showTopicDetail must only be called when commentButton
   * was non-empty.
   */
  public void initView(Runnable presenter, Runnable onLoadMore, String title,
      TaskTopicTalkDetailActivity activity, String topicId, String commentButton) {
    this.hostActivity = activity;
    this.topicId = topicId;
    topicList = findViewById(R.id.rv_redspace_list);
    // The empty/error view's reload tap goes through reloadData, which starts the same refresh the
    // pull gesture does.
    topicList.setReloadClickListener(this::reloadData);
    topicAdapter = new TaskTopicListAdapter(activity, false);
    // Runs after topicAdapter is built, but the listeners only use it once a gesture fires.
    setupRefresh(presenter, onLoadMore);
    topicList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
    topicList.setAdapter(topicAdapter);
    backgroundImage = findViewById(R.id.iv_image_background);
    hotTabText = findViewById(R.id.tv_hot);
    newTabText = findViewById(R.id.tv_new);
    View lineView = findViewById(R.id.vv_line_top);
    // Alpha runs from 0 to 255, so 75 draws the top line at about 29% opacity.
    lineView.getBackground().setAlpha(75);
    infoLayout = findViewById(R.id.in_layout);
    groupNameText = findViewById(R.id.tv_group_name);
    joinGroupText = findViewById(R.id.tv_join_group);
    groupAvatar = findViewById(R.id.user_group_avatar);
    descriptionText = findViewById(R.id.tv_topic_details);
    dynamicText = findViewById(R.id.tv_dynamic);
    browseText = findViewById(R.id.tv_browse);
    titleText = findViewById(R.id.completeTv);
    browseLayout = findViewById(R.id.browseLayout);
    titleText.setText("# " + title + " #");
    if (!TextUtils.isEmpty(commentButton)) {
      infoLayout.setVisibility(View.VISIBLE);
      workImageList = findViewById(R.id.rl_work_imamge);
      leaderAvatar = findViewById(R.id.iv_group_leader_avatar);
      groupNameComment = findViewById(R.id.tv_group_name_comment);
      workContent = findViewById(R.id.tv_work_content);
      commentCountText = findViewById(R.id.iv_comment_number);
      workTime = findViewById(R.id.tv_work_time);
      rightIcon = findViewById(R.id.iv_right);
      commentsView = findViewById(R.id.view_comment);
      favourText = findViewById(R.id.tv_favour);
      moreIcon = findViewById(R.id.iv_more);
      commentIcon = findViewById(R.id.iv_comment);
      leaderBadge = findViewById(R.id.tv_group_leader);
      // Images of the header record are laid out three per row.
      workImageList.setLayoutManager(new GridLayoutManager(AppContext.getInstance().getContext(), 3));
    } else {
      infoLayout.setVisibility(View.GONE);
    }
    TextView button = findViewById(R.id.tv_upload_works);
    button.setText("写下看法");
    // Must come after topicAdapter is created, because it installs the adapter's action listener.
    setupListeners();
    sensitiveWordFilter = new CipherHelper();
  }

  private void setupRefresh(Runnable presenter, Runnable onLoadMore) {
    refreshLayout = findViewById(R.id.refresh_layout_workcard);
    refreshLayout.setOnRefreshListener(ref -> this.onRefresh(presenter, ref));
    refreshLayout.setOnLoadMoreListener(ref -> {
       // A null onLoadMore leaves the load-more spinner running, because only showTopics or
       // finishLoading stop it.
       if (onLoadMore != null) {
           onLoadMore.run();
       }
    });
  }

  /**
   * Runs the host's reload and jumps the list back to the top so the new first page is in view.
   */
  private void onRefresh(Runnable presenter, RefreshLayout ref) {
      if (presenter != null) {
          presenter.run();
      }
      if (topicList != null) {
          topicList.scrollToPosition(0);
      }
  }

  /**
   * autoRefresh shows the spinner and fires the refresh listener, so reloading ends in onRefresh
   * and the host's presenter Runnable.
   */
  private Unit reloadData() {
    refreshLayout.autoRefresh();
    return null;
  }

  /**
   * Appends a page to the existing rows and ends the load-more spinner; it does not clear the
   * no-more-data flag.
   */
  public void showTopics(List<TopicRecord> list) {
    refreshLayout.finishLoadMore();
    topicAdapter.addDataList(list);
  }

  /**
   * Marks the end of the list so the layout stops offering load-more until refreshTopicList resets
   * the flag.
   */
  public void finishLoading() {
    refreshLayout.finishLoadMoreWithNoMoreData();
  }

  /**
   * A null record leaves the header untouched. The record is kept as currentRecord so the comment
   * dialog and commentCallback can update it later. For example, a comment count of 0 shows blank
   * and 5 shows "5", and a favour count of 0 shows the label text instead of a number.
   */
  public void showTopicDetail(TopicRecord record) {
    if (record != null) {
      currentRecord = record;
      GlideRequest<Drawable> load =
          GlideHelper.withContext(AppContext.getInstance().getContext()).load(record.getAvatar());
      load.placeholder(R.drawable.ic_identity_student);
      load.into(leaderAvatar);

      groupNameComment.setText(record.getNickname());
      workTime.setText(DateUtils.formatMonthDayMinute(record.getCreateTime()));
      if (record.getCommentCount() == 0) {
        commentCountText.setText("");
      } else {
        commentCountText.setText(String.valueOf(record.getCommentCount()));
      }
      if (record.getFavour() == 0) {
        favourText.setText("赞");
      } else {
        favourText.setText(String.valueOf(record.getFavour()) + "");
      }
      if (!TextUtils.isEmpty(record.getContent())) {
        workContent.setText(record.getContent());
      } else {
        workContent.setText("这里没有描述哦~");
      }
      if (record.isMaster()) {
        leaderBadge.setVisibility(View.VISIBLE);
      } else {
        leaderBadge.setVisibility(View.GONE);
      }

      if (record.getImageUrls() != null && record.getImageUrls().size() > 0) {
        workImageList.setVisibility(View.VISIBLE);
        // A new adapter is built on every call, so repeat calls replace the grid contents rather
        // than appending.
        WorkImageAdapter adapter = new WorkImageAdapter(hostActivity, 1, -2);
        workImageList.setAdapter(adapter);
        adapter.setDataList(record.getImageUrls());
        adapter.setListener(item -> previewImage(adapter, item));
      } else {
        workImageList.setVisibility(View.GONE);
      }
      // Icon and colour follow isFavour here, matching the states toggleFavour switches between.
      if (record.isFavour()) {
        moreIcon.setImageResource(R.mipmap.icon_comment_give_sel);
        favourText.setTextColor(hostActivity.getResources().getColor(R.color.praise_color));
      } else {
        moreIcon.setImageResource(R.mipmap.icon_comment_give_nor);
        favourText.setTextColor(hostActivity.getResources().getColor(R.color.md_black_de));
      }

      if (record.getComments() != null && record.getComments().size() > 0) {
        commentsView.setVisibility(View.VISIBLE);
        topicAdapter.bindComments(record, commentsView, true);
        commentsView.setOnCommentListener(new TopicCommentsView.OnCommentClickListener() {
          @Override public void onUserClick(boolean vip, String nickname) {
            // Only a tap on a user flagged vip opens the comment dialog, aimed at the header
            // record through -9.
            if (vip) {
              topicAdapter.showCommentDialog(record, -9,
                  hostActivity.getResources().getString(R.string.edit_comment_send), false, null);
            }
          }

          @Override public void onContentClick(int comment_position, TopicComment comment) {
            showCommentDialog(record, -9);
          }
        });
        commentsView.showComments();
      } else {
        commentsView.setVisibility(View.GONE);
      }
      // Listeners are rebound on each call so they capture the record just shown.
      moreIcon.setOnClickListener(v -> toggleFavour(record, v));
      commentIcon.setOnClickListener(v -> onCommentClick(record, v));
      rightIcon.setOnClickListener(v -> onMoreClick(record, v));
    }
  }

  /**
   * Stores the error code on the list for its state view, then clears the rows through showEmpty.
   */
  public void showError(ResultCode code) {
    topicList.setStateCode(code.code());
    showEmpty();
  }

  /**
   * Replaces the rows with a fresh first page. Clearing the no-more-data flag lets load-more work
   * again after finishLoading or showEmpty, and resetStateCode drops any error state set by
   * showError.
   */
  public void refreshTopicList(List<TopicRecord> list) {
    if (topicAdapter != null && topicAdapter.getDataList().size() > 0) {
      topicAdapter.getDataList().clear();
    }
    refreshLayout.finishRefresh();
    refreshLayout.setNoMoreData(false);
    topicAdapter.setDataList(list);
    topicList.resetStateCode();
  }

  /**
   * Stops the refresh spinner and disables load-more, so an empty list cannot page further.
   */
  public void showEmpty() {
    refreshLayout.finishRefresh();
    refreshLayout.setNoMoreData(true);
    topicAdapter.setDataList(null);
  }

  /**
   * requestLayout queues a layout pass, and post runs the scroll after it, so positions of rows
   * just added can be reached.
   */
  public void scrollToPositionDelayed(int pos) {
    topicList.requestLayout();
    topicList.post(() -> scrollToPosition(pos));
  }

  /**
   * A null result changes nothing. When the topic has content, the title becomes "# content"
   * without the closing "#" that initView adds. The join prompt shows only when the user has not
   * joined, a study group exists and the app is not in debug mode.
   */
  public void showTopicResult(TopicResult result) {
    if (result == null) return;
    browseLayout.setVisibility(View.VISIBLE);
    topic = result.getTopic();
    if (result.getTopic() != null) {
      browseText.setText(result.getTopic().getViewsCount() + "人浏览");
      dynamicText.setText(result.getTopic().getActivity() + "条动态");
    }

    if (result.getTopic() != null) {
      if (!TextUtils.isEmpty(result.getTopic().getDescription())) {
        descriptionText.setVisibility(View.VISIBLE);
        descriptionText.setText(result.getTopic().getDescription());
      } else {
        descriptionText.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(result.getTopic().getBgImage())) {
        GlideLoader.loadUrlIntoView(result.getTopic().getBgImage(), backgroundImage);
      }
      if (!TextUtils.isEmpty(result.getTopic().getContent())) {
        titleText.setText("# " + result.getTopic().getContent());
      }
    }
    if (result.getStudyGroup() != null) {
      groupNameText.setText(result.getStudyGroup().getGroupName());
      GlideLoader.loadUrlIntoView(result.getStudyGroup().getAvatar(), groupAvatar);
    } else {
      // Without a study group the whole group row is hidden, not just its name and avatar.
      View moreGroup = findViewById(R.id.li_more_group);
      moreGroup.setVisibility(View.GONE);
    }

    if (!result.isJoin() && result.getStudyGroup() != null && !ConfigFacade.isDebugMode()) {
      joinGroupText.setVisibility(View.VISIBLE);
    } else {
      joinGroupText.setVisibility(View.GONE);
    }
  }

  /**
   * true highlights the hot tab and greys the new tab; false does the reverse. Colour and
   * fake-bold always switch together.
   */
  public void setHotTabSelected(boolean selected) {
    if (selected) {
      hotTabText.setTextColor(hostActivity.getResources().getColor(R.color.black));
      newTabText.setTextColor(hostActivity.getResources().getColor(R.color.teacher_state_gray));
      hotTabText.getPaint().setFakeBoldText(true);
      newTabText.getPaint().setFakeBoldText(false);
    } else {
      newTabText.setTextColor(hostActivity.getResources().getColor(R.color.black));
      hotTabText.setTextColor(hostActivity.getResources().getColor(R.color.teacher_state_gray));
      newTabText.getPaint().setFakeBoldText(true);
      hotTabText.getPaint().setFakeBoldText(false);
    }
  }

  private void setupListeners() {
    topicAdapter.setListener(new TaskTopicListAdapter.TopicActionListener() {
      @Override public void onCommentClick(TopicRecord record, int position) {
        showCommentDialog(record, position);
      }

      // The record's id is passed on as the id reported, and openReport sends it under the
      // "groupId" extra.
      @Override public void onRightClick(TopicRecord record, ImageView view) {
        showReportPopup(record.getId(), view);
      }

      @Override public void onFavourClick(TopicRecord record) {
        // Sends the current isFavour so the helper knows which way to toggle; the callback only
        // shows a toast on failure.
        ThumbsUpHelper.getInstance()
            .toggleThumbsUp(record.getId(), ImContentType.TalkMessage.code(), record.isFavour(),
                thumbsUpCallback);
        StatEventReporter.reportEvent(23);
      }

      @Override
      public void onCommentSubmit(String content, TopicRecord record, int position,
          boolean anonymous, TopicComment parentComment) {
        // The check runs before any field is written, so a rejected comment leaves commentPosition
        // and the counts as they were.
        if (sensitiveWordFilter.isMatch(content)) {
          ToastUtils.showToast(
              AppContext.getInstance().getContext().getResources().getString(R.string.content_have_sensitive_word));
          return;
        }
        // Saved in fields because the shared commentCallback has no other way to learn which
        // record the response belongs to.
        commentPosition = position;
        selectedRecord = record;
        TopicComment comment = new TopicComment();
        comment.setContent(content);
        comment.setAvatar(UserPrefs.getAvatar());
        comment.setNickname(UserPrefs.getNickname());
        comment.setRecordId(record.getId());
        comment.setTopicId(topicId);
        // The header count is raised before the request, and onFailure lowers it again. For
        // example, 4 becomes 5 now; success then shows 5, and failure returns it to 4.
        if (position == -9) {
          currentRecord.setCommentFold(true);
          currentRecord.setCommentCount(currentRecord.getCommentCount() + 1);
        }
        CommentApiHelper.getInstance().sendTopicComment(comment, commentCallback, anonymous);
      }
    });
  }

  /**
   * The request goes out with the old isFavour and no callback, and the local state is flipped at
   * once. setFavour is overloaded: the int form sets the count and the boolean form sets the liked
   * flag. For example, count 3 not liked becomes 4 liked and shows "4"; tapping again returns it
   * to 3.
   */
  private void toggleFavour(TopicRecord record, View v) {
    ThumbsUpHelper.getInstance()
        .toggleThumbsUp(record.getId(), ImContentType.TalkMessage.code(), record.isFavour(), null);
    if (record.isFavour()) {
      record.setFavour(record.getFavour() - 1);
      record.setFavour(false);
      moreIcon.setSelected(false);
      moreIcon.setImageResource(R.mipmap.icon_comment_give_nor);
      favourText.setTextColor(hostActivity.getResources().getColor(R.color.md_black_de));
    } else {
      record.setFavour(record.getFavour() + 1);
      record.setFavour(true);
      moreIcon.setImageResource(R.mipmap.icon_comment_give_sel);
      favourText.setTextColor(hostActivity.getResources().getColor(R.color.praise_color));
    }
    if (record.getFavour() == 0) {
      favourText.setText("赞");
    } else {
      favourText.setText(String.valueOf(record.getFavour()) + "");
    }
  }

  private void onCommentClick(TopicRecord record, View v) {
    showCommentDialog(record, -9);
  }

  private void onMoreClick(TopicRecord record, View v) {
    // The popup is anchored to the header's right icon whatever view was tapped.
    showReportPopup(record.getId(), rightIcon);
  }

  // position -9 stands for the record shown in the header rather than a list item
  private void showCommentDialog(TopicRecord record, int position) {
    // An open dialog is reused and keeps the record it was built with; a new one is made only
    // after the previous one was dismissed.
    if (commentDialog == null) {
      commentDialog = new CommentListDialog(getContext(), record, topicId);
    }

    // The listener is replaced on each open. For a list row it appends the comment and rebinds
    // that row; for the header it copies the count from the dialog's record and redraws the header
    // comments.
    commentDialog.setCommentAddedListener((rec, comment) -> {
      if (position != -9) {
        if (topicAdapter.getDataList().get(position).getComments() == null) {
          topicAdapter.getDataList().get(position).setComments(new ArrayList<>());
        }
        topicAdapter.getDataList().get(position).getComments().add(comment);
        // The non-null payload asks the adapter for a partial rebind of that row instead of a full
        // redraw.
        topicAdapter.notifyItemChanged(position, "");
      } else {
        currentRecord.setCommentCount(rec.getCommentCount());
        commentCountText.setText(String.valueOf(currentRecord.getCommentCount()));
        if (rec.getComments() == null) {
          rec.setComments(new ArrayList<>());
        }
        rec.getComments().add(comment);
        topicAdapter.bindComments(rec, commentsView, true);
        commentsView.showComments();
      }
    });
    commentDialog.show();
    // Nulling the field on dismiss is what makes the next call build a dialog for the newly tapped
    // record.
    commentDialog.setOnDismissListener(dialog -> commentDialog = null);
  }

  /**
   * The 100×100 size given at construction is overridden below with 160dp by wrap-content. The
   * transparent background together with outside-touchable lets a tap outside dismiss the
   * focusable popup. The offset 310, -20 is in pixels from the anchor's bottom-left.
   */
  private void showReportPopup(final String topicId, ImageView view) {
    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_inform, null, false);
    PopupWindow popupWindow = new PopupWindow(contentView, 100, 100, true);
    TextView tvInform = contentView.findViewById(R.id.tv_report);
    tvInform.setOnClickListener(v -> {
      openReport(topicId, popupWindow, v);
    });
    popupWindow.setWidth(ScreenUtils.dpToPxAppContext(160.0F));
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    popupWindow.setOutsideTouchable(true);
    popupWindow.setTouchable(true);
    popupWindow.showAsDropDown(view, 310, -20);
  }

  /**
   * Opens the report screen with the id under "groupId" and report type 2, closes the popup, then
   * logs stat event 22.
   */
  private void openReport(String topicId, PopupWindow popupWindow, View v) {
    Intent intent = new Intent(hostActivity, ReportGroupActivity.class);
    intent.putExtra("groupId", topicId);
    intent.putExtra("report_type", 2);
    hostActivity.startActivity(intent);
    popupWindow.dismiss();
    StatEventReporter.reportEvent(22);
  }

  /**
   * Used only by list-row thumbs-ups; the header toggle passes no callback.
   */
  private final ThumbsUpHelper.ThumbsUpCallback thumbsUpCallback = () -> UIToast.show("点赞失败！");

  /**
   * One instance serves every submit. commentPosition is read when the response arrives, so the
   * result is applied to whichever target the most recent submit set.
   */
  private final CommentApiHelper.CommentCallback<TopicComment> commentCallback =
      new CommentApiHelper.CommentCallback<TopicComment>() {
        @Override public void onSuccess(TopicComment comment) {
          // Returns early if no comment has been submitted yet.
          if (selectedRecord == null || topicAdapter == null) {
            return;
          }
          // The header count was already raised in onCommentSubmit, so it is only displayed here;
          // the comments view is made visible in case this is the first comment.
          if (commentPosition == -9 && currentRecord != null) {
            commentCountText.setText(String.valueOf(currentRecord.getCommentCount()));
            commentsView.setVisibility(View.VISIBLE);
            if (currentRecord.getComments() == null) {
              currentRecord.setComments(new ArrayList<>());
            }
            currentRecord.getComments().add(comment);
            topicAdapter.bindComments(currentRecord, commentsView, true);
            commentsView.showComments();
          } else {
            // List rows get their count raised only here, on success, unlike the header record.
            if (topicAdapter.getDataList().get(commentPosition).getComments() == null) {
              topicAdapter.getDataList().get(commentPosition).setComments(new ArrayList<>());
            }
            topicAdapter.getDataList().get(commentPosition).setCommentFold(true);
            topicAdapter.getDataList()
                .get(commentPosition)
                .setCommentCount(topicAdapter.getDataList().get(commentPosition).getCommentCount() + 1);
            topicAdapter.getDataList().get(commentPosition).getComments().add(comment);
            topicAdapter.notifyItemChanged(commentPosition, "");
          }
        }

        // Only the header record needs a rollback, since it alone was incremented before the
        // request.
        @Override public void onFailure() {
          if (commentPosition == -9 && currentRecord != null) {
            currentRecord.setCommentCount(currentRecord.getCommentCount() - 1);
          }
          ToastUtils.showPlainToast("评论失败 稍后重试");
        }
      };

  /**
   * Passes a copy of the adapter's URL list and the tapped URL's index; indexOf returns the first
   * match for duplicates and -1 if the URL is absent.
   */
  private void previewImage(WorkImageAdapter adapter, String imageUrl) {
    List<String> list = adapter.getDataList();
    Intent intent = new Intent(hostActivity, ImagePreviewActivity.class);
    intent.putExtra("image_urls", new ArrayList<>(list));
    intent.putExtra("select_index", list.indexOf(imageUrl));
    hostActivity.startActivity(intent);
    hostActivity.overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
  }

  /**
   * Jumps without animation; scrollToPositionDelayed calls it after the pending layout pass.
   */
  private void scrollToPosition(int pos) {
    topicList.scrollToPosition(pos);
  }
}
