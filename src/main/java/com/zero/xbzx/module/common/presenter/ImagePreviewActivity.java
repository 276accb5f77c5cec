/*
 * Shows a pager of images passed in through the intent and handles its toolbar: saving the current
 * image, rotating it, and opening it in IMGEditActivity. Editing goes from onToolbarClick through
 * a storage permission check to downloadAndEdit, whose download callback stores editedPath and
 * starts the editor. onActivityResult then posts an "edit_photo" event carrying the edited file
 * path. Saving splits on the path: http URLs go to the ImageDownloadPresenter binder, and local
 * files are copied on a background thread. In correct-work mode a successful edit advances to the
 * next image instead of closing.
 */
package com.zero.xbzx.module.common.presenter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zero.xbzx.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.Md5Utils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.ImageDownloadHelper;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.image.ImagePreviewPresenter;
import com.zero.xbzx.module.media.ImageDownloadPresenter;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;

import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;

import me.alnerix.imaging.IMGEditActivity;

public class ImagePreviewActivity extends AppBaseActivity<ImagePreviewPresenter, ImageDownloadPresenter> {
    /**
     * Set only by the download callback; onActivityResult ignores editor results while it is still
     * null.
     */
    protected String editedPath;
    private boolean showEdit;
    /**
     * Remembered file name, so onActivityResult can rebuild the same path the editor was told to
     * save to.
     */
    private String imageSuffix;
    private ArrayList<String> imageUrls;
    public boolean isCorrectWork;

    private void downloadAndEdit() {
        // Guards the list lookup: with 3 URLs, position 2 is loaded, while a null list or position
        // 3 shows the error toast.
        if (imageUrls != null && imageUrls.size() > mViewDelegate.getCurrentPosition()) {
            String path = imageUrls.get(mViewDelegate.getCurrentPosition());
            ImageDownloadHelper.Companion.loadImage(path, this::onImageDownloaded);
        } else {
            ToastUtils.showToast("异常图片");
        }
    }

