/*
 * Reacts to "remarksgroupevent" by parsing the payload into a RemarksGroupBean and posting
 * "job_upload_succeed" for every payload. When the study id is "0" it also posts
 * "teacher_home_work_change" and sets the homework-changed flag in TeacherPrefs. It then plays an
 * alarm.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.api.activity.mode.RemarksGroupBean;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.utils.Notifier;
import com.zero.xbzx.module.account2.TeacherPrefs;
import com.zero.xbzx.module.socket.SocketEventHandler;

import org.json.JSONObject;

import net.socket.client.SocketClient;

public class RemarksGroupEventHandler extends SocketEventHandler {
    @Override
    public String[] getTopics() {
        return new String[]{"remarksgroupevent"};
    }

    @Override
    public void onEvent(String topic, SocketClient client, Object... args) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        Logger.debugObjects("SocketServerEvent", "收到服务端" + "socket" + "老师提交作业助批事件====", topic);
        RemarksGroupBean group = null;
        if (args != null) {
            JSONObject data = (JSONObject) args[0];
            group = GsonCreator.getGson().fromJson(data.toString(), RemarksGroupBean.class);
            EventBus.getDefault().post(new Event("job_upload_succeed"));
            // Putting the literal first means a null study id simply skips this branch.
            if("0".equals(group.getStudyId())){
                EventBus.getDefault().post(new Event("teacher_home_work_change"));
                // The TeacherPrefs flag records the change beyond the in-memory event posted just
                // above.
                TeacherPrefs.setHomeWorkChanged(true);
            }
            // The alarm plays for every payload, whatever the study id, but not when args is null.
            Notifier.playAlarm();
        }
    }
}
