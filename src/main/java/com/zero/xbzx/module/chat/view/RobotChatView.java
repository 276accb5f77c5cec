/*
 * Builds a customer-service chat screen: a message list backed by an in-memory list, a text input,
 * and tool and voice panels that close when the input is used. setupViews must run first, with the
 * presenter, the activity and a refresh callback. It creates the list and adapter, sets up
 * pull-to-refresh for older history and hides the keyboard. Text from the adapter's click is shown
 * in the list at once and then passed to the presenter. History comes in through prependMessage,
 * and the refresh is closed by onHistoryLoaded or onNoMoreHistory.
 */
package com.zero.xbzx.module.chat.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.ChatMsgRecord;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.KeyboardUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.presenter.ChatMsgAdapter;
import com.zero.xbzx.module.chat.presenter.RobotChatActivity;
import com.zero.xbzx.module.publicservice.RobotChatPresenter;

import java.util.ArrayList;
import java.util.List;

public class RobotChatView extends BaseLayoutPresenter {
    private List<ChatMsgRecord> messages;
    private ChatMsgAdapter adapter;
    private ListView listView;
    private ImageView closeButton;
    public MyCustomView voiceView;
    public EditText inputEdit;
    private SmartRefreshLayout refreshLayout;

    public LinearLayout contentLayout;

    public LinearLayout toolsPanel;
    public LinearLayout voicePanel;


    /**
     * Needs setupViews to have run, since inputEdit is assigned only there.
     */
    public String getInputText() {
        return inputEdit.getText().toString();
    }


    @SuppressLint("ClickableViewAccessibility")
    public void setupViews(RobotChatPresenter presenter, Activity activity, Runnable onRefreshAction) {
        TextView titleView = (TextView) findView(R.id.top_title);
        titleView.setText("在线客服");

        ImageView backButton = (ImageView) findView(R.id.iv_back);
        closeButton = (ImageView) findView(R.id.iv_close);
        Button sendButton = (Button) findView(R.id.btn_chat_send);
        toolsPanel = (LinearLayout) findView(R.id.tools_panel);
        voicePanel = (LinearLayout) findView(R.id.ll_voice_panel);
        LinearLayout speaker = (LinearLayout) findView(R.id.speaker);
        voiceView = (MyCustomView) findView(R.id.custom_view);


        contentLayout = (LinearLayout) findView(R.id.content_layout);
        FrameLayout sendButtonHolder = (FrameLayout) findView(R.id.content_message);
        inputEdit = (EditText) findView(R.id.et_content_message);

        // Tapping the content area shows the cursor again and closes the tools panel if it is
        // open.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.setCursorVisible(true);
                if (toolsPanel.isShown()) {
                    toolsPanel.setVisibility(View.GONE);
                }
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        // initList must come after the assignments above, because its listeners use inputEdit,
        // toolsPanel, voicePanel and voiceView.
        initList(presenter);
        initRefresh(onRefreshAction);
        KeyboardUtils.hideKeyboard(activity);


    }

    private void initRefresh(Runnable onRefreshAction) {
        refreshLayout = (SmartRefreshLayout) findView(R.id.chat_refresh_layout);
        // The jump to the last item happens as soon as the callback returns, before any results
        // the callback starts have arrived.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            if (onRefreshAction != null) {
                onRefreshAction.run();
            }
            // keep the list scrolled to the last message
            if (listView != null && adapter != null && adapter.getCount() > 0) {
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    private void initList(RobotChatPresenter presenter) {
        // The adapter holds this same list, so prependMessage and appendMessage change it in place
        // and then notify the adapter.
        messages = new ArrayList<>();

        listView = (ListView) findView(R.id.lv_chat_message);
        adapter = new ChatMsgAdapter(getContext(), this.messages);
        listView.setAdapter(adapter);
        adapter.setOnClickListener(item -> sendMessage(presenter, item));

        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (toolsPanel.isShown()) {
                    if (hasFocus) {
                        toolsPanel.setVisibility(View.GONE);
                        inputEdit.setCursorVisible(true);
                    }
                }
            }
        });
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input while voice input is open stops it fully: the panel is hidden,
                // the animation stops, the presenter's recognizer stops listening, and the shared
                // static recording flag is cleared.
                if (voicePanel.isShown()) {
                    voicePanel.setVisibility(View.GONE);
                    voiceView.stopAnimation();
                    presenter.recognizer.stopListening();
                    RobotChatActivity.isRecording = false;
                }
                if (toolsPanel.isShown()) {
                    toolsPanel.setVisibility(View.GONE);
                    inputEdit.requestFocus();
                }
                inputEdit.setCursorVisible(true);
            }
        });

    }

    private void sendMessage(RobotChatPresenter presenter, String message) {
        // Null or empty text is ignored. Other text is added to the list with the current user
        // name and time before the presenter is called, so it appears whether or not sending
        // succeeds.
        if (!TextUtils.isEmpty(message)) {
            ChatMsgRecord record = new ChatMsgRecord();
            record.setMsgContent(message);
            record.setFromUser(UserPrefs.getUserName());
            record.setCreateTime(System.currentTimeMillis());
            appendMessage(record);
            presenter.sendQuestion(this, 0L, message);
        }
    }

    public void onHistoryLoaded() {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(false);
    }

    /**
     * For older history. The item goes to the top and the list jumps there. Unlike appendMessage,
     * it leaves the input as it is.
     */
    public void prependMessage(ChatMsgRecord item) {
        messages.add(0, item);
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
    }

    /**
     * Jumps to the new last row and clears the input. For example, with 3 messages the count
     * becomes 4 and row 3 is selected.
     */
    public void appendMessage(ChatMsgRecord msg) {
        messages.add(msg);
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
        inputEdit.setText("");
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_robot_chat;
    }

    /**
     * The toast appears only for the first page, but the refresh is always closed and the list
     * jumps to the top. Unlike onHistoryLoaded, it does not change the no-more-data flag.
     */
    public void onNoMoreHistory(boolean firstPage) {
        if (firstPage) {
            ToastUtils.showSystemToast("没有更多的记录啦！");
        }
        refreshLayout.finishRefresh();
        listView.setSelection(0);
    }
}
