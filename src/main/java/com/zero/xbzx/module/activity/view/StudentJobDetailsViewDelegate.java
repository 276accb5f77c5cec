/*
 * Page for one homework question group: a title and status bar, a message list fed from the
 * message store, and four action buttons. init resets the page and registers messageHandler with
 * the message manager. The handler reads the current group, list and adapter through suppliers, so
 * each repeat of init and each updateGroup reaches it without registering again. Button taps pass
 * the current group to the ChatActionListener with a numeric code, and the binder calls
 * updateGroup and getGroupId to decide what to show.
 */
package com.zero.xbzx.module.activity.view;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.chat.page.adapter.holder.ImMessageAdapter;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.page.presenter.ChatActionListener;
import com.zero.xbzx.module.im.manager.GlobalManager;
import com.zero.xbzx.module.im.page.view.GroupMessageFeed;
import com.zero.xbzx.ui.UIToast;

import java.util.ArrayList;

/**
 * 作业详情：作业的问题群（标题、状态）、群里的消息，和群上的操作
 * (ChatActionListener codes 1 album, 2 file, 4 cancel the question, 5 add to its reward).
 */
public class StudentJobDetailsViewDelegate extends BaseLayoutPresenter {

    /**
     * Null until updateGroup receives a group; action codes can therefore be sent with a null
     * group.
     */
    private AoGroup group;
    private RecyclerView messageList;
    private ImMessageAdapter messageAdapter;
    private ChatActionListener actionListener;

    /**
     * The suppliers read the fields at the moment of use, so the adapter that init replaces is the
     * one the handler fills.
     */
    private final GroupMessageFeed messageHandler = new GroupMessageFeed(() -> group, () -> messageList, () -> messageAdapter, true);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_job_details;
    }

    /**
     * Builds the page for a group still to load (called again when the page is reused): an empty
     * conversation that hears the message store, and the actions.
     */
    public void init(Activity activity, ChatMessageListener messageListener, ChatActionListener actionListener) {
        this.actionListener = actionListener;
        // Clears the previous group, so the next updateGroup counts as a first showing and its
        // conversation is opened.
        group = null;
        messageList = findView(R.id.message_list_view);
        // The adapter starts with no group; the store's messages reach it through messageHandler.
        messageAdapter = new ImMessageAdapter(activity, null, messageListener);
        messageList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        messageList.setAdapter(messageAdapter);
        // This replaces whatever handler the message manager held, so only the most recently
        // initialised page receives messages.
        GlobalManager.getInstance().getMessageManager().setMessageHandler(messageHandler);
        setOnClickListener(v -> {
            // Reads the field at tap time, so a later init's listener is the one used.
            if (this.actionListener == null) {
                return;
            }
            int id = v.getId();
            // Codes: album 1, file 2, cancel the question 4, add to its reward 5; code 3 is not
            // sent from this page.
            if (id == R.id.tv_job_gallery) {
                this.actionListener.onGroupStatus(1, group);
            } else if (id == R.id.tv_job_file) {
                this.actionListener.onGroupStatus(2, group);
            } else if (id == R.id.tv_job_quit) {
                this.actionListener.onGroupStatus(4, group);
            } else if (id == R.id.tv_job_apply) {
                this.actionListener.onGroupStatus(5, group);
            }
        }, R.id.tv_job_gallery, R.id.tv_job_file, R.id.tv_job_quit, R.id.tv_job_apply);
    }

    /**
     * Shows the group: its subject's name as the title and its state.
     */
    public void updateGroup(AoGroup group) {
        // A null group leaves the current group and labels unchanged.
        if (group == null) {
            return;
        }
        this.group = group;
        TextView title = findView(R.id.tv_title);
        // An empty subject name falls back to the fixed title 作业详情.
        title.setText(TextUtils.isEmpty(group.getSubjectname()) ? "作业详情" : group.getSubjectname());
        TextView status = findView(R.id.tv_group_status);
        status.setText(statusName(group.getStatus()));
    }

    /**
     * The shown group's id; null until a group is shown.
     */
    public String getGroupId() {
        return group == null ? null : group.getGroupId();
    }

    /**
     * Every picture of the conversation, in order.
     */
    public ArrayList<String> getImageUrls() {
        // Before init there is no adapter, so the result is a new empty list.
        return messageAdapter == null ? new ArrayList<>() : messageAdapter.getImagePaths();
    }

    public void showTip(String message) {
        UIToast.show(message);
    }

    /**
     * Returns the name of the StudentStatus constant whose code matches, e.g. the constant's name
     * itself, not a display label; an unknown code shows an empty status.
     */
    private static String statusName(int status) {
        for (StudentStatus s : StudentStatus.values()) {
            if (s.getStatus() == status) {
                return s.name();
            }
        }
        return "";
    }
}
