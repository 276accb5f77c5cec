/*
 * Drives the welcome challenge screens through Robolectric against a stub backend that is started
 * once for the class and stopped after all its tests. Each test signs in its own phone number and
 * sets the challenge on the backend through StudyGroupRoutes before it opens a screen, because
 * every test in the class shares the same backend state. Day progress is made on the backend and
 * then read back by opening a fresh screen; no test completes a task through the screen itself.
 */
package com.zero.xbzx.module.studygroup.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zero.xbzx.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/**
 * The welcome challenge (学霸养成计划). The start page shows the total reward; starting
 * opens the challenge with its two daily tasks to do; once both are done the day counts and the
 * day-1 reward is received (a second claim is refused); the talent hall opens from there.
 * Also the challenge's states: failed after a missed day (restart), finished (the talent hall).
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeChallengeActivityTest {

    /**
     * Used only by the first test; the other tests sign in their own numbers, so no test sees
     * another's challenge progress.
     */
    private static final String PHONE = "13800000050";
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        // One backend serves all four tests, so anything a test sets up stays on it for the tests
        // that follow.
        backend = startBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void startingDoingTheDaysTasksAndClaimingTheReward() {
        signIn(backend, PHONE);
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        // A 21-day challenge; the day-1 row {1, 1} is what the claim below expects as one question
        // card.
        groups.setChallenge(21, new int[][]{{1, 1}, {7, 2}, {21, 4}});

        StartWelcomeChallengeActivity start = open(StartWelcomeChallengeActivity.class);
        // 1 + 2 + 4 free questions in all.
        await("the total reward", () -> text(start).contains(start.getString(R.string.challenge_reward_format, 7)));
        tap(start, R.id.start_action);
        // The intent is checked for the challenge screen before the screen is opened from it.
        Intent next = nextScreen();
        assertEquals(WelcomeChallengeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeChallengeActivity challenge = follow(next);
        await("today's tasks", () -> text(challenge).contains("拍口算题提问") && text(challenge).contains("做一次作业辅导"));
        assertTrue(text(challenge), text(challenge).contains("今日未完成") && text(challenge).contains("去完成"));

        // Both daily tasks are completed on the backend, not through the screen, so a fresh screen
        // is opened below to load the new state.
        groups.completeChallengeTask(backend.accountByPhone(PHONE), 1);
        groups.completeChallengeTask(backend.accountByPhone(PHONE), 2);
        WelcomeChallengeActivity today = open(WelcomeChallengeActivity.class);
        await("the day done", () -> text(today).contains("今日已完成") && text(today).contains("已经连续挑战1天"));

        // The first claim pays the day-1 reward in a dialog. The dialog is dismissed so that the
        // second tap reaches the screen, where the refusal shows as a toast.
        tap(today, R.id.tvReceiveRewards);
        await("the reward", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && text(d.getWindow().getDecorView()).contains("获得1张提问卡");
        });
        ShadowDialog.getLatestDialog().dismiss();
        tap(today, R.id.tvReceiveRewards);
        await("a second claim refused", () -> "暂无可领取的奖励".equals(toast()));

        tap(today, R.id.tvTalentHall);
        // Only the intent is checked; the talent hall itself is never opened.
        assertEquals(ChallengeTalentHallActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void aMissedDayFailsTheChallengeAndRestartingBeginsAtDayOne() {
        signIn(backend, "13800000150");
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        groups.setChallenge(21, new int[][]{{1, 1}, {7, 2}, {21, 4}});
        // Began five days ago, did the first two days' tasks, then none.
        groups.joinChallenge(backend.accountByPhone("13800000150"), 5, 2, false);

        // Five days in with only two done leaves missed days, so the screen opens in its failed
        // state with a restart button.
        WelcomeChallengeActivity challenge = open(WelcomeChallengeActivity.class);
        await("the failure", () -> text(challenge).contains("未完成挑战！"));
        assertTrue(text(challenge), text(challenge).contains("当前最高纪录：6天，重新挑战吧~ | 重新挑战"));
        // Restarting goes back to day one: the day-1 reward text shows again, the result panel is
        // hidden and today's tasks are not done.
        tap(challenge, R.id.tvBtnStatusChallenge);
        await("a new first day", () -> text(challenge).contains("完成今日挑战可领取1次免费提问机会哦!"));
        assertEquals(View.GONE, challenge.findViewById(R.id.taskResultLayout).getVisibility());
        assertTrue(text(challenge), text(challenge).contains("今日未完成"));
    }

    @Test
    public void aFinishedChallengeWithItsRewardsTakenLeadsToTheTalentHall() {
        signIn(backend, "13800000250");
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        // A 3-day challenge with rewards 1, 2 and 4; the 7 in the success text is their sum.
        groups.setChallenge(3, new int[][]{{1, 1}, {2, 2}, {3, 4}});
        // Joined three days ago with all three days done, and with its rewards taken as the test's
        // name says, so the screen shows success.
        groups.joinChallenge(backend.accountByPhone("13800000250"), 3, 3, true);

        WelcomeChallengeActivity challenge = open(WelcomeChallengeActivity.class);
        await("the success", () -> text(challenge).contains("恭喜您成功完成挑战！"));
        assertTrue(text(challenge), text(challenge).contains("您已累计获得7次免费提问机会， 并被记录进萌新达人堂"));
        // In the finished state the same status button leads to the talent hall instead of
        // restarting.
        tap(challenge, R.id.tvBtnStatusChallenge);
        assertEquals(ChallengeTalentHallActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void aFinishedTwoPhaseChallengeOffersItsLastReward() {
        signIn(backend, "13800000350");
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        // Two reward rows; the last one, day 2 paying 2, is the one the screen offers.
        groups.setChallenge(2, new int[][]{{1, 1}, {2, 2}});
        groups.joinChallenge(backend.accountByPhone("13800000350"), 2, 2, false);

        WelcomeChallengeActivity challenge = open(WelcomeChallengeActivity.class);
        await("the reward to claim", () -> text(challenge).contains("已完成挑战可以领取2次免费提问机会了！"));
    }
}
