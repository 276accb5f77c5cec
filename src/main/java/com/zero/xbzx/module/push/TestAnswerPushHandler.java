/*
 * Picks up push messages of type "8" on the push_message action. It logs the envelope and the
 * payload as formatted JSON, then parses the payload into a TestMessage.
 */
package com.zero.xbzx.module.push;

import com.zero.xbzx.api.user.model.TestMessage;
import com.zero.xbzx.common.pushbase.core.PushHandler;
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;

public class TestAnswerPushHandler extends PushHandler {

    @Override
    public String[] getActions() {
         // A new array is built on each call, unlike the shared field in
         // StudentQuestionPushHandler.
         return new String[]{"com.zerone.xbzx.push_message"};
    }

    @Override
    public void handle(String source, String intentAction, MessageEnvelope message) {
        Logger.debugObjects("PushHandler",source,"\n",intentAction,message.toString());
        // Messages without a payload are only logged.
        if (message.getPayload() != null){
            String content = message.getPayload().toString();
            Logger.debugObjects("PushHandler","收到测试问答消息==\n", Logger.formatJson(content));
            TestMessage testMessage = GsonCreator.getGson().fromJson(content, TestMessage.class);
        }
    }
    @Override
    public boolean accepts(String pushtype) {
        return "8".equals(pushtype);
    }
}
