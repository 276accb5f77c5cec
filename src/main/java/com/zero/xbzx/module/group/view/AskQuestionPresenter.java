/*
 * Builds and drives the screen for asking a question with photos, or for submitting homework when
 * the entrance value is 2, using a subject grid, a text box and an image grid whose list always
 * ends in a placeholder entry. init finds the views, then setupViews builds the adapters and
 * drag-to-delete handling, then the grade and subjects are loaded. Every change to images, text or
 * subject re-evaluates the submit button with the same rule: disabled when there are no real
 * images and no text, or when no subject is selected. Picked image paths are tracked both in the
 * ordered photoPaths list and in the selectedImages set, and retainImages followed by showImages
 * rebuilds the list from that set. createMessage turns the typed text into a message appended to
 * messages.
 */
package com.zero.xbzx.module.group.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.question.SubjectInfo;
import com.zero.xbzx.api.question.model.ReportTeacherEntity;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.common.utils.SpCache;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.dragadapter.MyItemTouchHelperCallback;
import com.zero.xbzx.module.chat.dragadapter.SendImageAdapter;
import com.zero.xbzx.module.group.data.QuestionDataBinder;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.module.question.adapter.SubjectInfoAdapter;
import com.zero.xbzx.module.question.presenter.QuestionActivity;
import com.zero.xbzx.module.question.presenter.SelectPicActivity;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.chatview.keyboard.utils.ScreenUtil;
import com.zero.xbzx.ui.photopicker.PhotoPreview;
import com.zero.xbzx.widget.CommIndexEditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Presenter for the question activity; it listens for image clicks in the photo grid and for radio
 * group changes.
 */
public class AskQuestionPresenter extends ActivityPresenter<QuestionActivity> implements SendImageAdapter.OnImageClickListener, RadioGroup.OnCheckedChangeListener {

    public SendImageAdapter imageAdapter;

    public List<String> imageList = new ArrayList<>();

    /**
     * Image paths shown in the photo grid, always ending with the placeholder "1"; size() - 1 is
     * therefore the number of real images.
     */
    public ArrayList<String> photoPaths;

    public List<AoMessage> messages = new ArrayList<>();

    private TextView tipText;                //顶部提示
    private Button submitButton;              //提交
    private LinearLayout tipLayout;          //顶部提示
    private TextView titleView;             //年级显示

    public RecyclerView photoRecycler;      //拍照图片显示
    public CommIndexEditText contentEdit;      //输入框

    public RecyclerView subjectRecycler;    //科目标签

    private SubjectInfoAdapter subjectAdapter;

    private LinearLayout deleteZone;        //删除提示区域
    private TextView deleteHint;            //删除提示文字
    /**
     * Last drag y position, read when the drag goes idle to decide whether the drop lands in the
     * delete area.
     */
    private float lastTouchY;
    private int screenHeight;
    /**
     * Set only when a drag ends idle in the lower half of the screen; checked by onItemCleared
     * before removing the item.
     */
    private boolean deleteArmed = false;

    /**
     * Value passed to init; 2 switches texts and the default message to homework mode.
     */
    private int entrance;

    private QuestionDataBinder questionCallback;

