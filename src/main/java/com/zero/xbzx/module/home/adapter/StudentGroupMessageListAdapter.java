package com.zero.xbzx.module.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.home.presenter.InteractNoticeActivity;

import java.util.List;

public class StudentGroupMessageListAdapter extends BaseAdapter<StudyGroup, StudentGroupMessageListAdapter.GroupMessageViewHolder> {

    private GroupItemClickListener clickListener;

    private Context context;

    public StudentGroupMessageListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void addDataList(@Nullable List<StudyGroup> dataList) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        int startPos = getDataList().size();
        getDataList().addAll(dataList);
        notifyItemRangeInserted(startPos, dataList.size());
    }


    public void moveToTop(StudyGroup group) {

        for (int i = 0; i < getDataList().size(); i++) {
            StudyGroup group1 = getData(i);
            String studyId = group1.getStudyId();
            if (group.getStudyId().equals(studyId)) {
                getDataList().remove(i);
            }
        }
        getDataList().add(0,group);
        notifyDataSetChanged();
    }

    @SuppressLint({"SetTextI18n", "StringFormatInvalid", "LongLogTag"})
    @Override
    public void onBindViewHolder(@NonNull GroupMessageViewHolder holder, int position) {
        final StudyGroup group = getData(position);
        if(group.getType() == 106){
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_bd));
            GlideLoader.loadUrlWithPlaceholder(group.getAvatar(), holder.avatarView, ConfigFacade.getLaunchIconRes());
        }else{
            GlideLoader.loadCroppedUrlWithPlaceholder(group.getAvatar(), holder.avatarView, ConfigFacade.getLaunchIconRes());
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_4c));
        }
        if(group.getType() == 900 || group.getType() == 901){
            if(group.getGroupName() != null && group.getRealname() != null){
                if(group.getType() == 900 ) {
                    holder.nameView.setText(group.getRealname() + "-" + group.getGroupName());
                } else {
                    holder.nameView.setText(group.getRealname() + "-" + group.getGroupName());
                }
            }else{
                holder.nameView.setText("我的疑问作业组");
            }

        } else {
            holder.nameView.setText(group.getGroupName());
        }
        // 最新聊天信息
        StudyGroupChatMessage chatMessage = group.getLastChatMessage();
        if (null != chatMessage) {
            ImContentType type = chatMessage.getType();
            String content;
            if (type.code() == ImContentType.Text.code()) {
                content = chatMessage.getMessage();
            } else if (type.code() == ImContentType.Image.code()) {
                content = "[图片]";
            } else if (type.code() == ImContentType.Voice.code()) {
                content = "[语音]";
            } else if (type.code() == ImContentType.SignIn.code()) {
                content = "老师发布了签到打卡任务";
            } else if (type.code() == ImContentType.TimeStudy.code()) {
                content = "老师发布了计时学习任务";
            } else if (type.code() == ImContentType.TaskSign.code()) {
                content = "老师发布了作业清零任务";
            } else if (type.code() == ImContentType.TaskQuery.code()) {
                content = "老师发布了作业助批任务";
            } else if (type.code() == ImContentType.TalkMessage.code()) {
                content = "话题讨论：" + chatMessage.getMessage();
            } else {//默认
                content = chatMessage.getMessage();
            }
            //未读消息点
            if(group.isHaveUnReadAction()){
                holder.unreadDotView.setVisibility(View.VISIBLE);
            }else{
                holder.unreadDotView.setVisibility(View.GONE);
            }
            holder.messageView.setText(content);
            if (!TextUtils.isEmpty(content)){
                if (content.contains("#")){ //屏蔽符号
                    SpannableString spannableString = new SpannableString(content.replaceAll("#", ""));
                    holder.messageView.setText(spannableString);
                }
            } else {
                holder.messageView.setText("暂无最新消息");
            }
            holder.timeView.setText(DateUtils.formatSmart(group.getUpdateTime()));
        }else {
            holder.timeView.setText(DateUtils.formatSmart(group.getUpdateTime()));
            holder.messageView.setText("暂无最新消息");
        }

        if (group.getUnReadCount() > 0) {
            holder.unreadCountView.setVisibility(View.VISIBLE);
            holder.unreadCountView.setText(String.valueOf(Math.min(group.getUnReadCount(), 99)));
        } else {
            holder.unreadCountView.setVisibility(View.GONE);
        }

        if (group.getType() == 0) {
            holder.tagView.setText("一起萌新");
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (group.getType() == 200) {
            holder.tagView.setText("一起作业");
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (group.getType() == 100 || group.getType() == 300) {
            holder.tagView.setText("一起自律");
            holder.tagView.setVisibility(View.VISIBLE);
        }else {
            holder.tagView.setVisibility(View.GONE);
        }


        if ("xb_notification_groupid".equals(group.getStudyId()) || "xb_interact_groupid".equals(group.getStudyId())){
            holder.messageView.setText(group.getDescription());
            holder.unreadDotView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> onItemClick(group, holder, v));
    }

    @NonNull
    @Override
    public GroupMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_group_message, parent, false);
        return new GroupMessageViewHolder(view);
    }

    private void onItemClick(StudyGroup group, GroupMessageViewHolder holder, View view) {
        if (clickListener != null) {
            if ("xb_notification_groupid".equals(group.getStudyId())) {
                if (UserPrefs.isLoggedIn()) {
                    holder.unreadCountView.setVisibility(View.GONE);
                }
                clickListener.onGroupClick(group);
            } else if ("xb_interact_groupid".equals(group.getStudyId())) {
                if (UserPrefs.isLoggedIn()) {
                    Intent intent = new Intent(context, InteractNoticeActivity.class);
                    context.startActivity(intent);
                    holder.unreadCountView.setVisibility(View.GONE);
                } else {
                    UserPrefs.checkLoginOrRedirect();
                }
            } else {
                if (group.getClient() == 1) {
                    ToastUtils.showCustomToast("学生小组升级中，暂不可用");
                } else {
                    clickListener.onGroupClick(group);
                }
            }
        }
    }

    public void upsertGroup(StudyGroup group) {
        if (group == null) {
            return;
        }
        int index = getDataList().indexOf(group);
        if (index == -1) {
            getDataList().add(0, group);
            notifyItemInserted(0);
        } else {
            //数据置顶，相同数据不置顶
            if (ChatRepository.getInstance().getMessageDispatcher().getUnreadCount(group.getStudyId()) == 0L) {
                getDataList().set(index, group);
                notifyItemChanged(index);
            } else {
                getDataList().remove(index);
                getDataList().add(0, group);
                notifyItemRangeChanged(0, index + 1);
            }
        }
    }


    public void setOnGroupItemClickListener(GroupItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public interface GroupItemClickListener {

        void onGroupClick(StudyGroup group);
    }

    static class GroupMessageViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView tagView;
        private TextView timeView;
        private TextView messageView;
        private TextView unreadCountView;
        private TextView unreadDotView;

        GroupMessageViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_student_group_avatar);
            nameView = itemView.findViewById(R.id.tv_student_group_name);
            timeView = itemView.findViewById(R.id.tv_student_group_latest_message_time);
            messageView = itemView.findViewById(R.id.tv_student_group_latest_message);
            unreadCountView = itemView.findViewById(R.id.tv_student_group_unread);
            tagView = itemView.findViewById(R.id.tv_student_group_tag);
            unreadDotView = itemView.findViewById(R.id.tv_student_group_unread_dot);
        }
    }
}
