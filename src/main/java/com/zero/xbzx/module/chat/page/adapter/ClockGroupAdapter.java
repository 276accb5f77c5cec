/*
 * Binds a list of ClockGroup records to item_time_study rows, one per member. Each ViewHolder
 * finds its views once, wires the like icon and count to one click handler, and fills the views in
 * bind. Clicks are forwarded to onItemClick, a Kotlin function type that takes the item and its
 * position and returns Unit.
 */
package com.zero.xbzx.module.chat.page.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.ClockGroup;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 打卡成果列表：每行是一位成员的签到（头像、昵称、签到时间、点赞）。
 * A tap on the like icon or count goes to onItemClick with the row and its position.
 */
public class ClockGroupAdapter extends BaseAdapter<ClockGroup, ClockGroupAdapter.ViewHolder> {

    /**
     * Null until set; taps on the like views then do nothing.
     */
    private Function2<? super ClockGroup, ? super Integer, Unit> onItemClick;

    public ClockGroupAdapter(Context context) {
        super(context);
    }

    public Function2<? super ClockGroup, ? super Integer, Unit> getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(Function2<? super ClockGroup, ? super Integer, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the parent's layout params apply while
        // RecyclerView adds the row itself.
        return new ViewHolder(getLayoutInflater().inflate(R.layout.item_time_study, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(getData(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView headImage;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView stateView;
        private final ImageView stateIcon;
        private final ImageView favourIcon;
        private final TextView favourView;

        ViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.headIv);
            nameView = itemView.findViewById(R.id.nameTv);
            timeView = itemView.findViewById(R.id.studyTimeTv);
            stateView = itemView.findViewById(R.id.stateTv);
            stateIcon = itemView.findViewById(R.id.stateIv);
            favourIcon = itemView.findViewById(R.id.favourIv);
            favourView = itemView.findViewById(R.id.favourTv);
            // Icon and count share one handler, so a tap on either reports the same row.
            favourIcon.setOnClickListener(this::onFavourClick);
            favourView.setOnClickListener(this::onFavourClick);
        }

        private void onFavourClick(View view) {
            // NO_POSITION (-1) while the row is being removed or not laid out yet: dropped.
            int position = getAdapterPosition();
            // The position is read at tap time rather than kept from bind, so rows moved by
            // inserts or removals still report the right item.
            if (onItemClick != null && position > -1) {
                onItemClick.invoke(getData(position), position);
            }
        }

        void bind(ClockGroup data) {
            GlideLoader.loadCroppedUrlWithPlaceholder(data.getAvatar(), headImage, R.mipmap.user_defult_head);
            // A null or empty nickname shows as blank text.
            nameView.setText(TextUtils.isEmpty(data.getNickname()) ? "" : data.getNickname());
            // The sign-in time is used when positive, otherwise the create time. With a clock time
            // of 0 and a positive create time, the create time is shown; with both at 0 the time
            // line is hidden.
            long clockTime = data.getClockTime() > 0 ? data.getClockTime() : data.getCreateTime();
            if (clockTime > 0) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText("签到时间：" + DateUtils.formatMonthDayMinute(clockTime));
            } else {
                timeView.setVisibility(View.GONE);
            }
            // Every row shows the signed-in text and icon, whatever the data holds.
            stateView.setText("已签到");
            stateIcon.setImageResource(R.mipmap.icon_time_study_complete);
            // A positive count replaces the praise label.
            if (data.getFavour() > 0) {
                favourView.setText(String.valueOf(data.getFavour()));
            } else {
                favourView.setText(R.string.praise_txt);
            }
            // Both the count colour and the icon's selected state follow isFavour, so a liked row
            // turns its icon and its text to the praise look together.
            favourView.setTextColor(ContextCompat.getColor(favourView.getContext(),
                    data.isFavour() ? R.color.praise_color : R.color.no_praise_color));
            favourIcon.setSelected(data.isFavour());
        }
    }
}
