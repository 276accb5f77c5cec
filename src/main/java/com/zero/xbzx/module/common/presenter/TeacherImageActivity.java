/*
 * Shows a pager of images passed in by intent extras and lets the user edit, save or photograph
 * the current image for grading, or record a voice note over it. Clicks go through onViewClicked
 * to permission checks and then to the view delegate, the binder, the shared AudioRecorderManager
 * or ChatMessageSender. Editing first sets tempImagePath, then prepareEditor resolves a source
 * file and openImageEditor launches the editor with request 3850; its result posts an "edit_photo"
 * event with the saved path. Recording state lives in countDownTimer, which is non-null between
 * the recorder's onStart and onStop callbacks and blocks finish while set.
 */
package com.zero.xbzx.module.common.presenter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.Md5Utils;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.chat.send.ChatMessageSender;
import com.zero.xbzx.module.media.ImageSavePresenter;
import com.zero.xbzx.module.image.TeacherImagePresenter;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;
import com.zero.xbzx.ui.chatview.voice.AudioRecorderManager;
import com.zero.xbzx.ui.dialog.MaterialDialog;

import java.io.File;
import java.util.ArrayList;

import me.alnerix.imaging.IMGEditActivity;

public class TeacherImageActivity extends AppBaseActivity<TeacherImagePresenter, ImageSavePresenter> {
    /**
     * Set fresh in startEditPicture and read again in onActivityResult, so the file the editor
     * saved can be rebuilt as tempImagePath + imageSuffix.
     */
    protected String tempImagePath;//图片编辑后临时存储的地址
    /**
     * Includes the leading dot, e.g. ".png"; set only by openImageEditor.
     */
    protected String imageSuffix;//图片的格式后缀
    /**
     * Chat group read from the launching intent; the 1004 results are sent to it, and the
     * iv_rotate action does not start when it is null.
     */
    private AoGroup aoGroup;
    private AudioRecorderManager recorderManager;
    private AudioRecorderManager.VoiceRecorderMangerListener recorderListener;
    /**
     * Doubles as the recording flag: non-null from onStart until onStop or onDestroy, and the
     * record button, finish and onDestroy all branch on it.
     */
    private CountDownTimer countDownTimer;
    private ArrayList<String> imageUrls;
    /**
     * Starts at 0 so the first record tap always passes the 1500 ms guard.
     */
    private long lastClickTime = 0L;
    /**
     * Forwarded unchanged to ChatMessageSender with every video or image sent from this screen.
     */
    private boolean abilityOrAnswer = false;
    private boolean isCorrectWork; // 是否是老师批改作业

    @Override
    public ImageSavePresenter getDataBinder() {
        return new ImageSavePresenter();
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // Each id listed here is dispatched by onViewClicked; an id handled there but not listed
        // here never receives a click.
        mViewDelegate.setOnClickListeners(this::onViewClicked, R.id.iv_navigate_icon, R.id.iv_right,
                R.id.iv_rotate, R.id.iv_record_layout, R.id.editPicTv);
    }

    /**
     * Path and savePath come without extension and format is appended to both, so the editor reads
     * path+format and writes savePath+format; e.g. path "/x/img" with ".jpg" opens "/x/img.jpg".
     * Keeping format in imageSuffix is what lets onActivityResult find the saved file.
     */
    public void openImageEditor(String path, String savePath, String format) {
        imageSuffix = format;
        Intent intent = new Intent(this, IMGEditActivity.class);
        intent.putExtra("IMAGE_URI", Uri.fromFile(new File(path + format)));
        intent.putExtra("IMAGE_SAVE_PATH", savePath + format);
        intent.putExtra("isHaveClip", true);
        intent.putExtra("title", "发送");
        startActivityForResult(intent, 3850);
    }

