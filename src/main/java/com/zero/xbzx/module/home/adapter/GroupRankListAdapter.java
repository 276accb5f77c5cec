/*
 * Fills a ranking list of study group members: each row shows the member's nickname, study count,
 * clock-in count, an avatar loaded through Glide and, for the first three positions, a medal
 * badge. BaseAdapter supplies the data list, getData and the layout inflater. onCreateViewHolder
 * inflates item_rank_list and RankViewHolder looks up its five views once, which onBindViewHolder
 * then fills. Rank follows list position, so the order in which the caller supplies the data is
 * the ranking shown.
 */
package com.zero.xbzx.module.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroupUser;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;

public class GroupRankListAdapter extends BaseAdapter<StudyGroupUser, GroupRankListAdapter.RankViewHolder> {
    /**
     * Kept for starting Glide loads in onBindViewHolder.
     */
    private Context context;

    public GroupRankListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RankViewHolder holder, int position) {
        // A null entry leaves every view of the row as it was last bound.
        StudyGroupUser item = getData(position);
        if (item != null) {
            holder.nameText.setText(item.getNickname());
            // Counts are shown as received, e.g. a timing count of 12 is placed between the two
            // fixed text parts as 12.
            holder.studyText.setText("学习" + item.getTimingCount() + "次");
            holder.clockText.setText("打卡" + item.getClockCount() + "次");
            // Only positions 0 to 2 set a badge image. Later positions clear the badge image.
            if (position == 0) {
                holder.rankIcon.setImageResource(R.mipmap.icon_group_first);
            } else if (position == 1) {
                holder.rankIcon.setImageResource(R.mipmap.icon_group_second);
            } else if (position == 2) {
                holder.rankIcon.setImageResource(R.mipmap.icon_group_third);
            } else {
                holder.rankIcon.setImageDrawable(null);
            }
            // An empty or null avatar URL skips loading; otherwise the default avatar shows while
            // the image loads and if the load fails.
            if (!TextUtils.isEmpty(item.getAvatar())) {
                GlideRequest<Drawable> avatar = GlideHelper.withContext(context).load(item.getAvatar());
                avatar.placeholder(R.drawable.default_avatar);
                avatar.error(R.drawable.default_avatar);
                avatar.into(holder.avatarView);
            }
        }
    }

    @NonNull
    @Override
    public RankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = getLayoutInflater().inflate(R.layout.item_rank_list, parent, false);
        return new RankViewHolder(v);
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class RankViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView clockText;
        private TextView studyText;
        private ImageView avatarView;
        private ImageView rankIcon;


        RankViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_username);
            clockText = itemView.findViewById(R.id.tv_read_duration);
            studyText = itemView.findViewById(R.id.tv_read_daka);
            avatarView = itemView.findViewById(R.id.imageview);
            rankIcon = itemView.findViewById(R.id.iv_rankings);
        }
    }
}