    /**
     * Paths of images already picked; the set keeps them across a reselection so retainImages can
     * tell kept paths from new ones.
     */
    private Set<String> selectedImages = new HashSet<>();
    /**
     * Grade code used by showSubjects; when empty it falls back to the stored user value.
     */
    private String grade;           // 新建问题选择年级
    private ArrayList<String> previewPhotos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_question2;
    }

    /**
     * Out-of-range positions remove nothing but still re-check the submit state and notify the
     * adapter. Precedence makes the test (no images and no text) or no subject; with one image
     * left, size is 2, so 2 - 1 = 1 keeps submit enabled if a subject is chosen.
     */
    private void removeImage(int position) {
        if (position >= 0 && position < photoPaths.size()) {
            selectedImages.remove(photoPaths.remove(position));
        }

        if (photoPaths.size() - 1 <= 0 && TextUtils.isEmpty(contentEdit.getText().toString())
                || getSelectedSubject() == null) {
            setSubmitEnabled(false);
        } else {
            setSubmitEnabled(true);
        }

        if (imageAdapter != null) {
            imageAdapter.notifyImageRemoved(position);
        }
    }

    private void setupViews() {
        // The placeholder added first stays last, since images are always inserted before it.
        photoPaths = new ArrayList<>();
        photoPaths.add("1");

        imageAdapter = new SendImageAdapter(activity.getApplicationContext(), photoPaths);
        imageAdapter.setOnClickListener(this);
        photoRecycler.setLayoutManager(new GridLayoutManager(activity.getApplicationContext(), 3));
        photoRecycler.setHasFixedSize(true);
        photoRecycler.setAdapter(imageAdapter);

        subjectAdapter = new SubjectInfoAdapter(activity.getApplicationContext());
        subjectRecycler.setLayoutManager(new GridLayoutManager(activity.getApplicationContext(), 4));
        subjectRecycler.setAdapter(subjectAdapter);

        contentEdit.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the new text length directly, as the edit text may not reflect it yet
                // inside onTextChanged.
                if (photoPaths.size() - 1 <= 0 && s.length() <= 0
                        || getSelectedSubject() == null) {
                    setSubmitEnabled(false);
                } else {
                    setSubmitEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        MyItemTouchHelperCallback callback = new MyItemTouchHelperCallback(imageAdapter);
        callback.setOnItemRemoveListener(new MyItemTouchHelperCallback.ItemRemoveListener() {
            @Override
            public void onItemDragging(float x, float y, int pos) {
                // Thresholds use integer division: with a 1920 pixel screen, y above 960 marks the
                // drop as a delete, y above 480 shows the zone, and anything higher hides it.
                lastTouchY = y;
                if (y > screenHeight / 2) {     //拖动到屏幕中央下面
                    deleteZone.setBackgroundColor(Color.parseColor("#88FF0000"));
                    deleteHint.setText("松手即可删除");
                } else if (y > screenHeight / 4) { //拖动到屏幕上方四分之一以下
                    // The isShown check keeps the red background and hint from being reset on
                    // every move once the zone is visible.
                    if (!deleteZone.isShown()) {
                        deleteZone.setVisibility(View.VISIBLE);
                        deleteZone.setBackgroundColor(Color.parseColor("#FF0000"));
                        deleteHint.setText("拖动到此处可以删除");
                    }
                } else {                        //拖动到屏幕上方四分之一以内
                    if (deleteZone.isShown()) {
                        deleteZone.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onDragStateChanged(int type) {
                // Only the final y matters, so a drag that passed through the lower half but ended
                // above it does not delete.
                if (type == ItemTouchHelper.ACTION_STATE_IDLE
                        && lastTouchY > screenHeight / 2) {
                    deleteArmed = true;
                } else {
                    deleteArmed = false;
                }
            }

            @Override
            public void onItemCleared(int pos) {
                if (deleteArmed) {
                    // The last position is the add placeholder, which must never be removed.
                    if (pos == imageAdapter.getImagePaths().size() - 1) {
                        return;
                    }

                    // The path is read before removal, so the set entry is removed for the same
                    // item the adapter drops.
                    selectedImages.remove(imageAdapter.getImagePaths().get(pos));
                    imageAdapter.removeImage(pos);
                    if (photoPaths.size() - 1 <= 0 && TextUtils.isEmpty(contentEdit.getText().toString())
                            || getSelectedSubject() == null) {
                        setSubmitEnabled(false);
                    } else {
                        setSubmitEnabled(true);
                    }
                }
            }
        });

        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(photoRecycler);
    }

    @Override
    public void onItemClick(View v, int pos) {
        // Dispatches by the clicked child view id: the add placeholder opens the picker, the
        // delete icon removes, and the image opens a preview.
        int id = v.getId();
        if (id == R.id.iv_add) {
            choosePhoto();
        } else if (id == R.id.im_delete) {
            removeImage(pos);
        } else if (id == R.id.iv_img) {
            previewImage(pos);
        }
    }

    private void previewImage(int pos) {
        previewPhotos.clear();
        List<String> photos = imageAdapter.getImagePaths();
        // Stops before the last entry so the placeholder is not previewed; pos therefore indexes
        // the same image in both lists.
        for (int i = 0; i < photos.size() - 1; i++) {
            previewPhotos.add(photos.get(i));
        }

        PhotoPreview.builder()
                .setPhotos(previewPhotos)
                .setCurrentItem(pos)
                .setShowDeleteButton(true)
                .start(activity);
    }

    private void choosePhoto() {
        // With all three permissions granted the picker starts at once; otherwise the top activity
        // asks for them and starts the same picker with request code 3 on approval.
        if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(),
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(activity, SelectPicActivity.class);
            intent.putExtra("selectType", "1");
            intent.putExtra("question_entrance", entrance);
            activity.startActivityForResult(intent, 3);
        } else {
            // The request goes through the topmost activity from the stack; if there is none,
            // nothing happens.
            final BaseActivity baseActivity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
            if (baseActivity != null) {
                baseActivity.requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？",
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener()
                        {
                            @Override
                            public void onGetPermission()
                            {
                                Intent intent = new Intent(baseActivity, SelectPicActivity.class);
                                intent.putExtra("question_entrance", entrance);
                                intent.putExtra("selectType", "1");
                                baseActivity.startActivityForResult(intent, 3);
                            }

                            @Override
                            public void onPermissionDenied()
                            {
                                Toast.makeText(AppContext.getInstance().getContext(), "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    //===输入和图片===//

    public void addImage(String s) {
        // Inserting at size() - 1 places the image just before the placeholder, keeping the
        // placeholder last.
        selectedImages.add(s);
        photoPaths.add(photoPaths.size() - 1, s);
        imageAdapter.notifyDataSetChanged();

        if (photoPaths.size() - 1 <= 0 && TextUtils.isEmpty(contentEdit.getText().toString())
                || getSelectedSubject() == null) {
            setSubmitEnabled(false);
        } else {
            setSubmitEnabled(true);
        }
    }

    /**
     * Keeps in selectedImages only the paths that also appear in the given list, then removes
     * those from the caller's list so only new paths remain. For selected {a, b} and paths [a, c],
     * the set becomes {a} and paths becomes [c]. The grid list is reset to the placeholder alone
     * without notifying the adapter.
     */
    public void retainImages(List<String> paths) {
        Set<String> retained = new HashSet<>();
        for (String s : paths) {
            if (selectedImages.contains(s)) {
                retained.add(s);
            }
        }
        selectedImages.clear();
        selectedImages.addAll(retained);

        paths.removeAll(selectedImages);

        photoPaths.clear();
        photoPaths.add("1");
    }

    /**
     * Returns null while no subject is chosen, which keeps submit disabled.
     */
    public SubjectInfo getSelectedSubject() {
        return subjectAdapter.getSelectedSubject();
    }

    public List<AoMessage> getMessages() {
        return messages;
    }

    // 加载科目
    public void loadSubjects() {
        List<UserLabelTreeNode> subjects = SpCache.getList(Constants.SUBJECT_OBJECT, UserLabelTreeNode.class);
        if (subjects.size() != 0) {
            showSubjects(subjects);
        } else {
            questionCallback.loadSubjectTree();
        }
    }

    //===UI相关===//

    public void init(final Activity activity, QuestionDataBinder dataBinder, int from) {
        // Order matters: views must be found before setSubmitEnabled, setupViews and setGrade use
        // them, and setupViews must create subjectAdapter before loadSubjects reads it.
        entrance = from;
        questionCallback = dataBinder;

        screenHeight = ScreenUtil.getDisplayHeight();

        titleView = (TextView) findView(R.id.title);
        submitButton = (Button) findView(R.id.btn_submit);

        tipText = (TextView) findView(R.id.tip_text);
        contentEdit = (CommIndexEditText) findView(R.id.content);
        tipLayout = (LinearLayout) findView(R.id.layout_header);
        photoRecycler = (RecyclerView) findView(R.id.photo_recycler);
        deleteZone = (LinearLayout) findView(R.id.delete_zone);
        deleteHint = (TextView) findView(R.id.delete_hint);
        TextView subject_tip = (TextView) findView(R.id.subject_tip);
        TextView grade_tip = (TextView) findView(R.id.grade_tip);
        subjectRecycler = (RecyclerView) findView(R.id.subject_recycler);
        TextView title = (TextView) findView(R.id.txt_title);

        setSubmitEnabled(false);

        setupViews();
        // 设置默认年级
        setGrade(UserPrefs.getGrade(), "");
        loadSubjects();

        if (2 == from) {
            tipText.setText("拍下写完的作业，老师帮你检查批改");
            title.setText("作业助批");
            contentEdit.setHint("请补充你的作业描述…");
            submitButton.setText("上传作业");
            subject_tip.setText("选择作业所属学科");
            grade_tip.setText("选择作业所属年级");
        } else {
            title.setText("拍照提问");
        }
    }

    public boolean hasContent() {
        // Trims first, so whitespace-only text counts as no content here, unlike the submit
        // checks, which use the raw text.
        return !TextUtils.isEmpty(contentEdit.getText().toString().trim());
    }

    public void setGrade(String gradeStr, String gradeCode) {
        // The label shows the readable grade, while the code is what selects the subject list.
        titleView.setText(gradeStr);
        grade = gradeCode;
    }

    /**
     * Rebuilds the grid as kept images, then new paths, then the placeholder; kept images follow
     * HashSet iteration order. With kept {a} and paths [c] the list becomes [a, c, "1"].
     */
    public void showImages(List<String> paths) {
        photoPaths.clear();
        photoPaths.addAll(selectedImages);
        photoPaths.add("1");
        photoPaths.addAll(photoPaths.size() - 1, paths);
        imageAdapter.notifyDataSetChanged();

        if (photoPaths.size() - 1 <= 0 && TextUtils.isEmpty(contentEdit.getText().toString())
                || getSelectedSubject() == null) {
            setSubmitEnabled(false);
        } else {
            setSubmitEnabled(true);
        }
    }

    /**
     * Each call appends another message, so messages accumulates until it is cleared elsewhere.
     */
    public void createMessage() {
        // 创建文字消息
        AoMessage msg = new AoMessage();
        msg.setSender(UserPrefs.getUserName());
        String content = contentEdit.getText().toString();
        // Only an empty string gets the default text; spaces alone are sent as typed.
        if (TextUtils.isEmpty(content)) {
            if (entrance == 2) {
                content = "请老师帮我批改一下作业!";
            } else {
                content = "请问老师这道题该怎么解答?";
            }
        }
        if (ConfigFacade.isDebugMode()) {
            msg.setOrderNum(2);
        } else {
            msg.setOrderNum(1);
        }
        msg.setMessage(content);
        msg.setType(ImContentType.Text);
        messages.add(msg);
    }

    /**
     * Labels are read by position, 0 for primary, 1 for junior and 2 for senior, so labels needs
     * at least three entries for the senior case. Any other grade value leaves showSubjects empty
     * and the adapter keeps its old data.
     */
    public void showSubjects(List<UserLabelTreeNode> labels) {
        if (PhoneUtils.isEmpty(labels)) {
            return;
        }

        String showGrade = "";
        if (!TextUtils.isEmpty(grade)) {
            showGrade = grade;
        } else {
            showGrade = UserPrefs.getRose();
        }

        List<UserLabelTreeNode> showSubjects = new ArrayList<>();
        if ("小学".equals(showGrade)) {
            List<UserLabelTreeNode> primarySubjects = labels.get(0).getChildren();
            if (!PhoneUtils.isEmpty(primarySubjects)) {
                showSubjects.addAll(primarySubjects);
            }
        } else if ("初中".equals(showGrade)) {
            List<UserLabelTreeNode> juniorSubjects = labels.get(1).getChildren();
            if (!PhoneUtils.isEmpty(juniorSubjects)) {
                showSubjects.addAll(juniorSubjects);
            }
        } else if ("高中".equals(showGrade)) {
            List<UserLabelTreeNode> seniorSubjects = labels.get(2).getChildren();
            if (!PhoneUtils.isEmpty(seniorSubjects)) {
                showSubjects.addAll(seniorSubjects);
            }
        }

        if (subjectAdapter != null && showSubjects.size() != 0) {
            // With a report teacher selected, a subject is enabled only if its label value occurs
            // as a substring of the teacher's subject string; a null string disables every
            // subject.
            if (activity.getSelectedTeacher() instanceof ReportTeacherEntity) {
                String teacherSubjects = ((ReportTeacherEntity) activity.getSelectedTeacher()).getSubjects();
                for (UserLabelTreeNode subject : showSubjects) {
                    subject.setEnable(teacherSubjects != null && teacherSubjects.contains(subject.getLabelValue()));
                }
            }
            subjectAdapter.setDataList(showSubjects);
        }
    }

    public void setSubmitEnabled(boolean enable) {
        submitButton.setEnabled(enable);
    }

    public void setTipVisible(boolean visible) {
        // Guards against calls made before init has found the tip layout.
        if (tipLayout != null) {
            if (visible) {
                tipLayout.setVisibility(View.VISIBLE);
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
