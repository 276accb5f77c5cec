/*
 * Handles "batchgroupevent" and "batchanswerevent" the same way. The first argument, a JSONArray,
 * is parsed into a list of AoGroup, and groups whose type is not 0 are flagged as having a new
 * message. The whole list is then saved in one saveGroups call.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.socket.SocketEventHandler;

import net.socket.client.SocketClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * These topics are events from the server.
 */
public class GroupBatchEventHandler extends SocketEventHandler {

    @Override
    public String[] getTopics() {
        return new String[]{
                "batchgroupevent",
                "batchanswerevent"
        };
    }

    @Override
    public void onEvent(String topic, SocketClient client, Object... args) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        Logger.debugObjects("SocketServerEvent", "收到服务端socket分组状态同步消息相关事件====", topic);
        if (args != null) {
            JSONArray data = (JSONArray) args[0];
            Logger.debugObjects("SocketServerEvent","group batch  data==\n",Logger.formatJson(data.toString()));
            Gson gson = GsonCreator.getGson();
            List<AoGroup> groupList =
                    gson.fromJson(data.toString(), new TypeToken<List<AoGroup>>() {
                    }.getType());
            // A null or empty parsed list saves nothing.
            if (groupList != null && !groupList.isEmpty()) {
                List<AoGroup> list = new ArrayList<>();
                for (int i = 0; i < groupList.size(); i++) {
                    AoGroup group = groupList.get(i);
                    // Every group is added on both branches, so the saved list keeps the input
                    // order and size; only the new-message flag differs. For example, types [0, 2]
                    // leave the first flag unchanged and set the second to true.
                    if (groupList.get(i).getType() != 0) {
                        group.setNewMessage(true);
                        list.add(group);
                    } else {
                        list.add(group);
                    }


                    // Logging is wrapped so that a failure while serializing one group for the log
                    // stops neither the loop nor the final save.
                    try {
                        Logger.debug("SocketServerEvent", "onEvent: 活动通知：" + group.toJson());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ChatRepository.getInstance().getGroupRepository().saveGroups(list, true);
            }

        }


    }

}
