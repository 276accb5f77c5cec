/*
 * Holds one static instance of each of the 26 socket event handlers, created when the class is
 * initialized, and hands them all to the SocketManager singleton through registerAll.
 * SocketEventHandler fixes equals to identity. Because the same instances are reused, a second
 * registerAll passes objects equal to those already added, whereas fresh instances would never
 * compare equal. Which topics reach which handler is set by each handler's getTopics, not by this
 * class.
 */
package com.zero.xbzx.module.socket;

import com.zero.xbzx.module.socket.handler.AnswerEventHandler;
import com.zero.xbzx.module.socket.handler.AppealEventHandler;
import com.zero.xbzx.module.socket.handler.AuthenticationEventHandler;
import com.zero.xbzx.module.socket.handler.GroupBatchEventHandler;
import com.zero.xbzx.module.socket.handler.GroupEventHandler;
import com.zero.xbzx.module.socket.handler.GroupMessageHandler;
import com.zero.xbzx.module.socket.handler.GroupWithdrawEventHandler;
import com.zero.xbzx.module.socket.handler.InviteEventHandler;
import com.zero.xbzx.module.socket.handler.MessageEventHandler;
import com.zero.xbzx.module.socket.handler.NoticeEventHandler;
import com.zero.xbzx.module.socket.handler.PayCallbackEventHandler;
import com.zero.xbzx.module.socket.handler.PayOrderEventHandler;
import com.zero.xbzx.module.socket.handler.QualityEventHandler;
import com.zero.xbzx.module.socket.handler.RemarksGroupEventHandler;
import com.zero.xbzx.module.socket.handler.RemarksPendingEventHandler;
import com.zero.xbzx.module.socket.handler.RoomEventHandler;
import com.zero.xbzx.module.socket.handler.SingleMessageEventHandler;
import com.zero.xbzx.module.socket.handler.StudyGroupActionHandler;
import com.zero.xbzx.module.socket.handler.StudyGroupEventHandler;
import com.zero.xbzx.module.socket.handler.SystemNotifyHandler;
import com.zero.xbzx.module.socket.handler.TeacherCertificationEventHandler;
import com.zero.xbzx.module.socket.handler.TestMessageEventHandler;
import com.zero.xbzx.module.socket.handler.TestResultEventHandler;
import com.zero.xbzx.module.socket.handler.ThumbsUpEventHandler;
import com.zero.xbzx.module.socket.handler.TimingEventHandler;
import com.zero.xbzx.module.socket.handler.WithdrewEventHandler;

public class SocketEventRegistry {

    /**
     * Static fields are initialized in declaration order when the class is first used, so every
     * handler exists before registerAll can run.
     */
    private static GroupWithdrawEventHandler groupWithdrawEventHandler = new GroupWithdrawEventHandler();
    private static MessageEventHandler messageEventHandler = new MessageEventHandler();
    private static GroupEventHandler  groupEventHandler = new GroupEventHandler();
    private static AnswerEventHandler  answerEventHandler = new AnswerEventHandler();
    private static InviteEventHandler inviteEventHandler = new InviteEventHandler();
    private static SystemNotifyHandler systemNotifyHandler = new SystemNotifyHandler();
    private static PayOrderEventHandler payOrderEventHandler = new PayOrderEventHandler();
    private static AppealEventHandler appealEventHandler = new AppealEventHandler();
    private static AuthenticationEventHandler authenticationEventHandler = new AuthenticationEventHandler();
    private static TeacherCertificationEventHandler teacherCertificationEventHandler = new TeacherCertificationEventHandler();
    private static TestMessageEventHandler testMessageEventHandler = new TestMessageEventHandler();
    private static TestResultEventHandler testResultEventHandler = new TestResultEventHandler();
    private static GroupBatchEventHandler groupBatchEventHandler = new GroupBatchEventHandler();
    private static QualityEventHandler qualityEventHandler = new QualityEventHandler();
    private static RemarksGroupEventHandler remarksGroupEventHandler = new RemarksGroupEventHandler();
    private static GroupMessageHandler groupMessageHandler = new GroupMessageHandler();
    private static SingleMessageEventHandler singleMessageEventHandler = new SingleMessageEventHandler();
    private static StudyGroupEventHandler studyGroupEventHandler = new StudyGroupEventHandler();
    /**
     * Declared after StudyGroupEventHandler and before TimingEventHandler, but registerAll adds
     * timing first and this action handler after it. The array decides registration order, not the
     * order of the fields.
     */
    private static StudyGroupActionHandler studyGroupActionHandler = new StudyGroupActionHandler();
    private static TimingEventHandler timingEventHandler = new TimingEventHandler();
    private static PayCallbackEventHandler payCallbackEventHandler = new PayCallbackEventHandler();
    private static ThumbsUpEventHandler thumbsUpEventHandler = new ThumbsUpEventHandler();
    private static RemarksPendingEventHandler remarksPendingEventHandler = new RemarksPendingEventHandler();
    private static RoomEventHandler roomEventHandler = new RoomEventHandler();
    private static WithdrewEventHandler withdrewEventHandler = new WithdrewEventHandler();
    private static NoticeEventHandler noticeEventHandler = new NoticeEventHandler();


    /**
     * 按固定顺序注册全部 socket 事件处理器
     */
    public static void registerAll() {
        // A new handler needs both a field above and an entry in this array. A field left out of
        // the array is created but not registered here.
        SocketEventHandler[] handlers = {
                groupWithdrawEventHandler,
                messageEventHandler,
                groupEventHandler,
                answerEventHandler,
                inviteEventHandler,
                systemNotifyHandler,
                payOrderEventHandler,
                appealEventHandler,
                authenticationEventHandler,
                teacherCertificationEventHandler,
                testMessageEventHandler,
                testResultEventHandler,
                groupBatchEventHandler,
                qualityEventHandler,
                remarksGroupEventHandler,
                groupMessageHandler,
                singleMessageEventHandler,
                studyGroupEventHandler,
                timingEventHandler,
                studyGroupActionHandler,
                payCallbackEventHandler,
                thumbsUpEventHandler,
                remarksPendingEventHandler,
                roomEventHandler,
                withdrewEventHandler,
                noticeEventHandler};
        // Each handler is added once per call, in array order, through the same SocketManager
        // instance. Calling registerAll again repeats every addSubscriber call with the same
        // objects.
        for (SocketEventHandler subscriber : handlers) {
            SocketManager.getInstance().addSubscriber(subscriber);
        }
    }

}
