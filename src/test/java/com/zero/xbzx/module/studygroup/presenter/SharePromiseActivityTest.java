/*
 * Drives the share-promise screen under Robolectric against a backend started once for the class
 * and stopped after it. The test signs in, registers a group on the backend, and opens the screen
 * with an intent built the way the group chat builds it. It then checks the name line, opens the
 * invite sheet, and taps its WeChat and QQ items, each of which only raises an install toast.
 * Afterwards it confirms that no share request reached the backend. Last, it sets the stored
 * shared flag and reopens the screen, which must then show the invite-friends text.
 */
package com.zero.xbzx.module.studygroup.presenter;

import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.ui.chatview.Constants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/**
 * The share-promise screen of the overtake plan: it shows the student's promise card;
 * inviting offers WeChat and QQ, which need their apps (none is installed, so nothing is shared or
 * reported); a student who has shared before is asked to invite friends instead.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePromiseActivityTest {

    /**
     * Used both to sign in and to look up the account whose username owns the group added below.
     */
    private static final String PHONE = "13800000246";
    /**
     * The tv_share text expected only once the student has shared; before that the label must
     * differ from it.
     */
    private static final String INVITE_FRIENDS = "邀请好友参与超车计划";
    /**
     * Shared by the class: set before the first test and stopped after the last.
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
    public void sharingNeedsAShareAppAndAFormerShareTurnsTheCardToInviting() {
        signIn(backend, PHONE);
        // The group is added under the signed-in account's username, and the returned id is what
        // the StudyGroup extra must carry.
        String studyId = StudyGroupRoutes.of(backend).addGroup(backend.accountByPhone(PHONE).username(),
                "寒假超车营", 300, "212", "超车");
        // The StudyGroup sent to the screen copies the backend record's id, name and type 300, so
        // whatever the screen loads matches it.
        StudyGroup group = new StudyGroup();
        group.setStudyId(studyId);
        group.setGroupName("寒假超车营");
        group.setType(300);

        SharePromiseActivity promise = open(SharePromiseActivity.class, promise(group));
        String name = ((TextView) promise.findViewById(R.id.tv_user_name)).getText().toString();
        // Together with the next assert this also requires the stored nickname itself to begin
        // with 学员, since the line is 我是 followed by the nickname.
        assertTrue(name, name.startsWith("我是学员"));
        assertEquals("我是" + UserPrefs.getNickname(), name);
        TextView share = promise.findViewById(R.id.tv_share);
        // Read once here and kept as a view reference, so the later checks see the same label
        // after the sheet taps.
        assertNotEquals(INVITE_FRIENDS, share.getText().toString());

        tap(promise, R.id.tv_invite);
        // The tap on tv_invite is what opens this sheet; dialog() picks it up.
        Dialog sheet = dialog();
        // The four options must appear in this order in the text the helper reads off the sheet's
        // decor view.
        assertTrue(text(sheet.getWindow().getDecorView()), text(sheet.getWindow().getDecorView())
                .contains("微信好友 | 朋友圈 | QQ好友 | QQ空间"));
        tap(labelled(sheet.getWindow().getDecorView(), "微信好友"));
        assertEquals("请安装微信客户端！", toast());
        // The WeChat tap also closes the sheet, so tv_invite is tapped again to reach the QQ item.
        assertNull(dialog());
        tap(promise, R.id.tv_invite);
        tap(labelled(dialog().getWindow().getDecorView(), "QQ好友"));
        assertEquals("请安装QQ客户端！", toast());
        // Nothing was shared: the plan isn't told and the card still asks for the share.
        assertFalse(backend.requests().toString(), backend.requests().toString().contains("activity/share"));
        assertNotEquals(INVITE_FRIENDS, share.getText().toString());
        promise.finish();

        // Sets the shared flag directly; a freshly opened screen reads it and switches the label.
        StudentPrefs.setOvertakeShare(true);
        SharePromiseActivity shared = open(SharePromiseActivity.class, promise(group));
        assertEquals(INVITE_FRIENDS, ((TextView) shared.findViewById(R.id.tv_share)).getText().toString());
    }

    /** The intent the group chat's share label sends. */
    private static Intent promise(StudyGroup group) {
        // Carries the group under Constants.GROUP_STUDY plus a qrUrl extra, as the chat's share
        // label does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePromiseActivity.class);
        intent.putExtra(Constants.GROUP_STUDY, group);
        intent.putExtra("qrUrl", "http://img.example/coach-qr.png");
        return intent;
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * TextView whose whole text equals the label, or null if none does; contentEquals compares
     * characters, so styled text still matches.
     */
    private static View labelled(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = labelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached for a non-matching leaf or a group none of whose children match.
        return null;
    }
}
