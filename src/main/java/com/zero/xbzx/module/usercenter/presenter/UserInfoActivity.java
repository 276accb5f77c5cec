/*
 * Lets the user edit their profile on one screen: avatar, nickname, signature, education, gender,
 * province and city, birthday and identity. Each picker or dialog changes the shared userInfo
 * object, rebinds the view delegate and calls mBinder.updateUserInfo with an integer code for the
 * edit. The avatar goes through a chain of activity results: camera (request 1) or gallery (2),
 * then the system cropper (3), then compression and an upload whose returned key becomes the
 * avatar. Any edit sets userInfoChanged; onResume clears it and onPause posts a change event, so
 * other screens hear about edits made while this one was in front.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.upload.QiniuUploader;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.DownloadListener;
import com.zero.xbzx.format.ImageCompressor;
import com.zero.xbzx.module.PictureDirs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.account3.UserInfoEditDelegate;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.user.account.UserInfoPresenter;
import com.zero.xbzx.module.usercenter.model.DistrictBean;
import com.zero.xbzx.ui.dialog.StartCameraDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * mViewDelegate holds and binds the views, and mBinder (a UserInfoPresenter) loads and saves the
 * profile data.
 */
public class UserInfoActivity extends AppBaseActivity<UserInfoEditDelegate, UserInfoPresenter> {

    private IdentitySelectDialog identityDialog;
    private GradeSelectDialog gradeDialog;
    private GenderSelectDialog genderDialog;
    private UpdateNameDialog textEditDialog;
    /**
     * Content URI of the MediaStore row created just before the camera is launched.
     * onActivityResult reads it for request 1, both to check whether a photo was written and as
     * the crop source.
     */
    private Uri captureUri;
    /**
     * Working copy that every edit handler changes before saving. It is replaced when a
     * "user_new_info" event arrives and when request 4 returns.
     */
    private UserInfo userInfo;
    /**
     * Set by each saved edit and cleared in onResume. onPause checks it to decide whether to post
     * "user_info_has_changed".
     */
    private boolean userInfoChanged = false;
    /**
     * saveTextField acts only on 0 and 1; for 2 it just rebinds and saves.
     */
    private int editType = -1;// 0为昵称，1为签名，2为年级
    private CipherHelper sensitiveWordChecker;
    private TimePickerView birthdayPicker;
    /**
     * Last time picked in the birthday picker, or 0 until one is picked. It is written back into
     * userInfo after an event or a region pick, so a replaced or edited copy keeps the picked
     * birthday.
     */
    private long birthdayMillis;
    /**
     * Registered in onCreate and unregistered in onDestroy, so events reach the activity only
     * while it exists.
     */
    private UserInfoChangeListener userInfoListener = new UserInfoChangeListener();

