/*
 * Builds the chat page's views and keeps them in step with one group. init finds the views, makes
 * a message adapter for the group, sets up the emoticon keyboard with its function grid, sends
 * typed text on the send button and forwards the title-bar clicks as codes. It ends in
 * updateGroup, which later state changes also call. GroupMessageFeed reads groupInfo, messageList
 * and messageAdapter only when an event arrives. So the store's events land in whatever list and
 * group the page currently holds. updateGroup writes to the status view that init finds, so init
 * must run before it.
 */
package com.zero.xbzx.module.im.page.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.chat.page.adapter.holder.ImMessageAdapter;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.page.presenter.ChatActionListener;
import com.zero.xbzx.module.chat.send.ChatMessageSender;
import com.zero.xbzx.module.im.manager.MessageHandler;
import com.zero.xbzx.module.im.page.helper.MediaSender;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.SimpleCommonUtils;
import com.zero.xbzx.ui.chatview.XhsEmoticonsKeyBoard;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.view.SimpleAppsGridView;

import java.util.ArrayList;

/**
 * 聊天页面：问题状态、消息列表和输入栏，标题栏上的帮助与投诉，老师的确认解答与刷新
 * (ChatActionListener codes 1 help, 2 complaint, 3 answer solved, 4 refresh).
 */
public class ChatViewDelegate extends BaseLayoutPresenter {

    public AoGroup groupInfo;
    public XhsEmoticonsKeyBoard keyboard;

    /**
     * Stays null until init runs, and also when init gets a null group. Without it,
     * getAllImageUrls returns an empty list.
     */
    private RecyclerView messageList;
    /**
     * Replaced on each init with a group. The list then starts empty until the store loads it
     * again.
     */
    private ImMessageAdapter messageAdapter;
    private TextView statusText;
    private SimpleAppsGridView appsGrid;
    private ChatActionListener actionListener;

