/*
 * Robolectric tests check the invite page against a shared stub backend. One test adds two
 * invitees through the money routes, waits for the asynchronously loaded count, shares without
 * WeChat installed, and then follows the history intent to check that names appear masked. The
 * other test shows a zero count for a user with no invitees. The invite type passed in the opening
 * intent decides which type the history screen receives.
 */
package com.zero.xbzx.module.usercenter.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MoneyRoutes;
import stubserver.StubBackend;

/**
 * The invite-students page counts the students who joined with the student's code and
 * lists them, names masked, in the history; sharing to WeChat without WeChat asks to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTeacherActivityTest {

    private static final String PHONE = "13800000069";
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
    public void joinedStudentsAreCountedAndListed() {
        signIn(backend, PHONE);
        MoneyRoutes money = MoneyRoutes.of(backend);
        // Two invitees recorded for this phone; the count must read 2.
        money.addInvitee(PHONE, "李小明");
        money.addInvitee(PHONE, "王芳");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteTeacherActivity.class);
        // The invite type passed to the page; the history intent below must carry the same value.
        intent.putExtra("invite_user_type", 3);
        Activity invite = open(InviteTeacherActivity.class, intent);
        TextView number = invite.findViewById(R.id.tv_number);
        await("the count", () -> "2".equals(number.getText().toString()));
        assertTrue(text(invite).contains("福利明细 >"));

        tap(invite, R.id.tv_invite_now);
        Dialog share = dialog();
        // The share option is found by its label because the test has no id to reach it by.
        tap(findText(share.getWindow().getDecorView(), "微信好友"));
        // WeChat isn't installed under Robolectric, so the share ends in the install prompt.
        assertEquals("请安装微信客户端！", toast());

        tap(invite, R.id.tv_invite_history);
        Intent toHistory = nextScreen();
        assertEquals(3, toHistory.getIntExtra("invite_history_type", 0));
        Activity history = follow(toHistory);
        RecyclerView list = list(history.findViewById(R.id.rv_redspace_list));
        await("the history", () -> list.getAdapter().getItemCount() == 2);
        String rows = text(list);
        // Every character of a name except the last is starred, so a two-character name shows one
        // star and a three-character name shows two; the separators on both sides keep each match
        // to a whole cell.
        assertTrue(rows, rows.contains(" | *芳 | ") && rows.contains(" | **明 | "));
        assertTrue(text(history).contains("福利明细"));
    }

    @Test
    public void noInvitedTeacherShowsZero() {
        signIn(backend, "13800000169");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteTeacherActivity.class);
        // A different invite type for a user with no invitees; the count must settle on 0.
        intent.putExtra("invite_user_type", 2);
        Activity invite = open(InviteTeacherActivity.class, intent);
        await("the count", () -> "0".equals(((TextView) invite.findViewById(R.id.tv_number)).getText().toString()));
        assertTrue(text(invite).contains("累计获得提问机会"));
    }

    /**
     * Depth-first search that returns the first view, in child order, whose text equals the given
     * string exactly, or null if there is none.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list inside a list view of the layouts (IEmptyRecyclerView wraps a RecyclerView). */
    private static RecyclerView list(View view) {
        return view instanceof IEmptyRecyclerView ? ((IEmptyRecyclerView) view).getRecycler() : (RecyclerView) view;
    }
}
