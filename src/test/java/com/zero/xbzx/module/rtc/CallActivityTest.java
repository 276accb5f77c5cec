/*
 * Runs the student's video call from the chat of a paid video-call question against a stub backend
 * and its socket. Setup grants permissions, gives the device a front camera and playable sounds,
 * and keeps the main screen open to hear room events. Each call test builds an accepted video
 * question, opens its chat, taps 视频通话 in the function panel and follows the call screen, while the
 * backend plays the teacher's moves. Progress is checked through the socket lines the app sends (a
 * createRoom per call, and broadcast signals carrying a msgType), plus toasts and the chat's
 * notices. One test instead samples the traffic monitor over a moved clock.
 */
package com.zero.xbzx.module.rtc;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.post;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.page.adapter.holder.ImMessageAdapter;
import com.zero.xbzx.module.chat.presenter.StudentChatActivity;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.HomeChatRoutes;
import stubserver.StubBackend;

/** The student calls the answering teacher from the chat of a video-call question. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    private static final String PHONE = "13800000019";
    private static StubBackend backend;
    private HomeChatRoutes routes;
    private NewStudentMainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        backend = startBackend();
    }

    @AfterClass
    public static void stopServer() {
        backend.stop();
    }

    @Before
    public void signedInOnTheMainScreen() {
        signIn(backend, PHONE);
        routes = HomeChatRoutes.of(backend);
        routes.addTeacher("teacher_wang", "王老师", "", "002", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // The device has a front camera and plays the app's sounds (the call's ringtone).
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // Besides facing front, the camera reports full hardware level.
        shadowOf(front).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera("1", front);
        // Any sound source gets default media info, so the player can load the ringtone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The main screen stays under the chat: it loads the call minutes and answers room events.
        main = open(NewStudentMainActivity.class);
        // Waits for the main screen's home settings request, so the screen is ready before the
        // test starts.
        await("the home settings load", () -> backend.requests().stream().anyMatch(r -> r.contains("home/misc")));
    }

    /** The main screen goes: one left open would answer the next test's room events too. */
    @After
    public void leaveTheMainScreen() {
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
    }

    @Test
    public void aDeviceWithoutH264IsToldSoAndReportsItself() throws IOException {
        String groupId = acceptedVideoQuestion();
        StudentChatActivity chat = openChat(groupId);

        tapFunction(chat, "视频通话");
        // Without addH264Encoder the call is refused: the app reports the device to webrtc/collect
        // and shows the dialog.
        await("the device is reported", () -> backend.requests().stream().anyMatch(r -> r.contains("webrtc/collect")));
        assertTrue(text(dialog().getWindow().getDecorView()).contains("当前手机暂不支持视频通话功能"));
        // No room was asked for.
        assertEquals(0, roomSignals(groupId));
    }

    @Test
    public void aCallFromTheChatRingsTheTeacherWhoDeclinesThenTheStudentHangsUp() throws IOException {
        addH264Encoder();
        String groupId = acceptedVideoQuestion();
        StudentChatActivity chat = openChat(groupId);

        // The first call is the question's first createRoom, so the count is 1.
        CallActivity screen = call(chat, groupId, 1);
        // The teacher leaves before answering, which the app takes as a decline.
        routes.teacherLeavesCall(groupId);
        await("the call ends", screen::isFinishing);
        assertEquals("对方拒绝了你的视频通话请求", toast());
        await("the chat tells of it", () -> notices(chat, groupId).contains("对方拒绝了你的视频通话请求"));

        // A second call; the student hangs up before the teacher answers and leaves the room.
        screen = call(chat, groupId, 2);
        // Hanging up before an answer finishes the screen at once and sends leaveRoom for the
        // question.
        tap(screen, R.id.EndCallButton);
        assertTrue(screen.isFinishing());
        await("the room is left", () -> backend.socket().received().stream()
                .anyMatch(r -> r.contains(" leaveRoom ") && r.contains(groupId)));
        await("the chat tells of it", () -> notices(chat, groupId).contains("你取消了视频通话"));
    }

    @Test
    public void aCallTheTeacherNeverAnswersEndsAfterAMinuteAsUnanswered() throws IOException {
        addH264Encoder();
        String groupId = acceptedVideoQuestion();
        StudentChatActivity chat = openChat(groupId);

        // A ringtone longer than the minute rings on through it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2 * 60 * 1000, 0));
        CallActivity screen = call(chat, groupId, 1);
        // Moves the clock 60000 ms, the minute the teacher has to answer.
        pass(60 * 1000);
        await("the call ends", screen::isFinishing);
        await("the chat tells of it", () -> notices(chat, groupId).contains("视频通话对方无应答"));
    }

    @Test
    public void aCallTheTeacherTakesConnectsCountsDownAndIsHungUpWithItsSeconds() throws IOException {
        addH264Encoder();
        String groupId = acceptedVideoQuestion();
        StudentChatActivity chat = openChat(groupId);

        CallActivity screen = connect(chat, groupId, 1);
        // Hanging up a connected call stores its seconds on the question, read back as
        // callDuration.
        tap(screen, R.id.EndCallButton);
        assertTrue(screen.isFinishing());
        await("the call's seconds are counted", () -> routes.question(groupId).get("callDuration").getAsInt() > 0);

        // The teacher hangs up the next call once it is connected.
        screen = connect(chat, groupId, 2);
        routes.teacherLeavesCall(groupId);
        await("the call ends", screen::isFinishing);
        assertEquals("对方已挂断,通话结束", toast());
    }

    @Test
    public void theChatBringsBackTheCallUnderWay() throws IOException {
        addH264Encoder();
        String groupId = acceptedVideoQuestion();
        StudentChatActivity chat = openChat(groupId);
        CallActivity screen = connect(chat, groupId, 1);

        // Back in the chat during the call, 视频通话 reopens that call's screen; no new room is asked for.
        tapFunction(chat, "视频通话");
        // The intent targets the call screen already open, and the room count stays at the first
        // call's 1.
        assertEquals(CallActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(1, roomSignals(groupId));
        // Ends the open call before the test finishes.
        tap(screen, R.id.EndCallButton);
    }

    @Test
    public void aCallOnAQuestionWithItsMinutesUsedIsRefused() throws IOException {
        addH264Encoder();
        String groupId = acceptedVideoQuestion();
        // The video-call method gives 20 minutes; earlier calls used all but 4 seconds (under 5).
        routes.callSecondsUsed(groupId, 20 * 60 - 4);
        StudentChatActivity chat = openChat(groupId);

        tapFunction(chat, "视频通话");
        assertEquals("本次视频通话时长已用完,有不懂的可以发送文字或图片和老师继续沟通", toast());
        // A second later, still no room has been asked for.
        pass(1000);
        assertEquals(0, roomSignals(groupId));
    }

    @Test
    public void aDownloadRateSpansTheTimeSinceTheLastDownloadSample() {
        TrafficMonitor monitor = new TrafficMonitor();
        // The first sample sets the download flag; the middle sample, 900 ms later, sets the other
        // flag instead.
        monitor.getUidSpeed(-1, false, true);
        pass(900);
        monitor.getUidSpeed(-1, true, false);
        pass(100);
        ShadowTrafficStats.setTotalRxBytes(60000);
        // At 60000 bytes, a per-second rate stays within 75000 only for a span of at least 800 ms:
        // over the 1000 ms since the first download sample it is 60000, while the 100 ms since the
        // middle sample would give 600000.
        long rate = monitor.getUidSpeed(-1, false, true);
        assertTrue("rate " + rate, rate <= 75000);
    }

    /** Taps 视频通话 and follows the call screen the room event opens; the count-th room of the question. */
    private static CallActivity call(StudentChatActivity chat, String groupId, int count) {
        tapFunction(chat, "视频通话");
        // Matching the exact count keeps an earlier call's room from satisfying the wait.
        await("the room is asked for", () -> roomSignals(groupId) == count);
        Intent call = nextScreen();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        CallActivity screen = follow(call);
        // A fresh call shows the waiting text until the teacher answers.
        assertTrue(text(screen), text(screen).contains("正在等待对方接受邀请..."));
        return screen;
    }

    /**
     * Calls the teacher, who takes the call: the student's device answers the offer with its own
     * candidate, connects and counts down the question's 20 minutes.
     */
    private CallActivity connect(StudentChatActivity chat, String groupId, int count) {
        CallActivity screen = call(chat, groupId, count);
        routes.teacherAnswersCall(groupId);
        // msgType 2 and 3 must be broadcast after this call's createRoom; signals from earlier
        // calls don't count.
        await("the answer and a candidate are sent", () -> roomSignal(groupId, 2) && roomSignal(groupId, 3));
        TextView time = screen.findViewById(R.id.timeTv);
        // The question's 20 minutes count down from 00:20:00, so once the connected timer ticks it
        // reads 00:19:xx.
        await("the time runs", () -> time.getText().toString().startsWith("00:19:"));
        assertEquals("剩余通话时长", ((TextView) screen.findViewById(R.id.networkHintTv)).getText().toString());
        return screen;
    }

    /** Whether the student sent the room a signal of the type since the last call began. */
    private static boolean roomSignal(String groupId, int msgType) {
        List<String> received = backend.socket().received();
        // Index of the last createRoom line; it stays 0 when there is none, so all lines are
        // searched.
        int lastCall = 0;
        for (int i = 0; i < received.size(); i++) {
            if (received.get(i).contains(" createRoom ")) {
                lastCall = i;
            }
        }
        // The trailing comma in the match keeps msgType 2 from matching a longer number such as
        // 20.
        return received.subList(lastCall, received.size()).stream().anyMatch(r -> r.contains(" broadcast ")
                && r.contains(groupId) && r.contains("\"msgType\":" + msgType + ","));
    }

    /** A device with an H.264 encoder (its codec list is read once: it is read again after reset). */
    private static void addH264Encoder() {
        // Clears the shadow codec list before adding the one encoder.
        ShadowMediaCodecList.reset();
        // A video/avc encoder at 1280x720 with a flexible YUV 420 color format and no profile
        // levels.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("OMX.qcom.video.encoder.avc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build())
                .build());
    }

    /** The notices the chat's message list holds for the question. */
    private static List<String> notices(StudentChatActivity chat, String groupId) {
        RecyclerView list = chat.findViewById(R.id.message_list_view);
        // Reads the adapter's data rather than its views, so notices not laid out on screen still
        // count.
        return ((ImMessageAdapter) list.getAdapter()).getDataList().stream()
                .filter(m -> groupId.equals(m.getGroupId()) && m.getType() == ImContentType.Notice)
                .map(AoMessage::getMessage).collect(Collectors.toList());
    }

    private static int roomSignals(String groupId) {
        // Counts the createRoom lines for the question; the app sends one per call it starts.
        return (int) backend.socket().received().stream()
                .filter(r -> r.contains(" createRoom ") && r.contains(groupId)).count();
    }

    /** Opens the function panel under the input and taps its entry with the label. */
    private static void tapFunction(StudentChatActivity chat, String label) {
        GridView grid = chat.findViewById(R.id.gv_apps);
        // The panel is opened only if hidden, and the clock then moves 100 ms for it to show.
        if (!grid.isShown()) {
            tap(chat, R.id.btn_multimedia);
            pass(100);
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Matches by contained text, so the label need only be part of the entry's text.
            if (text(grid.getChildAt(i)).contains(label)) {
                tap(grid.getChildAt(i));
                return;
            }
        }
        // Lists what the panel shows when the label is missing.
        throw new AssertionError("no " + label + " in the function panel: " + text(grid));
    }

    private StudentChatActivity openChat(String groupId) {
        // The chat gets the group as the backend stores it, parsed with the app's own Gson, and
        // the group is saved to the repository before the chat opens.
        AoGroup group = GsonCreator.getGson().fromJson(routes.question(groupId), AoGroup.class);
        ChatRepository.getInstance().getGroupRepository().saveGroup(group, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentChatActivity.class);
        intent.putExtra("groupInfo", group);
        StudentChatActivity chat = open(StudentChatActivity.class, intent);
        // Drains started intents until none remain, so the caller's next nextScreen reads only
        // what the chat opens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the main screen opened before
        }
        return chat;
    }

    /** A paid video-call (method 3) question, as the ask and pay screens send it, that the teacher took. */
    private String acceptedVideoQuestion() throws IOException {
        // closePay makes the account pay password-free, and the recharge of 5000 covers the
        // video-call method.
        backend.accountByPhone(PHONE).data.put("closePay", true);
        com.zero.xbzx.JobHarness.recharge(backend, PHONE, 5000, "test");
        // mode 3 asks for the video-call method, in the JSON form the ask screen sends.
        String ask = "{\"subjectvalue\":\"212002\",\"subjectname\":\"数学\",\"mode\":3,\"education\":\"2122\","
                + "\"messages\":[{\"message\":\"这道压轴题能视频讲吗？\",\"type\":0}]}";
        String groupId = post(backend, PHONE, "xueba/group/askRequest", ask).getAsJsonObject("result").get("groupId").getAsString();
        // Pays from the balance with method m3.
        post(backend, PHONE, "xueba/group/accountPay?groupId=" + groupId + "&methodId=m3", "{}");
        routes.teacherAccept(groupId, "teacher_wang");
        // Waits until the app's repository holds the group with teacher_wang from getRecevier, so
        // the chat opens on an accepted question.
        await("the app hears the teacher took it", () -> {
            AoGroup group = ChatRepository.getInstance().getGroupRepository().getGroupById(groupId);
            return group != null && "teacher_wang".equals(group.getRecevier());
        });
        return groupId;
    }
}
