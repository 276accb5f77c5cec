/*
 * Binds interaction messages (StudyIdMessage) into a RecyclerView. Each row shows an avatar, a
 * title with a grey highlighted segment, a date, an optional reply image or reply text, an
 * optional remark and a horizontal strip of question images. onCreateViewHolder inflates one row
 * layout for every item and InteractViewHolder caches its views; onBindViewHolder takes the item
 * at the position and hands it to bindContent. Every click path in a row (the whole row, the image
 * strip or a single image) ends in the same OnInteractClickListener call with that row's message.
 * Clicks do nothing until setListener has supplied a listener.
 */
package com.zero.xbzx.module.messagecenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyIdMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.widget.CornerShape;
import com.zero.xbzx.ui.RoundImageView;

import java.util.List;

/**
 * 互动消息列表
 */

public class InteractlistAdapter extends BaseAdapter<StudyIdMessage, RecyclerView.ViewHolder> {


    /**
     * Context given at construction; bindContent uses it for Glide loads and for each nested
     * SmallImageAdapter.
     */
    private Context context;
    /**
     * Receiver of every click in a row; while it is null, clicks are ignored.
     */
    private OnInteractClickListener listener;

    public InteractlistAdapter(Context context) {
        super(context);
        this.context = context;
    }

    //点击问题详情
    private void onItemClick(StudyIdMessage notice, View view) {
        // The view argument is unused; only the row's message is passed on.
        if (listener != null) {
            listener.onInteractClick(notice);
        }
    }


    //点击图片条目
    private void onImageClick(StudyIdMessage notice, View context) {
        if (listener != null) {
            listener.onInteractClick(notice);
        }
    }

    /**
     * Called from the nested image adapter. The clicked url is dropped, so the listener learns
     * which message was tapped but not which image.
     */
    private void dispatchClick(StudyIdMessage notice, String url) {
        if (listener != null) {
            listener.onInteractClick(notice);
        }
    }

