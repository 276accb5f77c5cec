/*
 * Lists study groups as cards in a RecyclerView. An optional header and footer take the first and
 * last positions, and the header shifts the data down by one. getItemCount and getItemViewType
 * decide which positions are header (type 0), footer (type 1) or card (type 2). onCreateViewHolder
 * reuses the given header and footer views and inflates only cards, and onBindViewHolder fills
 * only cards. Join and card taps pass login checks and then reach StudyHomeActionListener with
 * action 2 or 1 and the bound position.
 */
package com.zero.xbzx.module.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;

import java.util.List;

public class StudentStudyHomeAdapter extends BaseAdapter<StudyGroup, StudentStudyHomeAdapter.StudyHomeViewHolder> {

    /**
     * When non-null, the header takes position 0, and every group index becomes the position minus
     * one.
     */
    private View headerView;
    /**
     * When non-null, the footer takes the last position.
     */
    private View footerView;

    private Context context;
    /**
     * Bottom padding in pixels for the last row only, converted from 5dp.
     */
    private int bottomPadding;

    private StudyHomeActionListener actionListener;

    public StudentStudyHomeAdapter(Context context) {
        super(context);
        this.context = context;
        this.bottomPadding = ScreenUtils.dpToPxAppContext(5.0F);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for each of the header and footer that is set; for example, 8 groups with
        // both gives 10. A null data list gives 0, which hides the header and footer too.
        List<StudyGroup> groups = getDataList();
        if (headerView == null && footerView == null) {
            return groups != null ? groups.size() : 0;
        }
        if (headerView == null && footerView != null) {
            return groups != null ? 1 + groups.size() : 0;
        }
        if (headerView != null && footerView == null) {
            return groups != null ? 1 + groups.size() : 0;
        }
        return groups != null ? 2 + groups.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null && footerView == null) {
            return 2;
        }
        // Position 0 is the header only when one is set, and the last position is the footer only
        // when one is set. Everything else is a card. With both set and no groups, a count of 2
        // gives the header and then the footer.
        if (position == 0) {
            if (headerView != null) {
                return 0;
            }
            return 2;
        }
        if (position == getItemCount() - 1) {
            if (footerView != null) {
                return 1;
            }
            return 2;
        }

