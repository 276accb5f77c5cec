/*
 * Drives the screen where a student writes a question or submits homework photos, chooses a grade
 * and subject, and sends it through the data binder. Launch extras set the entrance mode, an
 * optional selected teacher and a teacher card id, and they decide both the validation rules and
 * the dialog wording. Photos arrive through activity results or the launching intent and go to the
 * view delegate. On submit, image files are uploaded to Qiniu one at a time, each returned URL
 * becomes an image message, and the binder is then asked to submit with the current gradeId. Two
 * event-bus handlers are registered in onCreate and unregistered in onDestroy; one fills in
 * voice-input text and the other enables the submit button.
 */
package com.zero.xbzx.module.question.presenter;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.api.question.model.ReportTeacherEntity;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.stats.TimestampLogger;
import com.zero.xbzx.common.upload.QiniuUploader;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.format.DialogUtils;
import com.zero.xbzx.module.VoiceInputDialog;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.group.data.QuestionDataBinder;
import com.zero.xbzx.module.group.view.AskQuestionPresenter;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.module.usercenter.presenter.GradeSelectDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionActivity extends AppBaseActivity<AskQuestionPresenter, QuestionDataBinder> {
    private CipherHelper inputChecker;
    /**
     * Read from the "question_entrance" extra, with 0 when absent; the value 2 needs at least one
     * image to submit and uses the homework-correction texts in the discard dialog.
     */
    private int entrance;
    /**
     * Only a ReportTeacherEntity is used, to narrow the grade picker's subjects; any other type
     * gives no subject labels.
     */
    private Serializable selectedTeacher;
    private String teacherCardId;
    private VoiceInputDialog exitDialog;
    private GradeSelectDialog labelPicker;
    /**
     * Starts as UserPrefs.getEducation() and is replaced by a code chosen in the grade picker; it
     * is passed to every mBinder.submitQuestion call.
     */
    private String gradeId;
    /**
     * Kept in a field so the permission callback can still add the same path after the user grants
     * access.
     */
    private String photoPath;
    private VoiceEndHandler voiceEndHandler = new VoiceEndHandler();
    private SelectProjectHandler selectProjectHandler = new SelectProjectHandler();

    /**
     * Collects the label children for every school level that the teacher's comma-separated
     * subjects mention, by indexing StudentPrefs.getGradeData() as 0 for 小学, 1 for 初中 and 2 for
     * 高中. It returns an empty list when there is no teacher, no subjects or no cached label data.
     */
    private List<UserLabelTreeNode> buildSubjectLabels() {
        String subjects;
        List<UserLabelTreeNode> subjectLabels = new ArrayList<>();
        if (selectedTeacher instanceof ReportTeacherEntity) {
            subjects = ((ReportTeacherEntity)selectedTeacher).getSubjects();
        } else {
            return subjectLabels;
        }
        if (!TextUtils.isEmpty(subjects)) {
            String[] subSplits = subjects.split(",");
            if (subSplits.length > 0) {
                List<UserLabelTreeNode> label = StudentPrefs.getGradeData();
                if (label == null) {
                    return subjectLabels;
                }
                for (String s :  subSplits) {
                    // Entries of three characters or fewer are skipped. For a longer entry such as
                    // "abcd", only "abc" is passed to GradeValue.getGrade, and an unknown prefix
                    // is skipped.
                    if (s.length() > 3) {
                        GradeValue gradeValue = GradeValue.getGrade(s.substring(0, 3));
                        if (gradeValue == null) {
                            continue;
                        }
                        switch (gradeValue) {
                            case 初中:
                                if (label.size() > 1) {
                                    UserLabelTreeNode midelSchool = label.get(1);
                                    if (midelSchool.getChildren() != null) {
                                        subjectLabels.addAll(midelSchool.getChildren());
                                    }
                                }
                                break;
                            case 小学:
                                if (label.size() > 0) {
                                    UserLabelTreeNode primarySchool = label.get(0);
                                    if (primarySchool.getChildren() != null) {
                                        // Only this branch removes the children before adding
                                        // them, so a second 小学 entry does not list them twice; the
                                        // other two levels append again on each matching entry.
                                        subjectLabels.removeAll(primarySchool.getChildren());
                                        subjectLabels.addAll(primarySchool.getChildren());
                                    }
                                }
                                break;
                            case 高中:
                                if (label.size() > 2) {
                                    UserLabelTreeNode highSchool = label.get(2);
                                    if (highSchool.getChildren() != null) {
                                        subjectLabels.addAll(highSchool.getChildren());
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
        return subjectLabels;
    }

    private void onViewClicked(View v) {
        if (ClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_back:
                String content = mViewDelegate.contentEdit.getText().toString();
                int picCount = mViewDelegate.photoPaths.size();
                // The page counts as untouched only when the text is empty and photoPaths holds
                // exactly one entry; in that case it closes without asking.
                if (content.equals("") && picCount == 1) {
                    finish();
                } else {
                    showDiscardDialog();
                }
                break;
            case R.id.tv_grade:
                showGradePicker();
                break;
            case R.id.btn_submit:
                if (2 == entrance) {
                    StatEventReporter.reportEvent(61);
                } else {
                    TimestampLogger.logWithTimestamp("commitissueevent");
                }
                // Messages and images from any earlier attempt are cleared before validation, so a
                // retry rebuilds them from scratch.
                mViewDelegate.messages.clear();
                mViewDelegate.imageList.clear();

                // Checks run in this order: subject chosen, images for entrance 2, then any images
                // go to the upload path. Only a text-only question reaches the content check and
                // the local input check.
                if (mViewDelegate.getSelectedSubject() == null) {
                    ToastUtils.showToast("请选择该问题所属的科目！");
                } else {
                    if (entrance == 2 && mViewDelegate.imageAdapter.getImageFiles().isEmpty()) {
                        ToastUtils.showToast("请拍摄你想要批改的作业");
                    } else if (mViewDelegate.imageAdapter.getImageFiles().size() > 0) {
                            submitQuestion();
                    } else if (!mViewDelegate.hasContent()) {
                        ToastUtils.showToast("请输入你想要提问的问题！");
                    } else {
                        // If the local checker matches the trimmed text, submission is blocked
                        // with a toast and nothing is sent.
                        boolean match = inputChecker.isMatch(mViewDelegate.contentEdit.getText().toString().trim());
                        if (match) {
                            ToastUtils.showToast(getString(R.string.localcheck_input_content));
                            return;
                        }
                        // A text-only question skips uploading and submits right away with the
                        // current gradeId.
                        mViewDelegate.createMessage();
                        mViewDelegate.showLoading();
                        mBinder.submitQuestion(this, gradeId);
                    }
                }
                break;
            case R.id.chat_iv_voice:
                // The voice dialog is created once and reused; its result comes back through
                // VoiceEndHandler.
                if (exitDialog == null) {
                    exitDialog = new VoiceInputDialog(this);
                }
                exitDialog.show();
                break;
        }
    }

    /**
     * When the binder already holds an ask result with a group id, that question is deleted before
     * the dialog closes and the activity finishes.
     */
    private void onExitConfirmed(Dialog dialog, View v) {
        if (mBinder != null && mViewDelegate != null) {
            QuestionDataBinder binder = mBinder;
            if (binder.askResult != null && binder.askResult.getGroupId() != null) {
                mBinder.deleteQuestion(mBinder.askResult.getGroupId());
            }
        }
        dialog.dismiss();
        finish();
    }

    private void onGradeSelected(UserInfo userInfo, String gradeCode, String gradeName) {
        // A null code leaves both the grade and the subjects unchanged.
        if (gradeCode == null) return;
        gradeId = gradeCode;
        String grade = Grade.getGradeName(gradeId);
        mViewDelegate.setGrade(grade, gradeName);
        userInfo.setGrade(grade);
        mViewDelegate.loadSubjects();
        // Submit stays disabled after a grade change until SelectProjectHandler sees a subject or
        // text again.
        mViewDelegate.setSubmitEnabled(false);
    }

    /**
     * Dropping the reference makes the next showGradePicker build a new dialog from the current
     * gradeId and teacher subjects.
     */
    private void onPickerDismissed(DialogInterface dialog) {
        labelPicker = null;
    }

    /**
     * Handles two result shapes: a single "photo_path" extra, or a "SELECTED_PHOTOS" list. With
     * request code 666 the delegate first keeps only the selected images, then shows the list.
     */
    private void handlePhotoResult(int requestCode, Intent data) {
        if (data == null) return;
        if (data.hasExtra("photo_path")) {
            photoPath = data.getStringExtra("photo_path");
            if (photoPath != null && mViewDelegate != null) {
                // The image is added only once storage read and write permission is held; a denial
                // shows a toast and drops the photo.
                if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    mViewDelegate.addImage(photoPath);
                } else {
                    String[] strings = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermission("需要申请开通系统文件读写权限", strings, new PermissionListener() {
                        @Override
                        public void onGetPermission() {
                            mViewDelegate.addImage(photoPath);
                        }

                        @Override
                        public void onPermissionDenied() {
                            ToastUtils.showPlainToast("需要开通文件读写权限，请到设置中打开权限！");
                        }
                    });
                }
            }
        } else {
            ArrayList<String> selected = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (selected != null) {
                if (requestCode == 666) {
                    mViewDelegate.retainImages(selected);
                }
                mViewDelegate.showImages(selected);
            }
        }
    }

    /**
     * Uploads files one after another by recursion, removing the head of the list it is given each
     * time. A null entry is skipped, and onFinish runs once the list is empty. After onError the
     * chain stops, so onFinish is never reached.
     */
    private void uploadImages(List<File> files, final UploadCallback callback) {
        if (files == null || files.size() == 0) {
            if (callback != null) callback.onFinish();
            return;
        }
        File file = files.remove(0);
        if (file == null) {
            uploadImages(files, callback);
            return;
        }
        List<File> list = Collections.singletonList(file);
        QiniuUploader.getInstance().uploadFiles(list, new QiniuUploader.UploadListener() {
            @Override
            public void onError(Throwable e) {
                if (callback != null) callback.onError();
            }

            @Override
            public void onComplete(List<String> qiniuUrlList) {
                // An empty or null URL list still moves on to the next file, but no onUploaded
                // call is made for it.
                if (qiniuUrlList != null && qiniuUrlList.size() > 0) {
                    if (callback != null) callback.onUploaded(qiniuUrlList.get(0));
                }
                uploadImages(files, callback);
            }
        });
    }

    /**
     * Callback order is zero or more onUploaded calls, then either onFinish or one onError.
     */
    private interface UploadCallback {
        void onError();

        void onUploaded(String url);

        void onFinish();
    }

    @Override
    public QuestionDataBinder getDataBinder() {
        return new QuestionDataBinder();
    }

    @Override
    protected void bindEventListener() {
        // Every listed view id is routed to onViewClicked, which ignores rapid repeat clicks.
        mViewDelegate.setOnClickListeners(
                (view -> onViewClicked(view)),
                R.id.chat_iv_voice, R.id.iv_describe, R.id.btn_submit, R.id.iv_back, R.id.tv_grade);

    }

    public int getEntrance() {
        return entrance;
    }

    public String getTeacherCardId() {
        return teacherCardId;
    }

    public Serializable getSelectedTeacher() {
        return selectedTeacher;
    }

    @Override
    protected Class<AskQuestionPresenter> getViewDelegateClass() {
        return AskQuestionPresenter.class;
    }

    /**
     * Builds the discard confirmation from a shared layout. Confirm goes through onExitConfirmed,
     * which may delete a question already created, while cancel only closes the dialog.
     */
    public void showDiscardDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_layout_white_common, null, false);
        Dialog dialog = DialogUtils.createDialog(this, layout, false);
        TextView tvCancel = layout.findViewById(R.id.dlv_tv_cancel);
        TextView tvConfirm = layout.findViewById(R.id.dlv_tv_confirm);
        TextView tvTitle = layout.findViewById(R.id.tv_title);
        TextView tvContent = layout.findViewById(R.id.tv_content);
        if (entrance == 2) {
            tvTitle.setText("放弃批改");
            tvContent.setText("确定放弃本次作业助批吗？");
            tvCancel.setText("取消");
            tvConfirm.setText("确定");
        } else {
            tvTitle.setText("放弃提问");
            tvContent.setText("确定不问点什么吗？");
            tvCancel.setText("继续问");
            tvConfirm.setText("不问了");
        }
        // 设置监听器
        tvConfirm.setOnClickListener(v -> onExitConfirmed(dialog, v));
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of -1 is Activity.RESULT_OK; cancelled results are ignored.
        if (resultCode == -1 && (requestCode == 233 || requestCode == 666)) {
            handlePhotoResult(requestCode, data);
        }
        // Request code 3 handles only the single "photo_path" shape, with the same permission flow
        // as handlePhotoResult.
        if (resultCode == -1 && requestCode == 3) {
            if (data == null) {
                return;
            }
            if (data.hasExtra("photo_path")) {
                photoPath = data.getStringExtra("photo_path");
                if (photoPath != null && mViewDelegate != null) {
                    if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        mViewDelegate.addImage(photoPath);
                    } else {
                        String[] strings = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermission("需要申请开通系统文件读写权限", strings, new PermissionListener() {
                            @Override
                            public void onGetPermission() {
                                mViewDelegate.addImage(photoPath);
                            }

                            @Override
                            public void onPermissionDenied() {
                                ToastUtils.showPlainToast("需要开通文件读写权限，请到设置中打开权限！");
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same untouched-page test as the back icon in onViewClicked.
        String content = mViewDelegate.contentEdit.getText().toString();
        int picCount = mViewDelegate.photoPaths.size();
        if (content.equals("") && picCount == 1) {
            finish();
        } else {
            showDiscardDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        entrance = intent.getIntExtra("question_entrance", 0);
        selectedTeacher = intent.getSerializableExtra("question_select_teacher_info");
        teacherCardId = intent.getStringExtra("select_Teacher_card_id");
        VoucherInfo voucherInfo = (VoucherInfo) getIntent().getSerializableExtra("vocher_info");
        // The delegate must be initialised before the handlers can receive events and before the
        // photo intake below touches it.
        mViewDelegate.init(this, mBinder, entrance);
        EventBus.getDefault().register(voiceEndHandler);
        EventBus.getDefault().register(selectProjectHandler);
        mBinder.lastQuestionText = "";
        int type = intent.getIntExtra("type", -1);
        // When "type" is 0, the launching intent itself carries photo extras and is handled as if
        // it were a photo result with request code 0.
        if (type == 0) {
            handlePhotoResult(0, getIntent());
        }
        gradeId = UserPrefs.getEducation();
        inputChecker = new CipherHelper();
        // User labels are loaded only when none are cached; buildSubjectLabels returns nothing
        // until they exist.
        if (StudentPrefs.getGradeData() == null) {
            mBinder.loadUserLabels();
        }
    }

    @Override
    protected void onDestroy() {
        // The binder is disposed before the base teardown. The handlers are unregistered with the
        // same instances that onCreate registered.
        mBinder.dispose();
        super.onDestroy();
        EventBus.getDefault().unregister(voiceEndHandler);
        EventBus.getDefault().unregister(selectProjectHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Reuses an open picker if one exists, and it is then not rebuilt. A new picker takes its
     * grade name from gradeId, or from UserPrefs.getGrade() when gradeId is empty.
     */
    public void showGradePicker() {
        UserInfo userInfo = new UserInfo();
        GradeSelectDialog.GradeSelectListener listener = (gradeCode, gradeName) -> onGradeSelected(userInfo, gradeCode, gradeName);
        if (labelPicker == null) {
            if (TextUtils.isEmpty(gradeId)) {
                userInfo.setGrade(UserPrefs.getGrade());
            } else {
                String gradeName = Grade.getGradeName(gradeId);
                userInfo.setGrade(gradeName);
            }
            labelPicker = new GradeSelectDialog(this, userInfo, listener, 1);
            labelPicker.setSelectedNodes(buildSubjectLabels());
        }
        labelPicker.show();
        // The dismiss listener is set on every show, so a reused picker keeps clearing
        // labelPicker.
        labelPicker.setOnDismissListener(dialog -> onPickerDismissed(dialog));
    }

    /**
     * Shows loading and creates the message before uploading, so each image message added in
     * onUploaded follows it in mViewDelegate.messages.
     */
    public void submitQuestion() {
        mViewDelegate.showLoading();
        mViewDelegate.createMessage();
        List<File> files = mViewDelegate.imageAdapter.getImageFiles();
        uploadImages(files, new UploadCallback() {
            @Override
            public void onError() {
                if (mViewDelegate != null) {
                    // Loading is hidden on the UI thread because the upload listener may call back
                    // from another thread; no submission follows an error.
                    runOnUiThread(() -> hideLoading());
                }
            }

            @Override
            public void onUploaded(String qiniuUrl) {
                if (mViewDelegate != null) {
                    AoMessage ao = new AoMessage();
                    ao.setSender(UserPrefs.getUserName());
                    PicInfo picInfo = new PicInfo();
                    picInfo.setOriginalUrl(qiniuUrl);
                    ao.setPicInfo(picInfo);
                    ao.setType(ImContentType.Image);
                    // Each image message gets order number 2 in debug mode and 1 otherwise.
                    if (ConfigFacade.isDebugMode()) {
                        ao.setOrderNum(2);
                    } else {
                        ao.setOrderNum(1);
                    }
                    mViewDelegate.messages.add(ao);
                }
            }

            @Override
            public void onFinish() {
                if (mViewDelegate != null && mBinder != null) {
                    // Runs only after every file has uploaded without error, so the binder
                    // receives the full message list.
                    mBinder.submitQuestion(QuestionActivity.this, gradeId);
                }
            }

            private void hideLoading() {
                mViewDelegate.dismissToast();
            }
        });
    }

    /**
     * Listens on the "voice_end" tag, takes the first event parameter as the recognised text,
     * replaces the editor content with it and moves the cursor to the end.
     */
    private class VoiceEndHandler extends EventHandler {
        @Override
        public void onEvent(Event event) {
            // An event with null params is ignored; with params present, the first element must be
            // a String or the cast fails.
            if (event != null && event.getParams() != null) {
                String voiceStr = (String)event.getParams()[0];
                mViewDelegate.contentEdit.getEditText().setText(voiceStr);
                mViewDelegate.contentEdit.getEditText().setSelection(mViewDelegate.contentEdit.getEditText().length());
            }
        }

        @Override
        public String getTag() {
            return "voice_end";
        }
    }

    /**
     * Listens on the "select_project" tag and only ever enables submit, when there is text or a
     * chosen subject. Disabling happens in onGradeSelected.
     */
    private class SelectProjectHandler extends EventHandler {
        @Override
        public void onEvent(Event event) {
            if (event != null) {
                if (mViewDelegate != null && (mViewDelegate.contentEdit.getText().length() > 0 || mViewDelegate.getSelectedSubject() != null)) {
                    mViewDelegate.setSubmitEnabled(true);
                }
            }
        }

        @Override
        public String getTag() {
            return "select_project";
        }
    }
}
