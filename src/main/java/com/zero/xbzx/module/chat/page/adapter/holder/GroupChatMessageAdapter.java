/*
 * Adapts a list of StudyGroupChatMessage items to chat rows: getItemViewType maps each message to
 * a numeric code, onCreateViewHolder turns that code into a holder with its layout, and
 * onBindViewHolder fills the holder, decides whether its timestamp shows and pads the first row.
 * When ConfigFacade.isDebugMode() is true, the add methods run each message through
 * shouldShowMessage and insert it themselves; otherwise they defer to BaseAdapter. updateMessage
 * replaces a known message at once and posts the change notification to the main handler, moving a
 * resent message to its place by creation time. groupRealName and topPadding are read at bind
 * time, so setting them changes only rows bound afterwards.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.CroupChatImageReceiveHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatActionListener;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatBaseHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatImageSendHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatNewTopicHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatNoSupportHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatSignInHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatTextReceiveHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatTextSendHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatTimeInviteHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatTimeReceiveInviteHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatTimeStudyHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatTipsHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatTopicHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatWithdrawHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatWorkSendHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatWorkSignInHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.StudyChatAudioReceiveHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.StudyChatAudioSendHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.StudyChatGroupCreatHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.StudyChatGroupIntroduceHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.StudyChatGroupManageHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.StudyChatGroupWelcomeHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.StudyChatGroupWelcomeSendHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.TeacherGroupChatSignInHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.TeacherGroupChatTimeStudyHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GroupChatMessageAdapter extends BaseAdapter<StudyGroupChatMessage, GroupChatBaseHolder> {
    /**
     * Passed to the text, voice and group manage, creation, welcome and introduce holders when
     * they are created.
     */
    private Context context;
    private GroupChatActionListener actionListener;
    /**
     * Read in onCreateViewHolder for codes 23, 30, 33 and 36, so it must be non-null before rows
     * of those types are created.
     */
    private StudyGroup studyGroup;


    /**
     * Copied onto each message as it is bound; stays null until setGroupRealName is called.
     */
    private String groupRealName;
    /**
     * -1 leaves the first row unpadded; any value of zero or more is applied as that row's top
     * padding.
     */
    private int topPadding = -1;

    public GroupChatMessageAdapter(Context context, StudyGroup studyGroup,
                                   GroupChatActionListener actionListener) {
        super(context);
        this.context = context;
        this.actionListener = actionListener;
        this.studyGroup = studyGroup;
    }

    /**
     * Shows the time on the first row and on any row more than three minutes after the row above
     * it. For example, a previous message at 10:00:00 and this one at 10:03:00 differ by exactly
     * 180000 ms, which is not above the limit, so the time is hidden; at 10:03:01 it shows. The
     * result depends on the list already being in time order.
     */
    private void bindTime(TextView view, int position) {
        view.setText(DateUtils.formatSmart(getData(position).getCreateTime()));
        if (position == 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(getData(position).getCreateTime() -
                    getData(position - 1).getCreateTime() <= TimeUnit.MINUTES.toMillis(3) ?
                    View.GONE : View.VISIBLE);
        }
    }

    /**
     * Only Notice messages can be rejected. A Notice whose text equals that of an immediately
     * preceding Notice is dropped. A Notice with empty text is kept. Any other Notice is kept only
     * when ConfigFacade.isDebugMode() is true and its text equals UserPrefs.getUserName(). Every
     * call in this class comes from a branch that already checked that mode.
     */
    private boolean shouldShowMessage(StudyGroupChatMessage message,
                                      StudyGroupChatMessage preMessage) {
        if (preMessage != null && preMessage.getType() == ImContentType.Notice &&
                message.getType() == ImContentType.Notice) {
            // Both messages are Notice here, so a repeated identical notice is suppressed before
            // the other rules are checked.
            if (message.getMessage().equals(preMessage.getMessage())) {
                return false;
            }
        }
        if (message.getType() != ImContentType.Notice) {
            return true;
        }
        if (TextUtils.isEmpty(message.getMessage())) {
            return true;
        }
        return ConfigFacade.isDebugMode() && UserPrefs.getUserName().equals(
                message.getMessage());
    }

    private List<StudyGroupChatMessage> tmpList = new ArrayList<>();

    private void updateItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Removes the item, then scans from the end for the last message whose createTime is not later
     * than the item's and inserts it just after. For example, with times [1, 3, 5] left after
     * removal and an item at 4, the scan stops at index 1 and the item goes to index 2, giving [1,
     * 3, 4, 5]. If every message is later, position stays -1 and the item goes to index 0. An item
     * with an equal time lands after the existing ones.
     */
    private void moveMessage(int oldPosition, StudyGroupChatMessage item) {
        getDataList().remove(oldPosition);
        // The removal is notified before the new index is searched, so both notifications match
        // the list state at the moment each is sent.
        notifyItemRemoved(oldPosition);
        int position = -1;
        for (int i = getDataList().size() - 1; i >= 0; i--) {
            if (getDataList().get(i).getCreateTime() <= item.getCreateTime()) {
                position = i;
                break;
            }
        }
        // 插入到最后一条不晚于它的消息之后
        getDataList().add(position + 1, item);
        notifyItemInserted(position + 1);
    }

    private void notifyItemUpdated(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void addDataList(@Nullable List<StudyGroupChatMessage> data) {
        // In the filtered branch, start is the old last index, or -1 when the list is empty. The
        // range notification therefore begins at the old size and counts only the accepted
        // messages. For example, with 4 existing rows and 3 new messages of which one is dropped,
        // rows 4 and 5 are announced.
        if (!ConfigFacade.isDebugMode()) {
            super.addDataList(data);
        } else {
            if (data != null && data.size() > 0) {
                int start = getDataList().size() - 1;
                StudyGroupChatMessage preMessage = start < 0 ? null : getData(start);
                int size = 0;
                for (int i = 0; i < data.size(); i++) {
                    StudyGroupChatMessage message = data.get(i);
                    // The first new message is compared with the last existing row. Each later one
                    // is compared with the message before it in data, whether or not that message
                    // was kept.
                    if (shouldShowMessage(message, i == 0 ? preMessage : data.get(i-1))) {
                        getDataList().add(message);
                        size++;
                    }
                }
                notifyItemRangeInserted(start + 1, size);
            }
        }
    }

    @Override
    public void addData(@Nullable StudyGroupChatMessage data) {
        if (!ConfigFacade.isDebugMode()) {
            super.addData(data);
        } else {
            if (null == data) {
                return;
            }
            // Compares the new message with the current last row, or with nothing when the list is
            // empty.
            StudyGroupChatMessage preMessage = getDataList().size() == 0
                    ? null : getData(getDataList().size() - 1);
            if (shouldShowMessage(data, preMessage)) {
                getDataList().add(data);
                notifyItemInserted(getDataList().size() - 1);
            }
        }
    }

    @Override
    public void addData(@Nullable StudyGroupChatMessage data, int position) {
        if (!ConfigFacade.isDebugMode()) {
            super.addData(data, position);
        } else {
            if (null == data) {
                return;
            }
            // position must lie between 0 and the current size; the message is checked against the
            // row just above the insertion point.
            StudyGroupChatMessage preMessage = position == 0 ? null : getData(position - 1);
            if (shouldShowMessage(data, preMessage)) {
                getDataList().add(position, data);
                notifyItemInserted(position);
            }
        }
    }

    /**
     * Collects paths for the Image messages in list order, using the local file path when it is
     * non-empty and otherwise the original URL. An index in the result counts images only, not
     * adapter positions. Each Image message is expected to carry non-null picture info.
     */
    public ArrayList<String> getImagePaths() {
        ArrayList<String> mBigPhotos = new ArrayList<>();
        for (int i = 0; i < getDataList().size(); i++) {
            StudyGroupChatMessage im = getData(i);
            if (im.getType() == ImContentType.Image) {
                if (TextUtils.isEmpty(im.getPicInfo().getLocalFilePath())) {
                    mBigPhotos.add(im.getPicInfo().getOriginalUrl());
                } else {
                    mBigPhotos.add(im.getPicInfo().getLocalFilePath());
                }
            }
        }
        return mBigPhotos;
    }

    // 返回的类型编号与 onCreateViewHolder 中的分支一一对应
    @Override
    public int getItemViewType(int position) {
        StudyGroupChatMessage message = getData(position);
        ImContentType type = message.getType();
        // Notice and SystemMessage share code 9 and return before sending direction is considered.
        if (type == ImContentType.Notice) {
            return 9;
        }
        if(type == ImContentType.SystemMessage){
            return 9;
        }
        // Direction comes from isMyChat. Most types use one code for received rows and another for
        // sent rows, while GroupManage, GroupBuildSuccess, Withdraw and the four Event types use a
        // single code.
        boolean isReceive = !message.isMyChat();
        if (type == ImContentType.Text) {
            // A vflag of 2 on a received text reuses the welcome holder code 33, and 1 reuses the
            // introduce holder code 36. Sent texts map to 1 whatever the flag.
            if (message.getVflag() == 2) {
                return isReceive ? 33 : 1;
            } else if (message.getVflag() == 1) {
                return isReceive ? 36 : 1;
            } else {
                return isReceive ? 2 : 1;
            }
        } else if (type == ImContentType.Image) {
            return isReceive ? 4 : 3;
        } else if (type == ImContentType.Voice) {
            return isReceive ? 6 : 5;
        } else if (type == ImContentType.Video) {
            // Codes 7 and 8 have no case in onCreateViewHolder, so video rows fall to its default
            // GroupChatNoSupportHolder.
            return isReceive ? 8 : 7;
        } else if (type == ImContentType.Connect) {
            return isReceive ? 2 : 1;
        } else if (type == ImContentType.TalkMessage) {
            return isReceive ? 27 : 26;

        } else if (type == ImContentType.TaskQuery) {
            return isReceive ? 12 : 11;

        } else if (type == ImContentType.SignIn) {
            // Here the lower code 21 is the received one and 22 the sent one, and TaskSign below
            // does the same with 28 and 29. onCreateViewHolder picks the sent or received layout
            // from these codes.
            return isReceive ? 21 : 22;
        } else if (type == ImContentType.GroupManage) {
            return 23;

        } else if (type == ImContentType.TimeStudy) {
            return isReceive ? 25 : 24;
        } else if (type == ImContentType.TaskSign) {
            return isReceive ? 28 : 29;
        } else if (type == ImContentType.GroupBuildSuccess) {
            return 30;
        } else if (type == ImContentType.TaskTimeInvite) {
            return isReceive ? 32 : 31;
        } else if (type == ImContentType.SignInEvent) {
            return 310;
        } else if (type == ImContentType.TimeStudyEvent) {
            return 311;
        } else if (type == ImContentType.TaskSignEvent) {
            return 312;
        } else if (type == ImContentType.TaskQueryEvent) {
            return 313;
        } else if (type == ImContentType.WelcomeCallBack) {
            return isReceive ? 33 : 1;
        } else if (type == ImContentType.Introduce) {
            return isReceive ? 36 : 1;
        } else if (type == ImContentType.Withdraw) {
            return 38;
        } else {
            // Any type not listed gets 35, the unsupported message row.
            return 35;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GroupChatBaseHolder holder, int position) {
        // Every holder must provide dateView, because the timestamp is bound before the holder's
        // own bind runs.
        bindTime(holder.dateView, position);
        StudyGroupChatMessage message = getData(position);
        // Writes the current group name onto the message object itself, so the holder can read it
        // from the message.
        message.setGroupRealName(groupRealName);

        holder.bind(message, actionListener, position);

        //如果是第一个item,设置item顶部间距
        if (position == 0 && topPadding > -1) {
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), topPadding,
                    holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        } else {
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), 0,
                    holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        }
    }

    @NonNull
    @Override
    public GroupChatBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GroupChatBaseHolder holder;
        LayoutInflater layoutInflater = getLayoutInflater();
        // The switch must cover every code getItemViewType returns; an unmatched code falls to
        // default and shows as unsupported.
        switch (viewType) {
            case 1:
                holder = new GroupChatTextSendHolder(layoutInflater.inflate(R.layout.item_chat_send_text, parent, false), context);
                break;
            case 2:
                holder = new GroupChatTextReceiveHolder(layoutInflater.inflate(R.layout.item_chat_receive_text,
                        parent, false), context);
                break;
            case 3:
                holder = new GroupChatImageSendHolder(layoutInflater.inflate(R.layout.item_chat_send_image,
                        parent, false));
                break;
            case 4:
                holder = new CroupChatImageReceiveHolder(layoutInflater.inflate(R.layout.item_chat_receive_image, parent, false));
                break;
            case 9:
                holder = new GroupChatTipsHolder(layoutInflater.inflate(R.layout.item_group_chat_tips, parent,
                        false));
                break;
            case 35:
                holder = new GroupChatNoSupportHolder(layoutInflater.inflate(R.layout.item_group_chat_tips, parent,
                        false));
                break;
            case 5:
                holder = new StudyChatAudioSendHolder(layoutInflater.inflate(R.layout.item_chat_send_voice, parent, false), context);
                break;
            case 6:
                holder = new StudyChatAudioReceiveHolder(layoutInflater.inflate(R.layout.item_chat_receive_voice, parent, false), context);
                break;
            case 11:
                // Codes 11 and 12 use the same holder class and differ only in layout; codes 26
                // and 27, and 28 and 29, do the same further down.
                holder = new GroupChatWorkSendHolder(layoutInflater.inflate(R.layout.item_chat_send_work, parent, false));

                break;
            case 12:
                holder = new GroupChatWorkSendHolder(layoutInflater.inflate(R.layout.item_chat_receive_work, parent, false));

                break;
            case 21:
                holder = new GroupChatSignInHolder(layoutInflater.inflate(R.layout.item_chat_receive_sign_in, parent, false));

                break;
            case 22:
                // In debug mode a sent SignIn row uses the teacher holder and layout; code 24
                // below switches in the same way.
                if (ConfigFacade.isDebugMode()) {
                    holder = new TeacherGroupChatSignInHolder(layoutInflater.inflate(R.layout.item_chat_teacher_send_sign_in, parent, false));
                } else {
                    holder = new GroupChatSignInHolder(layoutInflater.inflate(R.layout.item_chat_send_sign_in, parent, false));
                }
                break;
            case 23:
                holder = new StudyChatGroupManageHolder(layoutInflater.inflate(R.layout.item_chat_group_mange, parent, false), context, studyGroup.getGroupName());
                break;
            case 24:
                if (ConfigFacade.isDebugMode()) {
                    holder = new TeacherGroupChatTimeStudyHolder(layoutInflater.inflate(R.layout.item_chat_teacher_send_time_study, parent, false));
                } else {
                    holder = new GroupChatTimeStudyHolder(layoutInflater.inflate(R.layout.item_chat_send_time_study, parent, false));
                }

                break;
            case 25:
                holder = new GroupChatTimeStudyHolder(layoutInflater.inflate(R.layout.item_chat_receive_time_study, parent, false));
                break;

            case 26:
                holder = new GroupChatNewTopicHolder(layoutInflater.inflate(R.layout.item_chat_send_topic,
                        parent, false));
                break;
            case 27:
                holder = new GroupChatNewTopicHolder(layoutInflater.inflate(R.layout.item_chat_receive_topic,
                        parent, false));
                break;
            case 28:
                holder = new GroupChatWorkSignInHolder(layoutInflater.inflate(R.layout.item_chat_receive_worksign_in,
                        parent, false));
                break;
            case 29:
                holder = new GroupChatWorkSignInHolder(layoutInflater.inflate(R.layout.item_chat_send_worksign_in,
                        parent, false));

                break;

            case 30:

                holder = new StudyChatGroupCreatHolder(layoutInflater.inflate(R.layout.item_chat_group_creat,
                        parent, false), context, studyGroup);

                break;
            case 31:
                holder = new GroupChatTimeInviteHolder(layoutInflater.inflate(R.layout.item_chat_send_time_study,
                        parent, false));
                break;

            case 32:
                holder = new GroupChatTimeReceiveInviteHolder(layoutInflater.inflate(R.layout.item_chat_receive_time_study,
                        parent, false));
                break;
            case 310:
                // The four Event codes share the group manage layout and pass their own code to
                // GroupChatTopicHolder, which receives it as a constructor argument.
                holder = new GroupChatTopicHolder(layoutInflater.inflate(R.layout.item_chat_group_mange,
                        parent, false), 310);
                break;

            case 312:
                holder = new GroupChatTopicHolder(layoutInflater.inflate(R.layout.item_chat_group_mange,
                        parent, false), 312);
                break;
            case 313:
                holder = new GroupChatTopicHolder(layoutInflater.inflate(R.layout.item_chat_group_mange,
                        parent, false), 313);
                break;

            case 38:
                holder = new GroupChatWithdrawHolder(layoutInflater.inflate(R.layout.item_group_chat_tips,
                        parent, false));
                break;
            case 311:
                holder = new GroupChatTopicHolder(layoutInflater.inflate(R.layout.item_chat_group_mange,
                        parent, false), 311);
                break;
            case 33:
                holder = new StudyChatGroupWelcomeHolder(layoutInflater.inflate(R.layout.item_chat_group_mange,
                        parent, false), context, studyGroup.getGroupName());
                break;
            case 34:
            case 37:
                holder = new StudyChatGroupWelcomeSendHolder(layoutInflater.inflate(R.layout.item_chat_send_welcome_text,
                        parent, false), context, studyGroup.getGroupName());
                break;
            case 36:
                holder = new StudyChatGroupIntroduceHolder(layoutInflater.inflate(R.layout.item_chat_group_mange,
                        parent, false), context, studyGroup.getGroupName());
                break;
            default:
                holder = new GroupChatNoSupportHolder(layoutInflater.inflate(R.layout.item_group_chat_tips,
                        parent, false));
                break;
        }
        return holder;
    }

    /**
     * The list is changed on the caller's thread, while the notification is posted to the main
     * handler with the index captured now. A resent message that is not the last row and has send
     * state 0 is moved by creation time through moveMessage. Every other case replaces the message
     * in place and refreshes only its row. A message not found in the list is ignored.
     */
    public void updateMessage(StudyGroupChatMessage imMessage) {
        if (imMessage == null) {
            return;
        }
        int indexOf = getDataList().indexOf(imMessage);
        if (indexOf != -1) {
            if (imMessage.isAgainSend()) {
                if (indexOf != getItemCount() - 1 && imMessage.getSendState() == 0) {
                    // The removal and reinsertion both run inside the posted task, so the list
                    // keeps the old entry at indexOf until then.
                    AppContext.getInstance().getMainHandler().post(() -> moveMessage(indexOf, imMessage));
                } else {
                    getDataList().set(indexOf, imMessage);
                    AppContext.getInstance().getMainHandler().post(() -> updateItem(indexOf));
                }
            } else {
                getDataList().set(indexOf, imMessage);
                AppContext.getInstance().getMainHandler().post(() -> notifyItemUpdated(indexOf));
            }
        }
    }

    /**
     * Nothing is redrawn here; the name appears as rows are next bound.
     */
    public void setGroupRealName(String groupRealName) {
        this.groupRealName = groupRealName;
    }

    /**
     * Takes effect the next time position 0 is bound.
     */
    public void setTopPadding(int padding) {
        this.topPadding = padding;
    }

    @Override
    public void setDataList(@Nullable List<StudyGroupChatMessage> newList) {

        super.setDataList(newList);
    }
}
