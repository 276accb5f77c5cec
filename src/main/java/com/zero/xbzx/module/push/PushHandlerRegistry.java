/*
 * Holds one instance of each push handler and registers them all with PushManager in array order;
 * each handler's accepts code decides which messages it takes.
 */
package com.zero.xbzx.module.push;

import com.zero.xbzx.common.pushbase.core.PushHandler;
import com.zero.xbzx.common.pushbase.core.PushManager;

public class PushHandlerRegistry {

    /**
     * Created once when the class loads, so every registerAll call adds these same instances.
     */
    private static PushHandler[] handlers = new PushHandler[]{

      //群组中的新答案通知
      new AnswerGroupPushHandler(),
      //收到新聊天消息
      new ChatMessagePushHandler(),
      //课订单状态变更
      new PayOrderPushHandler(),
      //学霸圈组变更通知
      new GroupPushHandler(),

      //系统通知
      new SystemNotifyPushHandler(),
      new StudentQuestionPushHandler(),
      //能力测试结果通知
      new AbilityTestPushHandler(),
      //实名认证审核
      new RealNameAuthPushHandler(),
      //申诉
      new RefundPushHandler(),
      //老师认证
      new TeacherCertPushHandler(),
      new TestAnswerPushHandler(),
      //设备下线推送
      new DeviceOfflinePushHandler()
    };

    /**
     * Each call adds every handler once, in the order listed above.
     */
    public static void registerAll() {
        for (PushHandler handler : handlers) {
            PushManager.getInstance().addHandler(handler);
        }
    }
}
