/*
 * Binds conversation groups returned by a search into rows that show the group name, its update
 * time, a preview of the last message and a subject icon. A tap on a row opens a chat activity by
 * class name and passes the group as an extra. Rows come from BaseAdapter's data list, and the
 * unread counter in each row is always hidden.
 */
package com.zero.xbzx.module.common.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.config.ConfigFacade;

public class SearchAdapter extends BaseAdapter<AoGroup, SearchAdapter.ViewHolder> {
    /**
     * Passes a null context to BaseAdapter, so the layout inflater used in onCreateViewHolder must
     * come from BaseAdapter's own handling of that case.
     */
    protected SearchAdapter() {
        super(null);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater()
                .inflate(R.layout.item_student_question_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AoGroup group = getData(position);
        if (group == null) {
            return;
        }
        holder.groupName.setText(group.getGroupName());
        // The unread count is never shown in search results.
        holder.newMsgNumber.setVisibility(View.GONE);
        holder.updateTime.setText(DateUtils.formatSmart(group.getUpdateTime()));
        // Without a last message, the preview text is not set, so a recycled row keeps the text
        // from its previous binding.
        if (group.getLastMessage() != null) {
            ImContentType type = group.getLastMessage().getType();
            // Voice, video and image messages show the fixed labels "voice message", "video
            // message" and "[image]", while every other type shows the message text itself.
            switch (type) {
                case Voice:
                    holder.latestMessage.setText("语音消息");
                    break;
                case Video:
                    holder.latestMessage.setText("视频消息");
                    break;
                case Image:
                    holder.latestMessage.setText("[图片]");
                    break;
                default:
                    holder.latestMessage.setText(group.getLastMessage().getMessage());
                    break;
            }
        }

        // Resets to the layout's initial drawable first, because holders are recycled and a
        // subject with no matching case below must not keep an earlier row's icon.
        holder.avatar.setImageDrawable(holder.defaultAvatar);
        if (!TextUtils.isEmpty(group.getSubjectvalue())) {
            // Takes characters at indexes 3 to 5 as the subject code, so for "abc123xyz" the
            // lookup key is "123". The value must be at least six characters long.
            String substring = group.getSubjectvalue().substring(3, 6);
            String subjectName = Subject.getSubjectName(substring);
            // Each known subject name (Olympiad maths, physics, maths, chemistry, Chinese,
            // English, biology, geography, history, politics) selects its icon, and any other name
            // leaves the default avatar.
            switch (subjectName) {
                case "奥数":
                    holder.avatar.setImageResource(R.mipmap.icon_subject_ao_1);
                    break;
                case "物理":
                    holder.avatar.setImageResource(R.mipmap.icon_subject_physics_1);
                    break;
                case "数学":
                    holder.avatar.setImageResource(R.mipmap.icon_subject_math_1);
                    break;
                case "化学":
                    holder.avatar.setImageResource(R.mipmap.icon_subject_chemistry_1);
                    break;
                case "语文":
                    holder.avatar.setImageResource(R.mipmap.icon_subject_language_1);
                    break;
                case "英语":
                    holder.avatar.setImageResource(R.mipmap.icocn_subject_english);
                    break;
                case "生物":
                    holder.avatar.setImageResource(R.mipmap.icon_subject_biology_1);
                    break;
                case "地理":
                    holder.avatar.setImageResource(R.mipmap.icon_subject_geography_1);
                    break;
                case "历史":
                    holder.avatar.setImageResource(R.mipmap.icon_subject_history);
                    break;
                case "政治":
                    holder.avatar.setImageResource(R.mipmap.icon_subject_politics);
                    break;
            }
        }

        holder.itemView.setOnClickListener(v -> startChatActivity(group, v));
    }

    private void startChatActivity(AoGroup group, View v) {
        Context context = v.getContext();
        Intent intent;
        // The activity is picked by class-name string rather than a class reference: debug builds
        // open the teacher chat, and all others open the student chat.
        if (ConfigFacade.isDebugMode()) {
            intent = new Intent();
            intent.setClassName(context, "com.zero.xbzx.module.chat.page.presenter.TeacherChatActivity");
        } else {
            intent = new Intent();
            intent.setClassName(context, "com.zero.xbzx.module.chat.presenter.StudentChatActivity");
        }
        // The group is sent whole under "groupInfo", so AoGroup must be Serializable or Parcelable
        // for putExtra to accept it.
        intent.putExtra("groupInfo", group);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return getDataList().size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView groupName;
        private TextView updateTime;
        private TextView latestMessage;
        private TextView newMsgNumber;
        /**
         * Captured from the inflated layout before any binding, so it holds the layout's original
         * avatar for resetting recycled rows.
         */
        private Drawable defaultAvatar;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_group_avatar);
            groupName = itemView.findViewById(R.id.tv_group_name);
            updateTime = itemView.findViewById(R.id.tv_update_time);
            latestMessage = itemView.findViewById(R.id.tv_latest_message);
            newMsgNumber = itemView.findViewById(R.id.tv_new_msg_number);
            defaultAvatar = avatar.getDrawable();
        }
    }
}
