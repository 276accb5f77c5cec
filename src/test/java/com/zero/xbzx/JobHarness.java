package com.zero.xbzx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.format.ForegroundChecker;
import com.zero.xbzx.format.UserInfoStore;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.question.presenter.SelectPicActivity;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.jpush.android.api.JPushInterface;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.MoneyRoutes;
import stubserver.StubBackend;

/**
 * What the job tests share: the backend stand-in as the app's backend, a signed-in student, screens
 * opened the way the app opens them, and a user's taps and typing.
 */
public final class JobHarness {

    private JobHarness() {
    }

    /**
     * Starts the backend stand-in and points the app at it. Call it from @BeforeClass: the app reads the
     * address as MainApplication loads, before the first test.
     */
    public static StubBackend startBackend() throws Exception {
        // The Android runtime always sets http.agent (the app's requests send it); a plain JVM does not.
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 10)");
        }
        StubBackend backend = new StubBackend().start();
        backend.useAsAppBackend();
        return backend;
    }

    /**
     * A student with an account on the stand-in, logged in on this device, past the first-run guides.
     * Call it from a test or @Before (it needs the app's Application).
     */
    public static void signIn(StubBackend backend, String phone) {
        if (backend.accountByPhone(phone) == null) {
            backend.addAccount(phone, "secret1");
        }
        UserPrefs.saveAuthToken("bearer", backend.issueToken(phone));
        UserPrefs.setLoggedIn(true);
        UserPrefs.setLoginTime(AlarmHelper.instance.getElapsedTime());
        UserPrefs.setEducationFilled(true);
        SettingsStore.setShowStudyGuide(false);
        SettingsStore.setShowMyGuide(false);
        // A login registers this device's push id (LoginPresenter2.putPushInfo3); the main screen logs
        // out a user whose registered id is another device's.
        RetrofitHelper.create(UserAuthApi.class).putPushInfo(
                JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), "", 1, Build.MODEL,
                ConfigFacade.getAppVersion()).blockingFirst();
        // ...and saves the profile it loads (StudentLaunchRouter.onUserInfoLoaded).
        UserInfoStore.Companion.saveUserInfo(
                GsonCreator.getGson().fromJson(backend.userInfo(phone), UserInfo.class));
    }

    /** Opens a screen with the intent the app sends to it, the app having gone through its splash. */
    public static <A extends Activity> A open(Class<A> screen, Intent intent) {
        // The splash, which runs first in the app, marks it as started.
        ForegroundChecker.getInstance().setState(1);
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        }
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        // ActivityStack follows the activities through the callbacks of the first Application of the
        // process only; Robolectric makes a new Application for each test.
        if (ActivityStack.getInstance().getTopActivity() != activity) {
            ActivityStack.getInstance().push(activity);
        }
        idle();
        return activity;
    }

    public static <A extends Activity> A open(Class<A> screen) {
        return open(screen, null);
    }

    /** The device clock at the last tap; Robolectric starts each test's clock again, a device never does. */
    private static long lastTap;

    /** A user's taps come over a second apart; the app's tap guards read both clocks. */
    public static void tap(View view) {
        pass(Math.max(1000, lastTap + 1000 - SystemClock.elapsedRealtime()));
        lastTap = SystemClock.elapsedRealtime();
        assertTrue("tappable: " + view, view.isShown() && view.isEnabled());
        view.performClick();
        idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    /** Lets time pass on the main looper and on the wall clock. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(Math.min(millis, 700));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's requests run on real background threads; the main looper is idled until done. */
    public static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The next screen the app starts, waiting for it. */
    public static Intent nextScreen() {
        Intent[] next = new Intent[1];
        await("the next screen",
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen the app has just started, with the intent it sent. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A follow(Intent intent) {
        try {
            return open((Class<A>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog on top, if one shows. */
    public static Dialog dialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Every text a view shows, in order, joined by " | ". */
    public static String text(View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        return text.toString();
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /**
     * Lays the screen out again, as the next frame does on a device: under Robolectric a list
     * whose data changed after the first layout is not laid out again by itself.
     */
    public static void frame(View any) {
        View decor = any.getRootView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
    }

    /** The list row whose view of that id shows the text. */
    public static View row(View root, int id, String wanted) {
        View found = find(root, id, wanted);
        assertTrue("a row shows " + wanted + ": " + text(root), found != null);
        while (!(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    /** The first view of that type in the screen, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text view of that id (any id for View.NO_ID) with the text, or null. */
    public static View find(View root, int id, String wanted) {
        if ((id == View.NO_ID || root.getId() == id) && root instanceof TextView
                && wanted.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a list's rows show, each row bound as the list draws it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.append(text(holder.itemView));
        }
        return out.toString();
    }

    /**
     * A photo job from its camera screen (the intent its entry sends, with that question_entrance):
     * a photo of the album is picked, its crop screen laid out and the crop sent; the screen it opens.
     */
    public static Intent photographed(int entrance) throws IOException {
        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone's back camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPicActivity.class);
        intent.putExtra("enterType", 0);
        intent.putExtra("question_entrance", entrance);
        SelectPicActivity camera = open(SelectPicActivity.class, intent);
        tap(camera, R.id.iv_question_gallery);
        shadowOf(camera).receiveResult(nextScreen(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        idle();
        frame(camera.getWindow().getDecorView());
        tap(camera, R.id.btn_submit_question);
        return nextScreen();
    }

    /** A request to the stand-in as the app sends it for that account (POST, its token); the JSON answer. */
    public static JsonObject post(StubBackend backend, String phone, String path, String json) throws IOException {
        Request request = new Request.Builder()
                .url(backend.baseUrl() + "/" + path)
                .header("Authorization", "bearer " + backend.issueToken(phone))
                .post(RequestBody.create(json, MediaType.get("application/json")))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Seeds one unpaid question (初二 maths, text) the way the ask screen sends it; its group id. */
    public static String ask(StubBackend backend, String phone, String text) throws IOException {
        JsonObject ask = new JsonObject();
        ask.addProperty("subjectvalue", "212002");
        ask.addProperty("subjectname", "数学");
        ask.addProperty("mode", 1);
        ask.addProperty("education", "2122");
        JsonArray messages = new JsonArray();
        JsonObject m = new JsonObject();
        m.addProperty("message", text);
        m.addProperty("type", 0);
        messages.add(m);
        ask.add("messages", messages);
        JsonObject asked = post(backend, phone, "xueba/group/askRequest", ask.toString());
        return asked.getAsJsonObject("result").get("groupId").getAsString();
    }

    /** Seeds one paid question the way the ask and pay screens send it (balance, password-free). */
    public static String askAndPay(StubBackend backend, String phone, String text) throws IOException {
        backend.accountByPhone(phone).data.put("closePay", true);
        MoneyRoutes.of(backend).creditBalance(phone, 5000, "test");
        String groupId = ask(backend, phone, text);
        post(backend, phone, "xueba/group/accountPay?groupId=" + groupId + "&methodId=m1", "{}");
        return groupId;
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
