/*
 * Checks the withdraw rules on a referral income of 1250 with 250 locked. The first test sets that
 * income on the backend, opens the recharge screen, waits for the account request, and follows its
 * withdraw entry, so the amounts reach the withdraw screen as intent extras. It then tries too
 * large an amount, and then an Alipay withdrawal within the limit. The second test opens the
 * withdraw screen directly with the same extras and checks a decimal amount and an empty one.
 */
package com.zero.xbzx.module.money.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static com.zero.xbzx.JobHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubBackend;

/**
 * The withdraw screen shows the referral income and what of it can be withdrawn; more than
 * that is refused, and an Alipay withdrawal stops at the authorisation no stand-in gives.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentWithdrawActivityTest {

    private static final String PHONE = "13800000059";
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
    public void tooMuchIsRefusedAndAlipayNeedsAnAuthorisation() {
        signIn(backend, PHONE);
        // Income 1250 and locked 250, in hundredths of a yuan: the screen later shows 12.50元.
        JobHarness.referralIncome(backend, PHONE, 1250, 250);
        Activity recharge = open(StudentRechargeActivity.class);
        // The withdraw entry must be shown and the account request must have reached the backend
        // before the amounts can be trusted.
        await("the referral income", () -> recharge.findViewById(R.id.layout_balance_withdraw).isShown()
                && backend.requests().stream().anyMatch(r -> r.endsWith("distri/account")));
        JobHarness.pass(1000);
        tap(recharge, R.id.layout_balance_withdraw);
        Intent toWithdraw = nextScreen();
        // The extras carry the raw numbers; the screen divides them for display.
        assertEquals(1250, toWithdraw.getIntExtra("incomeKey", 0));
        assertEquals(250, toWithdraw.getIntExtra("lockIncomeKey", 0));
        Activity withdraw = follow(toWithdraw);
        // Withdrawable is (1250 − 250) / 100 = 10元, so 11 below is over the limit.
        assertTrue(text(withdraw), text(withdraw).contains("当前账户余额：12.50元，可提现金额：10元"));

        type(withdraw, R.id.et_pay_value, "11");
        tap(withdraw, R.id.balance_wallet_commit);
        assertEquals("你输入金额大于当前可提现的金额", toast());

        // Granted only before the Alipay attempt; the over-limit refusal above ran without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        type(withdraw, R.id.et_pay_value, "10");
        tap(withdraw, R.id.balance_ali_tv);
        tap(withdraw, R.id.balance_wallet_commit);
        await("Alipay gives no authorisation", () -> "支付宝授权失败".equals(toast()));
        // The screen did ask the backend for authorisation, and it stays open after the refusal.
        assertTrue(backend.requests().stream().anyMatch(r -> r.endsWith("distri/userAuthority")));
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void aDecimalAmountIsCheckedAndAnEmptyOneIsAskedFor() {
        signIn(backend, PHONE);
        // Skips the recharge screen: the extras alone give the same 10元 limit.
        Activity withdraw = open(StudentWithdrawActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StudentWithdrawActivity.class).putExtra("incomeKey", 1250).putExtra("lockIncomeKey", 250));
        // 10.5 is over 10, so a decimal gets the same refusal as 11.
        type(withdraw, R.id.et_pay_value, "10.5");
        tap(withdraw, R.id.balance_wallet_commit);
        assertEquals("你输入金额大于当前可提现的金额", toast());
        // An empty field gets a different message from an amount over the limit.
        type(withdraw, R.id.et_pay_value, "");
        tap(withdraw, R.id.balance_wallet_commit);
        assertEquals("请输入正确的提现金额", toast());
    }
}
