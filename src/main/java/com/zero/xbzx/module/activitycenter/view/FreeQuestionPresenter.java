/*
 * Drives a homework-upload screen for a study group: init binds the layout's views, then the
 * presenter manages a three-column picture grid, a subject tag picker and a submit button whose
 * enabled state depends on the group's type. Picture paths live in picPaths with a placeholder
 * entry kept after the real paths for the add cell, while selectedPaths records the paths the user
 * added so they survive setPicList rebuilds. Picking, previewing, tap-to-delete and drag-to-delete
 * all edit picPaths and then refresh the count label and submit state. init must run before the
 * other methods, because every view field stays null until it does. A separate two-step
 * pay-password dialog collects a password twice and hands it to the host activity only when both
 * entries match.
 */
package com.zero.xbzx.module.activitycenter.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.question.SubjectInfo;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.KeyboardUtils;
import com.zero.xbzx.module.activitycenter.presenter.FreeQuestionActivity;
import com.zero.xbzx.module.chat.dragadapter.MyItemTouchHelperCallback;
import com.zero.xbzx.module.chat.dragadapter.SendImageAdapter;
import com.zero.xbzx.module.money.presenter.SetPayPasswordActivity;
import com.zero.xbzx.module.question.presenter.SelectPicActivity;
import com.zero.xbzx.module.task.presenter.GroupJobPresenter;
import com.zero.xbzx.ui.CustomEditText;
import com.zero.xbzx.ui.PasswordEditView;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.keyboard.utils.ScreenUtil;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;
import com.zero.xbzx.ui.photopicker.PhotoPreview;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FreeQuestionPresenter extends ActivityPresenter<FreeQuestionActivity>  implements SendImageAdapter.OnImageClickListener, RadioGroup.OnCheckedChangeListener    {
    /**
     * Shared by reference with imageAdapter, so edits here show in the grid after a notify call;
     * photo counts everywhere are size minus one to leave out the placeholder.
     */
    public ArrayList<String> picPaths;
    public SendImageAdapter imageAdapter;
    /**
     * Latest vertical drag offset, kept so onDragStateChanged can judge where the drag ended.
     */
    private float lastDragY;
    private int screenHeight;
    private LinearLayout deleteArea;
    private TextView deleteHint;
    /**
     * True only when the last drag ended below one third of the screen height; onItemCleared
     * deletes an item only while it is set.
     */
    private boolean deleteArmed = false;
    private TagFlowLayout subjectFlow;
    private ArrayList<String> previewPaths = new ArrayList<>();
    private TextView submitButton;
    private GroupJobPresenter presenter;
    /**
     * Exposed through getUploadedPaths; not the same list as the parameter of retainSelectedPaths,
     * which shadows this name.
     */
    public List<String> uploadedPaths = new ArrayList<>();
    private TextView countText;
    private LinearLayout containerLayout;
    private RecyclerView picRecycler;
    public CustomEditText contentEdit;
    private TextView subjectLabel;
    private TextView titleView;
    private TextView tipView;
    private StudyGroup group;
    /**
     * Paths the user added through addPic, minus removed ones; setPicList puts them back at the
     * front of the grid.
     */
    private Set<String> selectedPaths = new HashSet<>();
    /**
     * Chosen subject keyed by tag position, with the subject name as value; toggleSubject keeps at
     * most one entry after each tap.
     */
    private SparseArray<String> selectedSubjects = new SparseArray<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_group_job;
    }

    public FreeQuestionActivity getHostActivity() {
        return activity;
    }

    /**
     * Besides styling, this copies the name of a selected tag into selectedSubject, so that field
     * is refreshed whenever the adapter redraws a chosen tag.
     */
    private void styleSubjectTag(TextView textView, int position, SparseArray<String> selectedSubjects) {
        if (!TextUtils.isEmpty(selectedSubjects.get(position))) {
            textView.setBackgroundResource(R.drawable.rectangle_blue_bg);
            selectedSubject = selectedSubjects.get(position);
            textView.setTextColor(getContext().getResources().getColor(R.color.white_color));
        } else {
            textView.setBackgroundResource(R.drawable.rectangle_back);
            textView.setTextColor(getContext().getResources().getColor(R.color.dark_gray_color));
        }
    }

    /**
     * Name of the chosen subject as shown on the tag; findSelectedSubject maps it back to the
     * group's raw service-subject string.
     */
    private String selectedSubject;

    /**
     * Each service-subject string loses its first three characters, is looked up through
     * Subjects.getSubject, and the enum constant's name becomes a tag label in list order; a null
     * or empty list yields no tags.
     */
    private void loadSubjects(int from) {
        List<String> serviceSubjects = new ArrayList<>();
        if (group.getServiceSubjects() != null && group.getServiceSubjects().size() != 0) {
            for (int i = 0; i < group.getServiceSubjects().size(); i++) {
                String s = group.getServiceSubjects().get(i);
                Subjects subject = Subjects.getSubject(s.substring(3));
                serviceSubjects.add(subject.name());
            }
        }
        setSubjectTags(serviceSubjects);
    }

    private List<SubjectInfo> subjects = new ArrayList<>();


    /**
     * Appends to the stored subject list but builds tags from the incoming list only, and the new
     * adapter replaces any tags set earlier by loadSubjects.
     */
    public void setSubjects(List<SubjectInfo> subjects) {
        this.subjects.addAll(subjects);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < subjects.size(); i++) {
            list.add(subjects.get(i).getName());
        }
        setSubjectTags(list);
    }

    /**
     * Run at the end of init because it needs picRecycler, contentEdit and group to be set.
     */
    private void setupPicList() {
        picPaths = new ArrayList<>();
        // trailing placeholder item for the add-picture cell
        picPaths.add("1");
        imageAdapter = new SendImageAdapter(activity.getApplicationContext(), picPaths);
        imageAdapter.setOnClickListener(this);
        picRecycler.setLayoutManager(new GridLayoutManager(activity.getApplicationContext(), 3));
        picRecycler.setHasFixedSize(true);
        picRecycler.setAdapter(imageAdapter);
        loadSubjects(1);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text content is not read here: type 100 needs at least one photo, type 200 needs
                // a photo and a chosen subject, and other types leave the button unchanged.
                if (group.getType() == 100) {
                    if (picPaths.size() - 1 > 0) {
                        setSubmitEnabled(true);
                    } else {
                        setSubmitEnabled(false);
                    }
                } else if (group.getType() == 200) {
                    if (picPaths.size() - 1 > 0 && selectedSubjects.size() > 0) {
                        setSubmitEnabled(true);
                    } else {
                        setSubmitEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 监听图片的删除
        MyItemTouchHelperCallback helperCallback = new MyItemTouchHelperCallback(imageAdapter);
        helperCallback.setOnItemRemoveListener(new MyItemTouchHelperCallback.ItemRemoveListener() {
            @Override
            public void onItemDragging(float dX, float dY, int actionState) {
                lastDragY = dY;
                if (dY > screenHeight / 3) {
                    deleteArea.setBackgroundColor(Color.parseColor("#33FF0000"));
                    deleteHint.setText("松手即可删除");
                } else if (dY > screenHeight / 4) {
                    if (!deleteArea.isShown()) {
                        deleteArea.setVisibility(View.VISIBLE);
                        deleteArea.setBackgroundColor(Color.parseColor("#FF0000"));
                        deleteHint.setText("拖动到此处可以删除");
                    }
                } else {
                    if (deleteArea.isShown()) {
                        deleteArea.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onDragStateChanged(int state) {
                // The drop counts as a delete only when the drag goes idle with its last offset
                // beyond a third of the screen, for example above 640 on a 1920 screen.
                if (state == ItemTouchHelper.ACTION_STATE_IDLE && lastDragY > screenHeight / 3) {
                    deleteArmed = true;
                } else {
                    deleteArmed = false;
                }
            }

            @Override
            public void onItemCleared(int position) {
                if (deleteArmed) {
                    // The last position is the add-cell placeholder, which can never be deleted by
                    // dragging.
                    if (position == imageAdapter.getImagePaths().size() - 1) {
                        return;
                    }
                    // The path is read by position before removeImage, because that position no
                    // longer points to it afterwards.
                    selectedPaths.remove(imageAdapter.getImagePaths().get(position));
                    imageAdapter.removeImage(position);
                    countText.setText(getContext().getString(R.string.photo_count, "" + (picPaths.size() - 1)));
                }
            }
        });
        new ItemTouchHelper(helperCallback).attachToRecyclerView(picRecycler);
    }

    /**
     * Caches the group and the GroupJobPresenter, looks up every view, sets fixed titles and
     * hints, and hides the tip and the subject picker for type 100 groups, which need no subject.
     */
    public void init(Activity activity, GroupJobPresenter groupJobPresenter, StudyGroup group) {
        this.group = group;
        this.presenter = groupJobPresenter;
        screenHeight = ScreenUtil.getDisplayHeight();
        submitButton = (TextView) findViewById(R.id.go_share_btn);
        countText = (TextView) findViewById(R.id.text_photo_count);
        subjectLabel = (TextView) findViewById(R.id.category_textview);
        contentEdit = (CustomEditText) findViewById(R.id.txt_problems_describe);
        containerLayout = (LinearLayout) findViewById(R.id.discuss_voice_tab);
        picRecycler = (RecyclerView) findViewById(R.id.recycler_view_select_pic);
        deleteArea = (LinearLayout) findViewById(R.id.delete_area_layout);
        deleteHint = (TextView) findViewById(R.id.txt_delete_tip);
        titleView = (TextView) findViewById(R.id.title_textview);
        tipView = (TextView) findViewById(R.id.tip);
        RecyclerView mRecycler = (RecyclerView) findViewById(R.id.recycler_view_subject);
        subjectFlow = (TagFlowLayout) findViewById(R.id.id_flowlayout_subject);
        contentEdit.setEditHint("添加描述...");
        titleView.setText("上传作业");
        subjectLabel.setText("作业科目：");
        if (group.getType() == 100) {
            tipView.setVisibility(View.GONE);
            subjectLabel.setVisibility(View.GONE);
            subjectFlow.setVisibility(View.GONE);
        }
        // The subject list is requested only when the group's last message equals this exact
        // marker string.
        if ("上传广场作业".equals(group.getLastMessage())) {
            this.presenter.loadSubjectList();
        }
        // Type 100 starts with submit enabled; every other type starts disabled until its
        // conditions are met.
        if (group.getType() == 100) {
            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);
        }
        setupPicList();

    }

    /**
     * Inserting at size minus one keeps the placeholder last: ["a", "1"] plus "b" gives ["a", "b",
     * "1"] and a count of 2.
     */
    public void addPic(String picPath) {
        selectedPaths.add(picPath);
        picPaths.add(picPaths.size() - 1, picPath);
        countText.setText(getContext().getString(R.string.photo_count, "" + (picPaths.size() - 1)));
        imageAdapter.notifyDataSetChanged();
        // && binds tighter than ||, so type 100 always enables submit; other types need a photo
        // and non-empty description text.
        if (picPaths.size() - 1 > 0 && !TextUtils.isEmpty(contentEdit.getText().toString()) || group.getType() == 100) {
            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);
        }
    }

    /**
     * Rebuilds the grid as the user's own selectedPaths (in set order), then the given list, then
     * the placeholder: selectedPaths {"a"} with list ["b", "c"] gives ["a", "b", "c", "1"] and a
     * count of 3.
     */
    public void setPicList(List<String> list) {
        picPaths.clear();
        picPaths.addAll(selectedPaths);
        picPaths.add("1");
        picPaths.addAll(picPaths.size() - 1, list);
        countText.setText(getContext().getString(R.string.photo_count, "" + (picPaths.size() - 1)));
        imageAdapter.notifyDataSetChanged();
        // Type 200 needs a photo and a subject; any other type needs either a photo or some
        // description text.
        if (group.getType() == 200 ? (picPaths.size() - 1 > 0 && selectedSubjects.size() > 0)
                : (picPaths.size() - 1 > 0 || !TextUtils.isEmpty(contentEdit.getText().toString()))) {
            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);
        }
    }

    /**
     * Keeps in selectedPaths only the paths that also appear in the argument, then removes those
     * from the caller's list: selectedPaths {"a", "b"} with ["a", "c"] leaves selectedPaths {"a"}
     * and the list ["c"].
     */
    public void retainSelectedPaths(List<String> uploadedPaths) {
        Set<String> uploadedPathSet = new HashSet<>();
        for (String uploadedPath : uploadedPaths) {
            if (selectedPaths.contains(uploadedPath)) {
                uploadedPathSet.add(uploadedPath);
            }
        }
        selectedPaths.clear();
        selectedPaths.addAll(uploadedPathSet);
        uploadedPaths.removeAll(selectedPaths);
        // Resets the grid data to just the placeholder; the adapter is not notified here.
        picPaths.clear();
        picPaths.add("1");
    }

    /**
     * Whitespace-only text counts as empty because of the trim.
     */
    public boolean hasContent() {
        return !TextUtils.isEmpty(contentEdit.getText().toString().trim());
    }

    /**
     * Every entry except the trailing placeholder is copied into the reused previewPaths list, so
     * the positions line up with the grid for setCurrentItem.
     */
    private void previewPic(int position) {
        previewPaths.clear();
        List<String> imagePaths = imageAdapter.getImagePaths();
        for (int i = 0; i < imagePaths.size() - 1; i++) {
            previewPaths.add(imagePaths.get(i));
        }
        PhotoPreview.builder()
                .setPhotos(previewPaths)
                .setCurrentItem(position)
                .setShowDeleteButton(true)
                .start(activity);
    }

    /**
     * List.remove(int) returns the removed path, which is then dropped from selectedPaths; the
     * count and submit state update before the adapter is told of the removal.
     */
    public void removePic(int index) {
        selectedPaths.remove(picPaths.remove(index));
        countText.setText(getContext().getString(R.string.photo_count, "" + (picPaths.size() - 1)));
        // As in addPic, type 100 always keeps submit enabled; other types need a photo and a
        // selected subject.
        if (picPaths.size() - 1 > 0 && selectedSubjects.size() > 0 || group.getType() == 100) {
            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);
        }
        if (imageAdapter != null) {
            imageAdapter.notifyImageRemoved(index);
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    public void finishPage() {
        activity.finish();
    }

    /**
     * A single listener serves all three child views of a grid cell, so the clicked view's id
     * selects delete, add or preview.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.im_delete:
                removePic(position);
                break;
            case R.id.iv_add:
                openCamera();
                break;
            case R.id.iv_img:
                previewPic(position);
        }
    }

    /**
     * Opens SelectPicActivity in plain camera mode with request code 3 when all three permissions
     * are held; otherwise the topmost activity asks for them and starts the same screen itself, so
     * its own result handler receives the result.
     */
    private void openCamera() {
        if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(), Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(activity, SelectPicActivity.class);
            intent.putExtra("is_ordinary_camera", true);
            activity.startActivityForResult(intent, 3);
        } else {
            // The cast assumes the top of ActivityStack is a BaseActivity; a null top means
            // nothing is requested and nothing happens.
            BaseActivity topActivity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
            if (topActivity != null) {
                topActivity.requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？",
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, new PermissionListener() {
                            @Override
                            public void onGetPermission() {
                                Intent intent = new Intent(topActivity, SelectPicActivity.class);
                                intent.putExtra("is_ordinary_camera", true);
                                topActivity.startActivityForResult(intent, 3);
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(AppContext.getInstance().getContext(), "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    /**
     * The null check makes this a no-op if called before init has bound the view.
     */
    public void setContainerVisible(boolean visible) {
        if (containerLayout != null) {
            if (visible) {
                containerLayout.setVisibility(View.VISIBLE);
            } else {
                containerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Buffers for the two password entries; showPasswordDialog resets only firstPassword.
     */
    private String firstPassword = "";
    private String secondPassword = "";

    /**
     * Second step of the dialog: hides the first input, shows the second input and the confirming
     * button, and focuses the second field 300 ms later without opening the keyboard.
     */
    private void showSetPasswordHint(TextView title, TextView tip, Button forgetBtn, Button cancelBtn, PasswordEditView editImage, PasswordEditView againEdit, View parent) {
        title.setText("请先设置支付密码");
        tip.setText("请再次输入密码");
        tip.setTextColor(activity.getResources().getColor(R.color.TC_333333));
        forgetBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.VISIBLE);
        editImage.setVisibility(View.GONE);
        againEdit.setVisibility(View.VISIBLE);
        againEdit.setOnClickListener(view -> new Handler().postDelayed(againEdit::requestFocus, 100));
        new Handler().postDelayed(() -> focusPasswordFieldNoKeyboard(againEdit), 300);
    }

    /**
     * On a match the second entry goes to the host activity together with the dialog; on a
     * mismatch the dialog returns to the first step with both fields cleared and both buttons
     * disabled until the first field is filled again.
     */
    private void checkPasswordsMatch(Dialog setPasswordDialog, TextView title, TextView tip, Button forgetBtn, Button cancelBtn, PasswordEditView editImage, PasswordEditView againEdit, View parent) {
        if (firstPassword.equals(secondPassword)) {
            activity.submitVoucher(secondPassword, setPasswordDialog);
        } else {
            title.setText("请先设置支付密码");
            tip.setText("两次密码输入不一致，请重新设置");
            tip.setTextColor(activity.getResources().getColor(R.color.tv_app_theme_red_color));
            forgetBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
            editImage.setVisibility(View.VISIBLE);
            editImage.setText("");
            againEdit.setVisibility(View.GONE);
            againEdit.setText("");
            UIToast.show("两次密码输入不一致！");
            forgetBtn.setClickable(false);
            forgetBtn.setEnabled(false);
            cancelBtn.setClickable(false);
            cancelBtn.setEnabled(false);
        }
    }

    /**
     * Flow by wiring: finishing the first field stores firstPassword and enables forgetBtn;
     * tapping it moves to the second field; finishing that stores secondPassword and enables
     * cancelBtn; tapping cancelBtn compares the two. tv_cancel1 only dismisses the dialog.
     */
    public void showPasswordDialog() {
        LinearLayout container = (LinearLayout) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.dialog_input_paypwd, null);
        Dialog setPasswordDialog = new Dialog(activity, R.style.BottomDialogTheme);

        setPasswordDialog.show();
        // The content view is set after show(), and the lookups below depend on the container
        // inflated here.
        setPasswordDialog.setContentView(container);
        setPasswordDialog.setCanceledOnTouchOutside(false);
        PasswordEditView editImage = container.findViewById(R.id.pet_input);
        PasswordEditView againEdit = container.findViewById(R.id.pet_input1);
        TextView tip = container.findViewById(R.id.tv_safety_tips);
        TextView title = container.findViewById(R.id.tv_title);
        Button forgetBtn = container.findViewById(R.id.tv_completeness);
        Button cancelBtn = container.findViewById(R.id.tv_cancel);
        // Both step buttons start disabled, so neither step can advance before its field reports a
        // finished input.
        cancelBtn.setClickable(false);
        cancelBtn.setEnabled(false);
        forgetBtn.setClickable(false);
        forgetBtn.setEnabled(false);

        // Posted 300 ms later on the thread that created the Handler, so focus is requested after
        // show() has returned; this call and the one at the end both focus the first field and
        // open the keyboard.
        new Handler().postDelayed(() -> focusPasswordField(editImage), 300);
        firstPassword = "";
        editImage.setOnFinishInput(string -> onFirstPasswordFinish(forgetBtn, string));
        againEdit.setOnFinishInput(string -> onSecondPasswordFinish(cancelBtn, string));
        forgetBtn.setOnClickListener(view -> showSetPasswordHint(title, tip, forgetBtn, cancelBtn, editImage, againEdit, view));
        cancelBtn.setOnClickListener(view -> checkPasswordsMatch(setPasswordDialog, title, tip, forgetBtn, cancelBtn, editImage, againEdit, view));
        container.findViewById(R.id.tv_cancel1).setOnClickListener(view -> setPasswordDialog.dismiss());
        editImage.setOnClickListener(view -> new Handler().postDelayed(editImage::requestFocus, 100));
        new Handler().postDelayed(() -> focusSecondPasswordField(editImage), 300);
    }

    public void openSetPayPassword() {
        Intent intent = new Intent(activity, SetPayPasswordActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The parameter receives cancelBtn, so finishing the second entry enables the comparison
     * button.
     */
    private void onSecondPasswordFinish(Button forgetBtn, String string) {
        forgetBtn.setClickable(true);
        forgetBtn.setEnabled(true);
        secondPassword = string;
    }

    private void focusSecondPasswordField(PasswordEditView editImage) {
        focusEditText(editImage, true);
    }

    /**
     * The parameter receives forgetBtn, so finishing the first entry enables the button that opens
     * the second step.
     */
    private void onFirstPasswordFinish(Button cancelBtn, String string) {
        cancelBtn.setClickable(true);
        cancelBtn.setEnabled(true);
        firstPassword = string;
    }

    private void focusPasswordField(PasswordEditView editImage) {
        focusEditText(editImage, true);
    }

    private void focusPasswordFieldNoKeyboard(PasswordEditView againEdit) {
        focusEditText(againEdit, false);
    }

    /**
     * Turns on focusability, clickability and enabled state before requesting focus, so the
     * request can work on a field that was disabled; the keyboard is opened for the top activity
     * only when asked.
     */
    public void focusEditText(EditText target, boolean showKeyboard) {
        if (target != null) {
            target.setFocusable(true);
            target.setClickable(true);
            target.setFocusableInTouchMode(true);
            target.setEnabled(true);
            target.requestFocus();
            if (showKeyboard) {
                KeyboardUtils.showKeyboard(ActivityStack.getInstance().getTopActivity());
            }
        }
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    /**
     * Each call installs a new adapter whose labels are the given list; tags are styled from
     * selectedSubjects, which is kept across calls and keyed only by position.
     */
    private void setSubjectTags(List<String> subjectList) {
        TagAdapter<String> subjectAdapter = new TagAdapter<String>(subjectList) {
            @Override
            public View getView(FlowLayout parent, final int position, String subjectName) {
                TextView subjectView = (TextView) LayoutInflater.from(FreeQuestionPresenter.this.getContext()).inflate(R.layout.layout_inputsubject, subjectFlow, false);
                subjectView.setText(subjectName);
                styleSubjectTag(subjectView, position, selectedSubjects);
                return subjectView;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // Looks up the name at the tapped position, updates the selection, then redraws
                // every tag, which refreshes both the highlights and selectedSubject.
                toggleSubject(selectedSubjects, position, subjectList.get(position));
                notifyDataChanged();
            }
        };
        subjectFlow.setAdapter(subjectAdapter);
    }

    /**
     * Every earlier entry is cleared first, so a tap replaces any earlier choice, and tapping the
     * chosen tag again leaves nothing selected and blanks selectedSubject.
     */
    private void toggleSubject(SparseArray<String> selectedSubjects, int position, String subjectName) {
        String existing = selectedSubjects.get(position);
        for (int i = 0; i < selectedSubjects.size(); i++) {
            int key = selectedSubjects.keyAt(i);
            selectedSubjects.remove(key);
        }
        if (!TextUtils.isEmpty(existing)) {
            selectedSubjects.remove(position);
            selectedSubject = "";
        } else {
            selectedSubjects.put(position, "" + subjectName);
        }

        // Only type 200 ties the submit button to subject choice; other types are left unchanged
        // here.
        if (group.getType() == 200 && selectedSubjects.size() == 0) {
            setSubmitEnabled(false);
        } else if (group.getType() == 200 && selectedSubjects.size() > 0) {
            setSubmitEnabled(true);
        }
    }

    /**
     * Compares each service subject, after the same three-character trim and lookup as
     * loadSubjects, against selectedSubject; returns the raw string of the last match, or null
     * when none matches or the list is empty.
     */
    public String findSelectedSubject() {
        String subjectName = null;
        if (group.getServiceSubjects().size() > 0) {
            for (int i = 0; i < group.getServiceSubjects().size(); i++) {
                Subjects subject = Subjects.getSubject(group.getServiceSubjects().get(i).substring(3));
                if (subject.name().equals(selectedSubject)) {
                    subjectName = group.getServiceSubjects().get(i);
                }
            }
        }
        return subjectName;
    }

    /**
     * Returns the live list rather than a copy, so callers see and make changes in place.
     */
    public List<String> getUploadedPaths() {
        return uploadedPaths;
    }
}
