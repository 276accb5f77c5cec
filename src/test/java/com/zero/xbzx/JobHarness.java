package com.zero.xbzx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.presenter.PresenterActivity;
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

import com.baidu.location.LocationClient;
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
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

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
        SettingsStore.setShowMessageTabGuide(false);
        // A login registers this device's push id (LoginFormPresenter.putPushInfo); the main screen logs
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

    /** Waits until a second has passed since the last tap, as a user's taps come over a second apart. */
    private static void pace() {
        pass(Math.max(1000, lastTap + 1000 - SystemClock.elapsedRealtime()));
        lastTap = SystemClock.elapsedRealtime();
    }

    /**
     * A user's taps come over a second apart; the app's tap guards read both clocks. The view must be on the
     * screen with nothing of its window drawn over its centre (a guide's mask).
     */
    public static void tap(View view) {
        pace();
        assertTrue("tappable: " + view, view.isShown() && view.isEnabled());
        inSight(view);
        View over = over(view);
        assertTrue(over + " covers the centre of " + view, over == null);
        view.performClick();
        idle();
    }

    /**
     * A finger's tap at the centre of a view, taken by whatever its window shows there (a guide's mask over
     * it); the screen is then drawn, as the next frames finish the animations the tap starts.
     */
    public static void touch(View view) {
        pace();
        inSight(view);
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, shown.exactCenterX(),
                    shown.exactCenterY(), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
        drawn(view);
    }

    /**
     * A finger's pull on a list's refresh layout, down (to refresh) or up (to load more), far enough to open
     * its header or footer; the screen is then drawn as the next frames do.
     */
    public static void pull(View refresh, boolean down) {
        pace();
        inSight(refresh);
        Rect shown = new Rect();
        refresh.getGlobalVisibleRect(shown);
        float step = 20 * refresh.getResources().getDisplayMetrics().density * (down ? 1 : -1);
        float x = shown.exactCenterX();
        float y = down ? shown.top + shown.height() / 4f : shown.bottom - shown.height() / 4f;
        long at = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(at, at + 20L * i, action, x, y + step * Math.min(i, 10), 0);
            refresh.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
        drawn(refresh);
    }

    /**
     * The view of the same window drawn after this one over its centre that takes a tap there or draws there
     * (a guide's mask, a sheet with a background), or null.
     */
    public static View over(View view) {
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            return null;
        }
        View[] over = new View[1];
        above(view.getRootView(), view, shown.centerX(), shown.centerY(), new boolean[1], over);
        return over[0];
    }

    /** Walks the views in drawing order; once past the target, keeps the last one over (x, y). */
    private static void above(View at, View target, int x, int y, boolean[] past, View[] over) {
        if (at == target) {
            past[0] = true;
            return;
        }
        // What is drawn behind the status bar (the system's bar background, the bar StatusBarUtils adds to the
        // window): on a device the window lays the content out below the status bar; this host does not.
        if (at.getVisibility() != View.VISIBLE || at.getId() == android.R.id.statusBarBackground
                || at.getId() == android.R.id.navigationBarBackground
                || "StatusBarUtils.statusBarView".equals(at.getTag())) {
            return;
        }
        Drawable background = at.getBackground();
        boolean draws = at.getAlpha() > 0 && background != null
                && !(background instanceof ColorDrawable && ((ColorDrawable) background).getAlpha() == 0);
        Rect r = new Rect();
        if (past[0] && (at.isClickable() || at.isLongClickable() || draws) && at.getGlobalVisibleRect(r)
                && r.contains(x, y)) {
            over[0] = at;
        }
        if (at instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) at).getChildCount(); i++) {
                children.add(((ViewGroup) at).getChildAt(i));
            }
            // A group draws its children in order of elevation, then of index.
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (View child : children) {
                above(child, target, x, y, past, over);
            }
        }
    }

    /** Brings a view into sight as a user scrolls to it; fails unless it is then on the screen with a size. */
    public static void inSight(View view) {
        drawFrame(view);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        assertTrue("on the screen: " + view, view.getGlobalVisibleRect(new Rect()));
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

    /** Draws the screen, as a device's next frames do: a pager a tab moved comes to its page. */
    public static void drawn(View any) {
        pass(500);
        drawFrame(any);
        drawFrame(any);
        frame(any.getRootView());
    }

    /** The next frame draws the screen, which moves on the scrolls under way (a tab's page). */
    private static void drawFrame(View any) {
        View root = any.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888)));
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
        inSight(list);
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPicActivity.class);
        intent.putExtra("enterType", 0);
        intent.putExtra("question_entrance", entrance);
        return photographed(intent);
    }

    /** The same from the camera screen's intent that an entry of the app sent. */
    public static Intent photographed(Intent intent) throws IOException {
        cropped(intent);
        return nextScreen();
    }

    /** The camera screen of that intent (the ask or the homework one) with an album photo picked and its crop sent. */
    public static Activity cropped(Intent intent) throws IOException {
        boolean homework = intent.getComponent().getClassName().endsWith("FreeSelectPicActivity");
        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        backCamera();
        Activity camera = follow(intent);
        tap(camera, homework ? R.id.take_photo_layout_album : R.id.iv_question_gallery);
        shadowOf(camera).receiveResult(nextScreen(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        idle();
        frame(camera.getWindow().getDecorView());
        // The crop lies over the camera: its album button neither shows nor takes a tap.
        assertNotNull(over(camera.findViewById(homework ? R.id.take_photo_layout_album : R.id.iv_question_gallery)));
        tap(camera, homework ? R.id.save : R.id.btn_submit_question);
        return camera;
    }

    /** The phone's back camera, and the camera and storage permissions granted. */
    public static void backCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The device has a fix, the address of which the geocoder knows, and the app may locate. */
    public static void locateDeviceAt(String province, String city, String district) {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.28);
        fix.setLongitude(120.12);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setAddressLine(0, province + city + district + "文一路");
        Geocoder geocoder = new Geocoder(app);
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        LocationClient.setGeocoder(geocoder);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * A shot on a camera screen: the shutter is tapped and the camera answers with a JPEG through the callback the
     * shutter handed it (the host's camera never answers itself); the screen is then laid out.
     */
    public static void shoot(Activity camera, int shutter) throws IOException {
        tap(camera, shutter);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Camera device = ReflectionHelpers.getField(camera, "camera");
        ReflectionHelpers.<Camera.PictureCallback>getField(device, "mJpegCallback").onPictureTaken(jpeg.toByteArray(), device);
        idle();
        frame(camera.getWindow().getDecorView());
    }

    /** A photo added from the add tile (the last one) of a form's photo list, through the camera screen and its crop. */
    public static void addPhoto(Activity form, int photoList) throws IOException {
        RecyclerView photos = form.findViewById(photoList);
        frame(photos);
        tap(photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.iv_add));
        Intent camera = nextScreen();
        Activity crop = cropped(camera);
        await("the crop", crop::isFinishing);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        frame(photos);
    }

    /**
     * The item count that an adapter's removal and insertion notices add up to from now on, to hold
     * against its real item count.
     */
    public static int[] itemCountTold(RecyclerView.Adapter<?> adapter) {
        int[] told = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told[0] -= itemCount;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0] += itemCount;
            }
        });
        return told;
    }

    /** A screen's view delegate (PresenterActivity.mViewDelegate), for state the screen shows nowhere. */
    @SuppressWarnings("unchecked")
    public static <D> D viewDelegate(PresenterActivity<?> screen) {
        try {
            Field delegate = PresenterActivity.class.getDeclaredField("mViewDelegate");
            delegate.setAccessible(true);
            return (D) delegate.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** The study group as the group chat has it from the backend, which it hands to its task screens. */
    public static StudyGroup group(String studyId) {
        return RetrofitHelper.create(StudentActivityApi.class).myGroupMoreById(studyId).blockingFirst()
                .getResult().getStudyGroup();
    }

    /** The HTTP status a plain GET of url gets: how a page or file the app loads is served. */
    public static int status(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.code();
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
        recharge(backend, phone, 5000, "test");
        String groupId = ask(backend, phone, text);
        post(backend, phone, "xueba/group/accountPay?groupId=" + groupId + "&methodId=m1", "{}");
        return groupId;
    }

    // Paid states. Billing answers unpaid, so what a paid order or a bought card leaves is set here, by
    // tests alone, in the account state the stand-in's routes read (keys and shapes: MoneyRoutes,
    // HomeChatRoutes, TeacherCourseRoutes).

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static int paid;

    /** A JSON object of name, value pairs, added to the account's list under key unless key is null. */
    private static JsonObject state(StubBackend backend, String phone, String key, Object... fields) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            o.add((String) fields[i], GsonCreator.getGson().toJsonTree(fields[i + 1]));
        }
        if (key != null) {
            backend.accountByPhone(phone).<List<JsonObject>>state(key, ArrayList::new).add(o);
        }
        return o;
    }

    /** A recharge of cents paid outside the app: the balance grows and the ledger records it. */
    public static void recharge(StubBackend backend, String phone, int cents, String remark) {
        StubBackend.Account a = backend.accountByPhone(phone);
        Object before = a.data.get("balance");
        long balance = (before instanceof Number ? ((Number) before).longValue() : 0) + cents;
        a.data.put("balance", balance);
        state(backend, phone, "payOrders", "id", String.format("paid%010d", ++paid), "orderId", "P" + System.nanoTime(),
                "userId", (int) a.id, "amount", cents, "type", 3, "status", 1, "givenAmount", 0, "way", 20,
                "remark", remark, "remarks", "", "payer", a.username(), "balance", balance,
                "createTime", System.currentTimeMillis());
    }

    /** Super VIP for days, as a paid VIP order leaves it (at the VIP goods' 85 % discount). */
    public static void vip(StubBackend backend, String phone, int days) {
        StubBackend.Account a = backend.accountByPhone(phone);
        long now = System.currentTimeMillis();
        a.data.put("vipUser", state(backend, phone, null, "id", "vip" + a.id, "username", a.username(),
                "createTime", now, "expireTime", now + days * DAY, "enable", true, "discount", 85));
        a.data.put("vipEver", true);
    }

    /** Bought teacher-selection cards valid for days (negative: already expired). */
    public static void teacherCards(StubBackend backend, String phone, int count, int days) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            state(backend, phone, "teacherCards", "id", String.format("paid%010d", ++paid), "cardId", String.format("TC%010d", paid),
                    "createTime", now, "enable", true, "expireTime", now + days * DAY, "price", 0, "type", 1,
                    "username", backend.accountByPhone(phone).username());
        }
    }

    /** A bought question card (提问次卡) of uses, valid for days. */
    public static void learnCard(StubBackend backend, String phone, int uses, int days) {
        card(backend, phone, 22, "购买", uses, 0, days);
    }

    /** A bought star month card: red star quota, blue stars, valid days; its id. */
    public static String starCard(StubBackend backend, String phone, int redStars, int blueStars, int days) {
        return card(backend, phone, 23, "星星月卡", redStars, blueStars, days);
    }

    private static String card(StubBackend backend, String phone, int type, String source, int limit, int star,
                               int days) {
        long now = System.currentTimeMillis();
        return state(backend, phone, "learnCards", "id", String.format("paid%010d", ++paid), "username",
                backend.accountByPhone(phone).username(), "type", type, "grade", "", "subject", "",
                "day", String.valueOf(days), "count", 0, "total", 0, "style", 1, "lockFlag", false,
                "createTime", now, "expireTime", now + days * DAY, "source", source, "limit", limit,
                "star", star, "renew", "0", "present", 0, "newFlag", true).get("id").getAsString();
    }

    /** Referral income (cents) from invited friends' paid recharges, lockedCents of it not yet withdrawable. */
    public static void referralIncome(StubBackend backend, String phone, int cents, int lockedCents) {
        backend.accountByPhone(phone).data.put("distri", state(backend, phone, null, "income", cents,
                "lockIncome", lockedCents, "withdraw", 0, "updateTime", System.currentTimeMillis()));
    }

    /** A bought course. */
    public static void course(StubBackend backend, String phone, String courseId) {
        backend.accountByPhone(phone).<java.util.Set<String>>state("purchasedCourses", java.util.LinkedHashSet::new)
                .add(courseId);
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
