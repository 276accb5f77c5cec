/*
 * Drives the course detail screen under Robolectric against one backend shared by the class. Each
 * test seeds the backend with a course and its chapters through TeacherCourseRoutes, then opens
 * the screen with the course id as the "id" extra. Playback goes through Robolectric's media
 * player shadow: onWifi sets a connected Wi-Fi network and setMediaInfoProvider gives each opened
 * source a duration. The tests then wait for the player's playing state. The buying tests go from
 * a chapter tap through the buy prompt to the pay dialog, found among the shown dialogs. They
 * check the outcome by opening the course again, so the screen shows what the backend stored.
 */
package com.zero.xbzx.module.course.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.find;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static com.zero.xbzx.JobHarness.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.VideoPlayRecord;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.utils.AesEncryptor;
import com.zero.xbzx.module.money.presenter.RechargeDialog;
import com.zero.xbzx.module.money.presenter.StudentRechargeActivity;
import com.zero.xbzx.video.videoplayer.view.LandLayoutVideo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubBackend;
import stubserver.TeacherCourseRoutes;

/**
 * A course page shows its chapters, plays one and takes comments (an empty one is refused);
 * a paid chapter asks to buy the course; a balance that is short offers recharging instead and opens
 * the recharge screen, and an
 * Alipay order from the buy button comes back unpaid, the course staying locked either way; bought with the balance,
 * it drops its price and its buy button.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

    /**
     * The signed-in student. Its balance is what the balance payment reads and what the backend
     * charges.
     */
    private static final String PHONE = "13800000033";
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = startBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    /** The phone is connected over Wi-Fi, as the tests that play a chapter need. */
    private static void onWifi() {
        // The ConnectivityManager shadow replaces the active network the app reads with a
        // connected, available Wi-Fi link.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The screen reads the course from the "id" extra, the id that addCourse returned.
     */
    private static CourseDetailActivity openCourse(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        intent.putExtra("id", id);
        return open(CourseDetailActivity.class, intent);
    }

    /** The list as the screen's next frame lays it out. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Rows read through getChildAt or text, as in payDialog, exist only after this.
        frame(list);
        return list;
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose whole text equals
     * label, or null if none matches. A label that is only part of a longer text is not found.
     */
    private static View byText(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), label);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Casts to TextView, so an id for another kind of view throws ClassCastException.
     */
    private static String shown(CourseDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void chaptersAndComments() {
        signIn(backend, PHONE);
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        routes.addTeacher("t33", "周老师", "", "212002", "");
        // The price is given in fen: 0 here, while 1990 in a later test shows as ￥19.90.
        String course = routes.addCourse("一次函数", "从图像入手", "212001", "002", 0, "t33", true);
        routes.addChapter(course, "第一讲 概念", "http://video.example/1.mp4", true, 600);
        routes.addChapter(course, "第二讲 图像", "http://video.example/2.mp4", true, 720);

        CourseDetailActivity screen = openCourse(course);
        await("the course", () -> "一次函数".equals(shown(screen, R.id.tv_title)));
        assertEquals("从图像入手", shown(screen, R.id.tv_subtitle));
        // The two chapters added give the count of 2 in "已更新2期".
        assertEquals("已更新2期", shown(screen, R.id.tv_update));
        RecyclerView chapters = screen.findViewById(R.id.rv_chapters);
        await("both chapters", () -> chapters.getAdapter().getItemCount() == 2);
        // The second row's title is in the text only once laidOut has bound that row.
        assertTrue(text(laidOut(chapters)).contains("第二讲 图像"));

        // On Wi-Fi the first chapter plays: the play is counted and the picture is laid out in the player.
        onWifi();
        // Every opened source gets a duration of 600000 ms, ten minutes, and a preparation delay
        // of 0, so the shadow player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        LandLayoutVideo player = screen.findViewById(R.id.landvideo_player);
        tap(screen, R.id.ll_play);
        // frame runs inside the check, so each poll gives the player a new frame to advance on.
        await("the chapter plays", () -> {
            frame(player);
            return player.getCurrentState() == GSYVideoControlView.CURRENT_STATE_PLAYING;
        });
        // The play count shows up as a request to the xueba/course/play path in the backend's
        // request log.
        assertTrue(backend.requests().stream().anyMatch(r -> r.contains("xueba/course/play")));

        // An empty comment is refused; a written one goes to the top of the first chapter's list.
        tap(screen, R.id.img_comment);
        // The comment box is a DialogFragment added under the tag "dialog". Its Dialog holds the
        // send key and the text field.
        DialogFragment box = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        Dialog dialog = box.getDialog();
        tap(dialog.findViewById(R.id.dialog_comment_send));
        // The toast is read straight after the tap with no await, so the empty check must run at
        // once on send.
        assertEquals("输入内容为空", toast());
        ((TextView) dialog.findViewById(R.id.dialog_comment_content)).setText("图像讲得很清楚");
        tap(dialog.findViewById(R.id.dialog_comment_send));
        RecyclerView comments = screen.findViewById(R.id.rv_comments);
        // Awaited, because the written comment shows in the list only after it is sent.
        await("the comment shows", () -> comments.getAdapter().getItemCount() == 1);
        assertTrue(text(laidOut(comments)).contains("图像讲得很清楚"));
        // tv_comment counts the chapter's comments, 1 after this first one.
        assertEquals("1", shown(screen, R.id.tv_comment));

        // The same chapter read again has the comment from the backend.
        CourseDetailActivity again = openCourse(course);
        // A fresh screen has only what it loads, so one comment here shows the comment was stored.
        RecyclerView stored = again.findViewById(R.id.rv_comments);
        await("the stored comment", () -> stored.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aChapterWatchedBeforeResumesWhereItStopped() {
        signIn(backend, PHONE);
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        // null is passed for the teacher, since this test needs none.
        String course = routes.addCourse("因式分解", "", "212001", "002", 0, null, true);
        String chapter = routes.addChapter(course, "第一讲 提公因式", "http://video.example.com/8.mp4", true, 600);
        // Left two minutes in, as the player's progress stores it.
        VideoPlayRecord record = new VideoPlayRecord();
        // The record is keyed by the chapter id that addChapter returned, so it matches this
        // chapter.
        record.setKey(chapter);
        // 120000 ms is 2 minutes, which the tip shows as 02:00.
        record.setProgress(120_000);
        // insertOrReplace overwrites any record under the same key, so the starting progress is
        // always these two minutes.
        DatabaseManager.getInstance().getDaoSession().getVideoPlayRecordDao().insertOrReplace(record);
        onWifi();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));

        // Each start, the first one included, goes on from there.
        for (int visit = 0; visit < 2; visit++) {
            CourseDetailActivity screen = openCourse(course);
            RecyclerView chapters = screen.findViewById(R.id.rv_chapters);
            await("the chapter", () -> chapters.getAdapter().getItemCount() == 1);
            LandLayoutVideo player = screen.findViewById(R.id.landvideo_player);
            tap(screen, R.id.ll_play);
            await("the chapter plays", () -> {
                frame(player);
                return player.getCurrentState() == GSYVideoControlView.CURRENT_STATE_PLAYING;
            });
            // Both passes expect 02:00, so the first start must leave the stored point at two
            // minutes for the second.
            assertEquals("已为您跳至 02:00", shown(screen, R.id.seek_tip_text));
            // Closes this visit's screen before the loop opens the next one.
            screen.finish();
        }
    }

    @Test
    public void aChapterInAFolderPlaysFromItsOwnPath() {
        signIn(backend, PHONE);
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        String course = routes.addCourse("分式方程", "", "212001", "002", 0, null, true);
        routes.addChapter(course, "第一讲 去分母", "http://video.example.com/course/9/1.mp4", true, 600);
        onWifi();
        // The provider also records each source the player opens, in order.
        List<DataSource> opened = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(600_000, 0);
        });

        CourseDetailActivity screen = openCourse(course);
        RecyclerView chapters = screen.findViewById(R.id.rv_chapters);
        await("the chapter", () -> chapters.getAdapter().getItemCount() == 1);
        tap(screen, R.id.ll_play);
        // The player opens the chapter's own path, folders and all.
        await("the chapter opens", () -> !opened.isEmpty());
        // The whole URL, with its /course/9/ folders, must reach the player unchanged.
        assertEquals(DataSource.toDataSource("http://video.example.com/course/9/1.mp4"), opened.get(0));
    }

    @Test
    public void tabsSwitchBetweenIntroAndChapters() {
        signIn(backend, PHONE);
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        String course = routes.addCourse("二次函数", "", "212001", "002", 0, null, true);
        routes.addChapter(course, "第一讲 顶点", "http://video.example/7.mp4", true, 600);
        routes.setIntroduction(course, "吴老师", "从顶点讲起", "会画抛物线", "三讲");

        CourseDetailActivity screen = openCourse(course);
        View page = screen.getWindow().getDecorView();
        RecyclerView chapters = screen.findViewById(R.id.rv_chapters);
        await("the chapter", () -> chapters.getAdapter().getItemCount() == 1);
        // The tabs are found by their shown text; "目录(1)" carries the count of the one chapter.
        touch(byText(page, "详情"));
        // isShown is false when the view or any parent is not visible, so a hidden page fails this
        // as well as a hidden list.
        assertFalse(chapters.isShown());
        // find looks under the page for a tv_teacher that shows the introduction's teacher.
        assertTrue(find(page, R.id.tv_teacher, "吴老师") != null);
        touch(byText(page, "目录(1)"));
        assertTrue(chapters.isShown());
        assertFalse(screen.findViewById(R.id.tv_teacher).isShown());
    }

    /** Taps the paid chapter, confirms buying, and returns the pay dialog once the balance is read. */
    private static Dialog payDialog(RecyclerView chapters) {
        // Row 1 is the second chapter, added as not free, so tapping it raises the buy prompt.
        tap(laidOut(chapters).getChildAt(1));
        Dialog ask = dialog();
        assertTrue(text(ask.getWindow().getDecorView()).contains("您还未购买该课程"));
        // The prompt's 购买课程 button is found by its text and leads on to the pay dialog.
        tap(byText(ask.getWindow().getDecorView(), "购买课程"));
        return payDialog();
    }

    /** The pay dialog once the balance is read. */
    private static Dialog payDialog() {
        // Keeps the last RechargeDialog in the shown list. If none was shown it stays null, and
        // the calls made on it later fail.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RechargeDialog) found = d;
        }
        // Copied into an effectively final local so the lambda below can use it.
        Dialog payDialog = found;
        // The balance is read while a loading indicator shows.
        await("the balance is read", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d != payDialog && d.isShowing()));
        // Returned only once every other shown dialog, the loading one included, has closed.
        return payDialog;
    }

    @Test
    public void paidChapterAsksToBuyAndShortBalanceOffersRecharge() {
        signIn(backend, PHONE);
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        // The price in fen: 1990 shows as ￥19.90.
        String course = routes.addCourse("古诗精讲", "十首必背", "212001", "001", 1990, null, true);
        routes.addChapter(course, "试看 静夜思", "http://video.example/3.mp4", true, 300);
        routes.addChapter(course, "春晓", "http://video.example/4.mp4", false, 300);

        CourseDetailActivity screen = openCourse(course);
        await("the price", () -> "购买：￥19.90".equals(shown(screen, R.id.tv_course_price)));
        // Laid out before its count is known; payDialog lays it out again before tapping a row.
        RecyclerView chapters = laidOut(screen.findViewById(R.id.rv_chapters));
        await("both chapters", () -> chapters.getAdapter().getItemCount() == 2);

        // Pay from the balance, which holds nothing.
        Dialog pay = payDialog(chapters);
        tap(pay.findViewById(R.id.radio_student_balance));
        // 0 学豆 against 1990: the pay button offers recharging instead.
        assertEquals("学豆不足去充值", ((TextView) pay.findViewById(R.id.pay_btn)).getText().toString());
        // ...which closes the dialog and opens the recharge screen.
        tap(pay.findViewById(R.id.pay_btn));
        // The recharge path closes the pay dialog before leaving for the recharge screen.
        assertFalse(pay.isShowing());
        // nextScreen gives the Intent the screen started, and its component names the recharge
        // activity.
        assertEquals(StudentRechargeActivity.class.getName(), nextScreen().getComponent().getClassName());

        // Still locked: a new visit shows the price again.
        CourseDetailActivity again = openCourse(course);
        await("still for sale", () -> "购买：￥19.90".equals(shown(again, R.id.tv_course_price)));

        // Recharged, the balance buys it: the price and the per-chapter price go.
        JobHarness.recharge(backend, PHONE, 5000, "充值");
        // Stores a pay password on the account, encrypted with AesEncryptor, to match the password
        // typed below.
        backend.accountByPhone(PHONE).data.put("payPassword", AesEncryptor.encrypt("135790"));
        // The screen opened before the recharge is reused, and its list is laid out again to bind
        // both rows.
        RecyclerView againChapters = laidOut(again.findViewById(R.id.rv_chapters));
        await("both chapters", () -> againChapters.getAdapter().getItemCount() == 2);
        // 1990 fen split over 2 chapters is 995 fen, or ￥9.95 a chapter.
        assertEquals("￥9.95", shown(again, R.id.discount));
        Dialog balance = payDialog(againChapters);
        tap(balance.findViewById(R.id.radio_student_balance));
        // Paying from the balance raises a password dialog. Typing the six stored digits finishes
        // the purchase with no further tap.
        tap(balance.findViewById(R.id.pay_btn));
        ((TextView) dialog().findViewById(R.id.password_edit)).setText("135790");
        // The price bar hiding is the sign that the purchase has gone through.
        await("bought", () -> !again.findViewById(R.id.tv_course_price).isShown());
        // The buy bar goes with its buy button.
        assertFalse(again.findViewById(R.id.btn_buy).isShown());
        assertFalse(again.findViewById(R.id.discount).isShown());
        // 5000 recharged less the 1990 price, both in fen.
        assertEquals(5000L - 1990, backend.accountByPhone(PHONE).data.get("balance"));
    }

    @Test
    public void alipayOrderStaysUnpaid() {
        signIn(backend, PHONE);
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        // 2990 fen shows as ￥29.90.
        String course = routes.addCourse("文言文入门", "", "212001", "001", 2990, null, true);
        routes.addChapter(course, "试看 论语", "http://video.example/5.mp4", true, 300);
        routes.addChapter(course, "孟子", "http://video.example/6.mp4", false, 300);

        CourseDetailActivity screen = openCourse(course);
        await("the price", () -> "购买：￥29.90".equals(shown(screen, R.id.tv_course_price)));
        // The buy bar's button opens the pay dialog.
        tap(screen, R.id.btn_buy);
        // The buy bar goes straight to the pay dialog, without the 您还未购买该课程 prompt that a locked
        // chapter raises.
        Dialog pay = payDialog();
        tap(pay.findViewById(R.id.radio_alipay));
        // Paying by Alipay makes an order instead of charging the balance.
        tap(pay.findViewById(R.id.pay_btn));
        // The order is made, but Alipay reports it unpaid.
        await("the payment fails", () -> "订单支付失败！".equals(toast()));

        CourseDetailActivity again = openCourse(course);
        // The price showing on a new visit means the unpaid order did not unlock the course.
        await("still for sale", () -> "购买：￥29.90".equals(shown(again, R.id.tv_course_price)));
    }
}
