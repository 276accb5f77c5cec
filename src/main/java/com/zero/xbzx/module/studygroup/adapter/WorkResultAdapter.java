/*
 * Binds remark messages into list rows, each showing a sender name, avatar, time, optional text, a
 * three-column grid of attached images and an optional question block. The adapter can be built
 * from either of two detail activities and keeps it as a plain Activity. That activity serves as
 * the context for the nested image adapters and as the launcher for the preview screen. Tapping an
 * image in a row's grid opens a full-screen preview with that row's whole URL list and the index
 * of the tapped image.
 */
package com.zero.xbzx.module.studygroup.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.RemarksMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.grouptaskcenter.adapter.WorkImageAdapter;
import com.zero.xbzx.module.studygroup.presenter.StudentHomeWorkDetailActivity;
import com.zero.xbzx.module.studygroup.presenter.WorkCorrectionDetailActivity;
import com.zero.xbzx.ui.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class WorkResultAdapter extends BaseAdapter<RemarksMessage, WorkResultAdapter.WorkResultViewHolder> {

    /**
     * Used both as the context for each nested WorkImageAdapter and to start the preview screen
     * with its custom transition.
     */
    private Activity activity;

    public WorkResultAdapter(WorkCorrectionDetailActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public WorkResultAdapter(StudentHomeWorkDetailActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @NonNull
    @Override
    public WorkResultAdapter.WorkResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_work_result, parent, false);
        return new WorkResultAdapter.WorkResultViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull WorkResultViewHolder holder, int position) {
        // A null item returns early, so the recycled holder keeps whatever the previous binding
        // left in its views.
        RemarksMessage data = getData(position);
        if (data == null) {
            return;
        }

        // Visibility is set in both branches because holders are recycled, and a row without text
        // must not keep a previous row's visible message.
        if (!TextUtils.isEmpty(data.getMessage())) {
            holder.messageText.setText(data.getMessage());
            holder.messageText.setVisibility(View.VISIBLE);
        } else {
            holder.messageText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getNickname())) {
            holder.nicknameText.setText(data.getNickname());
        } else {
            // Fallback label shown when the message has no nickname.
            holder.nicknameText.setText("老师");
        }
        GlideLoader.loadUrlWithPlaceholder(data.getAvatar(), holder.avatarView, R.drawable.icon_default_avatar);
        // Replies show the bare formatted createTime, while other messages get a prefix label
        // before the same formatted time.
        if (data.isReply()) {
            holder.timeText.setText(DateUtils.formatMonthDayMinute(data.getCreateTime()));
        } else {
            //批改泡泡
            holder.timeText.setText("批改于" + DateUtils.formatMonthDayMinute(data.getCreateTime()));
        }
        // A new WorkImageAdapter is created on every bind. The question block is hidden in both
        // branches, so the check below alone decides whether it shows.
        if (data.getImageUrls() != null && data.getImageUrls().size() > 0) {
            WorkImageAdapter workImageAdapter = new WorkImageAdapter(activity, 1, GridLayoutManager.LayoutParams.WRAP_CONTENT);
            holder.imageList.setAdapter(workImageAdapter);
            workImageAdapter.setDataList(data.getImageUrls());
            // The lambda captures this row's adapter, so the preview receives exactly this row's
            // URL list.
            workImageAdapter.setListener(url -> openImagePreview(workImageAdapter, url));
            holder.questionLayout.setVisibility(View.GONE);
        } else {
            // Clearing the adapter removes images left over from a recycled row that had
            // attachments.
            holder.imageList.setAdapter(null);
            holder.questionLayout.setVisibility(View.GONE);
        }
        // All three conditions must hold: reason and description non-null and updateTime nonzero.
        // For example, a message with both texts but updateTime 0 keeps the block hidden. The name
        // shown is the locally stored current user's nickname, and the time label uses createTime
        // rather than updateTime.
        if (data.getReason() != null && data.getUpdateTime() != 0 && data.getDescription() != null) {
            //疑问
            holder.questionLayout.setVisibility(View.VISIBLE);
            holder.teacherNameText.setText(UserPrefs.getNickname());
            holder.questionTimeText.setText("提出疑问于" + DateUtils.formatMonthDayMinute(data.getCreateTime()));
            holder.questionDescText.setText(data.getDescription());
            holder.questionReasonText.setText(data.getReason());
        }

    }


    /**
     * Looks up the row's views once. The image list gets its 3-span grid layout manager here, so
     * each bind only swaps the adapter.
     */
    static class WorkResultViewHolder extends RecyclerView.ViewHolder {
        /**
         * '回复时间
         */
        private TextView timeText;

        private TextView nicknameText;

        private TextView messageText;

        private RecyclerView imageList;

        private RoundImageView avatarView;

        private LinearLayout questionLayout;

        private TextView teacherNameText;

        private TextView questionTimeText;

        private TextView questionDescText;

        private TextView questionReasonText;

        WorkResultViewHolder(View itemView) {
            super(itemView);
            nicknameText = itemView.findViewById(R.id.nickname_text);
            timeText = itemView.findViewById(R.id.remarks_time_text);
            messageText = itemView.findViewById(R.id.remarks_text);
            imageList = itemView.findViewById(R.id.work_image_recycle_view);
            avatarView = itemView.findViewById(R.id.avatar_view);
            questionLayout = itemView.findViewById(R.id.question_layout);
            teacherNameText = itemView.findViewById(R.id.teacher_name_text);
            questionTimeText = itemView.findViewById(R.id.question_time_text);
            questionDescText = itemView.findViewById(R.id.question_desc_text);
            questionReasonText = itemView.findViewById(R.id.question_reason_text);
            imageList.setLayoutManager(new GridLayoutManager(AppContext.getInstance().getContext(), 3));
        }
    }

    /**
     * Copies the adapter's URL list into a new ArrayList for the intent extra. select_index comes
     * from indexOf, so with duplicate URLs the first match is selected, and a URL not in the list
     * gives -1. The pending transition slides the preview in from the bottom while the current
     * screen stays unchanged.
     */
    private void openImagePreview(WorkImageAdapter adapter, String url) {
        List<String> urls = adapter.getDataList();
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("image_urls", new ArrayList<>(urls));
        intent.putExtra("select_index", urls.indexOf(url));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_bottom, R.anim.no_change);
    }
}
