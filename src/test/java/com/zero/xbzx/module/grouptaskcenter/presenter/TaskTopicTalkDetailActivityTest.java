package com.zero.xbzx.module.grouptaskcenter.presenter;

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
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/**
 * Job 42: a topic's page; a visitor joins its group from there, a member writes a post (an empty
 * one is refused), sees it in the list and likes it.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of the lists is laid out.
public class TaskTopicTalkDetailActivityTest {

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
        tap(visitor, R.id.tv_join_group);
        assertEquals("com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity",
                nextScreen().getComponent().getClassName());
        assertTrue(visitor.isFinishing());

        TaskTopicTalkDetailActivity topic = open(TaskTopicTalkDetailActivity.class, topicOf(taskId));
        until(topic, "# 这周读了哪本书", "读书分享会");
        assertFalse(topic.findViewById(R.id.tv_join_group).isShown());
        tap(topic, R.id.tv_upload_works);
        IssueTopicActivity editor = follow(nextScreen());
        tap(editor, R.id.tv_auxiliary_tool);
        assertEquals("请添加话题信息", toast());
        assertFalse(editor.isFinishing());

        type(editor, R.id.et_feedback_question, "我读了《西游记》，很喜欢孙悟空");
        tap(editor, R.id.tv_auxiliary_tool);
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            pass(100);
        }
        assertTrue("the editor closes once the post is accepted", editor.isFinishing());
        assertEquals("已发送！", toast());
        until(topic, "我读了《西游记》，很喜欢孙悟空");

        View post = row(topic, "我读了《西游记》，很喜欢孙悟空");
        TextView likes = post.findViewById(R.id.tv_favour);
        assertEquals("赞", likes.getText().toString());
        tap(post.findViewById(R.id.iv_more));
        assertEquals("1", likes.getText().toString());
        // The like is kept: the list read again shows it.
        tap(topic, R.id.tv_new);
        until(topic, "我读了《西游记》，很喜欢孙悟空");
        assertEquals("1", ((TextView) row(topic, "我读了《西游记》，很喜欢孙悟空").findViewById(R.id.tv_favour)).getText().toString());
    }

    /** The intent the discover feed and the group chat's topic card send. */
    private static Intent topicOf(String taskId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskTopicTalkDetailActivity.class);
        intent.putExtra("chat_message", "这周读了哪本书");
        intent.putExtra("task_id", taskId);
        return intent;
    }

    private static void until(Activity screen, String... texts) {
        for (int i = 0; i < 100 && !showsAll(screen, texts); i++) {
            pass(100);
            frame(screen.getWindow().getDecorView());
        }
        assertTrue("the screen shows " + String.join(", ", texts) + ": " + text(screen), showsAll(screen, texts));
    }

    private static boolean showsAll(Activity screen, String... texts) {
        String all = text(screen);
        for (String t : texts) {
            if (!all.contains(t)) {
                return false;
            }
        }
        return true;
    }

    /** The list row that shows the text. */
    private static View row(Activity screen, String wanted) {
        View found = find(screen.getWindow().getDecorView(), View.NO_ID, wanted);
        assertTrue("a row shows " + wanted, found != null);
        while (!(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }
}
