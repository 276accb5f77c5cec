/*
 * Profile-completion screen for nickname, gender, relation, grade and avatar. onCreate fills a
 * UserInfo from preferences and binds it to the view. The avatar passes through a dialog, then the
 * camera (request 1) or gallery (request 2), then a system crop to crop.jpg (request 3), a media
 * scan, a permission check, compression and a Qiniu upload, whose result URL is kept in avatarUrl.
 * Submit checks the fields in a fixed order, copies them into userInfo and hands it to the
 * presenter. photoUri links takePhoto to the camera result, and avatarUrl links the upload
 * callback to submit.
 */
package com.zero.xbzx.module.login.presenter;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.upload.QiniuUploader;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.format.DownloadListener;
import com.zero.xbzx.format.ImageCompressor;
import com.zero.xbzx.module.PictureDirs;
import com.zero.xbzx.module.account.UserInfoPresenter;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.prefs.StudentPrefs;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.view.FillUserInfoView;
import com.zero.xbzx.ui.dialog.StartCameraDialog;

import java.io.File;

public class FillUserInfoActivity extends AppBaseActivity<FillUserInfoView, UserInfoPresenter> {

    /**
     * Null until an upload succeeds; submit treats null, empty or shorter than 5 characters as no
     * avatar.
     */
    public String avatarUrl = null;
    /**
     * 用户信息数据层
     */
    private UserInfo userInfo;

    /**
     * Used only by isMatch to reject nicknames with sensitive words, and assigned at the end of
     * onCreate.
     */
    private CipherHelper userInfoRepository;

