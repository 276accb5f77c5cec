/*
 * Hosts PayPasswordDialogs in ChangePayPasswordHomeActivity and drives its set-password sheet by
 * setting text in its fields and tapping its two buttons. The first test then sends the confirmed
 * password and compares it with what the backend stored. One backend serves the class, and each
 * test signs in the same phone first. The last test opens the verify sheet and reads the amount it
 * shows.
 */
package com.zero.xbzx.format;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.module.money.presenter.ChangePayPasswordHomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubBackend;

/**
 * Rules of the set-pay-password sheet the pay dialogs open for a student without one:
 * each step goes on only with all 6 digits, two different entries start again, two equal ones are
 * confirmed and the password reaches the backend encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordDialogsTest {

    private static final String PHONE = "13800000161";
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
    public void twoEqualEntriesOfSixDigitsSetThePassword() {
        signIn(backend, PHONE);
        Activity host = open(ChangePayPasswordHomeActivity.class);
        PayPasswordDialogs dialogs = new PayPasswordDialogs();
        // A one-element array lets the callback lambda write the confirmed password.
        String[] confirmed = new String[1];
        dialogs.setCallback((password, shown) -> confirmed[0] = password);
        dialogs.showSetPasswordDialog(host);
        Dialog sheet = dialog();
        // sure1 moves from the first entry to the confirmation, and sure2 submits it.
        View next = sheet.findViewById(R.id.sure1);
        View done = sheet.findViewById(R.id.sure2);

        // Five digits keep the next button disabled, and the sixth digit enables it.
        enter(sheet, R.id.password_edit_new, "13579");
        assertFalse(next.isEnabled());
        enter(sheet, R.id.password_edit_new, "135790");
        tap(next);
        assertTrue(text(sheet.getWindow().getDecorView()).contains("请再次输入密码"));
        enter(sheet, R.id.password_edit_confirm, "135791");
        tap(done);
        assertEquals("两次密码输入不一致！", toast());
        assertTrue(text(sheet.getWindow().getDecorView()).contains("两次密码输入不一致，请重新设置"));
        // After a mismatch the first field is visible again and empty, both buttons are disabled,
        // and the callback has not fired.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.password_edit_new).getVisibility());
        assertEquals("", ((TextView) sheet.findViewById(R.id.password_edit_new)).getText().toString());
        assertFalse(next.isEnabled() || done.isEnabled());
        assertNull(confirmed[0]);

        // A second round with equal entries passes the digits to the callback.
        enter(sheet, R.id.password_edit_new, "246802");
        tap(next);
        enter(sheet, R.id.password_edit_confirm, "246802");
        tap(done);
        assertEquals("246802", confirmed[0]);

        String[] stored = new String[1];
        // onFailure writes an empty string, so the wait below ends on either outcome.
        dialogs.setPayPassword(confirmed[0], new PayPasswordDialogs.SetPasswordCallback() {
            @Override
            public void onSuccess(String password) {
                stored[0] = password;
            }

            @Override
            public void onFailure() {
                stored[0] = "";
            }
        });
        await("the password is set", () -> stored[0] != null);
        assertEquals("设置密码成功", toast());
        // The backend holds the same value onSuccess received, and that value differs from the
        // digits typed.
        assertEquals(stored[0], backend.accountByPhone(PHONE).data.get("payPassword"));
        assertNotEquals("246802", stored[0]);
        // The sheet stays open after a successful set.
        assertTrue(sheet.isShowing());
    }

    @Test
    public void theSecondStepAsksAgainUnderTheTitle() {
        signIn(backend, PHONE);
        new PayPasswordDialogs().showSetPasswordDialog(open(ChangePayPasswordHomeActivity.class));
        Dialog sheet = dialog();
        enter(sheet, R.id.password_edit_new, "135790");
        tap(sheet.findViewById(R.id.sure1));
        // After the first step the title keeps its set-password prompt while the error line asks
        // for the entry again.
        assertEquals("请先设置支付密码", ((TextView) sheet.findViewById(R.id.tv_set_password_tip)).getText().toString());
        assertEquals("请再次输入密码", ((TextView) sheet.findViewById(R.id.error_tip)).getText().toString());
    }

    @Test
    public void theVerifySheetShowsTheSumToTheCent() {
        signIn(backend, PHONE);
        open(ChangePayPasswordHomeActivity.class);
        // 1995 cents show as 19.95.
        new PayPasswordDialogs().showPayPasswordVerifyDialog(1995, null);
        assertEquals("19.95", ((TextView) dialog().findViewById(R.id.tv_amount)).getText().toString());
    }

    /**
     * The text is set directly and the harness idled, so watchers and posted work run before the
     * next check.
     */
    private static void enter(Dialog sheet, int id, String digits) {
        ((TextView) sheet.findViewById(id)).setText(digits);
        JobHarness.idle();
    }
}
