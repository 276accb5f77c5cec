package com.zero.xbzx.module.question.presenter;

import static com.zero.xbzx.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.dragadapter.SendImageAdapter;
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
import stubserver.StubBackend;

/**
 * From the camera screen the student switches to a text question, picks a subject of
 * their stage, is stopped while the question is empty, then asks and reaches the pay screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    private static final String PHONE = "13800000014";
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
    public void aTextQuestionIsAskedAfterAnEmptyOneIsRefused() {
        signIn(backend, PHONE);
        UserPrefs.setRose("初中");
        QuestionActivity ask = openFromCamera(0);

        RecyclerView subjects = ask.findViewById(R.id.subject_recycler);
        List<String> shown = labels(subjects);
        // The junior-school subjects of the backend's subject tree.
        assertEquals(List.of("语文", "数学", "英语", "政治", "地理", "历史", "物理", "化学", "生物"), shown);
        tap(subjects.getChildAt(shown.indexOf("数学")));

        tap(ask, R.id.btn_submit);
        assertEquals("请输入你想要提问的问题！", toast());
        assertTrue(backend.requests().stream().noneMatch(r -> r.contains("askRequest")));

        CommIndexEditText content = ask.findViewById(R.id.content);
        content.getEditText().setText("这道方程怎么解：2x+3=11");
        tap(ask, R.id.btn_submit);
        Intent pay = nextScreen();

        assertEquals(QuestionPayActivity.class.getName(), pay.getComponent().getClassName());
        HomeChatRoutes routes = HomeChatRoutes.of(backend);
        List<String> asked = routes.questionsOf(PHONE);
        assertEquals(1, asked.size());
        assertEquals(asked.get(0), ((AoGroup) pay.getSerializableExtra("groupInfo")).getGroupId());
        JsonObject group = routes.question(asked.get(0));
        assertEquals("数学", group.get("subjectname").getAsString());
        assertEquals("212002", group.get("subjectvalue").getAsString());
        assertTrue(routes.messages(asked.get(0)).stream()
                .anyMatch(m -> m.has("message") && m.get("message").getAsString().equals("这道方程怎么解：2x+3=11")));
    }

    @Test
    public void aCroppedPhotoIsAsked() throws Exception {
        signIn(backend, PHONE);
        UserPrefs.setRose("初中");
        int asked = HomeChatRoutes.of(backend).questionsOf(PHONE).size();
        // A shot: its crop shows the photo, and 提交问题 sends it on.
        SelectPicActivity camera = camera(0);
        shoot(camera, R.id.iv_question_camera);
        ImageView crop = camera.findViewById(R.id.edit_photo_);
        assertTrue("the photo's area has a height", crop.getHeight() > 0);
        // This camera's sensor is not turned, so the shot is kept as decoded: the crop still holds a live photo.
        assertFalse(((BitmapDrawable) crop.getDrawable()).getBitmap().isRecycled());
        tap(camera, R.id.btn_submit_question);
        QuestionActivity ask = follow(nextScreen());
        // The add tile takes two more photos through the camera screen and its crop; with three
        // the tile goes, and deleting the third brings it back.
        addPhoto(ask, R.id.photo_recycler);
        addPhoto(ask, R.id.photo_recycler);
        RecyclerView photos = ask.findViewById(R.id.photo_recycler);
        assertEquals(View.GONE, photos.getChildAt(2).findViewById(R.id.iv_add).getVisibility());
        tap(photos.getChildAt(2).findViewById(R.id.im_delete));
        frame(photos);
        assertEquals(View.VISIBLE, photos.getChildAt(2).findViewById(R.id.iv_add).getVisibility());
        tap(photos.getChildAt(1).findViewById(R.id.iv_img));
        Intent preview = nextScreen();
        assertEquals(2, preview.getStringArrayListExtra("photos").size());
        assertEquals(1, preview.getIntExtra("current_item", -1));

        RecyclerView subjects = ask.findViewById(R.id.subject_recycler);
        tap(subjects.getChildAt(labels(subjects).indexOf("物理")));
        tap(ask, R.id.btn_submit);

        assertEquals(QuestionPayActivity.class.getName(), nextScreen().getComponent().getClassName());
        HomeChatRoutes routes = HomeChatRoutes.of(backend);
        List<String> questions = routes.questionsOf(PHONE);
        assertEquals(asked + 1, questions.size());
        // The question is the two cropped photos.
        assertEquals(routes.messages(questions.get(asked)).toString(), 2,
                routes.messages(questions.get(asked)).stream().filter(m -> m.get("type").getAsInt() == 1).count());
    }

    /**
     * A photo dropped on the delete zone of a full grid (three photos, add tile hidden) goes, and
     * the add tile takes the freed last slot: the grid hears of both.
     */
    @Test
    public void aPhotoDroppedFromAFullGridBringsBackTheAddTile() throws Exception {
        RecyclerView photos = fullPhotoGrid();
        SendImageAdapter adapter = (SendImageAdapter) photos.getAdapter();
        int[] told = itemCountTold(adapter);
        // What the drop on the delete zone calls for the first photo.
        adapter.removeImage(0);
        assertEquals(adapter.getItemCount(), told[0]);
        pass(500);
        frame(photos);
        assertEquals(View.VISIBLE, photos.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.iv_add).getVisibility());
    }

    /**
     * The delete icon of the first photo in a full grid (three photos, add tile hidden): the photo
     * goes and the add tile takes the freed last slot, and the grid hears of both.
     */
    @Test
    public void aPhotoDeletedFromAFullGridBringsBackTheAddTile() throws Exception {
        RecyclerView photos = fullPhotoGrid();
        SendImageAdapter adapter = (SendImageAdapter) photos.getAdapter();
        int[] told = itemCountTold(adapter);
        tap(photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.im_delete));
        assertEquals(adapter.getItemCount(), told[0]);
        pass(500);
        frame(photos);
        assertEquals(View.VISIBLE, photos.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.iv_add).getVisibility());
    }

    @Test
    public void homeworkCorrectionNeedsAPhoto() {
        signIn(backend, PHONE);
        UserPrefs.setRose("小学");
        // The camera screen of homework correction opens the question screen with its photo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class);
        intent.putExtra("question_entrance", 2);
        QuestionActivity ask = open(QuestionActivity.class, intent);
        int asked = HomeChatRoutes.of(backend).questionsOf(PHONE).size();
        assertEquals("作业助批", ((TextView) ask.findViewById(R.id.txt_title)).getText().toString());

        RecyclerView subjects = ask.findViewById(R.id.subject_recycler);
        List<String> shown = labels(subjects);
        assertEquals(List.of("语文", "数学", "英语", "科学", "奥数"), shown);
        tap(subjects.getChildAt(shown.indexOf("英语")));
        ((CommIndexEditText) ask.findViewById(R.id.content)).getEditText().setText("第三题对吗");
        tap(ask, R.id.btn_submit);

        assertEquals("请拍摄你想要批改的作业", toast());
        assertEquals(asked, HomeChatRoutes.of(backend).questionsOf(PHONE).size());
    }

    /** The camera screen the study tab opens, switched to a text question. */
    private static QuestionActivity openFromCamera(int entrance) {
        SelectPicActivity camera = camera(entrance);
        TextView quiz = camera.findViewById(R.id.tv_quiz);
        if (!"文字提问".contentEquals(quiz.getText())) {
            // The first tap turns the label to the text mode.
            tap(quiz);
        }
        tap(quiz);
        return follow(nextScreen());
    }

    /** The camera screen the study tab opens. */
    private static SelectPicActivity camera(int entrance) {
        backCamera();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPicActivity.class);
        intent.putExtra("enterType", 0);
        intent.putExtra("question_entrance", entrance);
        return open(SelectPicActivity.class, intent);
    }

    /** The subject labels, once the list has loaded and the screen has laid out its rows. */
    private static List<String> labels(RecyclerView list) {
        await("the subjects show", () -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
                return false;
            }
            frame(list);
            return list.getChildCount() == list.getAdapter().getItemCount();
        });
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString());
        }
        return labels;
    }

    /** The photo grid of a new question holding three photos, the cap, so its add tile is hidden. */
    private RecyclerView fullPhotoGrid() throws Exception {
        signIn(backend, PHONE);
        UserPrefs.setRose("初中");
        SelectPicActivity camera = camera(0);
        shoot(camera, R.id.iv_question_camera);
        tap(camera, R.id.btn_submit_question);
        QuestionActivity ask = follow(nextScreen());
        addPhoto(ask, R.id.photo_recycler);
        addPhoto(ask, R.id.photo_recycler);
        return ask.findViewById(R.id.photo_recycler);
    }
}
