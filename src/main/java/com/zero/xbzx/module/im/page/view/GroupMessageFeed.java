package com.zero.xbzx.module.im.page.view;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.module.chat.page.adapter.holder.ImMessageAdapter;
import com.zero.xbzx.module.im.manager.MessageHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Feeds a chat page's message list from the message store: only the messages of the page's group,
 * each change scrolled to the bottom. The group, list and adapter are read at each event, as a page
 * sets them up after it registers the feed and may switch to another group.
 */
public class GroupMessageFeed implements MessageHandler {

    private final Supplier<AoGroup> group;
    private final Supplier<RecyclerView> list;
    private final Supplier<ImMessageAdapter> adapter;
    private final boolean showsPushed;

    /**
     * @param showsPushed whether messages pushed to the store are added to the list, as a refresh
     */
    public GroupMessageFeed(Supplier<AoGroup> group, Supplier<RecyclerView> list,
                            Supplier<ImMessageAdapter> adapter, boolean showsPushed) {
        this.group = group;
        this.list = list;
        this.adapter = adapter;
        this.showsPushed = showsPushed;
    }

    @Override
    public void onListLoaded(List<AoMessage> data) {
        if (adapter.get() == null || data == null) {
            return;
        }
        adapter.get().setDataList(ofThisGroup(data));
        scrollToBottom();
    }

    @Override
    public void onListRefreshed(List<AoMessage> data) {
        if (adapter.get() == null || data == null) {
            return;
        }
        adapter.get().addDataList(ofThisGroup(data));
        scrollToBottom();
    }

    @Override
    public void onItemAdded(AoMessage data) {
        if (adapter.get() == null || !isOfThisGroup(data)) {
            return;
        }
        adapter.get().addData(data);
        scrollToBottom();
    }

    @Override
    public void onItemUpdated(AoMessage data) {
        if (adapter.get() == null || !isOfThisGroup(data)) {
            return;
        }
        adapter.get().refreshMessage(data);
    }

    @Override
    public void onItemRemoved(AoMessage data) {
        if (adapter.get() == null || !isOfThisGroup(data)) {
            return;
        }
        adapter.get().getDataList().remove(data);
        adapter.get().notifyDataSetChanged();
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onItemsPushed(List<AoMessage> data) {
        if (showsPushed) {
            onListRefreshed(data);
        }
    }

    public void scrollToBottom() {
        ImMessageAdapter messageAdapter = adapter.get();
        if (messageAdapter != null && messageAdapter.getItemCount() > 0) {
            list.get().scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    private boolean isOfThisGroup(AoMessage message) {
        AoGroup current = group.get();
        return message != null && current != null && TextUtils.equals(current.getGroupId(), message.getGroupId());
    }

    private List<AoMessage> ofThisGroup(List<AoMessage> messages) {
        List<AoMessage> result = new ArrayList<>();
        for (AoMessage message : messages) {
            if (isOfThisGroup(message)) {
                result.add(message);
            }
        }
        return result;
    }
}