    private void onToolbarClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_save) {
            saveImage();
        } else if (id == R.id.iv_rotate) {
            mViewDelegate.rotateImage();
        } else if (id == R.id.editPicTv) {
            // Both read and write storage are needed; if granted the edit starts at once,
            // otherwise the request dialog calls downloadAndEdit again once permission is granted.
            if (PermissionHelper.hasPermissions(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                downloadAndEdit();
            } else {
                requestPermission("编辑图片需要申请读写存储卡权限,是否申请开通", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionListener() {
                            @Override
                            public void onGetPermission() {
                                downloadAndEdit();
                            }

                            @Override
                            public void onPermissionDenied() {
                                ToastUtils.showPlainToast("拒绝了获取读写存储卡权限");
                            }
                        });
            }
        }
    }

    private Unit onImageDownloaded(String suffix, String editedPath, String nameSuffix) {
        this.editedPath = editedPath;
        startImageEditor(suffix, editedPath, nameSuffix);
        return null;
    }

    private void copyImageTo(String url, File out) {
        final boolean successful = FileUtils.copyFile(url, out.getAbsolutePath());
        // This runs on the copy thread, so the result toast is posted back to the UI thread.
        runOnUiThread(() -> {
            if (successful) {
                ToastUtils.showToast("已保存至" + out.getAbsolutePath());
            } else {
                ToastUtils.showToast("图片保存失败");
            }
        });
    }

    private void saveImage() {
        final String path = mViewDelegate.getCurrentPath();
        // Only paths starting with "http" count as remote; anything else is treated as a local
        // file path.
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mBinder.downloadImage(path);
            } else {
                requestPermission("保存图片需要文件读写权限，是否允许?",
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionListener() {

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
            File sourceImageFile = new File(path);
            if (sourceImageFile.exists()) {
                // The copy is named by the MD5 of the source path, so saving the same local image
                // again finds the existing file and only reports its location.
                String name = Md5Utils.md5String(path);
                File destinationImageFile = new File(FileUtils.getDownloadImagePath(this), name + ".jpg");
                if (destinationImageFile.exists()) {
                    ToastUtils.showToast("已保存至" + destinationImageFile.getAbsolutePath());
                } else {
                    // Copying happens off the UI thread; copyImageTo reports the outcome.
                    new Thread(() -> copyImageTo(path, destinationImageFile)).start();
                }
            } else {
                ToastUtils.showToast("图片不存在");
            }
        }
    }

    @Override
    public ImageDownloadPresenter getDataBinder() {
        return new ImageDownloadPresenter();
    }

    /**
     * Start an image editor.
     *
     * @param url        path prefix of the image to edit
     * @param editedPath path prefix for the edited image
     * @param iteration  file name appended to both paths
     */
    public void startImageEditor(String url, String editedPath, String iteration) {
        this.imageSuffix = iteration;
        Intent intent = new Intent(this, IMGEditActivity.class);
        // The editor reads url + iteration and writes editedPath + iteration; onActivityResult
        // posts that same edited path by way of imageSuffix.
        Uri uri = Uri.fromFile(new File(url + iteration));
        intent.putExtra("IMAGE_URI", uri);
        intent.putExtra("IMAGE_SAVE_PATH", editedPath + iteration);
        intent.putExtra("isHaveClip", true);
        intent.putExtra("title", "发送");
        intent.putExtra("is_correct_work", isCorrectWork);
        // onActivityResult matches on this same 3850 request code.
        startActivityForResult(intent, 3850);
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // One listener serves all three buttons and dispatches on the view id in onToolbarClick.
        mViewDelegate.setOnClickListeners(this::onToolbarClick,
                R.id.iv_save, R.id.iv_rotate, R.id.editPicTv);
    }

    @Override
    public void finish() {
        super.finish();
        //关闭播放录音的开关
        SettingsStore.setPlayVoiceIng(false);
        // Called after super.finish so the exit uses these fade animations instead of the default
        // transition.
        overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
    }

    @Override
    protected Class<ImagePreviewPresenter> getViewDelegateClass() {
        return ImagePreviewPresenter.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        if (requestCode == 3850 && resultCode == RESULT_OK && editedPath != null) {
            Event event = new Event("edit_photo");
            // Subscribers receive the full path of the edited file.
            event.setParams(editedPath + imageSuffix);
            EventBus.getDefault().post(event);
            // when correcting work, move on to the next picture; otherwise close
            if (isCorrectWork) {
                int index = mViewDelegate.getCurrentPosition();
                // Example with 4 images: at index 2 the pager moves to index 3; at index 3 there
                // is no next image, so the activity closes.
                if (index < imageUrls.size() - 1) {
                    mViewDelegate.setCurrentPage(index + 1);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setImmerseColor(0xFF000000);
        // Extras fall back to these defaults: not correct-work mode, starting index 0, save button
        // shown, edit button hidden.
        isCorrectWork = getIntent().getBooleanExtra("is_correct_work", false);
        imageUrls = getIntent().getStringArrayListExtra("image_urls");
        int defaultSelection = getIntent().getIntExtra("select_index", 0);
        boolean showDownload = getIntent().getBooleanExtra("show_download", true);
        showEdit = getIntent().getBooleanExtra("is_show_edit", false);

        mViewDelegate.init(imageUrls, defaultSelection, showEdit);

        // Hides the save button when the caller passed show_download as false.
        if (!showDownload) {
            View view = findViewById(R.id.iv_save);
            view.setVisibility(View.GONE);
        }

        if (isCorrectWork) {
            // Correct-work mode only relabels the edit button; it still runs the same edit flow.
            TextView editTv = (TextView) mViewDelegate.findView(R.id.editPicTv);
            editTv.setText("圈划批改图片");
        }
    }

    @Override
    protected void onStop() {
        // Hides the guide before the activity stops, skipped when no view delegate exists.
        if (mViewDelegate != null) {
            mViewDelegate.hideGuide();
        }
        super.onStop();
    }
}
