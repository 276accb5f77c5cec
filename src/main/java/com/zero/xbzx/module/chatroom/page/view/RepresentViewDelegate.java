/*
 * Holds the appeal screen's widgets and actions. bindActivity attaches the activity and looks up
 * the reason check boxes, the description field and the photo views, all of which stay null until
 * then. choosePhoto asks for camera and storage permissions before it starts a one-photo picker.
 * showPhoto loads the picked file into the preview, and onRepresentSubmitted ends the flow after
 * RepresentDataBinder reports success.
 */
package com.zero.xbzx.module.chatroom.page.view;

import android.Manifest;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.chat.page.presenter.RepresentActivity;
import com.zero.xbzx.ui.photopicker.PhotoPicker;

import java.io.File;
import java.util.ArrayList;

/**
 * 申诉评价页面：申诉原因、描述和一张证据图片
 */
public class RepresentViewDelegate extends ActivityPresenter<RepresentActivity> {

    /**
     * These fields are public so the activity can read which reasons are ticked and what was
     * typed; they are assigned only in bindActivity.
     */
    public CheckBox multipleQuestionsCheck;
    public CheckBox unreasonableRequestsCheck;
    public CheckBox badReviewCheck;
    public EditText descriptionInput;
    public ImageView photoPreview;
    public ImageView photoDelete;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_represent;
    }

    public void bindActivity(RepresentActivity activity) {
        setActivity(activity);
        TextView title = findView(R.id.tv_title);
        title.setText("申诉");
        multipleQuestionsCheck = findView(R.id.cb_multiple_questions);
        unreasonableRequestsCheck = findView(R.id.cb_unreasonable_requests);
        badReviewCheck = findView(R.id.cb_bad_review);
        descriptionInput = findView(R.id.et_represent_description);
        photoPreview = findView(R.id.iv_represent_photo);
        photoDelete = findView(R.id.iv_delete);
    }

    /**
     * Opens the picker for one photo; the result comes back to the activity's onActivityResult.
     */
    public void choosePhoto(ArrayList<String> selectedPhotos, RepresentActivity activity) {
        activity.requestPermission("选择图片需要相机和存储权限，是否申请开通？",
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionListener() {
                    @Override
                    public void onGetPermission() {
                        // setSelected passes the paths already chosen so the picker opens with
                        // them marked, and setPhotoCount(1) limits the choice to one photo.
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setShowCamera(true)
                                .setSelected(selectedPhotos)
                                .start(activity);
                    }

                    @Override
                    public void onPermissionDenied() {
                        ToastUtils.showToast("拒绝了获取拍照权限");
                    }
                });
    }

    public void showPhoto(String path) {
        // The path is a local file, so Glide loads it through a File rather than a url string.
        Glide.with(getContext()).load(new File(path)).into(photoPreview);
    }

    /**
     * The appeal was accepted: tell the user and close the screen.
     */
    public void onRepresentSubmitted() {
        dismissLoading();
        ToastUtils.showToast("申诉已提交");
        // activity is null when bindActivity never ran; in that case only the toast is shown.
        if (activity != null) {
            activity.finish();
        }
    }
}
