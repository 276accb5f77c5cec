package com.zero.xbzx.module.push;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.MainApp;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.messagecenter.presenter.SystemNoticeActivity;
import com.zero.xbzx.module.studygroup.presenter.OvertakePosterActivity;
import com.zero.xbzx.ui.notification.UINotification;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubBackend;

/**
 * Pushes as the JPush receiver gets them. A notification tap opens the main screen, a
 * sign-out push for another user is ignored, and a sign-in on a second device closes this one's
 * socket and, by push or by the refusal of its next request, signs it out to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private static final String PHONE = "13800000056";
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = JobHarness.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void aSignInElsewhereSignsThisDeviceOut() throws Exception {
        signIn(backend, PHONE);
        // Message sounds off: the JVM host has no notification sound (RingtoneManager answers null).
        SettingsStore.setVoiceOpen(false);
        long me = backend.accountByPhone(PHONE).id;
        Context app = RuntimeEnvironment.getApplication();
        // After the consent the splash starts push and the event socket.
        ((MainApp) app).initAfterAgreement();
        // The start-up connects, then its background task connects again.
        pass(2000);
        await("the socket connects", () -> backend.socket().isConnected(me));
        String pushId = JPushInterface.getRegistrationID(app);
        assertFalse(pushId.isEmpty());
        deviceLogin(UserPrefs.getAuthToken(), pushId);
        open(SystemNoticeActivity.class);

        // A tap on a notification brings up the main screen.
        Intent opened = jpush("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        app.sendBroadcast(opened);
        assertEquals(ConfigFacade.getMainActivity().getName(), nextScreen().getComponent().getClassName());

        // A sign-out push naming someone else changes nothing.
        JsonObject other = new JsonObject();
        other.addProperty("username", "someone-else");
        deliver(app, backend.socket().push(pushId, "999", other));
        pass(1000);
        assertTrue(UserPrefs.isLoggedIn());
        assertNull(dialog());
        // The receiver takes one push per five seconds.
        Thread.sleep(5200);

        // The same account signs in on a second device.
        deviceLogin("bearer " + backend.issueToken(PHONE), "second-device-056");
        await("this device's socket closes", () -> !backend.socket().isConnected(me));
        List<JsonObject> pushes = backend.socket().pushes(pushId);
        JsonObject signedOut = pushes.get(pushes.size() - 1);
        assertEquals("999", signedOut.get("type").getAsString());
        deliver(app, signedOut);
        pass(1000);
        Dialog offline = dialog();
        assertTrue(text(offline.getWindow().getDecorView()).contains("您的账号已在其他设备登录"));
        assertFalse(UserPrefs.isLoggedIn());
        tap(offline.findViewById(R.id.tv_sure));
        assertEquals(ConfigFacade.getLoginActivity().getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void aCallWithARevokedTokenSendsTheUserToLogin() throws Exception {
        String phone = "13800000156";
        signIn(backend, phone);
        deviceLogin(UserPrefs.getAuthToken(), "first-device-156");
        deviceLogin("bearer " + backend.issueToken(phone), "second-device-156");
        // No push reached this device; it learns of the sign-out from its next request.
        Context app = RuntimeEnvironment.getApplication();
        open(OvertakePosterActivity.class, new Intent(app, OvertakePosterActivity.class).putExtra("type", 2));
        assertEquals(ConfigFacade.getLoginActivity().getName(), nextScreen().getComponent().getClassName());
        assertFalse(UserPrefs.isLoggedIn());
    }

    @Test
    public void aChatPushForAGroupThatIsNotOpenIsNotified() throws Exception {
        signIn(backend, "13800000356");
        Context app = RuntimeEnvironment.getApplication();
        ((MainApp) app).initAfterAgreement();
        AoGroup group = new AoGroup();
        group.setGroupId("g356");
        group.setGroupName("数学答疑");
        ChatRepository.getInstance().getGroupRepository().saveGroup(group, true);
        JsonObject message = new JsonObject();
        message.addProperty("groupId", "g356");
        message.addProperty("message", "你好");
        deliver(app, backend.socket().push(null, "1", message));
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("g356", UINotification.ID_MESSAGE);
        assertEquals("你好", shadowOf(shown).getContentText());
    }

    private static Intent jpush(String action) {
        Intent intent = new Intent(action);
        intent.addCategory("com.zero.xbzx.student");
        return intent;
    }

    /** A push arrives as JPush hands it to the app: the notification's extras. */
    private static void deliver(Context app, JsonObject push) {
        Intent received = jpush("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        received.putExtra("cn.jpush.android.EXTRA", push.toString());
        received.putExtra("cn.jpush.android.NOTIFICATION_ID", 9);
        app.sendBroadcast(received);
        JobHarness.idle();
    }

    /** What a device sends after sign-in: its push id (UserAuthApi.putPushInfo). */
    private static void deviceLogin(String authorization, String pushId) throws Exception {
        Request request = new Request.Builder()
                .url(backend.baseUrl() + "/socket/client/login?jpushId=" + pushId + "&gtId=none&platform=1")
                .header("Authorization", authorization)
                .post(new FormBody.Builder().build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }
}