    /**
     * Fills every view in the row for one message. Each optional view is set to VISIBLE or GONE in
     * both branches, because rows are recycled and would otherwise keep the visibility left by an
     * earlier message.
     */
    private void bindContent(RecyclerView.ViewHolder holder, final StudyIdMessage notice, int position) {
        InteractViewHolder viewHolder = (InteractViewHolder) holder;
        // Example: "ab#cd#ef" gives start 2 and end 5. Removing every '#' gives "abcdef", and the
        // span runs from 2 to 4, covering "cd". Removing the first '#' shifts the enclosed text
        // left by one, so the second '#' now sits at end - 1.
        if (notice.getMessage() != null && notice.getMessage().length() > 1 && notice.getMessage().contains("#")) {
            String content = notice.getMessage();
            int start = content.indexOf("#");
            int end = content.indexOf("#", start + 1);
            // With a single '#', end becomes start + 1, so the span runs from start to start and
            // nothing is coloured; the '#' is still removed.
            if (end < 0) {
                end = start + 1;
            }
            // replaceAll strips every '#', but only the text inside the first pair is coloured;
            // later pairs show as plain text.
            SpannableString sb = new SpannableString(content.replaceAll("#", ""));
            //设置前景色颜色跟一般字体颜色不同的前景色：【颜色】
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    //去掉下划线
                    ds.setUnderlineText(false);
                    //设置文本颜色
                    ds.setColor(Color.parseColor("#888888"));
                }
            }, start, end - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod makes ClickableSpan react to touches; this span's onClick is
            // empty, so it only supplies the grey, non-underlined look.
            viewHolder.titleTv.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.titleTv.setText(sb);
        } else {
            // Plain text for a null message, a one-character message or one without any '#'.
            viewHolder.titleTv.setText(notice.getMessage());
        }

        // Avatar comes from the message's URL, with the robot icon shown if loading fails.
        GlideRequest<Drawable> s = GlideHelper.withContext(context).load(notice.getAvatarUrl());
        s.error(R.mipmap.icon_xb_helder_robot);
        s.into(viewHolder.avatarImage);
        String messageDate = DateUtils.formatMonthDayMinute(notice.getCreateTime());
        viewHolder.dateTv.setText(messageDate);
        // A reply image takes priority over reply text. Only the first URL in the reply's image
        // list is shown, rounded by 4 dp on all corners, and the reply text is hidden even if
        // present.
        if (notice.getOrgInfo() != null && notice.getOrgInfo().getImageUrls() != null && notice.getOrgInfo().getImageUrls().size() > 0
                && !TextUtils.isEmpty(notice.getOrgInfo().getImageUrls().get(0))) {
            viewHolder.replyImage.setVisibility(View.VISIBLE);
            GlideLoader.loadRoundedUrl(notice.getOrgInfo().getImageUrls().get(0), viewHolder.replyImage, ScreenUtils.dpToPxAppContext(4.0F), CornerShape.CornerType.ALL);
            viewHolder.contentTv.setVisibility(View.GONE);
        } else {
            viewHolder.replyImage.setVisibility(View.GONE);
            if (notice.getOrgInfo() != null && !TextUtils.isEmpty(notice.getOrgInfo().getDescription())) {
                //回答文本
                viewHolder.contentTv.setVisibility(View.VISIBLE);
                viewHolder.contentTv.setText(notice.getOrgInfo().getDescription());
            } else {
                viewHolder.contentTv.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(notice.getRemark())) {
            //标题
            viewHolder.formerTitleTv.setVisibility(View.VISIBLE);
            viewHolder.formerTitleTv.setText(notice.getRemark());
        } else {
            viewHolder.formerTitleTv.setVisibility(View.GONE);
        }

        //问题图片数据
        if (notice.getImageUrls() != null && notice.getImageUrls().size() > 0 && !TextUtils.isEmpty(notice.getImageUrls().get(0))) {
            viewHolder.imageListView.setVisibility(View.VISIBLE);
            // A fresh SmallImageAdapter is built on every bind, so no image list or click listener
            // carries over from the message that last used this row.
            SmallImageAdapter imageAdapter = new SmallImageAdapter(context, 1);
            viewHolder.imageListView.setAdapter(imageAdapter);
            imageAdapter.setDataList(notice.getImageUrls());
            imageAdapter.setOnImageClickListener(url -> {
                dispatchClick(notice, url);
            });
        } else {
            viewHolder.imageListView.setVisibility(View.GONE);
        }

        //点击事件
        viewHolder.imageListView.setOnClickListener(view1 -> {
            onImageClick(notice, view1);
        });
        viewHolder.itemView.setOnClickListener(view -> {
            onItemClick(notice, view);
        });
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public void setListener(OnInteractClickListener listener) {
        this.listener = listener;
    }


    @Override
    public long getItemId(int position) {
        // The id is the position, so it identifies the row slot rather than the message.
        return position;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null entries are skipped and leave the row as it was last bound.
        StudyIdMessage notice = getDataList().get(position);
        if (notice != null) {
            bindContent(holder, notice, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        return new InteractViewHolder(getLayoutInflater().inflate(R.layout.item_inform_interact, parent, false));
    }

    static class InteractViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView contentTv;
        private TextView formerTitleTv;
        private TextView dateTv;
        private RoundImageView avatarImage;
        private RecyclerView imageListView;
        private ImageView replyImage;

        InteractViewHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.tv_message_date);
            titleTv = itemView.findViewById(R.id.contentTitleTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            formerTitleTv = itemView.findViewById(R.id.former_title);
            replyImage = itemView.findViewById(R.id.reply_image_iv);
            avatarImage = itemView.findViewById(R.id.iv_group_leader_avatar);
            // The horizontal layout manager is set once per holder here, so bindContent only has
            // to swap the adapter.
            imageListView = itemView.findViewById(R.id.former_title_image_recyclerView);
            // 设置布局管理器
            imageListView.setLayoutManager(new LinearLayoutManager(AppContext.getInstance().getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    @Override
    public void addDataList(@Nullable List<StudyIdMessage> dataList) {
        // Appends after the existing rows and announces only the new range. Example: 10 rows plus
        // 5 new messages gives notifyItemRangeInserted(10, 5). Null or empty input changes
        // nothing.
        if (dataList != null && dataList.size() > 0) {
            int originCount = getDataList().size();
            getDataList().addAll(dataList);
            notifyItemRangeInserted(originCount, dataList.size());
        }
    }


    /**
     * 互动消息的点击事件接口
     */
    public interface OnInteractClickListener {
        /**
         * Receives the row's message whether the row, its image strip or one of its images was
         * tapped.
         */
        void onInteractClick(final StudyIdMessage notice);
    }
}
