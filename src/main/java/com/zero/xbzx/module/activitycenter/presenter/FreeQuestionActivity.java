/*
 * Collects photos and text for a homework question and submits them for the StudyGroup taken from
 * the launching Intent. Photos come from the crop screen, either in a launch Intent with type 0 or
 * through onActivityResult, and are added to the view delegate. Text is typed or filled in from a
 * voice_end event. On commit the text is screened with CipherHelper, and the image files are
 * uploaded one at a time through QiniuUploader. Their returned names are gathered in
 * uploadedPaths, and finally the binder's uploadJob runs. Leaving with unsent content asks for
 * confirmation first.
 */
package com.zero.xbzx.module.activitycenter.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.upload.QiniuUploader;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.DialogUtils;
import com.zero.xbzx.module.VoiceInputDialog;
import com.zero.xbzx.module.task.presenter.GroupJobPresenter;
import com.zero.xbzx.module.activitycenter.view.FreeQuestionPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("Registered")
/**
 * 拍照上传页面
 */
public class FreeQuestionActivity extends AppBaseActivity<FreeQuestionPresenter, GroupJobPresenter> {
    /**
     * Intent extra key under which onCreate reads a VoucherInfo.
     */
    public static String voucherInfoKey = "vocher_info";//红包数据传递
    private VoiceEndListener voiceEndListener = new VoiceEndListener();
    private SelectProjectListener selectProjectListener = new SelectProjectListener();
    private VoiceInputDialog tipDialog;//提示对话框
    private CipherHelper textChecker;//密文检测
    /**
     * Kept in a field so the permission callback can still add the photo after access is granted.
     */
    private String photoPath;

    //-----------------------------------作业上传
    public static StudyGroup studyGroup;

    @Override
    public GroupJobPresenter getDataBinder() {
        return new GroupJobPresenter();
    }

    @Override
    protected Class<FreeQuestionPresenter> getViewDelegateClass() {
        return FreeQuestionPresenter.class;
    }

    @Override
    protected void bindEventListener() {
        // Routes the four listed view ids to handleClick.
        mViewDelegate.setOnClickListeners(view -> handleClick(view), R.id.voice_text, R.id.by_text, R.id.do_commit, R.id.exit);//绑定点击事件

    }