        return 2;
    }


    /**
     * The position is an adapter position, so with a header the group at index n sits at n+1.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position, "");
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull StudyHomeViewHolder holder, int position) {
        // Padding is set on every bind, header and footer included, because recycled views keep
        // whatever bottom padding they were last given.
        if (position == getItemCount() - 1) {
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), bottomPadding);
        } else {
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), 0);
        }

        // The header and footer have no card views to fill.
        if (getItemViewType(position) != 2) return;

        StudyGroup group;
        if (headerView != null) {
            // Skips past the header slot, so with a header, position 1 shows group 0.
            group = getData(position - 1);
        } else {
            group = getData(position);
        }

        if (group == null) return;

        //头像
        GlideRequest<Drawable> request = GlideHelper.withContext(context).load(group.getAvatar());
        // The launch icon shows until the avatar loads.
        request.placeholder(ConfigFacade.getLaunchIconRes());
        request.into(holder.avatarView);

        //title
        holder.titleView.setText(group.getGroupName());

        //小组介绍
        if (!TextUtils.isEmpty(group.getDescription())) {
            holder.descriptionView.setText(group.getDescription());
        } else {
            // Fallback text when the description is null or empty.
            holder.descriptionView.setText("此小组没有介绍~");
        }

        if (group.isFavor()) {
            holder.favorView.setVisibility(View.VISIBLE);
            holder.favorView.setText("喜爱老师");
        } else {
            holder.favorView.setVisibility(View.GONE);
        }

        // Button text, color and background change with join state. Both branches set all three so
        // that a recycled card does not keep the other state.
        if (group.isJoin()) {
            //已经加入了小组
            holder.joinButton.setText("已加入");
            holder.joinButton.setTextColor(context.getResources().getColor(R.color.color_c68));
            holder.joinButton.setBackgroundResource(2131100104);
        } else {
            holder.joinButton.setText("+ 加入");
            holder.joinButton.setTextColor(context.getResources().getColor(2131100065));
            holder.joinButton.setBackgroundResource(R.drawable.bg_yellow_solid_corner5);
        }

        // The lambda captures the position at bind time and passes it on to the listener.
        holder.joinButton.setOnClickListener(v -> {
            onJoinClick(group, position, v);
        });

        //小组人数
        if (0 != group.getTotal()){
            holder.memberCountView.setVisibility(View.VISIBLE);
            holder.memberCountView.setText(group.getTotal() + "人");
            holder.memberCountView.setVisibility(View.VISIBLE);
        }else {
            holder.memberCountView.setVisibility(View.GONE);
        }


        holder.typeTagView.setVisibility(View.VISIBLE);
        // Type 0 shows both the tag and the badge. Type 200 and the shared 100/300 style show only
        // the tag, and any other type hides both. The tag is made visible first so that a card
        // recycled from a hidden-tag type shows it again.
        if (group.getType() == 0) {
            holder.typeTagView.setBackgroundResource(R.drawable.bg_keshi_tag_solid_corner);
            holder.typeTagView.setTextColor(context.getResources().getColor(2131100065));
            holder.typeTagView.setText("一起萌新");
            holder.typeBadgeView.setVisibility(View.VISIBLE);
        } else if (group.getType() == 200) {
            holder.typeTagView.setBackgroundResource(R.drawable.bg_exercise_border);
            holder.typeTagView.setTextColor(context.getResources().getColor(R.color.color_4c0));
            holder.typeTagView.setText("一起作业");
            holder.typeBadgeView.setVisibility(View.GONE);
        } else if (group.getType() == 100 || group.getType() == 300) {
            holder.typeTagView.setBackgroundResource(R.drawable.bg_student_group_tag);
            holder.typeTagView.setTextColor(context.getResources().getColor(R.color.color_bd));
            holder.typeTagView.setText("一起自律");
            holder.typeBadgeView.setVisibility(View.GONE);
        }else {
            holder.typeTagView.setVisibility(View.GONE);
            holder.typeBadgeView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            onCardClick(group, position, v);
        });

    }


    @NonNull
    @Override
    public StudyHomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Header and footer holders wrap the supplied views as they are. Cards are inflated
        // without being attached to the parent, so RecyclerView can add them itself.
        if (viewType == 0) {
            view = headerView;
        } else if (viewType == 1) {
            view = footerView;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_study_home, parent, false);

        }
        return new StudyHomeViewHolder(view);
    }


    /**
     * Does nothing without a listener. When checkLoginOrRedirect returns false, the join action is
     * not sent. Action code 2 means join.
     */
    private void onJoinClick(StudyGroup group, int position, View view) {
        if (actionListener != null) {
            if (!UserPrefs.checkLoginOrRedirect()) {
                return;
            }
            actionListener.onAction(group, 2, position);
        }
    }

    /**
     * Sends action 1 only when the user is already logged in. Otherwise it calls
     * checkLoginOrRedirect, and the tap itself is dropped.
     */
    private void onCardClick(StudyGroup group, int position, View v) {
        if (actionListener != null) {
            if (UserPrefs.isLoggedIn()) {

                actionListener.onAction(group, 1, position);
            } else {
                UserPrefs.checkLoginOrRedirect();
            }
        }
    }

    class StudyHomeViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private ImageView avatarView;
        private TextView typeTagView;
        private TextView descriptionView;
        private TextView favorView;
        private TextView typeBadgeView;
        private TextView memberCountView;
        private TextView joinButton;

        /**
         * Header and footer holders skip the lookups and leave every view field null.
         * onBindViewHolder returns before it uses these fields for those types.
         */
        StudyHomeViewHolder(View itemView) {
            super(itemView);
            if (itemView == headerView) {
                return;
            }

            if (itemView == footerView) {
                return;
            }
            titleView = itemView.findViewById(R.id.tv_student_group_name);
            avatarView = itemView.findViewById(R.id.iv_student_group_avatar);
            typeTagView = itemView.findViewById(R.id.tv_student_group_item_type);
            descriptionView = itemView.findViewById(R.id.tv_student_group_latest_message);
            favorView = itemView.findViewById(R.id.tv_student_group_item_favor);
            LinearLayout cardView = itemView.findViewById(R.id.ll_student_group_card);
            typeBadgeView = itemView.findViewById(R.id.tv_student_group_item_type_badge);
            memberCountView = itemView.findViewById(R.id.tv_student_group_item_member_count);
            joinButton = itemView.findViewById(R.id.tv_student_group_item_join_btn);
        }
    }

    public void setActionListener(StudyHomeActionListener listener) {
        this.actionListener = listener;
    }

    public interface StudyHomeActionListener {
        /**
         * The type is 1 for a card tap and 2 for the join button. The position is the adapter
         * position at bind time, header included.
         */
        void onAction(StudyGroup group, int type, int position);
    }
}