    @Override
    protected Class<UserInfoEditDelegate> getViewDelegateClass() {
        return UserInfoEditDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(userInfoListener);
        mViewDelegate.initView();
        // Shows the cached profile at once when there is one. Otherwise an empty UserInfo keeps
        // later handlers from seeing null while the presenter loads the data into the delegate.
        userInfo = UserPrefs.getUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfo();
            mBinder.loadUserInfo(mViewDelegate);
        } else {
            mViewDelegate.bindUserInfo(userInfo);
        }
        // Fills the province and city lists that showDistrictPicker reads later through mBinder's
        // getters.
        mBinder.loadDistrictsAsync(this);
        // Used by onTextEntered to reject nicknames or signatures that match its word list.
        sensitiveWordChecker = new CipherHelper();
    }

    /**
     * Takes profile updates published on the event bus under the tag returned by getTag and shows
     * them on screen.
     */
    class UserInfoChangeListener extends EventHandler {

        @Override
        public void onEvent(Event event) {
            // Only events that carry exactly one parameter are handled, and that parameter is cast
            // to UserInfo.
            if (event == null || event.getParams().length != 1) return;
            UserInfo userInfo = (UserInfo)event.getParams()[0];
            // Because onCreate always assigns userInfo, this check mainly skips events that arrive
            // once the delegate is gone.
            if (UserInfoActivity.this.userInfo == null || mViewDelegate == null) return;
            UserInfoActivity.this.userInfo = userInfo;
            // The incoming copy may not have the birthday that was just picked here, so a nonzero
            // picked value overrides it before rebinding.
            if (birthdayMillis != 0) {
                UserInfoActivity.this.userInfo.setBirthday(birthdayMillis);
            }
            mViewDelegate.bindUserInfo(UserInfoActivity.this.userInfo);
        }

        @Override
        public String getTag() {
            return "user_new_info";
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void bindEventListener() {
        // Every clickable id the delegate lists shares this one listener, and onViewClick picks
        // the action by view id.
        mViewDelegate.setOnClickListeners(v -> onViewClick(v), mViewDelegate.getClickableIds());
    }

    /**
     * editType is set before the text and grade dialogs open, because saveTextField later reads it
     * to choose which field to write.
     */
    private void onViewClick(View view) {

        int viewId = view.getId();
        if (viewId == R.id.iv_navigate_icon) {
            finish();
        } else if (viewId == R.id.rl_user_avatar) {
            mViewDelegate.bottomLayout.setVisibility(View.GONE);
            showAvatarSourceDialog();
        } else if (viewId == R.id.rl_edit_nickname) {
            editType = 0;
            // The dialog is filled with the nickname currently shown on screen, not with userInfo.
            showTextEditDialog(true, mViewDelegate.<TextView>findView(R.id.edit_user_nick_name).getText().toString());
            mViewDelegate.hideKeyboard(view);
        } else if (viewId == R.id.rl_teacher_user_mark) {
            editType = 1;
            showTextEditDialog(false, mViewDelegate.<TextView>findView(R.id.tv_teacher_mark).getText().toString());
        } else if (viewId == R.id.rl_student_user_grade) {
            editType = 2;
            showGradeDialog();
        } else if (viewId == R.id.rl_edit_user_gender) {
            mViewDelegate.bottomLayout.setVisibility(View.GONE);
            showGenderDialog(userInfo.getGender());
        } else if (viewId == R.id.rl_edit_user_district) {
            mViewDelegate.bottomLayout.setVisibility(View.GONE);
            showDistrictPicker(mBinder.getDistricts(),mBinder.getCityNames(), mBinder.getAreaNames());
        } else if (viewId == R.id.rl_user_age) {
            // 选择年龄
            mViewDelegate.hideKeyboard(view);
            // Calendar months start at zero, so set(year, 0, 1) is January 1 and the end date's
            // month 1 is February. Hours and minutes keep the current time from getInstance.
            Calendar startDate = Calendar.getInstance();
            startDate.set(1970, 0, 1);
            Calendar endDate = Calendar.getInstance();
            endDate.set(2029, 1, 1);
            //时间选择器
            if (birthdayPicker == null) {
                com.bigkoo.pickerview.builder.TimePickerBuilder pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(UserInfoActivity.this, (Date date, View v) -> onBirthdaySet(date, v));
                pvTime.setOutSideCancelable(false);
                pvTime.setBgColor(getResources().getColor(R.color.white));
                pvTime.setRangDate(startDate, endDate);
                pvTime.setCancelColor(getResources().getColor(R.color.tv_color_88));
                pvTime.setSubmitColor(getResources().getColor(R.color.city_text_blue));
                // Attaching the picker to the activity's content root draws it inside this
                // window's layout.
                pvTime.setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));
                birthdayPicker = pvTime.build();
            }
            Calendar defaultDate = Calendar.getInstance();
            // A birthday of 0 means none is set, so the picker opens on today.
            if (userInfo.getBirthday() == 0L) {
                defaultDate.setTimeInMillis(System.currentTimeMillis());
            } else {
                defaultDate.setTimeInMillis(userInfo.getBirthday());
            }
            birthdayPicker.setDate(defaultDate);
            birthdayPicker.show();

        } else if (viewId == R.id.tv_text_cancel) {
            mViewDelegate.hideKeyboard(view);
        } else if (viewId == R.id.tv_text_ok) {
            // Writes the delegate's current input into whichever field the last click chose
            // through editType.
            saveTextField(editType, mViewDelegate.getContent());
            mViewDelegate.hideKeyboard(view);
        } else if (viewId == R.id.targetLayout) {
            //  我的目标
            ComponentName componentName = new ComponentName("com.zero.xbzx.student",
                    "com.zero.xbzx.module.studygroup.presenter.MyTargetActivity");
            Intent intent = new Intent();
            intent.putExtra("user_info", userInfo);
            intent.setComponent(componentName);
            startActivityForResult(intent, 4);
        }  else if (viewId == R.id.rl_student_user_identity) {
            // The dialog is preselected with the identity text currently shown.
            showIdentityDialog(mViewDelegate.identityTextView.getText().toString());
        }
    }

    /**
     * Stores the picked time before the equality check, so even an unchanged pick is remembered in
     * birthdayMillis. A changed birthday is saved with update code 5.
     */
    private void onBirthdaySet(Date date, View v) {
        birthdayMillis = date.getTime();
        if (userInfo.getBirthday() == birthdayMillis) {
            return;
        }
        if (birthdayMillis != 0) {
            userInfo.setBirthday(birthdayMillis);
        }
        mViewDelegate.bindUserInfo(userInfo);
        if (mBinder != null) {
            userInfoChanged = true;
            mBinder.updateUserInfo(userInfo, 5);
        }

    }

    /**
     * Builds a new two-column province/city picker on each call. The selection starts on the
     * user's saved province and city, or index 0 where no name matches. For example, if the
     * province is at index 3 and the region matches none of its cities, the picker opens at (3,
     * 0).
     */
    private void showDistrictPicker(ArrayList<DistrictBean> districtBeans, ArrayList<ArrayList<String>> citiesBeans, ArrayList<ArrayList<ArrayList<String>>> areasBeans) {

        com.bigkoo.pickerview.builder.OptionsPickerBuilder pvOptionsBuilder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(UserInfoActivity.this,
                (options1, options2, options3, v) -> onRegionPicked(districtBeans, citiesBeans, options1, options2, options3, v));
        pvOptionsBuilder.setTitleText("");
        pvOptionsBuilder.setDividerColor(Color.BLACK);
        pvOptionsBuilder.setBgColor(getResources().getColor(R.color.white));
        pvOptionsBuilder.setCancelColor(getResources().getColor(R.color.tv_color_88));
        pvOptionsBuilder.setSubmitColor(getResources().getColor(R.color.city_text_blue));
        pvOptionsBuilder.setTextColorCenter(Color.BLACK);
        pvOptionsBuilder.setContentTextSize(20);
        pvOptionsBuilder.setOutSideCancelable(false);
        pvOptionsBuilder.setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));
        com.bigkoo.pickerview.view.OptionsPickerView pvOptions = pvOptionsBuilder.build();
        // Only the province list and the per-province city lists are given to the picker.
        pvOptions.setPicker(districtBeans, citiesBeans);
        int options1 = 0;
        int options2 = 0;
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getProvince())) {
                for (int i = 0; i < districtBeans.size(); i++) {
                    if (TextUtils.equals(districtBeans.get(i).getName(), userInfo.getProvince())) {
                        options1 = i;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(userInfo.getRegion())) {
                // The city search runs in the list of the province found above, or in the first
                // province's list when the saved province name was not found.
                ArrayList<String> cityBeans = citiesBeans.get(options1);
                for (int j = 0; j < cityBeans.size(); j++) {
                    if (TextUtils.equals(cityBeans.get(j), userInfo.getRegion())) {
                        options2 = j;
                        break;
                    }
                }
                pvOptions.setSelectOptions(options1, options2);
                pvOptions.show();
                return;
            }
        }
        pvOptions.setSelectOptions(options1, options2);
        pvOptions.show();
    }

    /**
     * Only the city is compared, so a pick whose city name equals the stored region is ignored
     * even if the province differs. Otherwise both names are stored and saved with update code 4.
     */
    private void onRegionPicked(ArrayList<DistrictBean> districtBeans, ArrayList<ArrayList<String>> citiesBeans, int options1, int options2, int options3, View v) {
        String province = districtBeans.get(options1).getPickerViewText();
        if (TextUtils.equals(userInfo.getRegion(), citiesBeans.get(options1).get(options2))) {
            return;
        }
        userInfo.setProvince(province);
        userInfo.setRegion(citiesBeans.get(options1).get(options2));
        // Applies any birthday picked earlier in this session before rebinding and saving.
        if (birthdayMillis != 0) {
            userInfo.setBirthday(birthdayMillis);
        }
        mViewDelegate.bindUserInfo(userInfo);
        if (mBinder != null) {
            userInfoChanged = true;
            mBinder.updateUserInfo(userInfo, 4);
        }
    }

    private void showAvatarSourceDialog() {
        // Makes sure the app's picture directory exists before a photo can be taken or cropped
        // into it.
        PictureDirs.createAppDir();
        StartCameraDialog dialog = new StartCameraDialog(UserInfoActivity.this);
        dialog.updateUIForUpdateAvatar();
        dialog.setOnItemClickListener(new StartCameraDialog.OnItemClickListener() {

            @Override
            public void onStartCapture() {
                // The camera path needs both camera and storage-write permission. If either is
                // missing, the user is asked, and the capture starts only once permission is
                // granted.
                if (checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    captureImage();
                } else {
                    requestPermission("获取照片需要申请开通系统拍照权限和相册访问权限",
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionListener() {
                                @Override
                                public void onGetPermission() {
                                    captureImage();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    ToastUtils.showPlainToast("需要开通系统拍照和访问相册权限，请到设置中打开权限！");
                                }
                            });
                }
            }

            @Override
            public void onPicImage() {
                try {
                    // The chosen image's URI comes back as request 2 in the intent's data.
                    Intent picIntent = new Intent(Intent.ACTION_PICK, null);
                    picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(picIntent, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void captureImage() {
                try {
                    // 使用系统自带拍照功能
                    //content://media/external/images/media
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

                    captureUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    Intent imageCaptureIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                    startActivityForResult(imageCaptureIntent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns true only when the URI's first row reports a _size above 0. A null URI, a null or
     * empty cursor, or any exception gives false, and the cursor is closed on both paths that open
     * it.
     */
    public boolean isNonEmptyUri(Uri uri) {
        if (uri == null) {
            return false;
        } else {
            try {
                Cursor cursor = getContentResolver().query(uri, new String[]{"_size"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    long size = cursor.getLong(0);
                    cursor.close();
                    return size > 0L;
                }
                if (cursor != null) {
                    cursor.close();
                }

                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A camera result is used if it is RESULT_OK or if the inserted MediaStore row already
        // holds data, so a photo that was written is still used despite another result code. Every
        // other request needs RESULT_OK.
        if (requestCode == 1) {
            if (resultCode != RESULT_OK && !isNonEmptyUri(captureUri)) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }
        } else {
            if (resultCode != RESULT_OK) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }
        }
        String xbzxDir;
        File file;
        // The cases chain together: 1 and 2 start the crop, 3 takes the cropped file on to
        // compression and upload, and 4 reloads the profile.
        switch (requestCode) {
            case 3:
                if (intent == null) {
                    break;
                }
                // Uses the same API-24 split of directories as startCrop, so this reads the
                // crop.jpg that the cropper was told to write.
                if (Build.VERSION.SDK_INT >= 24) {
                    xbzxDir = PictureDirs.getXbzxDir();
                } else {
                    xbzxDir = PictureDirs.getAppDir();
                }
                file = new File(xbzxDir, "crop.jpg");
                // Scans the cropped file so it is indexed in the media store as a JPEG.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[] { file.getAbsolutePath() },
                        new String[]{"image/jpeg"}, null);
                // Storage read and write permission is needed before compressing. If missing, it
                // is requested, and the upload goes ahead only once it is granted.
                if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    compressAndUploadAvatar(file);
                } else {
                    requestPermission("更新头像需要申请开通系统文件读写权限", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                        @Override
                        public void onGetPermission() {
                            compressAndUploadAvatar(file);
                        }

                        @Override
                        public void onPermissionDenied() {
                            ToastUtils.showPlainToast("需要开通文件读写权限，请到设置中打开权限！");
                        }
                    });
                }
                break;
            case 1: // 相机
                startCrop(captureUri);
                break;
            case 2: // 从相册选择
                // Gallery results without a data URI are dropped without any message.
                if (intent != null && intent.getData() != null) {
                    Uri uri = intent.getData();
                    startCrop(uri);
                }
                break;
            case 4:
                userInfo = UserPrefs.getUserInfo();
                mViewDelegate.bindUserInfo(userInfo);
                break;
        }
        // For handled results the base class is called after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Creates the picture directory if needed and deletes any earlier crop.jpg, so request 3
     * cannot pick up an old crop. It then asks the system cropper for a square 180x180 JPEG
     * written to that file.
     */
    private void startCrop(Uri uri) {
        File file;
        String xbzxDir;
        if (Build.VERSION.SDK_INT >= 24) {
            xbzxDir = PictureDirs.getXbzxDir();
        } else {
            xbzxDir = PictureDirs.getAppDir();
        }
        file = new File(xbzxDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(xbzxDir, "crop.jpg");
        try {
            if (file.exists()) {
                Logger.debug("UserInfo","delete result=" + file.delete());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri fileUri = Uri.fromFile(file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 the cropper gets read access to the source URI through this flag.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        // With return-data false the cropper writes its image to EXTRA_OUTPUT instead of putting a
        // bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        startActivityForResult(intent, 3);
    }

    /**
     * The loading dialog appears when compression starts. If compression fails, the uncompressed
     * crop is uploaded instead. If the compressed file sits in the same folder, it is renamed over
     * the original and that file is uploaded; when the rename fails, the compressed file is
     * uploaded under its own name.
     */
    private void compressAndUploadAvatar(File avatarFile) {
        ImageCompressor.INSTANCE.compress(avatarFile, false, new DownloadListener() {
            @Override
            public void onFail(Exception e) {
                uploadAvatar(avatarFile);
            }

            @Override
            public void onStart() {
                LoadingDialogUtils.showLoadingWithMessage("头像更新中...");
            }

            @Override
            public void onSuccess(File target) {
                if (TextUtils.equals(target.getParent(), avatarFile.getParent())) {
                    boolean result = target.renameTo(avatarFile);
                    if (result) {
                        uploadAvatar(avatarFile);
                    } else {
                        uploadAvatar(target);
                    }
                } else {
                    uploadAvatar(target);
                }
            }
        });
    }

    /**
     * A missing file shows a toast and closes the loading dialog. Otherwise the upload uses the
     * file name as its key, and on success the returned key becomes the avatar.
     */
    private void uploadAvatar(File avatarFile) {
        if (avatarFile != null && avatarFile.exists()) {
            QiniuUploader.getInstance().uploadPath(avatarFile.getAbsolutePath(), avatarFile.getName(),
                    new QiniuUploader.ProgressListener() {

                        @Override
                        public void onSuccess(String key) {
                            if (mBinder != null) {
                                // Updates the activity's userInfo in place when present. Otherwise
                                // it falls back to a blank UserInfo that carries only the avatar.
                                UserInfo info = new UserInfo();
                                if (userInfo != null) {
                                    info = userInfo;
                                }
                                info.setAvatar(key);
                                // Shows the new avatar right away from the returned key, before
                                // the profile save completes.
                                GlideLoader.loadCroppedUrlWithPlaceholder(key, mViewDelegate.<ImageView>findView(R.id.iv_user_avatar),
                                        R.mipmap.user_main_top_logo);
                                // Sends update code 2. On this path the loading dialog is not
                                // closed here; it is closed only when mBinder is null or the
                                // upload fails.
                                mBinder.updateUserInfo(info, 2);
                                userInfoChanged = true;
                            } else {
                                LoadingDialogUtils.dismissLoading();
                            }
                        }

                        @Override
                        public void onProgress(double percent) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showPlainToast("上传头像失败！");
                            LoadingDialogUtils.dismissLoading();
                        }
                    });
        } else {
            ToastUtils.showPlainToast("获取图片失败");
            LoadingDialogUtils.dismissLoading();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the handler is not kept after the activity is
        // destroyed.
        EventBus.getDefault().unregister(userInfoListener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Other listeners hear about edits whenever this screen leaves the foreground, including
        // when it opens the camera, gallery or cropper.
        if (userInfoChanged) {
            EventBus.getDefault().post(new Event("user_info_has_changed", Boolean.TRUE));
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag on every resume means each pause reports only the edits made since the
        // last resume.
        userInfoChanged = false;
    }

    @Override
    public UserInfoPresenter getDataBinder() {
        // Each call creates a new presenter instance.
        return new UserInfoPresenter();
    }

    /**
     * 显示更新用户昵称或签名弹出层
     */
    public void showTextEditDialog(boolean isNickname, String content) {
        // The dialog is cached. If it still exists, it is shown again with the mode and text it
        // was built with, and the new isNickname and content are ignored. The dismiss listener
        // clears the cache, so the next open builds a new dialog from current values.
        UpdateNameDialog.NameSubmitListener listener = v -> onTextEntered(isNickname, v);
        if (textEditDialog == null) {
            textEditDialog = new UpdateNameDialog(UserInfoActivity.this, listener, isNickname, content);
        }
        textEditDialog.show();
        textEditDialog.setOnDismissListener(dialog -> clearTextEditDialog(dialog));
    }

    private void onTextEntered(boolean isNickName, String value) {
        // Checks run in order: sensitive words, then empty input, then a value equal to the stored
        // one. Only input that passes all three is saved.
        if (sensitiveWordChecker.isMatch(value)) {
            ToastUtils.showToast(AppContext.getInstance().getContext().getResources().getString(R.string.content_have_sensitive_word));
            return;
        }
        if (TextUtils.isEmpty(value)) {

            ToastUtils.showPlainToast("不能为空");
            return;
        }
        if (isNickName && TextUtils.equals(userInfo.getNickname(), value)) {
            return;
        }
        if (!isNickName && TextUtils.equals(userInfo.getSignature(), value)) {
            return;
        }
        // The field written is chosen by editType, which onViewClick set, not by isNickName.
        saveTextField(editType, value);
        if (mBinder != null) {
            userInfoChanged = true;
            mBinder.updateUserInfo(userInfo, 0);
        }
    }

    private void clearTextEditDialog(DialogInterface dialog) {
        textEditDialog = null;
    }

    /**
     * Type 0 writes the nickname and type 1 the signature. Any other type only rebinds and saves.
     * The save uses update code 6.
     */
    private void saveTextField(int fieldType, String content) {
        mViewDelegate.getContent();
        switch (fieldType) {
            case 0:
                userInfo.setNickname(content);
                break;
            case 1:
                userInfo.setSignature(content);
                break;
            default:
                break;
        }
        mViewDelegate.bindUserInfo(userInfo);
        if (mBinder != null) {
            userInfoChanged = true;
            mBinder.updateUserInfo(userInfo, 6);
        }
    }

    /**
     * 显示年级选择弹出层
     */
    public void showGradeDialog() {
        // Uses the same caching as the text dialog. The dialog gets the current userInfo and the
        // value 2 when it is first built.
        GradeSelectDialog.GradeSelectListener listener = (education, grade) -> onEducationPicked(education, grade);
        if (gradeDialog == null) {
            gradeDialog = new GradeSelectDialog(UserInfoActivity.this, userInfo, listener, 2);
        }
        gradeDialog.show();
        gradeDialog.setOnDismissListener(dialog -> clearGradeDialog(dialog));
    }

    /**
     * Ignores an empty or unchanged education, and does nothing when there is no presenter, before
     * changing anything. The grade name comes from Grade.getGrade(education) when it finds a
     * match; otherwise the old grade is kept. The save uses update code 1.
     */
    private void onEducationPicked(String education, String grade) {
        if ((TextUtils.isEmpty(education) || TextUtils.equals(userInfo.getEducation(), education) ||
                education == null) || mBinder == null) {
            return;
        }
        Grade pickedGrade = Grade.getGrade(education);
        userInfo.setEducation(education);
        if (pickedGrade != null) {
            userInfo.setGrade(pickedGrade.getName());
        }
        mViewDelegate.bindUserInfo(userInfo);
        mBinder.updateUserInfo(userInfo, 1);
        userInfoChanged = true;
    }

    private void clearGradeDialog(DialogInterface dialog) {
        gradeDialog = null;
    }

    /**
     * 显示性别选择弹出层
     */
    public void showGenderDialog(int gender) {
        // The dialog is built with the current gender and reused until it is dismissed.
        GenderSelectDialog.GenderSelectListener listener = gender1 -> onGenderPicked(gender1);
        if (genderDialog == null) {
            genderDialog = new GenderSelectDialog(UserInfoActivity.this, listener, gender);
        }
        genderDialog.show();
        genderDialog.setOnDismissListener(dialog -> clearGenderDialog(dialog));
    }

    /**
     * Gender values are compared as ints. Only a different value is saved, with update code 3.
     */
    private void onGenderPicked(int gender) {
        if (userInfo.getGender() == gender) {
            return;
        }
        userInfo.setGender(gender);
        mViewDelegate.bindUserInfo(userInfo);
        if (mBinder != null) {
            mBinder.updateUserInfo(userInfo, 3);
            userInfoChanged = true;
        }

    }

    private void clearGenderDialog(DialogInterface dialog) {
        genderDialog = null;
    }
    /**
     * 显示身份选择弹出层
     */
    public void showIdentityDialog(String identity) {
        // The dialog receives the identity as displayed text, but its listener returns an int
        // code.
        IdentitySelectDialog.IdentitySelectListener listener = identity1 -> onIdentityPicked(identity1);
        if (identityDialog == null) {
            identityDialog = new IdentitySelectDialog(UserInfoActivity.this, listener, identity);
        }
        identityDialog.show();
        identityDialog.setOnDismissListener(dialog -> clearIdentityDialog(dialog));
    }

    /**
     * Only a different identity value is saved, with update code 7.
     */
    private void onIdentityPicked(int identity) {
        if (userInfo.getIdentity() == identity) {
            return;
        }
        userInfo.setIdentity(identity);
        mViewDelegate.bindUserInfo(userInfo);
        if (mBinder != null) {
            userInfoChanged = true;
            mBinder.updateUserInfo(userInfo, 7);
        }

    }

    private void clearIdentityDialog(DialogInterface dialog) {
        identityDialog = null;
    }

}
