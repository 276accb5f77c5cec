/*
 * Collects a teacher's real name, ID number, teaching-certificate photo and ID-card photo and
 * submits them for certification. Tapping a slot records its code (100 certificate, 101 ID card)
 * in pickTarget and opens a one-photo picker, requesting camera and storage permission when
 * missing. The chosen photo, from onActivityResult or from PhotoPickerFragment.camerPath in
 * onResume, is compressed and renamed by processImage. processImage then stores the path for the
 * current slot and recomputes whether submit is enabled. The submit click sends the certificate
 * path followed by the ID path to the presenter.
 */
package com.zero.xbzx.module.usercenter.certify;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.DownloadListener;
import com.zero.xbzx.format.ImageCompressor;
import com.zero.xbzx.module.account3.TeacherCertificatingPresenter;
import com.zero.xbzx.module.user.account.CertificatePresenter;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;
import com.zero.xbzx.ui.photopicker.PhotoPicker;
import com.zero.xbzx.ui.photopicker.fragment.PhotoPickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 老师认证
 */
public class TeacherCertificatingActivity extends BaseActivity<TeacherCertificatingPresenter, CertificatePresenter> {
    /**
     * Null until a certificate image has been processed; submit stays disabled without it.
     */
    private String certificatePath;

    /**
     * Holds at most one path, the latest ID-card image.
     */
    private List<String> identityPaths;
    /**
     * Each processed path is appended here, but the submit click clears and rebuilds the list, so
     * only the certificate and ID paths are sent.
     */
    private List<String> materialPaths;

    // 100: 教师资格证, 101: 身份证
    private int pickTarget;

    /**
     * Static flags shared across instances. onCreate resets certificatePicked, and processImage
     * sets each one when its slot is filled.
     */
    public static boolean identityPicked, certificatePicked;

    /**
     * Every caller passes an empty preselection. The slot code is also the request code, so
     * onActivityResult can restore pickTarget.
     */
    private void openPicker(ArrayList<String> paths, int target) {
        pickTarget = target;
        if (PermissionHelper.hasPermissions(this, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(true)
                    .setSelected(paths)
                    .start(this, target);
        } else {
            requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？", new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void onGetPermission() {
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(true)
                            .setSelected(paths)
                            .start(TeacherCertificatingActivity.this, target);
                }

                @Override
                public void onPermissionDenied() {
                    ToastUtils.showPlainToast("拒绝了获取拍照权限");
                }
            });
        }
    }

    /**
     * Null or empty paths are ignored. Failure shows a toast via runOnUiThread; success files the
     * image under the slot held in pickTarget.
     */
    private void processImage(String srcPath) {
        if(TextUtils.isEmpty(srcPath)) {
            return;
        }
        File srcFile = new File(srcPath);
        ImageCompressor.INSTANCE.compress(srcFile,false, new DownloadListener() {
            @Override
            public void onFail(Exception e) {
                runOnUiThread(() -> {
                    LoadingDialogUtils.dismissLoading();
                    ToastUtils.showToast("处理失败");
                });
            }

            @Override
            public void onStart() {
                LoadingDialogUtils.showLoadingWithMessage("图片处理中...");
            }

            @Override
            public void onSuccess(File file) {
                LoadingDialogUtils.dismissLoading();
                // Renames the output to a time-stamped name in its folder, or to the source name
                // when the folders match. Example: /a/x.jpg compressed to /a/tmp.jpg becomes
                // /a/x.jpg again.
                File newFile = new File(file.getParent(), FileUtils.getTimeString() +"_realName.jpg");
                if(TextUtils.equals(srcFile.getParent(),newFile.getParent())) {
                    newFile = new File(file.getParent(),srcFile.getName());
                }
                file.renameTo(newFile);

                String path = newFile.getAbsolutePath();
                materialPaths.add(path);
                // A pickTarget other than 100 or 101 fills no slot, but the path is still appended
                // and the submit state is recomputed.
                if (pickTarget == 100) {
                    certificatePath = path;
                    certificatePicked = true;
                    mViewDelegate.loadCertificateImage(certificatePath);
                } else if (pickTarget == 101) {
                    mViewDelegate.loadFrontImage(path);
                    // Each ID pick replaces the previous one, so only the latest image is sent.
                    identityPaths.clear();
                    identityPaths.add(path);
                    identityPicked = true;
                }
                // Enabled only with a certificate path, one ID path, valid ID and name fields on
                // the view delegate, and both flags set. Any missing piece switches submit off,
                // even after a successful pick.
                if (!TextUtils.isEmpty(certificatePath) && !identityPaths.isEmpty() && mViewDelegate.idValid && mViewDelegate.nameValid && certificatePicked && identityPicked) {
                    mViewDelegate.setSubmitEnabled(true);
                } else {
                    mViewDelegate.setSubmitEnabled(false);
                }

                // Clearing the shared camera path stops the next onResume from processing the same
                // capture twice.
                PhotoPickerFragment.camerPath = "";
            }
        });
    }

    private void handleClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_navigate_icon) {
            finish();
        } else if (viewId == R.id.iv_teacher_certification_card) {
            openPicker(new ArrayList<>(), 100);
        } else if (viewId == R.id.iv_identify_card) {
            openPicker(new ArrayList<>(), 101);
        } else if (viewId == R.id.btn_submit_certificating_material) {
            // Cleared first so that repeated submits don't pile up paths. The certificate comes
            // first, then the ID image.
            materialPaths.clear();
            materialPaths.add(certificatePath);
            materialPaths.addAll(identityPaths);
            mBinder.uploadTeacherCertification(mViewDelegate.getRealName(), mViewDelegate.getIdentityNumber(), materialPaths, this);
        }
    }

    private void processPath(String path) {
        processImage(path);
    }

    @Override
    public CertificatePresenter getDataBinder() {
        return new CertificatePresenter();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(view -> handleClick(view), R.id.iv_navigate_icon, R.id.iv_teacher_certification_card, R.id.iv_identify_card, R.id.btn_submit_certificating_material, R.id.iv_identify_card_forhand);
    }


    @Override
    protected Class<TeacherCertificatingPresenter> getViewDelegateClass() {
        return TeacherCertificatingPresenter.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos != null && photos.size() > 0) {
                String path = photos.get(0);
                // The request code names the slot, so it restores pickTarget. Only the first
                // selected photo is used.
                if (requestCode == 100 || requestCode == 101) {
                    pickTarget = requestCode;
                }
                processImage(path);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initView(this);
        materialPaths = new ArrayList<>();
        identityPaths = new ArrayList<>();
        certificatePicked = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A camera capture may return through this static field rather than onActivityResult. It
        // is processed 100 ms later through a post on the view.
        String path = PhotoPickerFragment.camerPath;
        if(!TextUtils.isEmpty(path)) {
            mViewDelegate.getView().postDelayed(()->{
                processPath(path);
            },100);
        }
    }
}
