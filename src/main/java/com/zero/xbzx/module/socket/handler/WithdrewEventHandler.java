/*
 * Applies a "withdrew" socket event to the local chat store. The first argument is parsed as a
 * WithdrewMessage, and the stored message with the same id in the same group is looked up. If
 * found, it is rewritten as a notice with flag 2 and handed to the chat repository.
 */
package com.zero.xbzx.module.socket.handler;

import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.WithdrewMessage;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.socket.SocketEventHandler;

import net.socket.client.SocketClient;

import org.json.JSONObject;

/**
 * 聊天消息撤回
 */
public class WithdrewEventHandler extends SocketEventHandler {

    @Override
    public String[] getTopics() {
        return new String[]{"withdrew"};
    }

    @Override
    public void onEvent(String topic, SocketClient client, Object... args) {
        if (args == null || args.length <= 0) return;
        JSONObject data = (JSONObject) args[0];
        Logger.debug("ChatWithdrewEventHandler","onEvent: " + topic);
        Logger.debug("ChatWithdrewEventHandler","onEvent: " + data.toString());
        WithdrewMessage withdrewMessage = GsonCreator.getGson().fromJson(data.toString(),WithdrewMessage.class);
        if (withdrewMessage == null) return;
        AoMessageDao aoMessageDao = DatabaseManager.getInstance().getDaoSession().getAoMessageDao();
        // Both the message id and the group id must match. unique() expects at most one row, so
        // ordering by creation time does not change the result.
        AoMessage message = aoMessageDao.queryBuilder().
                where(aoMessageDao.queryBuilder().and(AoMessageDao.Properties.Id.eq(withdrewMessage.getMessageId()),
                        AoMessageDao.Properties.GroupId.eq(withdrewMessage.getGroupId()))).orderAsc(AoMessageDao.Properties.CreateTime)
                .build().unique();
        if (message != null) {
            // The row is first updated in place through the DAO, then passed to saveMessage. A
            // message id not found locally changes nothing.
            message.setFlag(2);
            message.setType(ImContentType.Notice);
            aoMessageDao.insertOrReplace(message);
            ChatRepository.getInstance().saveMessage(message);
        }
    }

}