    /**
     * 绑定点击事件
     */
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.voice_text:
                if (tipDialog == null) {
                    tipDialog = new VoiceInputDialog(FreeQuestionActivity.this);
                }
                tipDialog.show();
                break;
            case R.id.do_commit://提交
                // Text that CipherHelper matches blocks the submit with a toast; empty text skips
                // the check.
                if (mViewDelegate.hasContent() && textChecker.isMatch(mViewDelegate.contentEdit.getText().toString())) {
                    ToastUtils.showToast(getString(R.string.out_the_test_tip_text));
                    return;
                }
                // Clears names from any earlier attempt so that only this upload's results are
                // collected.
                mViewDelegate.uploadedPaths.clear();
                if (mViewDelegate.imageAdapter.getImageFiles().size() > 0) {
                    // Groups of type 100 submit without a subject; all others need a subject
                    // selected first.
                    if (studyGroup.getType() == 100) {
                        uploadAndSubmit();
                    } else {
                        if (!TextUtils.isEmpty(mViewDelegate.findSelectedSubject())) {
                            uploadAndSubmit();
                        } else {
                            Toast.makeText(AppContext.getInstance().getContext(), "请选择该作业所属的科目！", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(AppContext.getInstance().getContext(), "请拍摄你想要批阅的作业！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.exit://退出图片预览
                String str = mViewDelegate.contentEdit.getText().toString();
                int size = mViewDelegate.picPaths.size();
                // The screen closes at once only with empty text and exactly one picPaths entry;
                // any other state asks through showDiscardDialog. onBackPressed applies the same
                // rule.
                if (!"".equals(str) || size != 1) {
                    showDiscardDialog();
                } else {
                    finish();
                }
                break;
        }
    }

    public void submitVoucher(String password, final Dialog dialog) {
        // Passes the password and the dialog straight to the binder.
        mBinder.setPayPassword(password, dialog);


    }

    /**
     * 间接回调(用于从PhotoEdit裁剪以后回调)
     */
    private void handlePickedPhotos(int requestCode, Intent data) {
        if (data == null) {
            return;
        }
        // A single cropped path takes precedence; when it is present, the SELECTED_PHOTOS list is
        // ignored.
        if (data.hasExtra("photo_path")) {//从PhotoEdit裁剪以后返回
            photoPath = data.getStringExtra("photo_path");
            if (photoPath != null && mViewDelegate != null) {
                // Adds the photo only with storage read and write permission, requesting it first
                // when needed; a denial just shows a toast.
                if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    mViewDelegate.addPic(photoPath);
                } else {
                    requestPermission("需要申请开通系统文件读写权限", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                        @Override
                        public void onGetPermission() {
                            mViewDelegate.addPic(photoPath);
                        }

                        @Override
                        public void onPermissionDenied() {
                            ToastUtils.showPlainToast("需要开通文件读写权限，请到设置中打开权限！");
                        }
                    });
                }
            }
            return;
        }
        ArrayList<String> mArrayList = data.getStringArrayListExtra("SELECTED_PHOTOS");
        if (mArrayList != null) {
            // For request 666, retainSelectedPaths is called with the returned list before
            // setPicList.
            if (requestCode == 666) {
                mViewDelegate.retainSelectedPaths(mArrayList);
            }
            mViewDelegate.setPicList(mArrayList);
        }
    }

    /**
     * 多文件上传(有序)
     */
    private void uploadFiles(final List<File> files, final UploadCallback callback) {
        // An empty list ends the chain with onFinish, which is also how a fully successful run
        // ends.
        if (files.size() == 0) {
            callback.onFinish();
            return;
        }
        // Takes the head off the caller's list, so the list shrinks as uploads go on. The next
        // upload starts only from onComplete, which keeps the files in order.
        File file = files.remove(0);
        QiniuUploader.getInstance().uploadFiles(Collections.singletonList(file), new QiniuUploader.UploadListener() {
            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }

            @Override
            public void onComplete(List<String> paths) {
                // A name is recorded only when exactly one path comes back, but the chain
                // continues either way; onError stops it without calling onFinish.
                if (paths.size() == 1) {
                    callback.onUploaded(paths.get(0));
                }
                uploadFiles(files, callback);
            }
        });
    }


