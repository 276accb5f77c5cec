/*
 * Drives a topic page against a local backend, first as a visitor, then as a member. The first
 * test joins the group from the topic. It then posts through the editor, where an empty post is
 * refused, waits for the post in the list, and likes it; reloading the list shows the like was
 * kept. The second test seeds a post and two comments over HTTP, then writes a third comment from
 * the sheet opened by a comment's clickable span. The third test shows and closes the comment list
 * dialog. Three private helpers do the waiting and the view lookups: until polls for text, showing
 * finds the TextView that holds a part, and row climbs to the list row around a text.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.find;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static com.zero.xbzx.JobHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.module.grouptaskcenter.dialog.WorkResetCommentListDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/**
 * A topic's page; a visitor joins its group from there, a member writes a post (an empty
 * one is refused), sees it in the list and likes it.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of the lists is laid out.
public class TaskTopicTalkDetailActivityTest {

    /**
     * Shared by every test; each one adds its own group and topic, and signs in its own phone
     * number.
     */
    private static StubBackend backend;

    /** The app reads the backend's address once, as it loads: the stand-in starts first. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = JobHarness.startBackend();
    }

    @Test
    public void aMemberPublishesAPostAndLikesIt() {
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String studyId = groups.addGroup("teacher42", "读书分享会", 100, null, "每周读一本书");
        String taskId = groups.addTopic(studyId, "这周读了哪本书", "说说书名和感想");
        JobHarness.signIn(backend, "13800000420");

        TaskTopicTalkDetailActivity visitor = open(TaskTopicTalkDetailActivity.class, topicOf(taskId));
        until(visitor, "# 这周读了哪本书", "说说书名和感想", "读书分享会");
        // Joining leaves the topic page: the tap must start the group chat and finish this screen.
        tap(visitor, R.id.tv_join_group);
        assertEquals("com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity",
                nextScreen().getComponent().getClassName());
        assertTrue(visitor.isFinishing());

        // A fresh page for the same topic now sees the user as a member, so the join entry is no
        // longer shown.
        TaskTopicTalkDetailActivity topic = open(TaskTopicTalkDetailActivity.class, topicOf(taskId));
        until(topic, "# 这周读了哪本书", "读书分享会");
        assertFalse(topic.findViewById(R.id.tv_join_group).isShown());
        tap(topic, R.id.tv_upload_works);
        IssueTopicActivity editor = follow(nextScreen());
        tap(editor, R.id.tv_auxiliary_tool);
        // The editor is opened with no text; a send from it is answered with a toast, and the
        // editor stays open.
        assertEquals("请添加话题信息", toast());
        assertFalse(editor.isFinishing());

        type(editor, R.id.et_feedback_question, "我读了《西游记》，很喜欢孙悟空");
        tap(editor, R.id.tv_auxiliary_tool);
        // Polls at most 100 rounds of pass(100) for the editor to close after the send; the
        // assertion below reports the case where it never does.
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            pass(100);
        }
        assertTrue("the editor closes once the post is accepted", editor.isFinishing());
        assertEquals("已发送！", toast());
        until(topic, "我读了《西游记》，很喜欢孙悟空");

        View post = row(topic, "我读了《西游记》，很喜欢孙悟空");
        TextView likes = post.findViewById(R.id.tv_favour);
        // With no likes the counter shows the word 赞, not 0; a single tap on iv_more turns it into
        // "1".
        assertEquals("赞", likes.getText().toString());
        tap(post.findViewById(R.id.iv_more));
        assertEquals("1", likes.getText().toString());
        // The like is kept: the list read again shows it.
        tap(topic, R.id.tv_new);
        until(topic, "我读了《西游记》，很喜欢孙悟空");
        assertEquals("1", ((TextView) row(topic, "我读了《西游记》，很喜欢孙悟空").findViewById(R.id.tv_favour)).getText().toString());
    }

    /** From a post's second comment the comment sheet opens; a comment written there joins that post. */
    @Test
    public void aCommentFromThePostsCommentSheetJoinsThePost() throws Exception {
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String studyId = groups.addGroup("teacher42", "英语角", 100, null, "每天说英语");
        String taskId = groups.addTopic(studyId, "最喜欢的单词", "说一个");
        JobHarness.signIn(backend, "13800000421");
        // The account must be a member before the HTTP posts below, which are made under the same
        // phone number.
        groups.addMember(studyId, "13800000421");
        // The backend's reply wraps the new post in "result"; its "id" is the recordId the
        // comments attach to.
        String postId = JobHarness.post(backend, "13800000421", "xueba/topic/record",
                "{\"taskId\":\"" + taskId + "\",\"content\":\"apple\"}").getAsJsonObject("result").get("id").getAsString();
        for (String comment : new String[]{"第一条评论", "第二条评论"}) {
            JobHarness.post(backend, "13800000421", "socket/interact/topic/comment",
                    "{\"recordId\":\"" + postId + "\",\"content\":\"" + comment + "\"}");
        }

        TaskTopicTalkDetailActivity topic = open(TaskTopicTalkDetailActivity.class, topicOf(taskId));
        until(topic, "apple", "第二条评论");
        // showing returns the first TextView, in tree order, whose text holds the part; here that
        // is the line of the second comment.
        TextView second = showing(topic.getWindow().getDecorView(), "第二条评论");
        ClickableSpan[] spans = ((Spanned) second.getText()).getSpans(0, second.length(), ClickableSpan.class);
        // A comment line can hold more than one clickable span; the test clicks the last one,
        // which opens the post's comment sheet.
        spans[spans.length - 1].onClick(second);
        Dialog sheet = dialog();
        tap(sheet.findViewById(R.id.rl_comment));
        // dialog() now returns the input dialog opened by rl_comment, which is newer than the
        // sheet.
        Dialog input = dialog();
        ((TextView) input.findViewById(R.id.dialog_comment_content)).setText("第三条评论");
        tap(input.findViewById(R.id.dialog_comment_send));
        until(topic, "第三条评论");
        // The new comment must appear in the row of the post "apple", not just somewhere on the
        // screen.
        assertTrue(text(row(topic, "apple")).contains("第三条评论"));
    }

    /** The work's comment list opens over the topic page with its own layout and closes from its exit. */
    @Test
    public void theWorkCommentListOpensAndCloses() {
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String taskId = groups.addTopic(groups.addGroup("teacher42", "数学组", 100, null, "练题"), "每日一题", "做一题");
        JobHarness.signIn(backend, "13800000422");
        open(TaskTopicTalkDetailActivity.class, topicOf(taskId));
        // The dialog is built and shown directly over the open topic page, not through a tap; only
        // its exit button is checked.
        Dialog list = new WorkResetCommentListDialog() { };
        list.show();
        tap(list.findViewById(R.id.iv_exit));
        assertFalse(list.isShowing());
    }

    /** The intent the discover feed and the group chat's topic card send. */
    private static Intent topicOf(String taskId) {
        // The same two extras are read whichever entry point opens the page; task_id selects the
        // topic loaded from the backend.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskTopicTalkDetailActivity.class);
        intent.putExtra("chat_message", "这周读了哪本书");
        intent.putExtra("task_id", taskId);
        return intent;
    }

    /**
     * Each round waits pass(100) and then lays out the window through frame, so rows added by a
     * response are measured before the next check; after at most 100 rounds the assertion prints
     * the texts sought and everything the screen shows.
     */
    private static void until(Activity screen, String... texts) {
        for (int i = 0; i < 100 && !showsAll(screen, texts); i++) {
            pass(100);
            frame(screen.getWindow().getDecorView());
        }
        assertTrue("the screen shows " + String.join(", ", texts) + ": " + text(screen), showsAll(screen, texts));
    }

    /**
     * Reads the screen's text once and needs every part in it; with no parts it returns true.
     */
    private static boolean showsAll(Activity screen, String... texts) {
        String all = text(screen);
        for (String t : texts) {
            if (!all.contains(t)) {
                return false;
            }
        }
        return true;
    }

    /** The text view whose text holds the part (a comment line: "name : content"). */
    private static TextView showing(View root, String part) {
        // Checks the view itself first, then its children depth-first, and returns the first
        // match; null means no TextView below root holds the part.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        // The instanceof test in the condition keeps plain views out of the loop, so only groups
        // are descended into.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            TextView found = showing(((android.view.ViewGroup) root).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row that shows the text. */
    private static View row(Activity screen, String wanted) {
        // find locates the view by its text; the assertion turns a missing text into a readable
        // failure before the climb below.
        View found = find(screen.getWindow().getDecorView(), View.NO_ID, wanted);
        assertTrue("a row shows " + wanted, found != null);
        // Climbs one parent at a time until the parent is a RecyclerView, so the view returned is
        // the whole row; the text must lie inside a list row.
        while (!(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }
}
