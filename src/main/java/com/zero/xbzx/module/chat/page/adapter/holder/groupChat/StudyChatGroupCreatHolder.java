/*
 * Renders the item shown after a study group is created: a caption with the group's name, the
 * configured waiter name, and two actions. Sharing starts the invite screen with the group's code,
 * type and name. Adding students sends a fixed string through the listener, together with a new
 * message that carries only the group's study id. The StudyGroup is fixed at construction, so
 * every bind shows that same group whatever message is passed in.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.grouptaskcenter.presenter.FreeJobInviteActivity;

/**
 * 群创建成功
 *
 */
public class StudyChatGroupCreatHolder extends GroupChatBaseHolder {
    private final Context context;
    private StudyGroup studyGroup;
    private TextView shareGroupTv;
    private TextView addStudentTv;
    private TextView nameTv;
    private TextView successTv;

    public StudyChatGroupCreatHolder(View itemView, Context context, StudyGroup studyGroup) {
        super(itemView);
        this.context = context;
        this.studyGroup = studyGroup;
        this.successTv = itemView.findViewById(R.id.tv_creat_success);
        this.shareGroupTv = itemView.findViewById(R.id.tv_share_group);
        this.addStudentTv = itemView.findViewById(R.id.tv_add_student);
        this.nameTv = itemView.findViewById(R.id.nameTv);


    }

    @Override
    public void bind(StudyGroupChatMessage message, GroupChatActionListener actionListener, int mPosition) {

        // For a group named Math, this gives Math in straight quotes, followed by the
        // created-success suffix.
        successTv.setText("\"" + studyGroup.getGroupName() + "\"" + "小组创建成功");
        nameTv.setText(ConfigStore.getConfig().sundry.waiter);
        //分享群信息
        shareGroupTv.setOnClickListener(v -> onShareGroupClick(v));
        addStudentTv.setOnClickListener((v) -> {
            onAddStudentClick(actionListener, v);
        });
    }

    private void onShareGroupClick(View v) {
        //打开分享群信息的页面
        Intent intent = new Intent(AppContext.getInstance().getContext(), FreeJobInviteActivity.class);
        intent.putExtra("code", studyGroup.getCode());
        intent.putExtra("share_group_type", studyGroup.getType());
        intent.putExtra("student_group_renoname", studyGroup.getGroupName());  //名字
        // The intent is started from the application context rather than an activity, so the
        // new-task flag is required.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(intent);
    }


    /**
     * 邀请学生入群
     */
    private void onAddStudentClick(GroupChatActionListener actionListener, View v) {
        if (actionListener != null) {
            // Only the study id is set on this new message, so the listener receives no sender or
            // at value with the text.
            final StudyGroupChatMessage chatMessage = new StudyGroupChatMessage();
            chatMessage.setStudyId(studyGroup.getStudyId());
            actionListener.onSendText(context.getResources().getString(R.string.chat_place_student), chatMessage);
        }
    }


}
