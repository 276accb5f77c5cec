/*
 * Handles two topics that share a StudyGroup payload. For "studygroupevent", the group is passed
 * to the study group data source and then posted on EventBus under the topic name. For
 * "removegroupevent", only the study id is posted as "study_group_remove", and the data source is
 * left untouched.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.socket.SocketEventHandler;

import org.json.JSONObject;

import net.socket.client.SocketClient;

public class StudyGroupEventHandler extends SocketEventHandler {

    @Override
    public String[] getTopics() {
        // Each topic listed here reaches onEvent. A new topic also needs a case below, or it falls
        // to default and is dropped.
        return new String[]{"studygroupevent", "removegroupevent"};
    }

    @Override
    public void onEvent(String topic, SocketClient client, Object... args) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        Logger.debugObjects("SocketServerEvent", "收到服务端" + "socket" + "事件====", topic);
        StudyGroup group = null;
        if (args != null) {
            JSONObject data = (JSONObject) args[0];
            // Both topics are parsed the same way, so a remove push must still deserialize as a
            // full StudyGroup.
            group = GsonCreator.getGson().fromJson(data.toString(), StudyGroup.class);

        }
        if (group == null) {
            return;
        }
        switch (topic) {
            case "studygroupevent":
                // The data source is updated before the event is posted, in that order, within
                // this call.
                ChatRepository.getInstance().getStudyGroupDataSource().onGroupChanged(group, true);
                EventBus.getDefault().post(new Event("studygroupevent", group));
                Logger.debugObjects("SocketServerEvent", "收到聊天分组状态改变事件==\n", Logger.formatJson(group.toJson()));
                break;
                case "removegroupevent":
                    // Only the study id leaves this handler; the rest of the parsed group is
                    // discarded.
                    EventBus.getDefault().post(new Event("study_group_remove", group.getStudyId()));
                    break;
            default:
                break;
        }
    }
}