    /**
     * The feed is created before init has filled these fields, so it is handed suppliers rather
     * than values. Passing true adds messages pushed to the store to this list, the same way a
     * refresh does.
     */
    private final GroupMessageFeed messageHandler = new GroupMessageFeed(() -> groupInfo, () -> messageList, () -> messageAdapter, true);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_message;
    }

    /**
     * Builds the chat of the group; called again when the page is reused for another group.
     */
    public void init(Activity activity, AoGroup group, AppsAdapter.OnFunctionItemClickListener functionClickListener,
                     ChatMessageListener messageListener, ChatActionListener actionListener) {
        this.actionListener = actionListener;
        statusText = findView(R.id.tv_group_status);
        messageList = findView(R.id.message_list_view);
        keyboard = findView(R.id.emoticon_keyboard_view);
        // With a null group no adapter is made. The feed then drops every event, because it checks
        // for an adapter first.
        if (group != null) {
            messageAdapter = new ImMessageAdapter(activity, group.getGroupId(), messageListener);
            messageList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            messageList.setAdapter(messageAdapter);
        }
        SimpleCommonUtils.initEmoticonsEditText(keyboard.getEtChat());
        keyboard.setAdapter(SimpleCommonUtils.getCommonAdapter(activity,
                SimpleCommonUtils.getCommonEmoticonClickListener(keyboard.getEtChat())));
        appsGrid = new SimpleAppsGridView(activity, functionClickListener);
        keyboard.removeFuncView();
        keyboard.addFuncView(appsGrid);
        keyboard.getBtnSend().setOnClickListener(v -> sendInputText());
        // One listener serves all four title-bar views and maps them to the codes 1 to 4. A click
        // does nothing while there is no listener or no group yet.
        setOnClickListener(v -> {
            if (this.actionListener == null || groupInfo == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.tv_help) {
                // Reads the field rather than the parameter, so a later init with another listener
                // takes over these clicks.
                this.actionListener.onGroupStatus(1, groupInfo);
            } else if (id == R.id.tv_complaint) {
                this.actionListener.onGroupStatus(2, groupInfo);
            } else if (id == R.id.tv_answer_solved) {
                this.actionListener.onGroupStatus(3, groupInfo);
            } else if (id == R.id.tv_refresh_group) {
                this.actionListener.onGroupStatus(4, groupInfo);
            }
        }, R.id.tv_help, R.id.tv_complaint, R.id.tv_answer_solved, R.id.tv_refresh_group);
        // Runs last because it needs statusText and appsGrid, which are set above.
        updateGroup(group);
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Shows the group's state: title, status line, the input bar's functions and the teacher's
     * "answer solved" once the answer is handed in.
     */
    public void updateGroup(AoGroup group) {
        if (group == null) {
            return;
        }
        // Set first so that the feed filters incoming messages by the new group from now on.
        groupInfo = group;
        TextView title = findView(R.id.tv_title);
        // A group with an empty subject gets the title "问题详情".
        title.setText(TextUtils.isEmpty(group.getSubjectvalue()) ? "问题详情" : group.getSubjectvalue());
        statusText.setText(statusName(group.getStatus()));
        boolean teacher = AppConfig.isTeacherApp();
        // The "answer solved" button exists only in the teacher app, and only while the status
        // equals 提交答案's code. Every other case hides it.
        findView(R.id.tv_answer_solved).setVisibility(teacher
                && group.getStatus() == TeacherStatus.提交答案.getStatus() ? View.VISIBLE : View.GONE);
        if (appsGrid != null) {
            appsGrid.setShowData(group, true);
        }
    }

    /**
     * Looks up the status enum for this app's side and returns the name of the first constant
     * whose code matches. For example, the teacher app with 提交答案's code shows "提交答案". An unknown
     * code gives an empty line.
     */
    private static String statusName(int status) {
        if (AppConfig.isTeacherApp()) {
            for (TeacherStatus s : TeacherStatus.values()) {
                if (s.getStatus() == status) {
                    return s.name();
                }
            }
        } else {
            for (StudentStatus s : StudentStatus.values()) {
                if (s.getStatus() == status) {
                    return s.name();
                }
            }
        }
        return "";
    }

    /**
     * Input is taken only while chatting.
     */
    public void updateInputState(boolean enabled) {
        // Calls before init find no keyboard and are ignored.
        if (keyboard == null) {
            return;
        }
        if (enabled) {
            keyboard.setClickTrue();
        } else {
            keyboard.reset();
            keyboard.setClickFalse();
        }
    }

    /**
     * 语音输入: the input bar switches to the hold-to-talk button.
     */
    public void showCardPanel() {
        if (keyboard != null) {
            keyboard.setVideoText();
        }
    }

    /**
     * A voice recorded over a picture of the chat (seconds long, at path) is sent into the chat.
     */
    public void updateRecordProgress(float seconds, String path) {
        // Sends the recording straight into the current group through ChatMessageSender; no
        // progress is shown here.
        ChatMessageSender.sendVoice(path, groupInfo, seconds, false);
    }

    /**
     * Every picture of the conversation, in order.
     */
    public ArrayList<String> getAllImageUrls() {
        // Without an adapter, a fresh empty list is returned so that callers can iterate without a
        // null check.
        return messageAdapter == null ? new ArrayList<>() : messageAdapter.getImagePaths();
    }

    public ArrayList<String> getPreviewImageUrls() {
        return getAllImageUrls();
    }

    public void showTip(String message) {
        UIToast.show(message);
    }

    private void sendInputText() {
        // A null editor text counts as empty, and the trim means a blank input sends nothing. For
        // example, "  hi " goes out as "hi".
        String text = keyboard.getEtChat().getText() == null ? "" : keyboard.getEtChat().getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MediaSender.sendText(text, groupInfo, false);
        // The input is cleared only after the text has been handed to the sender.
        keyboard.getEtChat().setText("");
    }
}
