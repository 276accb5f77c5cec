/*
 * Lists RecommendInfo items in a RecyclerView. Each row's text, status label, type icon and
 * blinking marker are chosen from the item's ImContentType code. onCreateViewHolder inflates the
 * row layout, onBindViewHolder fills a recycled StudyTimingViewHolder, and a tap on a row is
 * forwarded to the TimingItemListener set through setItemListener. The adapter creates one
 * AlphaAnimation and hands it to every timed-study row. That row starts the animation whenever it
 * is attached to a window, through an attach listener kept in the row's tag so that a rebind can
 * remove the earlier listener.
 */
package com.zero.xbzx.module.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.RecommendInfo;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;

public class StudentStudyTimingAdapter extends BaseAdapter<RecommendInfo, StudentStudyTimingAdapter.StudyTimingViewHolder> {
    /**
     * Created once in the constructor and passed to every timed-study row's animated view.
     */
    private Animation studyAnimation;

    protected StudentStudyTimingAdapter() {
        super(null);
        // 初始化闪烁动画: opaque to clear in 800 ms and back, without end
        studyAnimation = new AlphaAnimation(1f, 0f);
        studyAnimation.setDuration(800);
        studyAnimation.setInterpolator(new LinearInterpolator());
        // With REVERSE and INFINITE repeats, a full fade-out and fade-in takes 1600 ms.
        studyAnimation.setRepeatCount(Animation.INFINITE);
        studyAnimation.setRepeatMode(Animation.REVERSE);
    }

    static class StudyTimingViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView contentText;
        private ImageView avatarView;
        private ImageView iconView;
        private View animatedView;
        private TextView statusText;

        StudyTimingViewHolder(@NonNull View itemView) {
            super(itemView);
            //消息标题
            titleText = itemView.findViewById(R.id.txv_group_title);
            //消息内容
            contentText = itemView.findViewById(R.id.txv_message_content);
            // A TextView scrolls a marquee only while selected, so this enables scrolling if the
            // layout uses marquee ellipsizing.
            contentText.setSelected(true);
            //人数集合
            TextView userContText = itemView.findViewById(R.id.txv_user_cont);
            avatarView = itemView.findViewById(R.id.iv_recommend_avatar);
            iconView = itemView.findViewById(R.id.iv_type);
            animatedView = itemView.findViewById(R.id.view_animated);
            statusText = itemView.findViewById(R.id.txv_chat_session_status);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StudyTimingViewHolder holder, int position) {
        // When getData returns null the row is left exactly as it was last bound.
        RecommendInfo info = getData(position);
        if (info != null) {
            holder.titleText.setText(info.getGroupName());
            GlideLoader.loadCroppedUrlWithPlaceholder(info.getGroupAvatar(), holder.avatarView, R.mipmap.icon_default_recommend_user_head);
            // Icon and status are reset first because only some branches set them; a TalkMessage
            // row recycled from a SignIn row would otherwise keep the sign-in icon and label.
            holder.iconView.setImageDrawable(null);
            holder.statusText.setText("");

            if (info.getType() == ImContentType.TalkMessage.code()) {
                holder.contentText.setText(info.getContent());
                holder.animatedView.setVisibility(View.GONE);
            } else if (info.getType() == ImContentType.TimeStudy.code()) {
                holder.iconView.setImageResource(R.mipmap.icon_study_timer_student);
                holder.animatedView.setVisibility(View.VISIBLE);
                // Stops any blink left on the recycled view; the attach listener below starts it
                // again.
                holder.animatedView.clearAnimation();
                holder.statusText.setText("计时学习");
                holder.contentText.setText(info.getUserCount() + "人正在学习");
                // The tag holds the attach listener from the previous bind, and removing it keeps
                // one listener per itemView across rebinds.
                if (holder.itemView.getTag() != null) {
                    holder.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) holder.itemView.getTag());
                }
                View.OnAttachStateChangeListener onAttachStateChangeListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // Runs on every attach, so a row scrolled back into view starts blinking
                        // again; nothing is done on detach.
                        holder.animatedView.startAnimation(studyAnimation);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                };
                holder.itemView.addOnAttachStateChangeListener(onAttachStateChangeListener);
                holder.itemView.setTag(onAttachStateChangeListener);
            } else if (info.getType() == ImContentType.TaskSign.code()) {
                // A zero count falls back to the content text; a count of 12 gives "12人已经参与".
                if (info.getUserCount() != 0) {
                    holder.contentText.setText(info.getUserCount() + "人已经参与");
                } else {
                    holder.contentText.setText(info.getContent());
                }
                holder.animatedView.setVisibility(View.GONE);
                holder.statusText.setText("作业清零");
            } else if (info.getType() == ImContentType.SignIn.code()) {
                holder.contentText.setText(info.getContent());
                holder.animatedView.setVisibility(View.GONE);
                holder.statusText.setText("自律打卡");
                holder.iconView.setImageResource(R.mipmap.icon_sign_student);
            } else if (info.getType() == ImContentType.TaskQuery.code()) {
                // The count is shown as remaining places, e.g. 3 gives "还剩3个名额".
                holder.contentText.setText("还剩" + info.getUserCount() + "个名额");
                holder.animatedView.setVisibility(View.GONE);
                holder.statusText.setText("作业助批");
                holder.iconView.setImageResource(R.mipmap.icon_sign_zuoyezhupi);
            } else {
                // Unknown type codes show the raw code so the row is never blank.
                holder.contentText.setText("未匹配到类型：" + info.getType());
                holder.animatedView.setVisibility(View.GONE);
            }
            //在内容末尾追加空格
            CharSequence charSequence = holder.contentText.getText();
            // Concatenation produces a String, so "abc" becomes "abc" followed by five spaces, and
            // any text styling is dropped.
            for (int i = 0; i < 5; i++) {
                charSequence = charSequence + " ";
            }
            holder.contentText.setText(charSequence);
            // The lambda captures the info bound now, so a recycled row reports its current item.
            holder.itemView.setOnClickListener(v -> notifyItemClick(info,v));
        }
    }

    public interface TimingItemListener {
        void onItemClick(RecommendInfo recommendInfo);
    }

    /**
     * Clicks are ignored until setItemListener has been called with a non-null listener.
     */
    private void notifyItemClick(RecommendInfo recommendInfo,View view) {
        if (itemListener != null) {
            itemListener.onItemClick(recommendInfo);
        }
    }

    private TimingItemListener itemListener;

    /**
     * Replaces any earlier listener; passing null stops row clicks from being forwarded.
     */
    public void setItemListener(TimingItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public StudyTimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, and attachToRoot is false because RecyclerView adds
        // the view itself.
        return new StudyTimingViewHolder(getLayoutInflater().inflate(R.layout.layout_study_timing_item, parent, false));
    }
}
