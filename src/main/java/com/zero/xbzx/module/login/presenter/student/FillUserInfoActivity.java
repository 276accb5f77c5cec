/*
 * Collects a nickname, gender, avatar, grade and identity for the user, checks them, and hands the
 * filled UserInfo to the binder to save. The avatar comes through a chain of activity results. A
 * camera shot or album pick goes to the system crop, which writes crop.jpg in the image directory.
 * That file is then decoded, shown, compressed and uploaded, and the returned URL is stored in
 * avatarUrl, which the next button requires. captureFile is shared by the capture step, the camera
 * result and the cleanup after upload. onCreate fills userInfo from UserPrefs before the view
 * delegate binds it.
 */
package com.zero.xbzx.module.login.presenter.student;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.log.LogUtils;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.upload.FileUploader;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ImageCompressor;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.guide.setting.GuideSettings;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.presenter.student.binder.UserInfoBinder;
import com.zero.xbzx.module.login.presenter.student.delegate.UserInfoViewDelegate;
import com.zero.xbzx.module.storage.FileDirs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.ui.dialog.StartCameraDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FillUserInfoActivity extends AppBaseActivity<UserInfoViewDelegate, UserInfoBinder> {

    /**
     * Request codes tell onActivityResult which step finished; a result for 1 or 2 launches the
     * crop, which comes back as 3.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 1;
    private static final int REQUEST_CODE_CHOOSE_ALBUM = 2;
    private static final int REQUEST_CODE_CROP_IMAGE = 3;
    /**
     * Loaded in onCreate; the next button writes the form values into this same object before
     * saving it.
     */
    private UserInfo userInfo;
    /**
     * Set in captureImage just before the camera starts, read again when the camera result
     * arrives, and deleted once an upload has been started.
     */
    public File captureFile;
    /**
     * Only an upload success assigns this, so until then the next button refuses to continue.
     */
    public String avatarUrl = null;

    @Override
    protected Class<UserInfoViewDelegate> getViewDelegateClass() {
        return UserInfoViewDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        // One listener serves the five ids in the array passed below; a view not in that array
        // never reaches this code.
        mViewDelegate.setClickListener(view -> {
            int id = view.getId();
            if (id == R.id.iv_navigate_icon) {
                finish();
            } else if (id == R.id.li_women) {
                mViewDelegate.selectGender(false);
            } else if (id == R.id.li_man) {
                mViewDelegate.selectGender(true);
            } else if (id == R.id.tv_next) {
                // The checks run in this order and the first failure returns after its toast, so
                // each tap shows at most one prompt.
                if (TextUtils.isEmpty(mViewDelegate.getNickname())) {
                    ToastUtils.show("昵称还没有输入呢~");
                    return;
                }
                if (mViewDelegate.gender == -1) {
                    ToastUtils.show("性别还没有选择呢~");
                    return;
                }
                // A URL under 5 characters counts as missing: null, "" or "abc" all fail here and
                // refresh the avatar view.
                if (TextUtils.isEmpty(avatarUrl) || avatarUrl.length() < 5) {
                    mViewDelegate.refreshAvatar();
                    ToastUtils.show("上传你的个性头像吧~");
                    return;
                }
                if (TextUtils.isEmpty(mViewDelegate.education)) {
                    ToastUtils.show("选择你的年级~");
                    return;
                }
                // The loading dialog goes on whichever activity is on top of the stack and is
                // shown before the save starts.
                DateUtils.showLoading(ActivityStack.getInstance().getCurrent(), R.string.data_processing);
                userInfo.setAvatar(avatarUrl);
                userInfo.setEducation(mViewDelegate.education);
                userInfo.setGender(mViewDelegate.gender);
                userInfo.setNickname(mViewDelegate.getNickname());
                // No identity chosen: fall back to 1
                if (mViewDelegate.identity == -1) {
                    userInfo.setIdentity(1);
                } else {
                    // The delegate's index is shifted by one: index 0 is stored as 1 and index 1
                    // as 2, so "nothing chosen" and index 0 store the same value.
                    userInfo.setIdentity(mViewDelegate.identity + 1);
                }
                mBinder.saveUserInfo(userInfo, this);
            } else if (id == R.id.rl_user_avatar) {
                showAvatarDialog();
            }
        }, new int[]{R.id.iv_navigate_icon,
           R.id.li_women,
           R.id.li_man,
           R.id.tv_next,
           R.id.rl_user_avatar}
           );
    }

    @Override
    public UserInfoBinder getDataBinder() {
        return new UserInfoBinder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved UserInfo wins; only when none exists is one assembled from the separate preference
        // fields.
        userInfo = UserPrefs.getUserInfo();
        mViewDelegate.setActivity(this);
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.setEducation(UserPrefs.getEducation());
            userInfo.setNickname(UserPrefs.getNickname());
            userInfo.setAvatar(UserPrefs.getAvatar());
            userInfo.setGrade(UserPrefs.getGrade());
        }
        mViewDelegate.bindUserInfo(userInfo);
        // The guide stays enabled for any flag value other than 0.
        if (UserPrefs.getNewFlag() == 0) {
            GuideSettings.setGuideEnabled(false);
        } else {
            GuideSettings.setGuideEnabled(true);
        }
        // The locally stored values are bound first, so the form has data before the binder's load
        // runs.
        mBinder.loadUserInfo();
    }

    private void showAvatarDialog() {
        FileDirs.initDirs();
        StartCameraDialog startCameraDialog = new StartCameraDialog(this);
        startCameraDialog.updateUIForUpdateAvatar();
        startCameraDialog.setOnItemClickListener(new StartCameraDialog.OnItemClickListener() {
            @Override
            public void onPicImage() {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_ALBUM);
            }

            @Override
            public void onStartCapture() {
                // Both the camera and the write-storage permission are needed; if either is
                // missing, the request runs and capture only starts on grant.
                if (checkPermission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    captureImage();
                } else {
                    requestPermission("获取照片需要申请开通系统拍照权限和相册访问权限", new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
                        @Override
                        public void onGetPermission() {
                            captureImage();
                        }

                        @Override
                        public void onPermissionDenied() {
                            ToastUtils.show("需要开通系统拍照和访问相册权限，请到设置中打开权限！");
                        }
                    });
                }
            }

            private void captureImage() {
                try {
                    // Kept in the field rather than a local because onActivityResult rebuilds the
                    // same URI from it.
                    captureFile = new File(Environment.getExternalStorageDirectory(), createAvatarFileName());
                    Intent startCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startCaptureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // From API 24 a content URI from FileProvider, with authority package name
                    // plus ".fileProvider", is used; older versions use a plain file URI.
                    Uri uri = Build.VERSION.SDK_INT >= 24 ?
                                      FileProvider.getUriForFile(FillUserInfoActivity.this,
                                              AppContext.getInstance().getContext().getPackageName() + ".fileProvider", captureFile
                                      ) : Uri.fromFile(captureFile);
                    // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full
                    // picture to the URI.
                    startCaptureIntent.putExtra("output", uri);
                    startActivityForResult(startCaptureIntent, REQUEST_CODE_TAKE_PICTURE);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("无法打开相机！");
                }
            }
        });
        startCameraDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip all handling and go straight to super.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
        case REQUEST_CODE_TAKE_PICTURE:
            // The URI is rebuilt from captureFile with the same version switch as in captureImage,
            // not read from data.
            Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this,
                    AppContext.getInstance().getContext().getPackageName() + ".fileProvider", captureFile
            ) : Uri.fromFile(captureFile);
            startCrop(uri);
            break;
        case REQUEST_CODE_CHOOSE_ALBUM:
            // An album result without an intent or a data URI is dropped without a message.
            if (null != data) {
                if (data.getData() != null) {
                    startCrop(data.getData());
                }
            }
            break;
        case REQUEST_CODE_CROP_IMAGE:
            if (data != null) {
                // The cropped image is read from the fixed crop.jpg path that startCrop asked for;
                // data only has to be non-null.
                final Uri cropUri = Uri.fromFile(new File(FileDirs.getImageDir(), "crop.jpg"));
                if (checkPermission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    uploadAvatar(cropUri);
                } else {
                    requestPermission("更新头像需要申请开通系统文件读写权限", new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
                        @Override
                        public void onGetPermission() {
                            uploadAvatar(cropUri);
                        }

                        @Override
                        public void onPermissionDenied() {
                            ToastUtils.show("需要开通文件读写权限，请到设置中打开权限！");
                        }
                    });
                }
            }
            break;
        }
        // Reached for OK results after handling; non-OK results returned above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startCrop(Uri imageUri) {
        // An existing crop.jpg is deleted so that a stale crop can't be read back; a failed delete
        // is only logged.
        File portraitFile = new File(FileDirs.getImageDir(), "crop.jpg");
        try {
            if (portraitFile.exists()) {
                boolean result = portraitFile.delete();
                LogUtils.log("UserInfo", "delete result=" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri cropUri = Uri.fromFile(portraitFile);
        // The extras ask the system crop for a square 1:1 selection scaled to 180×180, saved as
        // JPEG to cropUri and not returned as a bitmap.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            // The input may be a FileProvider content URI, so the crop activity needs read access
            // to it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    public String createAvatarFileName() {
        Date dateTaken = new Date(System.currentTimeMillis());
        // The quoted 'avatar' is literal text, so names look like avatar_ + yyyyMMdd_HHmmss +
        // .jpg; two calls in the same second give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'avatar'_yyyyMMdd_HHmmss");
        return dateFormat.format(dateTaken) + ".jpg";
    }

    private void uploadAvatar(Uri imageUri) {
        // Each exit below hides this dialog again: a read error, a failed decode, a failed
        // compression, or either upload callback.
        DateUtils.showLoading(ActivityStack.getInstance().getCurrent(), R.string.upload_pic_processing);
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            DateUtils.hideLoading();
        }
        // A null bitmap means the decode failed or the stream threw above.
        if (bitmap == null) {
            DateUtils.hideLoading();
            return;
        }
        // The local bitmap is shown at once, while avatarUrl stays unset until the upload
        // succeeds.
        mViewDelegate.showAvatar(bitmap);

        // Compression returns a file path or null; the same path is passed as both upload
        // arguments.
        String compressedFile = ImageCompressor.compressBitmap(bitmap, createAvatarFileName());
        if (compressedFile != null) {
            FileUploader.getInstance().upload(compressedFile, compressedFile, new FileUploader.UploadCallback() {
                @Override
                public void onFailure(Throwable throwable) {
                    DateUtils.hideLoading();
                    ToastUtils.show("上传头像失败！");
                }

                @Override
                public void onProgress(double progress) {
                }

                @Override
                public void onSuccess(String url) {
                    // This URL is what the next button's avatar check and userInfo.setAvatar use.
                    avatarUrl = url;
                    mViewDelegate.refreshAvatar();
                    DateUtils.hideLoading();
                }
            });
        } else {
            DateUtils.hideLoading();
            ToastUtils.show("上传头像失败！");
        }
        // Runs right after the upload starts, not when it ends, and also after an album pick,
        // deleting any file left from an earlier capture.
        if (captureFile != null && captureFile.exists()) {
            captureFile.delete();
        }
    }

}