    @Override
    public void finish() {
        // While a recording timer runs the screen cannot be closed, including by any navigation
        // that calls finish.
        if (countDownTimer != null) {
            UIToast.show("录音中，请暂停录音后退出！");
            return;
        }
        super.finish();
        overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
    }

    @Override
    protected Class<TeacherImagePresenter> getViewDelegateClass() {
        return TeacherImagePresenter.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3850 matches the request code used in openImageEditor; the null check skips the event if
        // the editor was opened before startEditPicture set tempImagePath.
        if (requestCode == 3850 && resultCode == RESULT_OK) {
            if (tempImagePath != null) {
                Event event = new Event("edit_photo");
                event.setParams(tempImagePath + imageSuffix);
                EventBus.getDefault().post(event);
                // This goes through the overridden finish, so it is refused while a recording is
                // in progress.
                finish();
            }

        }

        // 1004 is the request code passed to takePhotoForGrade; result code 101 carries a
        // "video_path" extra and 100 a "take_photo" extra.
        if (requestCode == 1004) {
            if (resultCode == 101) {
                String video_path = data.getStringExtra("video_path");
                ChatMessageSender.sendVideo(video_path, aoGroup, abilityOrAnswer);
            } else if (resultCode == 100) {
                String take_photo = data.getStringExtra("take_photo");
                File file = new File(take_photo);
                ChatMessageSender.sendImage(file.getAbsolutePath(), aoGroup, abilityOrAnswer);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmerseColor(Color.BLACK);
        // These extras configure the delegate before the recorder listener is attached;
        // select_index defaults to 0, the first image.
        imageUrls = getIntent().getStringArrayListExtra("image_urls");
        int selectIndex = getIntent().getIntExtra("select_index", 0);
        aoGroup = (AoGroup) getIntent().getSerializableExtra("key_ao_group");
        boolean showRecord = getIntent().getBooleanExtra("show_record", false);
        abilityOrAnswer = getIntent().getBooleanExtra("abillity_or_answer", false);
        isCorrectWork = getIntent().getBooleanExtra("is_correct_work", false);
        mViewDelegate.init(showRecord, imageUrls, selectIndex, aoGroup);
        if (isCorrectWork) {
            mViewDelegate.hideRotateButton();
        }
        recorderManager = AudioRecorderManager.getInstance(getApplicationContext());
        // The recorder is a shared instance bound to the application context, so the listener kept
        // here is removed again in onDestroy.
        recorderManager.setVoiceRecorderMangerListener(recorderListener = new AudioRecorderManager.VoiceRecorderMangerListener() {
            @Override
            public void onStart() {
                // Caps a recording at 60 seconds with one tick per second; when it elapses
                // onFinish stops the recorder.
                countDownTimer = new CountDownTimer(60 * 1000L, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (mViewDelegate != null) {
                            // Elapsed seconds use integer division of the remaining time, e.g.
                            // 57400 ms left gives 57 and shows "3s".
                            mViewDelegate.showRecording((60 - millisUntilFinished / 1000) + "s");
                        }
                    }

                    @Override
                    public void onFinish() {
                        recorderManager.stopRecording();
                    }
                };
                countDownTimer.start();
                if (mViewDelegate != null) {
                    mViewDelegate.showRecording(0 + "s");
                }
            }

            @Override
            public void onStop(boolean success, @Nullable File mFile, long mTime) {
                // Clearing the timer ends the recording state, which re-enables finish and makes
                // the next record tap start a new recording.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (mViewDelegate != null) {
                    mViewDelegate.showRecordEnd();
                    // The dialog is offered only for a successful recording; it cannot be
                    // dismissed by back or an outside touch, so the user must pick send or cancel.
                    if (success) {
                        MaterialDialog dialog = new MaterialDialog(TeacherImageActivity.this);
                        dialog.setTitle("知识岛");
                        dialog.setMessage("录音结束，是否发送录音");
                        dialog.setPositiveButton("发送", v -> onSendClicked(mFile, mTime, dialog, v));
                        dialog.setNegativeButton("取消", v -> onCancelClicked(dialog, v));
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            }

            private void onCancelClicked(MaterialDialog dialog, View v) {
                dialog.dismiss();
                mViewDelegate.resetRecordButton();
            }

            private void onSendClicked(File mFile, long mTime, MaterialDialog dialog, View v) {
                if (mFile != null) {
                    Event event = new Event("pic_recorder");
                    // Duration goes out in seconds as a float, e.g. 2500 ms becomes 2.5, followed
                    // by the file path; with a null file nothing is posted and the record button
                    // is not reset.
                    event.setParams(mTime / 1000f, mFile.getPath());
                    EventBus.getDefault().post(event);
                    mViewDelegate.resetRecordButton();
                }
                dialog.dismiss();
            }

            @Override
            public void onStatusChanged(int status) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SettingsStore.setPlayVoiceIng(false);
        // The listener is removed before stopRecording so that a late onStop callback cannot show
        // a dialog on this destroyed activity.
        recorderManager.setVoiceRecorderMangerListener(null);
        recorderListener = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            recorderManager.stopRecording();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mViewDelegate.onStop();
    }

    private void startEditPicture() {
        // A timestamped name gives each edit session its own save target in the image cache.
        tempImagePath = ConfigFacade.getImageCacheDir() + "/DrawImage_" + System.currentTimeMillis();
        if (mViewDelegate.imagePaths != null && !TextUtils.isEmpty(mViewDelegate.getCurrentPath())) {
            String path = mViewDelegate.getCurrentPath();
            // Only the path captured here is used, so prepareEditor works on the image shown at
            // tap time.
            NetworkUtils.runIfNetworkAvailable(() -> prepareEditor(path));
        } else {
            ToastUtils.showToast("异常图片");
        }
    }

    private void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.iv_navigate_icon) {
            mViewDelegate.rotateImage();
        } else if (id == R.id.iv_right) {//保存图片到本地
            saveImageToLocal();
        } else if (id == R.id.iv_rotate) {
            String path = mViewDelegate.getCurrentPath();
            // Taking a photo for grading needs a group and a current path, and is blocked while
            // the delegate reports recording.
            if (mViewDelegate.recording || aoGroup == null || TextUtils.isEmpty(path)) {
                ToastUtils.showPlainToast("正在录音中...");
                return;
            }

            ArrayList<String> imagePath = new ArrayList<>();
            imagePath.add(path);
            ChatMessageSender.takePhotoForGrade(TeacherImageActivity.this, 1004, imagePath, null);
        } else if (id == R.id.iv_record_layout) {
            long currenttime = System.currentTimeMillis();
            // Taps within 1500 ms of the last accepted tap only show a toast; an accepted tap
            // starts recording once the audio permission is held, or stops it if a timer is
            // running.
            if (currenttime - lastClickTime > 1500) {
                lastClickTime = currenttime;
                if (countDownTimer == null) {
                    if (PermissionHelper.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                        recorderManager.startRecording();
                    } else {
                        requestPermission("发送语音需要申请开通系统录音权限，是否申请开通？", new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionListener() {

                            @Override
                            public void onGetPermission() {
                                recorderManager.startRecording();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(AppContext.getInstance().getContext(), "拒绝了获取语音权限", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    recorderManager.stopRecording();
                }
            } else {
                ToastUtils.showSystemToast("操作太频繁啦，点一下就可以了~");
            }
        } else if (id == R.id.editPicTv) {
            if (PermissionHelper.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startEditPicture();
            } else {
                requestPermission("编辑图片需要申请读写存储卡权限,是否申请开通", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {

                    @Override
                    public void onGetPermission() {
                        startEditPicture();
                    }

                    @Override
                    public void onPermissionDenied() {
                        ToastUtils.showPlainToast("拒绝了获取读写存储卡权限");
                    }
                });
            }
        }
    }

    private void prepareEditor(String path) {
        // For remote images, a cached "DrawImage_<name>.png" from an earlier edit is opened
        // directly; otherwise the binder gets the URL, the cache path and the save path.
        if (path.startsWith("http")) {
            // 从网络地址中截取文件名，本地已有同名图片时直接编辑
            String format = path.lastIndexOf(".") > path.lastIndexOf("/") ? path.substring(path.lastIndexOf(".")) : "";
            String fileName;
            if (path.contains("xbzx_")) {
                if (!TextUtils.isEmpty(format)) {
                    // Keeps the text between "xbzx_" and the extension; for the URL above fileName
                    // is "abc" and the cache file checked is "DrawImage_abc.png".
                    fileName = path.substring(path.indexOf("xbzx_") + 5, path.indexOf(format));
                } else {
                    fileName = path.substring(path.indexOf("xbzx_") + 5);
                }
            } else {
                File file = new File(path);
                fileName = file.getName();
                if (!TextUtils.isEmpty(format)) {
                    fileName = fileName.substring(0, fileName.indexOf(format));
                }
            }
            if (!TextUtils.isEmpty(fileName)) {
                String filePath = ConfigFacade.getImageCacheDir() + "/DrawImage_" + fileName;
                File imgFile = new File(filePath + ".png");
                if (imgFile.exists()) {
                    openImageEditor(filePath, tempImagePath, ".png");
                } else {
                    mBinder.showImage(path, filePath, tempImagePath);
                }
            } else {
                // With no usable name, the session's tempImagePath serves as both the load target
                // and the save path.
                String filePath = tempImagePath;
                String savePath = tempImagePath;
                mBinder.showImage(path, filePath, savePath);
            }
        } else {
            // Local files are opened in place: "/sdcard/a/img.jpg" splits into "/sdcard/a/img" and
            // ".jpg", and the edited copy is written to tempImagePath + ".jpg".
            if (path.contains(".")) {
                String format = path.substring(path.lastIndexOf("."));
                String filePath = path.substring(0, path.indexOf(format));
                openImageEditor(filePath, tempImagePath, format);
            } else {
                ToastUtils.showSystemToast("文件格式不正确");
            }
        }
    }

    private void copyImageToFile(String path, File saveFile) {
        // Runs on the worker thread started in saveImageToLocal; only the toast is posted back to
        // the UI thread.
        boolean isSuccess = FileUtils.copyFile(path, saveFile.getAbsolutePath());
        runOnUiThread(() -> {
            if (isSuccess) {
                ToastUtils.showToast("已保存至" + saveFile.getAbsolutePath());
            } else {
                ToastUtils.showToast("图片保存失败");
            }
        });
    }

    private void saveImageToLocal() {
        String path = mViewDelegate.getCurrentPath();
        // URLs are downloaded by the binder once storage permissions are held; any other path,
        // including an empty one, is handled as a local file.
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mBinder.downloadImage(path);
            } else {
                requestPermission("保存图片需要文件读写权限，是否允许？", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {

                    @Override
                    public void onGetPermission() {
                        mBinder.downloadImage(path);
                    }

                    @Override
                    public void onPermissionDenied() {
                        UIToast.show("没有相关权限，保存失败！");
                    }
                });
            }
        } else {
            File file = new File(path);
            if (file.exists()) {
                // The target name is the MD5 of the source path, so saving the same local image
                // twice finds the existing copy and reports it instead of copying again.
                String md5String = Md5Utils.md5String(path);
                File targetFile = new File(FileUtils.getDownloadImagePath(this), md5String + ".jpg");
                if (targetFile.exists()) {
                    ToastUtils.showToast("已保存至" + targetFile.getAbsolutePath());
                } else {
                    new Thread(() -> copyImageToFile(path, targetFile)).start();
                }
            } else {
                ToastUtils.showToast("图片不存在");
            }
        }
    }

}
