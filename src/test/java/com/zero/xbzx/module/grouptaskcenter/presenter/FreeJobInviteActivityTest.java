/*
 * Checks the invite page against a local backend. The first test starts from a group's info
 * screen. It polls until the group has loaded, taps the link button, and follows the started
 * intent to the invite page. There it checks the title and the invite code, then uses the share
 * sheet's copy entry. The second test opens the invite page directly from an intent that carries a
 * code, and reads the system clipboard after the copy. Both tests use one backend, started once
 * for the class.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.find;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/** From a group's info, the invite page shows the group's name and invite code to share. */
@RunWith(RobolectricTestRunner.class)
public class FreeJobInviteActivityTest {

    private static StubBackend backend;

    /** The app reads the backend's address once, as it loads: the stand-in starts first. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = JobHarness.startBackend();
    }

    @Test
    public void theInvitePageShowsTheCodeAndCopiesTheLink() {
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        // With a second group on the backend, the title check below can tell the two apart: a page
        // showing 物理实验社 would fail it.
        groups.addGroup("teacher39", "物理实验社", 100, null, "一起做实验");
        String studyId = groups.addGroup("teacher39", "化学小组", 200, null, "一起背方程式");
        // The code is read from the backend's routes so the page's text can be compared with what
        // the server issued.
        String code = groups.inviteCodeOf(studyId);
        JobHarness.signIn(backend, "13800000390");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentGroupInfoActivity.class);
        intent.putExtra("studyId", studyId);
        StudentGroupInfoActivity info = open(StudentGroupInfoActivity.class, intent);
        // Waits at most 100 rounds of pass(100) for the group's name; the loop asserts nothing
        // itself, so if the name never appears the steps below fail instead.
        for (int i = 0; i < 100 && !text(info).contains("化学小组"); i++) {
            pass(100);
        }
        tap(info, R.id.create_link_btn);
        // nextScreen gives the intent the tap started; checking its target class before following
        // it makes a wrong navigation fail here, not on a missing view.
        Intent invite = nextScreen();
        assertEquals(FreeJobInviteActivity.class.getName(), invite.getComponent().getClassName());
        FreeJobInviteActivity page = follow(invite);

        assertEquals("化学小组", ((TextView) page.findViewById(R.id.iv_title_invlation)).getText().toString());
        String shown = ((TextView) page.findViewById(R.id.tv_userCode)).getText().toString();
        // The shown code may be broken up by spacing, so plain whitespace, the no-break space
        // U+00A0 and U+2000 to U+200B are removed first: a display of "AB 12 CD" compares equal to
        // "AB12CD".
        assertEquals(code, shown.replaceAll("[\\s\\u00a0\\u2000-\\u200b]", ""));

        tap(page, R.id.tv_auxiliary_tool);
        Dialog share = dialog();
        assertNotNull("the share sheet shows", share);
        String sheet = text(share.getWindow().getDecorView());
        // The sheet's full text is the failure message, so a missing entry shows what the sheet
        // held instead.
        assertTrue(sheet, sheet.contains("微信好友") && sheet.contains("QQ好友"));
        // View.NO_ID makes find match on the text alone, whatever id the entry has.
        tap(find(share.getWindow().getDecorView(), View.NO_ID, "复制链接"));
        assertEquals("已复制链接到剪切板", toast());
    }

    @Test
    public void copyLinkPutsTheInviteCodeOnTheClipboard() {
        // A different account from the first test, on the same shared backend.
        JobHarness.signIn(backend, "13800000391");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeJobInviteActivity.class);
        // The page is fed the code through its "code" extra, so the clipboard must hold exactly
        // that string.
        intent.putExtra("code", "AB12CD");
        FreeJobInviteActivity page = open(FreeJobInviteActivity.class, intent);
        tap(page, R.id.tv_auxiliary_tool);
        tap(find(dialog().getWindow().getDecorView(), View.NO_ID, "复制链接"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // getText gives a CharSequence; String.valueOf turns it into a String for assertEquals.
        assertEquals("AB12CD", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }
}
