/*
 * Drives the question-pay screen end to end against a stub backend, with one signed-in account per
 * test. Each test asks a question through the question screen and follows the returned intent to
 * the pay screen. It then taps methods, vouchers and the pay key, and checks labels, the next
 * screen, toasts, and the balance and question records the backend holds. The backend is started
 * once for the class and shared, and separate accounts keep each test's balances, vouchers and
 * question counts apart. Amounts sit in the backend in hundredths of what the screen shows, so 700
 * reads 7.0学豆.
 */
package com.zero.xbzx.module.question.presenter;

import static com.zero.xbzx.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.R;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.presenter.StudentChatActivity;
import com.zero.xbzx.module.money.presenter.StudentRechargeActivity;
import com.zero.xbzx.ui.PasswordEditView;
import com.zero.xbzx.widget.CommIndexEditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.HomeChatRoutes;
import stubserver.MoneyRoutes;
import stubserver.StubBackend;

/**
 * The first question is free; the next is paid from the balance (password-free), after a
 * method dearer than the balance sends the student to recharge. Without password-free pay, only the
 * first balance payment goes without the pay password.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionPayActivityTest {

    /**
     * Each test signs in with its own phone, so the free first question and the balance start
     * fresh for it.
     */
    private static final String PHONE = "13800000015";
    private static final String PASSWORD_PHONE = "13800000115";
    private static final String VOUCHER_PHONE = "13800000215";
    private static final String REOPEN_PHONE = "13800000315";
    /**
     * Started in start() before the tests and stopped in stop(); the tests and the texts helper
     * read it.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = startBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void theFirstQuestionIsFreeAndTheNextIsPaidFromTheBalance() {
        signIn(backend, PHONE);
        UserPrefs.setRose("初中");
        HomeChatRoutes routes = HomeChatRoutes.of(backend);

        // follow opens the pay screen from the intent ask returns; a new account's first question
        // lands on the free offer.
        QuestionPayActivity pay = follow(ask("数学", "三角形内角和为什么是180度？"));
        RecyclerView methods = pay.findViewById(R.id.rv_answer_type);
        // Video calls and homework correction have their own entrances; a text question offers the rest.
        assertEquals(List.of("语音讲解", "录屏讲解"), names(methods));
        TextView action = pay.findViewById(R.id.service_type_price);
        assertEquals("免费提问", action.getText().toString());
        tap(pay, R.id.select);
        Intent chat = nextScreen();
        assertEquals(StudentChatActivity.class.getName(), chat.getComponent().getClassName());
        // questionsOf lists the account's question ids; the only one so far is the free question,
        // stored with money 0 and method "1".
        JsonObject first = routes.question(routes.questionsOf(PHONE).get(0));
        assertEquals(0, first.get("money").getAsInt());
        assertEquals("1", first.get("method").getAsString());

        // 700 shows as 7.0: the voice method at 6.0 fits within it, while screen-recording at 9.0
        // does not.
        recharge(backend, PHONE, 700, "test");
        // The student set a pay password and turned on password-free pay before.
        backend.accountByPhone(PHONE).data.put("payPassword", "c2VjcmV0MQ==");
        // With closePay set, the balance payment below goes through with no password dialog and
        // shows the password-free toast.
        backend.accountByPhone(PHONE).data.put("closePay", true);
        pay = follow(ask("物理", "浮力怎么算？"));
        methods = pay.findViewById(R.id.rv_answer_type);
        TextView balance = pay.findViewById(R.id.tv_quick_ask_card_num);
        // The pay key reads the price.
        TextView label = pay.findViewById(R.id.select).findViewById(R.id.service_type_price);
        // The balance arrives from the backend after the screen opens, hence the wait.
        await("the balance shows", () -> "学豆余额：7.0学豆".contentEquals(balance.getText()));
        assertEquals("支付6.0学豆", label.getText().toString());
        // 录屏讲解 costs 9.0, more than the 7.0 held.
        tap(methods.getChildAt(names(methods).indexOf("录屏讲解")));
        assertEquals("余额不足 ，去充值！", label.getText().toString());
        tap(pay, R.id.select);
        Intent recharge = nextScreen();
        assertEquals(StudentRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge screen is told why it was opened through this extra.
        assertTrue(recharge.getBooleanExtra("is_balance_insufficient", false));

        // Back on the affordable method, the label returns to the price and the pay key pays
        // instead of recharging.
        tap(methods.getChildAt(names(methods).indexOf("语音讲解")));
        assertEquals("支付6.0学豆", label.getText().toString());
        tap(pay, R.id.select);
        assertEquals(StudentChatActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("免密支付成功！", toast());
        List<String> asked = routes.questionsOf(PHONE);
        assertEquals(2, asked.size());
        // Sums both questions: 0 for the free one and 600 for the voice answer, so 700 - 600
        // leaves 100 in the account.
        int paid = 0;
        for (String id : asked) {
            paid += routes.question(id).get("money").getAsInt();
        }
        assertEquals(600, paid);
        assertEquals(100L, ((Number) backend.accountByPhone(PHONE).data.get("balance")).longValue());
    }

    @Test
    public void afterTheFirstBalancePaymentThePayPasswordIsAsked() {
        signIn(backend, PASSWORD_PHONE);
        UserPrefs.setRose("初中");
        // The balance and pay password go straight into the backend account; closePay is left
        // unset, so the password rule applies.
        StubBackend.Account account = backend.accountByPhone(PASSWORD_PHONE);
        account.data.put("balance", 2000L);
        account.data.put("payPassword", "135790");
        // The free question comes first so the next one is charged.
        askTheFreeQuestion("平行四边形的面积怎么求？");

        // The first payment from the balance goes without the password.
        QuestionPayActivity pay = follow(ask("物理", "电阻怎么算？"));
        TextView balance = pay.findViewById(R.id.tv_quick_ask_card_num);
        // 2000 shows as 20.0; the 6.0 voice price is charged on tap, leaving 1400.
        await("the balance shows", () -> "学豆余额：20.0学豆".contentEquals(balance.getText()));
        tap(pay, R.id.select);
        assertEquals(StudentChatActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("支付成功！", toast());

        // The next asks for it; a wrong one is refused and nothing is paid.
        pay = follow(ask("英语", "一般过去时怎么用？"));
        TextView left = pay.findViewById(R.id.tv_quick_ask_card_num);
        // 1400 now shows as 14.0 before the second paid question.
        await("the balance shows", () -> "学豆余额：14.0学豆".contentEquals(left.getText()));
        tap(pay, R.id.select);
        // This time tapping pay opens the password dialog, showing the 6.0 price, instead of
        // moving on.
        Dialog password = dialog();
        assertEquals("6.0", ((TextView) password.findViewById(R.id.total_price)).getText().toString());
        PasswordEditView input = password.findViewById(R.id.password_view);
        // Setting the six digits submits them; no confirm key is tapped.
        input.setText("000000");
        await("the refusal", () -> "支付密码错误".equals(toast()));
        // The refused payment leaves the 1400 untouched.
        assertEquals(1400L, ((Number) account.data.get("balance")).longValue());
        // The 重新输入 button in the refusal dialog lets the same input be filled again.
        tap(find(dialog().getWindow().getDecorView(), R.id.btn_cancel, "重新输入"));
        input.setText("135790");
        assertEquals(StudentChatActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The right password charges 600 (1400 - 600 = 800), and the free question plus two paid
        // ones make three.
        assertEquals(800L, ((Number) account.data.get("balance")).longValue());
        assertEquals(3, HomeChatRoutes.of(backend).questionsOf(PASSWORD_PHONE).size());
    }

    @Test
    public void aVoucherPickedOnThePayScreenLowersThePrice() {
        signIn(backend, VOUCHER_PHONE);
        UserPrefs.setRose("初中");
        MoneyRoutes money = MoneyRoutes.of(backend);
        recharge(backend, VOUCHER_PHONE, 700, "test");
        // This 3.0 voucher, added with -1, is the one listed as expired; the 5.0 and 10.0 ones are
        // added with 7.
        money.addVoucher(VOUCHER_PHONE, 300, -1);
        money.addVoucher(VOUCHER_PHONE, 500, 7);
        // Time passes between the two, so the 10.0 voucher is newer and lists first.
        pass(5);
        money.addVoucher(VOUCHER_PHONE, 1000, 7);
        askTheFreeQuestion("勾股定理怎么证明？");

        QuestionPayActivity pay = follow(ask("物理", "加速度是什么？"));
        TextView balance = pay.findViewById(R.id.tv_quick_ask_card_num);
        TextView label = pay.findViewById(R.id.service_type_price);
        TextView coupons = pay.findViewById(R.id.f_comment);
        await("the balance shows", () -> "学豆余额：7.0学豆".contentEquals(balance.getText()));
        // Only the two unexpired vouchers count as usable.
        assertEquals("2张代金券可用", coupons.getText().toString());
        assertEquals("支付6.0学豆", label.getText().toString());

        // Usable vouchers come first, newest first; the expired one can't be picked.
        RecyclerView vouchers = openVouchers(pay);
        assertEquals(List.of("10.0", "5.0", "3.0"), texts(vouchers, R.id.tv_voucher_count));
        assertEquals("已过期", texts(vouchers, R.id.tv_voucher_time).get(2));
        // Picking the expired 3.0 applies nothing: the count stays and so does the 6.0 price, now
        // in the bracketed form the label takes after the picker is confirmed.
        choose(vouchers, "3.0");
        assertEquals("2张代金券可用", coupons.getText().toString());
        assertEquals("支付（6.0学豆）", label.getText().toString());

        // 5.0 off the 6.0 price leaves 1.0, and the coupon row shows the amount taken off.
        choose(openVouchers(pay), "5.0");
        assertEquals("抵扣5.0学豆", coupons.getText().toString());
        assertEquals("支付（1.0学豆）", label.getText().toString());
        // A voucher worth more than the price leaves nothing to pay.
        choose(openVouchers(pay), "10.0");
        assertEquals("抵扣10.0学豆", coupons.getText().toString());
        assertEquals("支付（0.0学豆）", label.getText().toString());
        // Picking vouchers spends nothing; the 700 stays because no payment was made.
        assertEquals(700L, ((Number) backend.accountByPhone(VOUCHER_PHONE).data.get("balance")).longValue());
    }

    @Test
    public void theChosenVoucherStaysWhenThePickerIsConfirmedAgain() {
        signIn(backend, REOPEN_PHONE);
        UserPrefs.setRose("初中");
        backend.accountByPhone(REOPEN_PHONE).data.put("balance", 700L);
        MoneyRoutes.of(backend).addVoucher(REOPEN_PHONE, 500, 7);
        askTheFreeQuestion("等腰三角形的底角为什么相等？");

        QuestionPayActivity pay = follow(ask("物理", "摩擦力的方向怎么判断？"));
        TextView balance = pay.findViewById(R.id.tv_quick_ask_card_num);
        TextView label = pay.findViewById(R.id.service_type_price);
        await("the balance shows", () -> "学豆余额：7.0学豆".contentEquals(balance.getText()));
        // 6.0 - 5.0 = 1.0.
        choose(openVouchers(pay), "5.0");
        assertEquals("支付（1.0学豆）", label.getText().toString());
        // The picker opens with that voucher chosen; confirming it unchanged keeps it.
        RecyclerView vouchers = openVouchers(pay);
        // Waits for the reopened list to lay out its rows before its confirm button is tapped.
        texts(vouchers, R.id.tv_voucher_count);
        tap(vouchers.getRootView().findViewById(R.id.btn_pay_money));
        assertEquals("支付（1.0学豆）", label.getText().toString());
        tap(pay, R.id.select);
        assertEquals(StudentChatActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Paying charges the 1.0 left after the voucher: 700 - 100 = 600.
        assertEquals(600L, ((Number) backend.accountByPhone(REOPEN_PHONE).data.get("balance")).longValue());
    }

    /** The first question, free: asked in 数学 and sent. */
    private static void askTheFreeQuestion(String text) {
        QuestionPayActivity pay = follow(ask("数学", text));
        TextView free = pay.findViewById(R.id.service_type_price);
        await("the free question", () -> "免费提问".contentEquals(free.getText()));
        tap(pay, R.id.select);
        nextScreen();
    }

    /** Taps the coupon row and returns the voucher list of the picker it opens. */
    private static RecyclerView openVouchers(QuestionPayActivity pay) {
        tap(pay, R.id.v_github_two);
        return dialog().findViewById(R.id.rv_voucher_list);
    }

    /** Taps the voucher showing amount in the picker, then its confirm button. */
    private static void choose(RecyclerView vouchers, String amount) {
        // The row index matches the text index because texts reads the laid-out children in order.
        tap(vouchers.getChildAt(texts(vouchers, R.id.tv_voucher_count).indexOf(amount)));
        // The confirm button sits in the dialog and is found from the list's root view.
        tap(vouchers.getRootView().findViewById(R.id.btn_pay_money));
    }

    /** Asks a text question on the question screen and returns the pay screen's intent. */
    private static Intent ask(String subject, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class);
        // Every test asks through entrance 0.
        intent.putExtra("question_entrance", 0);
        QuestionActivity ask = open(QuestionActivity.class, intent);
        RecyclerView subjects = ask.findViewById(R.id.subject_recycler);
        List<String> shown = texts(subjects, R.id.label);
        // Picks the subject by the position of its label among the laid-out rows.
        tap(subjects.getChildAt(shown.indexOf(subject)));
        ((CommIndexEditText) ask.findViewById(R.id.content)).getEditText().setText(text);
        tap(ask, R.id.btn_submit);
        // Submitting leads to the pay screen; its intent is handed back for follow.
        return nextScreen();
    }

    private static List<String> names(RecyclerView list) {
        // Method names come from each row's title view.
        return texts(list, R.id.title);
    }

    /** The texts of one view in each row, once the list has loaded and laid out its rows. */
    private static List<String> texts(RecyclerView list, int id) {
        try {
            // Ready when the adapter has rows and, after a frame, every row has a child view;
            // before that, getChildAt would miss rows.
            await("the list shows", () -> {
                if (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
                    return false;
                }
                frame(list);
                return list.getChildCount() == list.getAdapter().getItemCount();
            });
        } catch (AssertionError e) {
            // On timeout the message adds the row counts and the requests the backend got, so a
            // failed load can be told from a slow layout.
            throw new AssertionError(e.getMessage() + ": " + (list.getAdapter() == null ? "no adapter"
                    : list.getAdapter().getItemCount() + " rows, " + list.getChildCount() + " shown")
                    + "; requests " + backend.requests());
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is expected to hold a TextView with that id.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
