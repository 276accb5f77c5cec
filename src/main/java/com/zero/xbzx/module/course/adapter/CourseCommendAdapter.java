/*
 * Binds chapter comments into rows that show an avatar, a nickname, an optional time and the text.
 * Taps on the avatar view are forwarded with the comment and that view to an optional listener.
 * The constructor calls UserPrefs.init() before any row is created.
 */
package com.zero.xbzx.module.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.course.model.ChapterComment;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.ui.RoundImageView;

public class CourseCommendAdapter extends BaseAdapter<ChapterComment, CourseCommendAdapter.ViewHolder> {

    private OnAvatarClickListener avatarClickListener;

    public CourseCommendAdapter(Context context) {
        super(context);
        UserPrefs.init();
    }

    @NonNull
    @Override
    public CourseCommendAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_course_commend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CourseCommendAdapter.ViewHolder holder, int position) {
        holder.bind(getData(position),position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nicknameView;
        private TextView contentView;
        private TextView createTimeView;
        private ImageView avatarView;
        private RoundImageView avatarImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            contentView = itemView.findViewById(R.id.tv_content);
            createTimeView = itemView.findViewById(R.id.tv_time);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            avatarImage = itemView.findViewById(R.id.riv_avatar_image);
            // Listens on the iv_avatar view, while bind loads the picture into the separate
            // riv_avatar_image view.
            avatarView.setOnClickListener(v -> handleAvatarClick(v));
        }

        private void handleAvatarClick(View v) {
            int position = getAdapterPosition();
            // Skips taps when no listener is set or when the holder has no adapter position, for
            // example while its row is being removed.
            if (avatarClickListener != null && position != RecyclerView.NO_POSITION) {
                avatarClickListener.onAvatarClick(getData(position), avatarView);
            }
        }

        public void bind(ChapterComment chapterComment, int position) {
            // Shows the head placeholder image while the avatar URL loads.
            GlideLoader.loadUrlWithPlaceholder(chapterComment.getAvatar(), avatarImage, R.mipmap.elective_pic_head);
            nicknameView.setText(chapterComment.getNickname());
            // A create time of 0 means none is known, so the time view is hidden rather than
            // showing a formatted zero.
            if (chapterComment.getCreateTime() != 0L) {
                createTimeView.setVisibility(View.VISIBLE);
                createTimeView.setText(DateUtils.formatMonthDayMinute(chapterComment.getCreateTime()));
            } else {
                createTimeView.setVisibility(View.GONE);
            }
            contentView.setText(chapterComment.getContent());
        }
    }

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        this.avatarClickListener = listener;
    }

    public interface OnAvatarClickListener {
        void onAvatarClick(ChapterComment chapterComment, ImageView avatarView);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
    }

    public void setCanLoadMore(boolean canLoadMore) {
    }
}
