/*
 * Lists the members of a study room. The first real member is marked with the owner label. When
 * showAddButton is true and there are fewer than five members, one extra cell is appended after
 * them. That cell binds with a null user, shows the add icon and reports taps through
 * OnAddMemberClickListener.
 */
package com.zero.xbzx.module.studygroup.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.studygroup.model.RoomUser;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;

public class TimeStudyStudentMemberAdapter extends BaseAdapter<RoomUser, TimeStudyStudentMemberAdapter.MemberViewHolder> {

    private boolean showAddButton;
    private OnAddMemberClickListener addMemberListener;

    protected TimeStudyStudentMemberAdapter() {
        super(null);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        // The position equal to the member count exists only when getItemCount adds the add cell,
        // and it is bound with a null user.
        if (position == getDataList().size()) {
            holder.bind(null, position);
        } else {
            holder.bind(getData(position), position);
        }
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberViewHolder(getLayoutInflater().inflate(R.layout.item_group_member_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        // Example: 3 members with the add button on gives 4 cells, with the last one for adding.
        // At 5 members the count comes from the superclass alone.
        if (showAddButton && getDataList().size() < 5) {
            return getDataList().size() + 1;
        } else {
            return super.getItemCount();
        }
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {

        private TextView ownerLabel;
        private TextView nicknameText;
        private ImageView avatarImage;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            ownerLabel = itemView.findViewById(R.id.ownerLable);
            nicknameText = itemView.findViewById(R.id.nicknameText);
            avatarImage = itemView.findViewById(R.id.avatarImg);
            // Every holder's avatar gets this listener; onAddClick then decides whether the tap
            // counts.
            avatarImage.setOnClickListener(this::onAddClick);
        }

        private void onAddClick(View view) {
            // The position is read at tap time. Only the cell after the last member, shown while
            // there are fewer than five members, reports an add.
            if (getAdapterPosition() == getDataList().size() && getDataList().size() < 5) {
                if (addMemberListener != null) {
                    addMemberListener.onAddMemberClick();
                }
            }
        }

        public void bind(RoomUser item, int position) {
            // The owner label needs both position 0 and a real user, so a lone add cell never
            // shows it.
            if (position == 0 && item != null) {
                ownerLabel.setVisibility(View.VISIBLE);
            } else {
                ownerLabel.setVisibility(View.GONE);
            }
            if (item != null) {
                nicknameText.setText(item.getNickname());
                nicknameText.setVisibility(View.VISIBLE);
                // Member avatars are loaded cropped, with a fixed placeholder resource.
                GlideLoader.loadCroppedUrlWithPlaceholder(item.getAvatar(), avatarImage, 2131231308);
            } else {
                nicknameText.setVisibility(View.GONE);
                // The add cell hides the nickname and uses the add icon as its placeholder image.
                GlideLoader.loadUrlWithPlaceholder("", avatarImage, R.mipmap.user_group_add);
            }

        }
    }

    public void setOnAddMemberClickListener(OnAddMemberClickListener listener) {
        addMemberListener = listener;
    }

    public interface OnAddMemberClickListener {
        void onAddMemberClick();
    }

}