    private void handleClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_page_back) {//点击返回
            finish();
        } else if (id == R.id.rl_user_female) {//选择女
            mViewDelegate.setGender(false);
        } else if (id == R.id.rl_user_male) {//选择男
            mViewDelegate.setGender(true);
        } else if (id == R.id.tv_submit_student_info) {//提交信息
            // Checks run in order, and the first failure shows its toast and stops, so each tap
            // reports at most one problem.
            if (TextUtils.isEmpty(mViewDelegate.getNickname())) {
                ToastUtils.showToast("昵称还没有输入呢~");
            } else if (userInfoRepository.isMatch(mViewDelegate.getNickname())) {
                ToastUtils.showToast("昵称中包含敏感词！");
            } else if (mViewDelegate.genderSelected == -1) {//未选择性别
                ToastUtils.showPlainToast("性别还没有选择呢~");
            } else if (TextUtils.isEmpty(avatarUrl) || avatarUrl.length() < 5) {//上传头像
                mViewDelegate.refreshSubmitState();
                ToastUtils.showToast("上传你的个性头像吧~");
            } else if (TextUtils.isEmpty(mViewDelegate.educationValue)) {//未选择年级
                ToastUtils.showToast("选择你的年级~");
            } else {
                ViewUtils.showLoadingDialogWithTip(ActivityStack.getInstance().getTopActivity(), R.string.loading);

                userInfo.setAvatar(avatarUrl);
                userInfo.setEducation(mViewDelegate.educationValue);
                userInfo.setGender(mViewDelegate.genderSelected);
                userInfo.setNickname(mViewDelegate.getNickname());

                // Relation index -1 (none) maps to identity 1, otherwise index plus one; for
                // example 0 gives 1 and 2 gives 3, so no choice equals the first choice.
                if (mViewDelegate.relationSelected == -1) {
                    userInfo.setIdentity(1);
                } else {
                    userInfo.setIdentity(mViewDelegate.relationSelected + 1);
                }

                mBinder.submitUserInfo(userInfo);
            }
        } else if (id == R.id.iv_avatar_student) {
            showPhotoDialog();
        }
    }

    /**
     * Set by takePhoto and read in onActivityResult for request code 1.
     */
    private Uri photoUri;

    /**
     * 展示调取相机或者相册的框。
     */
    private void showPhotoDialog() {
        PictureDirs.createAppDir();
        StartCameraDialog cameraDialog = new StartCameraDialog(this);
        cameraDialog.updateUIForUpdateAvatar();
        cameraDialog.setOnItemClickListener(new StartCameraDialog.OnItemClickListener() {
            @Override
            public void onStartCapture() {
                // Camera and storage-write permissions are both required; after a grant, the same
                // takePhoto runs.
                if (checkPermission(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    takePhoto();
                } else {
                    requestPermission("获取照片需要申请开通系统拍照权限和相册访问权限",
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionListener() {
                                @Override
                                public void onGetPermission() {
                                    takePhoto();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    ToastUtils.showPlainToast("需要开通系统拍照和访问相册权限，请到设置中打开权限！");
                                }
                            });
                }
            }

            /**
             * 拍照
             */
            private void takePhoto() {
                try {
                    // An empty MediaStore image entry is inserted first, and its uri is given as
                    // EXTRA_OUTPUT so the camera writes into it.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME,
                            "photo_" + System.currentTimeMillis() + ".jpg");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    photoUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // Request code 1 is handled as a camera result in onActivityResult.
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showPlainToast("无法启动相机");
                }
            }

            @Override
            public void onPicImage() {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 2 is handled as a gallery result in onActivityResult.
                startActivityForResult(intent, 2);
            }
        });
        cameraDialog.show();
    }

    /**
     * 压缩图片并且上传。
     *
     * @param file 原始图片
     */
    private void compressAndUpload(final File file) {
        // onStart shows the loading dialog that uploadAvatar dismisses. If compression fails, the
        // original file is uploaded uncompressed.
        ImageCompressor.INSTANCE.compress(file, false, new DownloadListener() {
            @Override
            public void onFail(Exception error) {
                uploadAvatar(file);
            }

            @Override
            public void onStart() {
                LoadingDialogUtils.showLoadingWithMessage("头像更新中...");
            }

            @Override
            public void onSuccess(File compressedFile) {
                // When the compressed file sits in the same directory, it is renamed over the
                // original so the uploaded name stays crop.jpg; if the rename fails, the
                // compressed file goes up under its own name.
                if (TextUtils.equals(compressedFile.getParent(), file.getParent())) {
                    if (compressedFile.renameTo(file)) {
                        uploadAvatar(file);
                    } else {
                        uploadAvatar(compressedFile);
                    }
                } else {
                    uploadAvatar(compressedFile);
                }
            }
        });
    }

    private void cropImage(Uri originalUri) {

        // The directory choice must match the one in onActivityResult request 3, which reopens
        // crop.jpg from the same place.
        String dirPath = Build.VERSION.SDK_INT >= 24 ? PictureDirs.getXbzxDir() : PictureDirs.getAppDir();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File cropImageOutputFile = new File(dirPath, "crop.jpg");
        try {
            // Any old crop.jpg is deleted so a failed crop cannot reuse a previous image; the
            // delete result is only logged.
            if (cropImageOutputFile.exists()) {
                boolean result = cropImageOutputFile.delete();
                Logger.debug("UserInfo", "delete result=" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri saveCroppedImageUri = Uri.fromFile(cropImageOutputFile);

        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 the crop activity gets read access to the source uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(originalUri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect and a 180x180 output give a square avatar. return-data false makes the
        // result go to the EXTRA_OUTPUT file instead of being returned as a bitmap.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveCroppedImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Request code 3 is handled as a crop result in onActivityResult.
        startActivityForResult(intent, 3);
    }

    private void uploadAvatar(final File compressedImageFile) {
        // A missing file shows a toast and closes the loading dialog opened by compressAndUpload.
        if (compressedImageFile != null && compressedImageFile.exists()) {
            QiniuUploader.getInstance().uploadPath(compressedImageFile.getAbsolutePath(), compressedImageFile.getName(),
                    new QiniuUploader.ProgressListener() {

                        @Override
                        public void onError(Throwable error) {
                            ToastUtils.showPlainToast("上传头像失败！");
                            LoadingDialogUtils.dismissLoading();
                        }

                        @Override
                        public void onProgress(double progress) {

                        }

                        @Override
                        public void onSuccess(String s) {
                            // The returned string becomes avatarUrl, which the submit check reads.
                            avatarUrl = s;
                            mViewDelegate.refreshSubmitState();
                            LoadingDialogUtils.dismissLoading();
                            View tv_title_student = findViewById(R.id.tv_title_student);
                            View tv_desc_student = findViewById(R.id.tv_desc_student);
                            // The title and description views are hidden once an avatar exists.
                            tv_title_student.setVisibility(View.GONE);
                            tv_desc_student.setVisibility(View.GONE);
                            // The uploaded image is shown in the view delegate's genderIcon view,
                            // with the default avatar as placeholder.
                            GlideLoader.loadCroppedUrlWithPlaceholder(s, mViewDelegate.genderIcon, R.drawable.ic_avatar_default);
                        }
                    });
        } else {
            ToastUtils.showPlainToast("获取图片失败");
            LoadingDialogUtils.dismissLoading();
        }
    }

    @Override
    public UserInfoPresenter getDataBinder() {
        return new UserInfoPresenter();
    }

    /**
     * Queries the uri's size column and returns true only when the first row reports more than 0
     * bytes. A null uri, an empty cursor or an exception all give false.
     */
    public boolean hasContentSize(Uri photoUri) {
        if (photoUri == null) {
            return false;
        }
        try {
            Cursor cursor = getContentResolver().query(photoUri, new String[]{OpenableColumns.SIZE}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long size = cursor.getLong(0);
                    cursor.close();
                    return size > 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(v -> handleClick(v),
                R.id.iv_page_back, R.id.rl_user_female, R.id.rl_user_male,
                R.id.tv_submit_student_info, R.id.iv_avatar_student);
    }

    @Override
    protected Class<FillUserInfoView> getViewDelegateClass() {
        return FillUserInfoView.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For request 1, a non-OK result still proceeds when photoUri already has content; for
        // example, a cancel code with a 2048-byte entry goes on to crop. Other requests need
        // RESULT_OK, and hasContentSize runs only for request 1 without OK.
        if ((requestCode == 1 && (resultCode == RESULT_OK || hasContentSize(photoUri))) || (resultCode == RESULT_OK)) {
            switch (requestCode) {
                case 1://拍照
                    cropImage(photoUri);
                    break;

                case 2://从相册中取图片
                    // A gallery result without a data uri is ignored.
                    if (data != null && data.getData() != null) {
                        Uri originalUri = data.getData();
                        cropImage(originalUri);
                    }
                    break;
                case 3:
                    // A non-null intent is required even though the crop output is read from
                    // crop.jpg rather than from the intent.
                    if (data != null) {
                        String dirPath = Build.VERSION.SDK_INT >= 24 ? PictureDirs.getXbzxDir() : PictureDirs.getAppDir();
                        final File file = new File(dirPath, "crop.jpg");
                        // Asks the media scanner to index crop.jpg; the scan runs asynchronously
                        // and has no callback.
                        MediaScannerConnection.scanFile(getApplicationContext(),
                                new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                        // Read and write storage permissions are both needed before compressing;
                        // on a grant, the same compressAndUpload runs.
                        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            compressAndUpload(file);
                        } else {
                            requestPermission("更新头像需要申请开通系统文件读写权限",
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    new PermissionListener() {
                                        @Override
                                        public void onGetPermission() {
                                            compressAndUpload(file);
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            ToastUtils.showPlainToast("需要开通文件读写权限，请到设置中打开权限！");
                                        }
                                    });
                        }
                    }
                    break;
            }
        }
        // The base class sees every result after this handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no stored UserInfo exists, one is assembled from the separate education, nickname,
        // avatar and grade preferences.
        userInfo = UserPrefs.getUserInfo();
        mViewDelegate.initViews();
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.setEducation(UserPrefs.getEducation());
            userInfo.setNickname(UserPrefs.getNickname());
            userInfo.setAvatar(UserPrefs.getAvatar());
            userInfo.setGrade(UserPrefs.getGrade());
        }
        mViewDelegate.bindUserInfo(userInfo);
        // A new-flag value of 0 stores false and any other value stores true.
        if (UserPrefs.getNewFlag() == 0) {
            StudentPrefs.setStudentHomeFirstQuestion(false);
        } else {
            StudentPrefs.setStudentHomeFirstQuestion(true);
        }
        mBinder.loadUserLabels();

        // Created last, so the submit check that calls isMatch depends on onCreate having
        // finished.
        userInfoRepository = new CipherHelper();
    }
}
