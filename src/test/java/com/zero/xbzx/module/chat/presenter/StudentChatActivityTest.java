package com.zero.xbzx.module.chat.presenter;

import static com.zero.xbzx.JobHarness.ask;
import static com.zero.xbzx.JobHarness.askAndPay;
import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.find;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.inSight;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.post;
import static com.zero.xbzx.JobHarness.row;
import static com.zero.xbzx.JobHarness.rows;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.utils.AesEncryptor;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.page.adapter.holder.TextReceiveHolder;
import com.zero.xbzx.module.chat.view.AskChooseLocationWidget;
import com.zero.xbzx.module.chat.view.StudentChatView;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.money.presenter.AskRefundActivity;
import com.zero.xbzx.module.money.presenter.SetPayPasswordActivity;
import com.zero.xbzx.module.money.presenter.StudentRechargeActivity;
import com.zero.xbzx.module.socket.SocketManager;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.ui.TitleBarLayout;
import com.zero.xbzx.ui.chatview.XhsEmoticonsKeyBoard;
import com.zero.xbzx.widget.CommIndexEditText;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.HomeChatRoutes;
import stubserver.StubBackend;

/** The student works through a question with the answering teacher in its chat. */
@RunWith(RobolectricTestRunner.class)
public class StudentChatActivityTest {

