/*
 * Redeems exchange codes registered on the backend and checks the result dialog, the history list
 * and the account balance. The first test covers refusals (an empty, an unknown and a used code)
 * and two good codes. The second test redeems three other kinds of code on a fresh account and
 * checks where each dialog says the reward is. Each redemption types a code and taps commit
 * through redeem, and each success is closed through closeResult before the next code. The history
 * is counted through its adapter and read as text once its rows are laid out.
 */
package com.zero.xbzx.module.money.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static com.zero.xbzx.JobHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MoneyRoutes;
import stubserver.StubBackend;

/**
 * The student redeems exchange codes on the my-tab exchange screen; an empty or wrong code
 * is refused, each redeemed code shows in the history, and a code redeems only once.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherExchangeRecordActivityTest {

    private static final String PHONE = "13800000065";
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
    public void codesAreRedeemedOnceAndShowInTheHistory() {
        signIn(backend, PHONE);
        MoneyRoutes money = MoneyRoutes.of(backend);
        // The beans code carries 3000 and 0, the VIP code 0 and 7; the last line checks that the
        // 3000 reaches the balance.
        money.addExchangeCode("BEANS-1001", "beans", "30学豆", 3000, 0);
        money.addExchangeCode("VIP-2002", "vip", "超级学霸VIP7天", 0, 7);

        Activity screen = open(VoucherExchangeRecordActivity.class);
        IEmptyRecyclerView history = screen.findViewById(R.id.rv_bill_record_list);
        assertTrue(text(screen).contains("卡券兑换"));
        // A new account starts with no history, so the counts below are exact.
        assertEquals(0, history.getAdapter().getItemCount());

        redeem(screen, "");
        // The empty code is refused at once with no wait, while an unknown code must wait for the
        // backend's answer.
        assertEquals("输入兑换码", toast());
        redeem(screen, "WRONG-0000");
        await("the wrong code is refused", () -> "兑换码不存在".equals(toast()));

        redeem(screen, "BEANS-1001");
        closeResult("30学豆", "【我的】-【充值中心】");
        // The result dialog is closed before the history count is polled.
        await("the history shows the first code", () -> history.getAdapter().getItemCount() == 1);

        redeem(screen, "VIP-2002");
        closeResult("超级学霸VIP7天", "【超级学霸VIP】");
        await("the history shows both codes", () -> history.getAdapter().getItemCount() == 2);
        // Gives the list time to bind its rows before their text is read.
        JobHarness.pass(300);
        String rows = text(history);
        // The layout details from shape are added to the failure message, so an unlaid list shows
        // up as the cause.
        assertTrue(rows + shape(history), rows.contains("超级学霸VIP7天-兑换码") && rows.contains("30学豆"));

        redeem(screen, "VIP-2002");
        await("a used code is refused", () -> "兑换码已被使用".equals(toast()));
        // The refused reuse adds no row.
        assertEquals(2, history.getAdapter().getItemCount());
        // Balance 3000 = 3000 from the beans code + 0 from the VIP code; the refused second VIP
        // attempt adds nothing.
        assertEquals(3000L, ((Number) backend.accountByPhone(PHONE).data.get("balance")).longValue());
    }

    @Test
    public void eachKindOfCodeSaysWhereItsRewardIs() {
        // Another account, so the history holds only this test's three codes.
        signIn(backend, "13800000165");
        MoneyRoutes money = MoneyRoutes.of(backend);
        money.addExchangeCode("VOUCHER-01", "voucher", "5元提问代金券", 500, 30);
        money.addExchangeCode("TEACHER-01", "teacherCard", "选师卡2张", 2, 30);
        money.addExchangeCode("CARD-01", "learnCard", "提问次卡10次", 10, 30);

        Activity screen = open(VoucherExchangeRecordActivity.class);
        IEmptyRecyclerView history = screen.findViewById(R.id.rv_bill_record_list);
        redeem(screen, "VOUCHER-01");
        closeResult("5元提问代金券", "【我的-我的卡券】");
        redeem(screen, "TEACHER-01");
        closeResult("选师卡2张", "【我的卡券】");
        redeem(screen, "CARD-01");
        closeResult("提问次卡10次", "【我的】-【提问次卡】");
        // Polled only after all three dialogs are closed, so the count reaches 3 at the end.
        await("the history shows the three codes", () -> history.getAdapter().getItemCount() == 3);
        JobHarness.pass(300);
        String rows = text(history);
        assertTrue(rows + shape(history), rows.contains("提问次卡10次-兑换码") && rows.contains("选师卡2张-兑换码")
                && rows.contains("5元提问代金券-兑换码"));
    }

    /** How the list is laid out, for a failure message. */
    private static String shape(IEmptyRecyclerView list) {
        // The widget wraps an inner RecyclerView, and its size and child count tell whether rows
        // were laid out at all.
        androidx.recyclerview.widget.RecyclerView inner = list.getRecycler();
        return " [list shown " + list.isShown() + " " + list.getWidth() + "x" + list.getHeight() + ", inner "
                + inner.getVisibility() + " " + inner.getWidth() + "x" + inner.getHeight() + ", rows " + inner.getChildCount() + "]";
    }

    /**
     * Does not wait: callers wait on the toast or the dialog that follows.
     */
    private static void redeem(Activity screen, String code) {
        type(screen, R.id.et_input_exchange_code, code);
        tap(screen, R.id.vvouher_exchange_code_commit);
    }

    /** The result dialog names what the code gave and where to find it; "我知道了" closes it. */
    private static void closeResult(String what, String where) {
        // Waits on the dialog's text and not just its presence, so an earlier dialog cannot
        // satisfy the wait.
        await("the result dialog for " + what, () -> dialog() != null && text(dialog().getWindow().getDecorView()).contains(what));
        Dialog shown = dialog();
        String says = text(shown.getWindow().getDecorView());
        assertTrue(says, says.contains("兑换成功") && says.contains(where));
        tap(shown.findViewById(R.id.check_button));
        // Only the check button is tapped, and no dialog may remain after it.
        assertEquals(null, dialog());
    }
}