    public void showDiscardDialog() {//丢弃提示
        View view = LayoutInflater.from(this).inflate(R.layout.custom_dialog_text_msg_layout, null, false);
        final Dialog dialog = DialogUtils.createDialog(this, view, false);
        // Bindings follow the view ids: the cancel_tv view confirms the exit and the sure_tv view
        // only closes the dialog.
        TextView cancelBtn = (TextView) view.findViewById(R.id.sure_tv);
        TextView sureBtn = (TextView) view.findViewById(R.id.cancel_tv);
        TextView titleView = (TextView) view.findViewById(R.id.titleName);
        TextView msgView = (TextView) view.findViewById(R.id.msg_tv);
        titleView.setText("取消上传");
        msgView.setText("确定不上传作业了？");

        sureBtn.setOnClickListener(btnView -> {
            confirmExit(dialog, btnView);
        });
        cancelBtn.setOnClickListener(view1 -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    private void confirmExit(Dialog dialog, View view) {
        // Deletes the pending question only when the binder holds an askResult with a group id.
        // The dialog closes and the activity finishes in every case.
        if (mBinder != null && mViewDelegate != null && mBinder.askResult != null && mBinder.askResult.getGroupId() != null) {
            mBinder.deleteQuestion(mBinder.askResult.getGroupId());
        }
        dialog.dismiss();
        finish();
    }

    public void uploadAndSubmit() {
        //--正在上传提示
        mViewDelegate.setContainerVisible(true);
        uploadFiles(mViewDelegate.imageAdapter.getImageFiles(), new UploadCallback() {
            private void showError(Throwable e) {
                ToastUtils.showPlainToast("上传出错!");
                Log.i("FreeQuestionActivity", "onFailure:上传出错 " + e.getMessage());
                mViewDelegate.setContainerVisible(false);
            }

            @Override
            public void onError(final Throwable e) {
                if (mViewDelegate != null) {
                    // The toast and the view change are posted to the UI thread, since the
                    // uploader's error callback is not assumed to arrive there.
                    runOnUiThread(() -> showError(e));
                }
            }

            @Override
            public void onUploaded(String fileName) {
                mViewDelegate.uploadedPaths.add(fileName);
            }

            @Override
            public void onFinish() {
                // Submission needs the delegate, the binder and studyGroup; uploadJob runs only
                // after every file upload has completed.
                if (mViewDelegate == null || mBinder == null || studyGroup == null) {
                    return;
                }
                mBinder.uploadJob(studyGroup);//上传作业
            }
        });
    }

    @Override
    public void onBackPressed() {
        String str = mViewDelegate.contentEdit.getText().toString();
        int size = mViewDelegate.picPaths.size();
        if ("".equals(str) && size == 1) {
            finish();
        } else {
            showDiscardDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //红包处理
        VoucherInfo info = (VoucherInfo) getIntent().getSerializableExtra(voucherInfoKey);
        //作业上传
        studyGroup = (StudyGroup) getIntent().getSerializableExtra("studyGroup");
        // The delegate is set up before the bus listeners are registered, because those listeners
        // write into its views.
        mViewDelegate.init(this, mBinder, studyGroup);//布局展开
        EventBus.getDefault().register(this.voiceEndListener);
        EventBus.getDefault().register(this.selectProjectListener);

        // Type 0 marks a launch from the crop screen, whose Intent carries photo_path, so it is
        // handled the same way as a returned result.
        if (getIntent().getIntExtra("type", -1) == 0) {//从 FreeSelectPicActivity 图片选择传播过来的参数
            handlePickedPhotos(0, getIntent());
        }
        textChecker = new CipherHelper();//文本检测
    }

    @Override
    protected void onDestroy() {
        // The binder is disposed before the base teardown, and the bus listeners are removed after
        // it.
        mBinder.dispose();
        super.onDestroy();
        EventBus.getDefault().unregister(this.voiceEndListener);
        EventBus.getDefault().unregister(this.selectProjectListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 接受语音传递过来的答疑文本
     */
    private class VoiceEndListener extends EventHandler {

        @Override
        public void onEvent(Event event) {
            // The first event parameter is taken as the recognised text, and the cursor is moved
            // to its end.
            if (event != null && event.getParams() != null) {
                String content = (String) event.getParams()[0];
                mViewDelegate.contentEdit.setText(content);
                mViewDelegate.contentEdit.setSelection(mViewDelegate.contentEdit.length());
            }
        }


        @Override
        public String getTag() {
            return "voice_end";
        }
    }

    /**
     * 科目选择后更新提交按钮状态
     */
    private class SelectProjectListener extends EventHandler {

        @Override
        public void onEvent(Event event) {
            if (event != null && mViewDelegate != null) {
                // Enables submit only when text is present; this handler never disables it.
                if (mViewDelegate.contentEdit.getText().length() > 0) {
                    mViewDelegate.setSubmitEnabled(true);
                }
            }
        }


        @Override
        public String getTag() {
            return "select_project";
        }
    }

    private interface UploadCallback {
        void onError(Throwable e);

        void onUploaded(String fileName);

        void onFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, together with its data.
        if (resultCode != RESULT_OK) {//数据异常
            return;
        }
        switch (requestCode) {
            // Codes 666 and 233 go through handlePickedPhotos, while code 3 handles only a
            // photo_path result, inline.
            case 666://直接裁剪
            case 233://直接裁剪
                handlePickedPhotos(requestCode, data);
                break;
            case 3://点击裁剪图片
                if (data == null) {
                    return;
                }
                if (data.hasExtra("photo_path")) {//从PhotoEdit裁剪以后返回
                    photoPath = data.getStringExtra("photo_path");
                    if (photoPath != null && mViewDelegate != null) {
                        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            mViewDelegate.addPic(photoPath);
                        } else {
                            requestPermission("需要申请开通系统文件读写权限", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                                @Override
                                public void onGetPermission() {
                                    mViewDelegate.addPic(photoPath);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    ToastUtils.showPlainToast("需要开通文件读写权限，请到设置中打开权限！");
                                }
                            });
                        }
                    }
                }
                break;
            case 1001://关闭支付
                if (data != null) {
                    // Falls back to the account's current pay setting when the extra is missing.
                    boolean closePay = data.getBooleanExtra("pay_password_result", mBinder.getAccountInfo().isClosePay());
                    mBinder.getAccountInfo().setClosePay(closePay);
                }
                break;
        }


    }


}