    private static final String PHONE = "13800000018";
    /** The student of the test; a star month card is one a student. */
    private static String phone;
    private static StubBackend backend;
    private static int testsStarted;
    private HomeChatRoutes routes;
    private final List<StudentChatActivity> chats = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // The app reads the backend address when its Application starts, before any @Before.
        backend = startBackend();
    }

    @AfterClass
    public static void stopServer() {
        backend.stop();
    }

    @Before
    public void setUp() {
        // The tap guards keep the last tap time across the tests of a class while the clock starts
        // over: each test starts later than the one before ended.
        pass(600_000L * ++testsStarted);
        phone = PHONE;
        // A star test signs in another student; the socket of the one before closes, as at sign-out.
        SocketManager.getInstance().resetSocket();
        signIn(backend, phone);
        routes = HomeChatRoutes.of(backend);
        routes.addTeacher("teacher_li", "李老师", "", "002", "");
    }

    /**
     * The student leaves each chat, as on a device: a chat left open keeps its listeners on the
     * app's event bus and would answer the next test's events for its own question.
     */
    @After
    public void leaveChats() {
        for (StudentChatActivity chat : chats) {
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(chat);
        }
    }

    @Test
    public void studentAndTeacherMessagesGoBothWays() throws IOException {
        String groupId = askAndPay(backend, phone, "这道几何题怎么证明？");
        routes.teacherAccept(groupId, "teacher_li");
        StudentChatActivity chat = openChat(groupId);
        RecyclerView list = chat.findViewById(R.id.message_list_view);
        XhsEmoticonsKeyBoard keyboard = chat.findViewById(R.id.emoticon_keyboard_view);

        // An empty message has no send key.
        keyboard.getEtChat().setText(" ");
        assertFalse(keyboard.getBtnSend().isShown());

        keyboard.getEtChat().setText("老师，第二步为什么两个三角形全等？");
        tap(keyboard.getBtnSend());
        await("the student's message reaches the backend", () -> routes.messages(groupId).stream()
                .anyMatch(m -> m.has("message") && m.get("message").getAsString().contains("两个三角形全等")));
        routes.teacherSend(groupId, "因为两边及其夹角对应相等（SAS）。");
        routes.teacherSend(groupId, "第三步再用一次对应角相等。");
        await("the teacher's messages show in the chat", () -> rows(list).contains("SAS")
                && rows(list).contains("对应角相等"));
        assertTrue(rows(list).contains("两个三角形全等"));

        // Reopened and pulled down (the reload that reopening starts races with the screen's own list load),
        // the chat's history shows the sent text as sent, which can be withdrawn, and the teacher's text on
        // the teacher's side.
        tap(chat, R.id.iv_back);
        StudentChatActivity reopened = openChat(groupId);
        RecyclerView reloaded = reopened.findViewById(R.id.message_list_view);
        reloaded.scrollToPosition(0);
        JobHarness.pull(reopened.findViewById(R.id.refreshLayout), true);
        String asked = "老师，第二步为什么两个三角形全等？";
        await("the sent text shows as sent", () -> {
            frame(reloaded);
            return find(reloaded, R.id.jmui_msg_content, asked) != null
                    && !row(reloaded, R.id.jmui_msg_content, asked).findViewById(R.id.jmui_sending_iv).isShown();
        });
        View sentRow = row(reloaded, R.id.jmui_msg_content, asked);
        assertFalse(sentRow.findViewById(R.id.jmui_fail_resend_ib).isShown());
        View sentText = sentRow.findViewById(R.id.jmui_msg_content);
        inSight(sentText);
        sentText.performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing() && text(menu.getContentView()).contains("撤回"));
        assertTrue(reloaded.getChildViewHolder(row(reloaded, R.id.jmui_msg_content, "因为两边及其夹角对应相等（SAS）。"))
                instanceof TextReceiveHolder);

        // Withdrawn, the text stays a notice when the chat is opened again.
        tap(find(menu.getContentView(), View.NO_ID, "撤回"));
        await("the text is withdrawn", () -> text(reloaded).contains("你撤销了一条消息"));
        tap(reopened, R.id.iv_back);
        RecyclerView again = openChat(groupId).findViewById(R.id.message_list_view);
        await("the notice shows again", () -> rows(again).contains("你撤销了一条消息"));
        assertFalse(rows(again).contains(asked));
    }

    @Test
    public void aWaitingQuestionIsCancelledAndCanBeAskedAgain() throws IOException {
        String groupId = askAndPay(backend, phone, "帮我看看这道方程题");
        StudentChatActivity chat = openChat(groupId);
        XhsEmoticonsKeyBoard keyboard = chat.findViewById(R.id.emoticon_keyboard_view);
        assertEquals("取消提问", keyboard.getActioncancel().getText().toString());

        // Changing one's mind keeps the question.
        tap(keyboard.getActioncancel());
        Dialog ask = dialogShowing("确定要取消提问吗?");
        tap(ask.findViewById(R.id.btn_ok));
        assertFalse(ask.isShowing());
        assertEquals(0, routes.question(groupId).get("status").getAsInt());

        tap(keyboard.getActioncancel());
        tap(dialogShowing("确定要取消提问吗?").findViewById(R.id.btn_next_question));
        await("the question is withdrawn", () -> keyboard.getActionWhiteTextView().getText().toString()
                .startsWith("问题已被取消"));
        assertEquals(40, routes.question(groupId).get("status").getAsInt());
        assertEquals("重新发布", keyboard.getActioncancel().getText().toString());
    }

    @Test
    public void theStudentConfirmsTheAnswerAndTheQuestionIsSolved() throws IOException {
        String groupId = askAndPay(backend, phone, "这道电路题的电流是多少？");
        routes.teacherAccept(groupId, "teacher_li");
        routes.teacherAnswered(groupId);
        StudentChatActivity chat = openChat(groupId);

        // "学会了" in the function panel asks first; "继续追问" keeps the question open.
        tapFunction(chat, "学会了");
        Dialog confirm = dialogShowing("我学会了");
        tap(confirm.findViewById(R.id.tv_revoke));
        assertEquals(4, routes.question(groupId).get("status").getAsInt());

        tapFunction(chat, "学会了");
        tap(dialogShowing("我学会了").findViewById(R.id.tv_contact_service));
        await("the question is solved", () -> routes.question(groupId).get("status").getAsInt() == 5);
        // The solved question asks for the teacher's rating, opened as satisfied.
        dialogShowing("非常满意，无可挑剔");
    }

    @Test
    public void theRatingIsSentWithTheStarsTagsAndWordsChosen() throws IOException {
        String groupId = askAndPay(backend, phone, "这道浮力题怎么列式？");
        routes.teacherAccept(groupId, "teacher_li");
        routes.teacherAnswered(groupId);
        StudentChatActivity chat = openChat(groupId);
        Dialog rating = openRatingSheet(chat);
        View submit = rating.findViewById(R.id.submitTv);
        ViewGroup tags = rating.findViewById(R.id.evaluateTagLayout);
        await("the tags load", () -> tags.getChildCount() > 0);

        // Four stars: still satisfied; nothing chosen yet, so submit stays off.
        ((RatingBar) rating.findViewById(R.id.levelStarBar)).setRating(4f);
        assertTrue(text(rating.getWindow().getDecorView()).contains("比较满意，稍有不足"));
        assertFalse(submit.isEnabled());
        // A tag chosen and taken back leaves submit off again.
        tap(tags.getChildAt(0));
        assertTrue(submit.isEnabled());
        tap(tags.getChildAt(0));
        assertFalse(submit.isEnabled());

        String second = text(tags.getChildAt(1)).substring(3);
        String fourth = text(tags.getChildAt(3)).substring(3);
        tap(tags.getChildAt(1));
        tap(tags.getChildAt(3));
        ((CommIndexEditText) rating.findViewById(R.id.indexEdit)).getEditText().setText("讲得很清楚");
        tap(submit);
        await("the rating is stored", () -> routes.question(groupId).has("studentEval"));
        JsonObject eval = routes.question(groupId).getAsJsonObject("studentEval");
        assertEquals(4, eval.get("star").getAsInt());
        assertEquals(1, eval.get("isPraise").getAsInt());
        assertEquals(second + "," + fourth, eval.get("features").getAsString());
        assertEquals("讲得很清楚", eval.get("evaluation").getAsString());
        await("the app confirms the rating", () -> "评价成功".equals(toast()));
        assertFalse(rating.isShowing());
    }

    @Test
    public void aDissatisfiedRatingTakesTheCriticalTagsAndShowsOnTheCard() throws IOException {
        String groupId = askAndPay(backend, phone, "这道数列题的通项怎么求？");
        routes.teacherAccept(groupId, "teacher_li");
        routes.teacherAnswered(groupId);
        StudentChatActivity chat = openChat(groupId);
        Dialog rating = openRatingSheet(chat);
        ViewGroup tags = rating.findViewById(R.id.evaluateTagLayout);
        await("the tags load", () -> tags.getChildCount() > 0);
        String praising = text(tags);

        // "不满意" drops to three stars and lists the critical tags instead.
        tap(rating.findViewById(R.id.dissatisfiedTv));
        assertTrue(text(rating.getWindow().getDecorView()).contains("一般，还需进步"));
        assertFalse(text(tags).equals(praising));
        String critical = text(tags.getChildAt(0)).substring(3);
        tap(tags.getChildAt(0));
        tap(rating.findViewById(R.id.submitTv));
        await("the rating is stored", () -> routes.question(groupId).has("studentEval"));
        JsonObject eval = routes.question(groupId).getAsJsonObject("studentEval");
        assertEquals(3, eval.get("star").getAsInt());
        assertEquals(2, eval.get("isPraise").getAsInt());
        assertEquals(critical, eval.get("features").getAsString());

        // The question's card now shows the student's rating as not praised.
        AskChooseLocationWidget card = chat.findViewById(R.id.ask_widget);
        await("the card shows the rating", () -> card.findViewById(R.id.praised_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, card.findViewById(R.id.click_praise_view).getVisibility());
        assertEquals("我对老师的评价", ((TextView) card.findViewById(R.id.praise_hint_view)).getText().toString());
    }

    @Test
    public void theRatingSheetsIconsPickTheirOwnStars() throws IOException {
        String groupId = askAndPay(backend, phone, "这道几何题怎么添辅助线？");
        routes.teacherAccept(groupId, "teacher_li");
        routes.teacherAnswered(groupId);
        StudentChatActivity chat = openChat(groupId);
        Dialog rating = openRatingSheet(chat);
        RatingBar stars = rating.findViewById(R.id.levelStarBar);

        // The dissatisfied icon drops to three stars, the satisfied icon goes back to five.
        tap(rating.findViewById(R.id.dissatisfiedIv));
        assertEquals(3f, stars.getRating(), 0f);
        assertTrue(text(rating.getWindow().getDecorView()).contains("一般，还需进步"));
        tap(rating.findViewById(R.id.satisfiedIv));
        assertEquals(5f, stars.getRating(), 0f);
    }

    @Test
    public void anAnsweredQuestionOpensTheRefundForm() throws IOException {
        String groupId = askAndPay(backend, phone, "这道化学方程式怎么配平？");
        routes.teacherAccept(groupId, "teacher_li");
        routes.teacherAnswered(groupId);
        StudentChatActivity chat = openChat(groupId);

        tapFunction(chat, "申请退款");
        Dialog refund = dialogShowing("老师正在努力解题中，请耐心等待一下~");
        tap(refund.findViewById(R.id.tv_revoke));
        Intent next = nextScreen();
        assertEquals(groupId, ((AoGroup) next.getSerializableExtra("groupInfo")).getGroupId());
        AskRefundActivity form = follow(next);
        assertFalse("nothing uploads yet", text(form).contains("正在上传图片"));

        // Without a reason the form is not sent.
        tap(form, R.id.bt_submit);
        assertEquals("请选择退款原因！", toast());
        assertTrue(backend.requests().stream().noneMatch(r -> r.contains("appeal/student/refund")));

        // A reason, a description and a picture from the photo picker: the request is sent with all three.
        tap(form, R.id.reason_btn);
        tap(dialogShowing("老师解答错误").findViewById(R.id.tv_reason_1));
        ((TextView) form.findViewById(R.id.edit_ask_for_leave_content)).setText("配平系数算错了");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView photos = form.findViewById(R.id.login_phone_switcher);
        tap(photos.getChildAt(0).findViewById(R.id.iv_add));
        File picture = File.createTempFile("receipt", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(form).receiveResult(nextScreen(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(List.of(picture.getPath()))));
        tap(form, R.id.bt_submit);
        await("the refund is asked", () -> routes.refund(groupId) != null);
        JsonObject asked = routes.refund(groupId);
        assertEquals("老师解答错误", asked.get("reason").getAsString());
        assertEquals("配平系数算错了", asked.get("details").getAsString());
        assertEquals(1, asked.getAsJsonArray("pics").size());
        // The open chat learns the question's new status (10, refund asked) from the backend, without a reload.
        await("the chat's question is refund asked",
                () -> JobHarness.<StudentChatView>viewDelegate(chat).group.getStatus() == 10);
    }

    /**
     * Two pictures that fail to upload on each try: the form tries again as a whole, up to three
     * times, and tells the student once.
     */
    @Test
    public void aRefundWhosePicturesCannotUploadFailsOnce() throws IOException {
        String groupId = askAndPay(backend, phone, "这道物理题的受力分析对吗？");
        routes.teacherAccept(groupId, "teacher_li");
        routes.teacherAnswered(groupId);
        StudentChatActivity chat = openChat(groupId);
        tapFunction(chat, "申请退款");
        tap(dialogShowing("老师正在努力解题中，请耐心等待一下~").findViewById(R.id.tv_revoke));
        AskRefundActivity form = follow(nextScreen());
        tap(form, R.id.reason_btn);
        tap(dialogShowing("老师解答错误").findViewById(R.id.tv_reason_1));
        ((TextView) form.findViewById(R.id.edit_ask_for_leave_content)).setText("受力方向画反了");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView photos = form.findViewById(R.id.login_phone_switcher);
        tap(photos.getChildAt(0).findViewById(R.id.iv_add));
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File picture = File.createTempFile("receipt", ".jpg");
            Files.write(picture.toPath(), new byte[]{1, 2, 3});
            pictures.add(picture.getPath());
        }
        shadowOf(form).receiveResult(nextScreen(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", pictures));
        // The upload folder is a plain file, so every upload fails.
        String uploads = System.getProperty("xbzx.upload.dir");
        System.setProperty("xbzx.upload.dir", File.createTempFile("uploads", ".txt").getPath());
        int toasts = ShadowToast.shownToastCount();
        try {
            tap(form, R.id.bt_submit);
            await("the upload fails", () -> ShadowToast.shownToastCount() > toasts);
            // Time for any other try still under way to end.
            for (int i = 0; i < 30; i++) {
                pass(100);
            }
        } finally {
            if (uploads == null) {
                System.clearProperty("xbzx.upload.dir");
            } else {
                System.setProperty("xbzx.upload.dir", uploads);
            }
        }
        assertEquals("上传出错！", toast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(null, routes.refund(groupId));
    }

    @Test
    public void theMenuOpensTheComplaintPageForTheQuestion() throws IOException {
        String groupId = askAndPay(backend, phone, "这道阅读题的答案对吗？");
        routes.teacherAccept(groupId, "teacher_li");
        routes.teacherAnswered(groupId);
        StudentChatActivity chat = openChat(groupId);

        TitleBarLayout bar = chat.findViewById(R.id.title_bar);
        tap(bar.getRightIconView());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(menu.getContentView().findViewById(R.id.txt_cancle));
        Intent page = nextScreen();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("complaint", page.getStringExtra("intent_key_for_web_view"));
        assertEquals(groupId, page.getStringExtra("groupid"));
    }

    @Test
    public void anUnpaidStarLeavesTheTeacherUnthanked() throws IOException {
        // A star month card whose one red star went on this question.
        String groupId = solvedOnStarCard(1, "这道函数题的定义域是什么？");
        JobHarness.recharge(backend, phone, 1000, "test");
        backend.accountByPhone(phone).data.put("payPassword", AesEncryptor.encrypt("135790"));

        // A red star costs more than the balance: the dialog sends the student to recharge.
        routes.setStarConfig(true, 1_000_000, 200, "");
        loadStarConfig(1_000_000);
        StudentChatActivity chat = openChat(groupId);
        tapStar(chat);
        Dialog star = dialogShowing("1颗红星");
        await("the balance loads", () -> text(star.getWindow().getDecorView()).contains("学豆不足去充值"));
        assertTrue(text(star.getWindow().getDecorView()).contains("10000.0学豆"));
        tap(star.findViewById(R.id.buyTv));
        assertEquals(StudentRechargeActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertFalse(routes.question(groupId).get("isThanks").getAsBoolean());

        // Enough balance, but a wrong pay password: no star is bought.
        routes.setStarConfig(true, 500, 200, "");
        loadStarConfig(500);
        chat = openChat(groupId);
        tapStar(chat);
        Dialog star2 = dialogShowing("5.0学豆");
        await("the balance loads", () -> text(star2.getWindow().getDecorView()).contains("支付并答谢老师"));
        Object balance = backend.accountByPhone(phone).data.get("balance");
        tap(star2.findViewById(R.id.buyTv));
        Dialog password = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.input_pay_password) != null) {
                password = d;
            }
        }
        ((TextView) password.findViewById(R.id.input_pay_password)).setText("111111");
        await("the star request is answered", () -> "支付密码错误".equals(toast()));
        // The alert offers to try again or to reset the password.
        Dialog wrong = dialogShowing("支付密码不正确");
        assertTrue(text(wrong.getWindow().getDecorView()).contains("重新输入"));
        tap(find(wrong.getWindow().getDecorView(), R.id.btn_confirm, "忘记密码"));
        assertEquals(SetPayPasswordActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertFalse(routes.question(groupId).get("isThanks").getAsBoolean());
        assertEquals(balance, backend.accountByPhone(phone).data.get("balance"));
    }

    @Test
    public void aRedStarLeftOnTheCardThanksTheTeacher() throws IOException {
        String groupId = solvedOnStarCard(2, "这道概率题的样本空间怎么写？");
        loadStarConfig(500);
        StudentChatActivity chat = openChat(groupId);
        tapStar(chat);
        await("the teacher is thanked", () -> routes.question(groupId).get("isThanks").getAsBoolean());
        assertEquals(24, routes.question(groupId).get("starType").getAsInt());
        await("the card shows the thanks", () -> text(chat).contains("已答谢老师一颗红星"));
        assertTrue(text(chat).contains("感谢老师的付出！"));
    }

    @Test
    public void aTipWithOneHashMarkShowsAsWritten() throws IOException {
        routes.addTeacher("teacher_wang", "王老师#2", "", "002", "");
        String groupId = askAndPay(backend, phone, "这道函数题的定义域怎么求？");
        StudentChatActivity chat = openChat(groupId);
        routes.teacherAccept(groupId, "teacher_wang");
        RecyclerView list = chat.findViewById(R.id.message_list_view);
        await("the tip shows", () -> rows(list).contains("王老师#2已接单，正在查看你的问题"));
    }

    @Test
    public void theEvaluationCardShowsTheStudentsRating() throws IOException {
        String groupId = askAndPay(backend, phone, "这道不等式题怎么解？");
        routes.teacherAccept(groupId, "teacher_li");
        routes.teacherAnswered(groupId);
        post(backend, phone, "xueba/group/solved?groupId=" + groupId, "{}");
        post(backend, phone, "xueba/evaluate/scomment", "{\"groupId\":\"" + groupId + "\",\"star\":4}");
        StudentChatActivity chat = openChat(groupId);
        // The card's row reads the group as the chat has stored it: once the student's rating is there.
        await("the chat holds the rating", () -> ChatRepository.getInstance().getGroupRepository()
                .getGroupById(groupId).getScomment() == 1);

        // The backend's evaluation card (ToEvaluate, type 7) for the solved question.
        JsonObject card = new JsonObject();
        card.addProperty("id", "evaluate_" + groupId);
        card.addProperty("groupId", groupId);
        card.addProperty("type", 7);
        card.addProperty("createTime", System.currentTimeMillis());
        long student = backend.accountByPhone(phone).id;
        // The app connects its socket when a screen resumes or a control is tapped.
        SocketManager.getInstance().ensureConnected(true);
        await("the card is sent", () -> backend.socket().emitToUser(student, "messageevent", card));
        RecyclerView list = chat.findViewById(R.id.message_list_view);
        await("the card shows the rating", () -> find(list, R.id.txt_comment, "比较满意，稍有不足") != null);
    }

    /** A question asked on a new star month card (red stars, no blue), answered and solved. */
    private String solvedOnStarCard(int redStars, String text) throws IOException {
        phone = "1380000002" + redStars;
        SocketManager.getInstance().resetSocket();
        signIn(backend, phone);
        String card = JobHarness.starCard(backend, phone, redStars, 0, 30);
        String groupId = ask(backend, phone, text);
        post(backend, phone, "xueba/group/cardPay?groupId=" + groupId + "&methodId=m1&cardId=" + card, "{}");
        routes.teacherAccept(groupId, "teacher_li");
        routes.teacherAnswered(groupId);
        post(backend, phone, "xueba/group/solved?groupId=" + groupId, "{}");
        return groupId;
    }

    /** The star button of the chat's thanks panel. */
    private static void tapStar(StudentChatActivity chat) {
        AskChooseLocationWidget card = chat.findViewById(R.id.ask_widget);
        TextView redStars = card.findViewById(R.id.red_star_count_view);
        await("the star card loads", () -> redStars.getText().toString().startsWith("拥有"));
        // The question's card opens from its header.
        tap(card.findViewById(R.id.ask_widget_header));
        frame(card);
        tap(card.findViewById(R.id.star_pay_btn));
    }

    @Test
    public void aQuestionGroupWithItsAnsweringMethodsIsReadBackFromTheDatabase() throws IOException {
        String groupId = ask(backend, phone, "这道题用哪种讲解方式？");
        JsonObject json = routes.question(groupId);
        json.add("methods", JsonParser.parseString("[{\"id\":\"m1\",\"name\":\"语音讲解\",\"price\":600},"
                + "{\"id\":\"m2\",\"name\":\"录屏讲解\",\"price\":900}]"));
        ChatRepository.getInstance().getGroupRepository()
                .saveGroup(GsonCreator.getGson().fromJson(json, AoGroup.class), false);
        // The next start reads the group from the database file, not from this session's cache.
        DatabaseManager.getInstance().getDaoSession().clear();

        AoGroup stored = ChatRepository.getInstance().getGroupRepository().getGroupById(groupId);
        assertEquals(2, stored.getMethods().size());
        assertEquals("录屏讲解", stored.getMethods().get(1).getName());
    }

    /** The star campaign (a red star at that price), as the main screen's study tab loads and keeps it. */
    private static void loadStarConfig(int redStarPrice) {
        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        tap(main, R.id.studyIv);
        await("the star campaign loads", () -> SettingsStore.getStarConfig() != null
                && SettingsStore.getStarConfig().getGstar() == redStarPrice);
        main.finish();
    }

    /** The showing dialog that shows the text, once it shows (some open on a server's answer). */
    private static Dialog dialogShowing(String shows) {
        Dialog[] found = new Dialog[1];
        await("a dialog showing " + shows, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && text(d.getWindow().getDecorView()).contains(shows)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** 学会了 in the function panel, confirmed: the teacher's rating sheet it opens. */
    private static Dialog openRatingSheet(StudentChatActivity chat) {
        tapFunction(chat, "学会了");
        tap(dialogShowing("我学会了").findViewById(R.id.tv_contact_service));
        return dialogShowing("非常满意，无可挑剔");
    }

    /** Opens the function panel from its key and taps the entry with the label. */
    private static void tapFunction(StudentChatActivity chat, String label) {
        GridView grid = chat.findViewById(R.id.gv_apps);
        if (!grid.isShown()) {
            tap(chat, R.id.btn_multimedia);
        }
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text(adapter.getView(i, null, grid)).contains(label)) {
                // Every entry shows in the open panel.
                frame(grid);
                tap(grid.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no " + label + " in the function panel: " + text(grid));
    }

    private StudentChatActivity openChat(String groupId) {
        // The question list keeps the groups it shows and opens the chat with the tapped one.
        AoGroup group = GsonCreator.getGson().fromJson(routes.question(groupId), AoGroup.class);
        ChatRepository.getInstance().getGroupRepository().saveGroup(group, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentChatActivity.class);
        intent.putExtra("groupInfo", group);
        StudentChatActivity chat = open(StudentChatActivity.class, intent);
        chats.add(chat);
        return chat;
    }
}
