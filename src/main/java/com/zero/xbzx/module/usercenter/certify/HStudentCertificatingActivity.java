/*
 * Collects a student's real name, ID number and three photos (diploma, ID card, hand-held ID card)
 * and submits them for certification. Tapping a slot stores its code (100, 101 or 102) in
 * pickTarget and opens a one-photo picker, asking for camera and storage permission first if
 * needed. A photo from onActivityResult, or from PhotoPickerFragment.camerPath checked in
 * onResume, goes to processImage. processImage compresses it, renames it and files its path under
 * the current slot, then sets submit to canSubmit(). The submit click sends the stored paths to
 * the presenter.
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
import com.zero.xbzx.module.account3.StudentCertifyActivity;
import com.zero.xbzx.module.user.account.CertificatePresenter;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;
import com.zero.xbzx.ui.photopicker.PhotoPicker;
import com.zero.xbzx.ui.photopicker.fragment.PhotoPickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HStudentCertificatingActivity extends BaseActivity<StudentCertifyActivity, CertificatePresenter> {

    /**
     * Absolute path of each slot's processed image; null until that slot has been filled.
     */
    private String diplomaPath;
    private String identityCardPath;
    private String handIdentityPath;

    /**
     * Created in onCreate and rebuilt from the slot paths on every submit click.
     */
    private List<String> materialPaths;
    // 100: 学历证明, 101: 身份证, 102: 手持身份证
    private int pickTarget;

    /**
     * Static, so they outlive the activity; onCreate resets all three, and processImage sets the
     * one for the filled slot.
     */
    public static boolean diplomaPicked, identityCardPicked, identityCardBackPicked;

    /**
     * Every caller passes an empty preselection. The slot code doubles as the request code, which
     * lets onActivityResult restore pickTarget.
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
            // Once permission is granted, the callback launches the same picker; on denial only a
            // toast appears.
            requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？", new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void onGetPermission() {
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(true)
                            .setSelected(paths)
                            .start(HStudentCertificatingActivity.this, target);
                }

                @Override
                public void onPermissionDenied() {
                    ToastUtils.showPlainToast("拒绝了获取拍照权限");
                }
            });
        }
    }

    /**
     * Null or empty paths are ignored. onFail routes its dialog and toast through runOnUiThread;
     * onSuccess files the result under the slot held in pickTarget.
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
                // The output gets a time-stamped name in its own folder, unless that folder is the
                // source's, where the source name is reused. Example: source /a/x.jpg compressed
                // to /a/tmp.jpg ends up as /a/x.jpg.
                File newFile = new File(file.getParent(), FileUtils.getTimeString() +"_realName.jpg");
                if(TextUtils.equals(srcFile.getParent(),newFile.getParent())) {
                    newFile = new File(file.getParent(),srcFile.getName());
                }
                file.renameTo(newFile);

                String path = newFile.getAbsolutePath();
                // A pickTarget outside 100 to 102 fills no slot but still recomputes the submit
                // state.
                if (pickTarget == 100) {
                    mViewDelegate.loadDiploma(path);
                    diplomaPath = path;
                    diplomaPicked = true;
                } else if (pickTarget == 101) {
                    mViewDelegate.loadIdentityCard(path);
                    identityCardPath = path;
                    identityCardPicked = true;
                } else if (pickTarget == 102) {
                    handIdentityPath = path;
                    identityCardBackPicked = true;
                    mViewDelegate.loadHandIdentityCard(handIdentityPath);
                }

                mViewDelegate.setSubmitEnabled(canSubmit());

                // Clearing the shared camera path keeps the next onResume from processing the same
                // capture again.
                PhotoPickerFragment.camerPath = "";
            }
        });
    }

    /**
     * Requires both ID-card paths and valid name and ID fields on the view delegate. It also
     * requires all three picked flags; the diploma counts through its flag.
     */
    private boolean canSubmit() {
        if (TextUtils.isEmpty(handIdentityPath)) {
            return false;
        }
        if (TextUtils.isEmpty(identityCardPath)) {
            return false;
        }
        return mViewDelegate.identityValid && mViewDelegate.nameValid && identityCardPicked && identityCardBackPicked && diplomaPicked;
    }

    private void handleClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_navigate_icon) {
            finish();
        } else if (viewId == R.id.iv_diploma_img) {
            openPicker(new ArrayList<>(), 100);
        } else if (viewId == R.id.iv_identify_card) {
            openPicker(new ArrayList<>(), 101);
        } else if (viewId == R.id.iv_identify_card_forhand) {
            openPicker(new ArrayList<>(), 102);
        } else if (viewId == R.id.btn_submit_certificating_material) {
            // Cleared first so that repeated submits don't pile up paths. Order: diploma and ID
            // card when set, then the hand-held path.
            materialPaths.clear();
            if(!TextUtils.isEmpty(diplomaPath)) {
                materialPaths.add(diplomaPath);
            }
            if(!TextUtils.isEmpty(identityCardPath)) {
                materialPaths.add(identityCardPath);
            }
            materialPaths.add(handIdentityPath);
            mBinder.uploadCollegeCertification(mViewDelegate.getRealName(), mViewDelegate.getIdentity(), materialPaths);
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
        mViewDelegate.setOnClickListeners(view -> handleClick(view), R.id.iv_navigate_icon, R.id.iv_diploma_img, R.id.iv_identify_card, R.id.btn_submit_certificating_material, R.id.iv_identify_card_forhand);
    }

    @Override
    protected Class<StudentCertifyActivity> getViewDelegateClass() {
        return StudentCertifyActivity.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code names the slot, so it restores pickTarget. Only the first selected
        // photo is used.
        if (resultCode == RESULT_OK) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // A cancelled pick or an empty selection changes nothing.
            if (photos != null && photos.size() > 0) {
                String path = photos.get(0);
                if (requestCode == 100 || requestCode == 101 || requestCode == 102) {
                    pickTarget = requestCode;
                }
                processImage(path);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initViews(this);
        materialPaths = new ArrayList<>();

        diplomaPicked = false;
        identityCardPicked = false;
        identityCardBackPicked = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A camera capture can come back through this static field instead of a picker result. It
        // is processed 100 ms later through a post on the view.
        String path = PhotoPickerFragment.camerPath;
        if(!TextUtils.isEmpty(path)) {
            mViewDelegate.getView().postDelayed(()->{
                processPath(path);
            },100);
        }
    }
}
