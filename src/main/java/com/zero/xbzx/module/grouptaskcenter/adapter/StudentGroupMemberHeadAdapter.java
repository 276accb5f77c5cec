/*
 * Shows study-group members as avatar tiles in one of two layouts, fixed at construction by
 * `layoutType`. Value 1 uses the horizontal layout with a target line; any other value uses the
 * compact layout and hides the target. Each bind sets the leader badge, name, avatar, VIP border
 * and target. A row whose `groupId` is "see_more_student_list" is drawn from a local see-more icon
 * rather than a member avatar. Taps and long presses are forwarded to `OnMemberClickListener`.
 */
package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.TeacherStudayGroupListBean;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.glide.GlideRequests;

public class StudentGroupMemberHeadAdapter extends
    BaseAdapter<TeacherStudayGroupListBean, StudentGroupMemberHeadAdapter.MemberViewHolder> {

  private OnMemberClickListener listener;
  /**
   * Built once and applied only to the see-more icon: a `RoundedCorners` transform with radius 360
   * and a decode size of 300 by 300.
   */
  private RequestOptions requestOptions;
  /**
   * Read by both `onCreateViewHolder` and `onBindViewHolder`, so every holder's layout matches the
   * target-line handling.
   */
  private final int layoutType;

  public StudentGroupMemberHeadAdapter(Context context, int layoutType) {
    super(context);
    this.layoutType = layoutType;
    requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(360))
        .override(300, 300);
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
    TeacherStudayGroupListBean chatInfo = getData(position);
    // Both branches set the leader badge because holders are reused across members.
    if (chatInfo.isMaster()) {
      holder.leaderText.setVisibility(View.VISIBLE);
    } else {
      holder.leaderText.setVisibility(View.GONE);
    }
    holder.nameText.setText(chatInfo.getNickname());
    // Calling `equals` on the constant means a null `groupId` takes the avatar branch instead of
    // throwing.
    if ("see_more_student_list".equals(chatInfo.getGroupId())) {
      GlideRequests requests = GlideHelper.withContext(AppContext.getInstance().getContext());
      GlideRequest<Drawable> request = requests.load(R.mipmap.ic_see_more);
      request.placeholder(R.mipmap.ic_see_more);
      request.apply(requestOptions).into(holder.avatar);
    } else {
      GlideLoader.loadCroppedUrlWithPlaceholder(
          chatInfo.getAvatar(),
          holder.avatar,
          R.mipmap.user_main_top_logo);
    }
    // 8 是会员
    if (chatInfo.getRole() == 8) {
      // Role 8 gets the bordered circle and the VIP icon. Every other role resets the background
      // to transparent and hides the icon, so a recycled tile drops them.
      holder.avatarLayout.setBackgroundResource(R.drawable.shape_border_circle_bg);
      holder.vipIcon.setVisibility(View.VISIBLE);
    } else {
      holder.avatarLayout.setBackgroundResource(R.color.transparent);
      holder.vipIcon.setVisibility(View.GONE);
    }
    if (layoutType == 1) {
      holder.targetText.setVisibility(View.VISIBLE);
      // A null or empty target shows the fallback text instead.
      if (!TextUtils.isEmpty(chatInfo.getTarget())) {
        holder.targetText.setText(chatInfo.getTarget());
      } else {
        holder.targetText.setText("Ta还未设置近期目标");
      }
    } else {
      holder.targetText.setVisibility(View.GONE);
    }
    // The long-press result is returned to Android; returning true marks the press as handled.
    holder.itemView.setOnLongClickListener(v -> dispatchMemberLongClick(chatInfo, v));
    holder.itemView.setOnClickListener(v -> dispatchMemberClick(chatInfo, v));
  }

  @NonNull
  @Override
  public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Value 1 selects the horizontal layout, and every other value selects the compact one.
    if (layoutType == 1) {
      return new MemberViewHolder(getLayoutInflater()
          .inflate(R.layout.item_head_horizontal_layout, parent, false));
    }
    return new MemberViewHolder(
        getLayoutInflater().inflate(R.layout.item_head_layout, parent, false));
  }

  public void setListener(OnMemberClickListener listener) {
    this.listener = listener;
  }

  /**
   * Returns true once the listener has handled the long press.
   */
  private boolean dispatchMemberLongClick(TeacherStudayGroupListBean chatInfo, View v) {
    if (listener != null) {
      listener.onMemberLongClick(chatInfo);
      return true;
    }
    // Returning false leaves the long press unconsumed. Android then also runs the click listener
    // on release, which does nothing while no listener is set.
    return false;
  }

  /**
   * Does nothing while no listener is set.
   */
  private void dispatchMemberClick(TeacherStudayGroupListBean chatInfo, View view) {
    if (listener != null) {
      listener.onMemberClick(chatInfo);
    }
  }

  public interface OnMemberClickListener {

    void onMemberLongClick(TeacherStudayGroupListBean chatInfo);

    void onMemberClick(TeacherStudayGroupListBean chatInfo);
  }

  static class MemberViewHolder extends RecyclerView.ViewHolder {

    private ImageView avatar;
    private ImageView vipIcon;
    private TextView nameText;
    private TextView leaderText;
    private RelativeLayout avatarLayout;
    private TextView targetText;

    MemberViewHolder(View itemView) {
      super(itemView);
      vipIcon = itemView.findViewById(R.id.iv_vip);
      nameText = itemView.findViewById(R.id.tv_group_name);
      avatarLayout = itemView.findViewById(R.id.rl_user_profile_avatar);
      leaderText = itemView.findViewById(R.id.tv_group_leader);
      avatar = itemView.findViewById(R.id.iv_group_avatar);
      targetText = itemView.findViewById(R.id.tv_group_target);
    }
  }
}
