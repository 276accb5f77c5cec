/*
 * Lets the user write a topic for a task. In create mode, one picked photo goes to the system
 * cropper at a 2:1 ratio, and the result lands in crop.jpg in the app picture directory, where it
 * is previewed. The bottom button then uploads that crop through the presenter. Outside create
 * mode, picked photos go to the view as an image list instead. The fixed crop.jpg path is the
 * state shared by cropImage, showCropPreview and the upload click, so a crop has to finish before
 * the upload reads it. The task id, grade and mode are read from the launching intent in onCreate
 * and reused by the submit and upload calls.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zero.xbzx.R;
import com.zero.xbzx.api.task.Topic;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.BitmapUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.module.PictureDirs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.grouptaskcenter.view.IssueTopicView;
import com.zero.xbzx.module.group.presenter.TopicPublishPresenter;
import com.zero.xbzx.ui.chatview.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IssueTopicActivity extends AppBaseActivity<IssueTopicView, TopicPublishPresenter> {
    /**
     * Task identifier from the intent; passed to the view's submit, to the presenter's upload and
     * set as the topic's study id.
     */
    private String taskId;
    private String grade;
    /**
     * Chooses between the crop flow and the image-list flow in onActivityResult; it is also handed
     * to the view in bindView, and it is false when the extra is missing.
     */
    private boolean createMode;
    private String topicMessage;


    /**
     * Handles the four views registered in bindEventListener.
     */
    private void onViewClick(View view) {
        if (view.getId() == R.id.iv_navigate_icon) {
            finish();
        } else if (view.getId() == R.id.tv_auxiliary_tool) {
            //申请话题
            mViewDelegate.submitTopic(mBinder, taskId);
        } else if (view.getId() == R.id.iv_create_image) {
            pickImage();
        } else if (view.getId() == R.id.tv_bottom_initiate) {
            // The upload runs only after the view's validation passes, and it reads the crop.jpg
            // written by the cropper. If that file is absent, the stream open fails, the fallback
            // decode yields null and the upload ends without a message.
            if (mViewDelegate.validateInput()) {
                File tempFile = new File(PictureDirs.getAppDir(), "crop.jpg");
                Uri resultUri = Uri.fromFile(tempFile);
                uploadAvatar(resultUri, tempFile);
            }
        }
    }

    /**
     * Fallback decoder through the content resolver: any exception is printed and turned into
     * null, which uploadAvatar treats as a reason to stop.
     */
    private Bitmap decodeBitmapFromUri(Context ctx, Uri uri) {
        try {
            return MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The picker opens only once both storage permissions are held. The picture directories are
     * created first, so the later crop output under getAppDir has a folder to land in.
     */
    private void pickImage() {
        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureDirs.createXbzxDir();
            PictureDirs.createAppDir();
            mViewDelegate.pickImages();
        } else {
            // If permission is denied, only a toast is shown and no picker opens.
            requestPermission(
                    "需要申请开通系统文件读写权限",
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new PermissionListener() {

                        @Override
                        public void onGetPermission() {
                            PictureDirs.createXbzxDir();
                            PictureDirs.createAppDir();
                            mViewDelegate.pickImages();
                        }

                        @Override
                        public void onPermissionDenied() {
                            ToastUtils.show("需要开通文件读写权限，请到设置中打开权限！");
                        }
                    });
        }
    }

    /**
     * Stores the crop path in backgroundUrl, which submitTopic later sends as the background
     * image.
     */
    private void showCropPreview() {
        // 裁剪后的图像
        File tempFile = new File(PictureDirs.getAppDir(), "crop.jpg");

        mViewDelegate.backgroundUrl = tempFile.getAbsolutePath();
        // Both Glide caches are turned off because every crop reuses the same file name, so a
        // cached entry would show the previous crop.
        GlideRequest<Drawable> r = GlideHelper.withActivity(IssueTopicActivity.this).load(tempFile);
        r.skipMemoryCache(true);//不使用内存缓存
        r.diskCacheStrategy(DiskCacheStrategy.NONE);//禁用磁盘缓存
        r.into(mViewDelegate.createImageView);
    }

    /**
     * Builds the crop request for a source uri; the result is written to the same crop.jpg that
     * showCropPreview and the upload read.
     */
    private void cropImage(Uri uri) {
        // 调用系统的裁剪功能

        // 裁剪后的图像
        File tempFile = new File(PictureDirs.getAppDir(), "crop.jpg");
        try {
            // An old crop is deleted first so the new output does not mix with it; a failed delete
            // is only logged and the crop still starts.
            if (tempFile.exists()) {
                boolean result = tempFile.delete();
                Logger.debug("UserInfo", "delete result=" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri resultUri = Uri.fromFile(tempFile);

        Intent intent = new Intent("com.android.camera.action.CROP");
        // com.android.camera.action.CROP这个action是用来裁剪图片用的

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0需要临时添加读取Uri的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The 2:1 aspect here has to agree with the outputX/outputY pair below.
        intent.putExtra("aspectX", 2);  // 裁剪框比例
        intent.putExtra("aspectY", 1);
        // The output width follows the screen and the height is half of it, matching the 2:1
        // crop frame.
        intent.putExtra("outputX", getResources().getDisplayMetrics().widthPixels);  // 输出图片大小
        // Example: on a 1080-pixel-wide screen the output is 1080 by 540.
        intent.putExtra("outputY", getResources().getDisplayMetrics().widthPixels / 2);

        // With return-data off, the image is not carried back in the result intent; the result is
        // read from the EXTRA_OUTPUT file instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // 取消人脸识别

        // Request code 3 is the one that onActivityResult routes to the crop preview.
        startActivityForResult(intent, 3);
    }

    /**
     * From Android N on, the picked file is shared through the FileProvider authority packageName
     * + ".fileProvider". The read grant that cropImage adds lets the cropper open that uri. Older
     * releases get a plain file uri.
     */
    private void cropImageFile(File imageFile) {
        Uri sourceUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sourceUri = FileProvider.getUriForFile(IssueTopicActivity.this, AppContext.getInstance().getContext().getPackageName() + ".fileProvider", imageFile);
        } else {
            sourceUri = Uri.fromFile(imageFile);
        }
        //然后使用 Uri 跳转裁剪图片
        cropImage(sourceUri);
    }

    /**
     * Decodes the whole image into a bitmap, saves it through BitmapUtils.saveAvatar under a
     * timestamped name, then shows loading and gives both the crop file and the saved path to the
     * presenter.
     */
    private void uploadAvatar(Uri originalUri, File resultFile) {
        InputStream originalInputStream = null;
        Bitmap originalBitmap = null;
        try {
            originalInputStream = this.getContentResolver().openInputStream(originalUri);
            originalBitmap = BitmapFactory.decodeStream(originalInputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            // Any loading dialog is dismissed before the fallback decode is tried.
            ViewUtils.dismissLoadingDialog();
            originalBitmap = decodeBitmapFromUri(this, originalUri);
        } finally {
            // The stream is closed whether the decode succeeded or not.
            if (originalInputStream != null) {
                try {
                    originalInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A null bitmap returns before showLoading, so no spinner is left on screen.
        if (originalBitmap == null) {
            return;
        }
        String cropPath = BitmapUtils.saveAvatar(originalBitmap, generateAvatarFileName());
        mViewDelegate.showLoading();
        mBinder.uploadFile(this,mViewDelegate, taskId,resultFile,cropPath);
    }

    /**
     * The quotes keep 'avatar' literal rather than pattern letters. The result is avatar_ plus
     * eight date digits, an underscore, six time digits and .jpg, so two calls within the same
     * second give the same name.
     */
    public String generateAvatarFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat("'avatar'_yyyyMMdd_HHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str + ".jpg";
    }

    /**
     * Assembles the Topic from the stored nickname and avatar, the view's title and content
     * fields, taskId as the study id and grade. The background image is whatever path
     * showCropPreview last set.
     */
    public void submitTopic() {
        Topic topic = new Topic();
        topic.setAvatar(UserPrefs.getAvatar());
        topic.setBgImage(mViewDelegate.backgroundUrl);
        topic.setContent(mViewDelegate.titleEdit.getText().toString());
        topic.setNickname(UserPrefs.getNickname());
        topic.setStudyId(taskId);
        topic.setDescription(mViewDelegate.contentEdit.getText().toString());
        topic.setGrade(grade);
        mBinder.publishTopic(this, topic);
    }

    @Override
    public TopicPublishPresenter getDataBinder() {
        return new TopicPublishPresenter();
    }

    /**
     * Only these four ids reach onViewClick.
     */
    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(view -> onViewClick(view), R.id.iv_navigate_icon,
                R.id.tv_auxiliary_tool,
                R.id.iv_create_image,
                R.id.tv_bottom_initiate);
    }

    @Override
    protected Class<IssueTopicView> getViewDelegateClass() {
        return IssueTopicView.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or crop goes straight to super and leaves the current state unchanged.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Picker results: create mode crops a photo, other modes pass the photos to the view.
        if (requestCode == 233 || requestCode == 666) {
            if (createMode) {
                if (data.hasExtra("photo_path")) {
                    String imagePath = data.getStringExtra("photo_path");
                    cropImageFile(new File(imagePath));
                } else {
                    List<String> photos = data
                            .getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photos != null) {
                        // Only the first selected photo is cropped; any others are ignored.
                        cropImageFile(new File(photos.get(0)));
                    }
                }
            } else {
                if (data.hasExtra("photo_path")) {
                    mViewDelegate.addImage(data.getStringExtra("photo_path"));
                } else {
                    ArrayList<String> photoList = data
                            .getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photoList != null) {
                        // For request 666, the view keeps only the retained images before the new
                        // list is set.
                        if (requestCode == 666) {
                            mViewDelegate.retainNewImages(photoList);
                        }
                        mViewDelegate.setImageList(photoList);
                    }
                }
            }
        } else if (requestCode == 3) {


            if (data != null) {
                // 裁剪后的图像
                PictureDirs.createXbzxDir();
                PictureDirs.createAppDir();
                // Permission is checked again before the preview because the preview loads the
                // crop from storage.
                if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showCropPreview();
                } else {
                    requestPermission(
                            "需要申请开通系统文件读写权限",
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionListener() {

                                @Override
                                public void onGetPermission() {
                                    showCropPreview();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    ToastUtils.show("需要开通文件读写权限，请到设置中打开权限！");
                                }
                            });
                }
            }
        }
        // For OK results, super runs after this handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before bindView because bindView takes topicMessage and createMode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Intent intent = getIntent();
        taskId = intent.getStringExtra(Constants.TASK_ID);
        topicMessage = intent.getStringExtra(Constants.TASK_TOPIC_MESSAGE);
        createMode = intent.getBooleanExtra(Constants.TASK_TOPIC_CREATE, false);
        grade = intent.getStringExtra(Constants.TASK_TOPIC_OBJECT);

        mViewDelegate.bindView(this, topicMessage, createMode);
    }

}
