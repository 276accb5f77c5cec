/*
 * Shows one homework correction request for StudentHomeWorkDetailActivity: header fields, an image
 * grid, result messages, and action and refund views that depend on status. initView must run
 * first to find the views and set up both lists. bindDetail then fills everything from a
 * RemarksDetail and keeps its RemarksGroup, which getStatus reads. addMessage appends a result,
 * updates the empty view and scrolls to the bottom after layout. hideActions and showApplyRefund
 * let the activity override what bindDetail set.
 */
package com.zero.xbzx.module.studygroup.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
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
import com.zero.xbzx.api.chat.model.RemarksDetail;
import com.zero.xbzx.api.chat.model.RemarksGroup;
import com.zero.xbzx.api.chat.model.RemarksMessage;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.grouptaskcenter.adapter.WorkImageAdapter;
import com.zero.xbzx.module.studygroup.adapter.WorkResultAdapter;
import com.zero.xbzx.module.studygroup.presenter.StudentHomeWorkDetailActivity;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.widget.EmptyLayoutView;
import com.zero.xbzx.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class WorkDetailFragment extends BaseLayoutPresenter {
    private RecyclerView resultList;
    private WorkResultAdapter resultAdapter;
    private TextView descriptionView;
    private TextView nameView;
    private TextView statusView;
    private TextView tagView;
    private TextView timeView;
    private WorkImageAdapter imageAdapter;
    private EmptyLayoutView emptyView;
    private NestedScrollView scrollView;
    public ImageView iconView;
    private TextView refundingView;
    /**
     * Null until bindDetail runs.
     */
    public RemarksGroup remarksGroup;
    /**
     * Description passed to initView, used when the group has none.
     */
    private String defaultDescription;
    private TextView applyRefundButton;
    private LinearLayout bottomLayout;
    private RoundImageView avatarView;
    private TextView reasonView;
    private TextView serviceButton;
    private RelativeLayout actionLayout;
    private StudentHomeWorkDetailActivity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_conversation_detail;
    }

    /**
     * Opens the preview with every image URL copied into an ArrayList and the index of the tapped
     * URL, which is -1 if it is not in the list, then applies the preview transition.
     */
    private void openImagePreview(StudentHomeWorkDetailActivity activity, String s) {
        List<String> dataList = imageAdapter.getDataList();
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("image_urls", new ArrayList<>(dataList));
        intent.putExtra("select_index", dataList.indexOf(s));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.preview_in, R.anim.preview_out);
    }

    //滚动到底部
    private void scrollToBottom() {
        scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
    }

    /**
     * The empty view is visible exactly when the result adapter holds no items.
     */
    private void updateEmptyView() {
        if (resultAdapter.getDataList().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * The scroll is posted so it runs after the new row has been laid out.
     */
    public void addMessage(RemarksMessage remarksMessage) {
        resultAdapter.addData(remarksMessage);
        scrollToBottomLater();
        updateEmptyView();
    }

    /**
     * Valid only after bindDetail has set remarksGroup.
     */
    public int getStatus() {
        return remarksGroup.getStatus();
    }

    @SuppressLint("SetTextI18n")
    public void initView(StudentHomeWorkDetailActivity activity, String description) {
        defaultDescription = description;
        this.activity = activity;
        TextView titleView = findView(R.id.header_title);
        RecyclerView imageList = findView(R.id.image_list);
        resultList = findView(R.id.result_list);
        emptyView = findView(R.id.emptyLayoutView);
        nameView = findView(R.id.task_nickname);
        statusView = findView(R.id.task_status);
        descriptionView = findView(R.id.task_description);
        refundingView = findView(R.id.refund_status);
        reasonView = findView(R.id.task_refund_reason);
        scrollView = findView(R.id.scrollView);
        serviceButton = findView(R.id.task_refund_service);
        timeView = findView(R.id.task_create_time);
        tagView = findView(R.id.task_tag);
        applyRefundButton = findView(R.id.task_apply_refund);
        avatarView = findView(R.id.iv_avatar_zoom);
        iconView = findView(R.id.iv_correct_arrow);
        iconView.setImageResource(R.drawable.ic_grzx_icon_02);
        actionLayout = findView(R.id.rl_menu_type);
        bottomLayout = findView(R.id.ll_correct_student);
        titleView.setText("作业详情");

        resultAdapter = new WorkResultAdapter(activity);
        // Draws a 1dp color_line divider between result rows.
        RecycleViewDivider divider = new RecycleViewDivider(0, resultList.getContext()
                .getResources().getColor(R.color.color_line),
                ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 1f), 0, 0);
        resultList.addItemDecoration(divider);
        resultList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        resultList.setAdapter(resultAdapter);

        // Images show in a one-column grid, and a tap opens the preview at that image.
        imageAdapter = new WorkImageAdapter(activity, 2, -2);
        imageList.setAdapter(imageAdapter);
        imageList.setLayoutManager(new GridLayoutManager(activity, 1));
        imageAdapter.setListener(s -> openImagePreview(activity, s));
    }


    /**
     * Posting to the scroll view's queue lets fullScroll run after pending layout, so the bottom
     * includes any rows just added.
     */
    public void scrollToBottomLater() {
        scrollView.post(() -> WorkDetailFragment.this.scrollToBottom());
    }

    public void showApplyRefund() {
        statusView.setText("申请退款");
    }

    /**
     * Must follow initView. Each call reapplies text and data, but visibility changes below are
     * only ever turned on for the given status and never reset.
     */
    public void bindDetail(RemarksDetail detail) {
        remarksGroup = detail.getRemarksGroup();

        // The group's own description wins, then the one from initView; with neither, the view is
        // hidden.
        if (!TextUtils.isEmpty(remarksGroup.getDescription()))
            descriptionView.setText(remarksGroup.getDescription());
        else if (!TextUtils.isEmpty(defaultDescription)) {
            descriptionView.setText(defaultDescription);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // Images are set only when the list is non-empty, so an empty list leaves the adapter
        // unchanged.
        if (remarksGroup.getImageUrls() != null && remarksGroup.getImageUrls().size() > 0) {
            imageAdapter.setDataList(remarksGroup.getImageUrls());
        }

        if (resultAdapter != null && detail.getMessages() != null
                && detail.getMessages().size() > 0) {
            resultAdapter.setDataList(detail.getMessages());
        } else {
            int status = detail.getRemarksGroup().getStatus();
            // Statuses 3 to 6 get the no-record empty text; other statuses keep the empty view's
            // existing text.
            if (status == 3 || status == 4 || status == 5 || status == 6) {
                emptyView.setEmptyText("还没有批改记录哦~");
            }
            resultAdapter.setDataList(null);
        }
        updateEmptyView();

        nameView.setText(remarksGroup.getNickname() + "");
        // The first three characters of subjectvalue are dropped before the lookup, so it must be
        // at least three characters long.
        String subject = Subjects.getSubject(remarksGroup.getSubjectvalue().substring(3)).name();
        String education = "";
        // Without an education value the grade stays empty, and the tag reads "#  — " followed by
        // the subject.
        if (!TextUtils.isEmpty(remarksGroup.getEducation()))
            education = Grade.getGrade(remarksGroup.getEducation()).getName();
        // The numeric status is turned into a string for the lookup, and the label shown is the
        // enum's string form.
        RemarksStatus remarksStatus = RemarksStatus.getRemarksStatus(remarksGroup.getStatus() + "");

        statusView.setText(remarksStatus + "");
        tagView.setText("# " + education + " — " + subject);
        timeView.setText(DateUtils.formatMonthDayMinute(remarksGroup.getCreateTime()));
        // Loads the avatar with the launch icon as its placeholder.
        GlideRequest<Drawable> drawableGlideRequest = GlideHelper.withActivity(activity).load(remarksGroup.getAvatar());
        drawableGlideRequest.placeholder(ConfigFacade.getLaunchIconRes());
        drawableGlideRequest.into(avatarView);
        int status = remarksGroup.getStatus();
        // Status 1 shows the refund button; 2 hides it and shows the refunding label; 9, 99, 3 and
        // 4 only hide it; 7 and 8 also show the bottom layout and arrow icon. Any other value
        // changes nothing in this chain.
        if (status == 1) {
            applyRefundButton.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            applyRefundButton.setVisibility(View.GONE);
            refundingView.setVisibility(View.VISIBLE);
        } else if (status == 9 || status == 99 || status == 3 || status == 4) {
            applyRefundButton.setVisibility(View.GONE);
        } else if (status == 7 || status == 8) {
            applyRefundButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
        }
        // Status 5 is handled on its own: the bottom layout and reason view are shown and the
        // service button is relabeled. The reason text is set only when the group has one, so
        // otherwise the view keeps its layout text.
        if (status == 5) {
            applyRefundButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            serviceButton.setText("联系客服");
            reasonView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(remarksGroup.getReason()))
                reasonView.setText("老师拒绝了你的退款申请：" + remarksGroup.getReason());
        }
    }

    /**
     * Hides the action row, bottom layout, arrow icon and reason view, overriding whatever
     * bindDetail made visible.
     */
    public void hideActions() {
        actionLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        reasonView.setVisibility(View.GONE);
    }

}
