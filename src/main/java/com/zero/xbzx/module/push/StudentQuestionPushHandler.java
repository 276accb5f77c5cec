/*
 * Handles push messages on the push_message action whose push type is "3" or "100", parsing the
 * payload as an AoGroup and storing it through the group repository. In debug mode only groups
 * with status 0 are kept: each is flagged with setTeacherInvitedCache(true) and given an expiry
 * three minutes after its creation time, and it is saved with a notification shown only while that
 * window is still open. Outside debug mode every parsed group is saved, and no notification is
 * shown.
 */
package com.zero.xbzx.module.push;

import com.zero.xbzx.R;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.pushbase.core.PushHandler;
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.ui.notification.NotificationMessage;
import com.zero.xbzx.ui.notification.UINotification;

import java.util.concurrent.TimeUnit;

public class StudentQuestionPushHandler extends PushHandler {

    /**
     * getActions returns this same array instance each time, not a copy.
     */
    private String[] topics = new String[]{"com.zerone.xbzx.push_message"};

    @Override
    public String[] getActions() {
        return topics;
    }

    @Override
    public void handle(String source, String intentAction, MessageEnvelope message) {
        Logger.debugObjects("PushHandler",source,"\n",intentAction,message.toString());
        if (message.getPayload() != null){
            String content = message.getPayload().toString();
            Logger.debugObjects("PushHandler","new message===\n", Logger.formatJson(content));
            AoGroup teachGroup = GsonCreator.getGson().fromJson(content,AoGroup.class);
            if (ConfigFacade.isDebugMode()) {
                if (teachGroup.getStatus() == 0){
                    teachGroup.setTeacherInvitedCache(true);
                    // Expiry is creation time plus 180000 ms. For example, a group created at
                    // 1000000 expires at 1180000, so a push handled after that instant is dropped
                    // without saving or notifying.
                    teachGroup.setCacheExpireTime(teachGroup.getCreateTime() + TimeUnit.MINUTES.toMillis(3L));
                    if (teachGroup.getCacheExpireTime() > System.currentTimeMillis()){
                        ChatRepository.getInstance().getGroupRepository().saveGroup(teachGroup,true);
                        NotificationMessage notificationMessage = new NotificationMessage(1);
                        notificationMessage.setTitle(AppContext.getInstance().getContext().getString(R.string.app_name));
                        notificationMessage.setContent("学生向你提问了一道问题，请查看！");
                        notificationMessage.setTag(teachGroup.getGroupId());
                        UINotification.show(notificationMessage);
                    }
                }
            }else {
                ChatRepository.getInstance().getGroupRepository().saveGroup(teachGroup,true);
            }

        }
    }

    @Override
    public boolean accepts(String pushtype) {
        // Comparing against the literals means a null pushtype simply fails to match instead of
        // throwing.
        return "3".equals(pushtype) || "100".equals(pushtype);
    }
}
