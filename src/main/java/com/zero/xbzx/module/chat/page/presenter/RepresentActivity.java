/*
 * Collects an appeal for a chat group and submits it through the data binder. The appeal has a
 * required description, an optional single photo and reasons taken from three checkboxes. The
 * photo comes back from the delegate's picker in onActivityResult, which keeps only the first
 * path. On submit, an empty description is rejected with a toast. With no photo, the appeal is
 * submitted at once with an empty image value. With a photo, it is compressed, uploaded with a
 * token, and the upload response is passed to the binder as the image value. The groupId is read
 * from the launching intent in onCreate.
 */
package com.zero.xbzx.module.chat.page.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.upload.QiniuUploader;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ImageCompressor;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.chatroom.page.binder.RepresentDataBinder;
import com.zero.xbzx.module.chatroom.page.view.RepresentViewDelegate;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepresentActivity extends AppBaseActivity<RepresentViewDelegate, RepresentDataBinder> {

    private String description;
    private String groupId;
    private String requirements;
    /**
     * Holds at most one path; it is handed to the picker as the current selection and emptied by
     * the delete button.
     */
    private ArrayList<String> selectedPhotos;
    /**
     * Null or empty means no photo, which makes submit skip the upload branch.
     */
    private String picturePath;

    /**
     * Builds the reasons text from the checkboxes, each checked box adding its fixed phrase
     * followed by a comma. For example, checking the first and third boxes gives two phrases, each
     * ending in a comma. With nothing checked the result is an empty string, and with no view
     * delegate it is null.
     */
    private String getRequirements() {
        if (mViewDelegate == null) {
            return null;
        }
        // Reset on every call so that repeated submits do not pile up phrases from earlier calls.
        requirements = "";
        if (mViewDelegate.multipleQuestionsCheck.isChecked()) {
            requirements += "对方要求解答多题,";
        }
        if (mViewDelegate.unreasonableRequestsCheck.isChecked()) {
            requirements += "对方提出很多无理要求,";
        }
        if (mViewDelegate.badReviewCheck.isChecked()) {
            requirements += "对方故意给我差评,";
        }
        return requirements;
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            int id = v.getId();
            if (id == R.id.iv_navigate_icon) {
                finish();
            } else if (id == R.id.btn_up_question) {
                // The description is read only at submit time, not as the user types.
                description = mViewDelegate.descriptionInput.getText().toString();
                if (TextUtils.isEmpty(description)) {
                    ToastUtils.showMessage("描述内容不能为空");
                } else if (TextUtils.isEmpty(picturePath)) {
                    // No photo: submit immediately with an empty image argument.
                    mBinder.submitRepresent(description, "", groupId, getRequirements());
                } else {
                    uploadQuestion(description, picturePath);
                }
            } else if (id == R.id.btn_choose_up_pic) {
                mViewDelegate.choosePhoto(selectedPhotos, RepresentActivity.this);
            } else if (id == R.id.iv_delete) {
                // Clearing both the list and the path makes the next submit take the no-photo
                // branch and opens the picker with nothing preselected.
                selectedPhotos.clear();
                picturePath = "";
                mViewDelegate.photoPreview.setVisibility(View.GONE);
                mViewDelegate.photoDelete.setVisibility(View.GONE);
            }
        }, R.id.iv_navigate_icon, R.id.btn_up_question, R.id.btn_choose_up_pic, R.id.iv_delete);
    }

    public String createAvatarFileName() {
        Date now = new Date(System.currentTimeMillis());
        // The quoted 'avatar' is literal text, giving names such as avatar_yyyyMMdd_HHmmss.jpg;
        // two calls within the same second produce the same name.
        SimpleDateFormat format = new SimpleDateFormat("'avatar'_yyyyMMdd_HHmmss");
        String date = format.format(now);
        return date + ".jpg";
    }

    @Override
    protected Class<RepresentViewDelegate> getViewDelegateClass() {
        return RepresentViewDelegate.class;
    }

    @Override
    public RepresentDataBinder getDataBinder() {
        return (new RepresentDataBinder());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            List<String> paths = null;
            // picturePath is cleared for any OK result before the extras are read, so an OK result
            // without paths leaves no photo to upload.
            picturePath = "";
            if (data != null) {
                paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (paths != null && paths.size() > 0) {
                selectedPhotos.clear();
                // Only the first returned path is kept, even if the picker returns several.
                picturePath = paths.get(0);
                selectedPhotos.add(paths.get(0));
                mViewDelegate.showPhoto(paths.get(0));
                mViewDelegate.photoPreview.setVisibility(View.VISIBLE);
                mViewDelegate.photoDelete.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any click can arrive, because the picker and delete handlers use this
        // list directly.
        selectedPhotos = new ArrayList<>();
        // The groupId is passed as-is to every submit; it is null if the extra is absent.
        groupId = getIntent().getStringExtra("groupId");
        mViewDelegate.bindActivity(this);
    }

    private void uploadQuestion(final String content, String photoPath) {
        // A loading indicator is shown here, and the upload error callback dismisses it.
        DateUtils.showLoading(this, R.string.upload_data_processing);
        File file = new File(photoPath);
        File cropPictureDir = new File(AppConfig.getCropPictureDir());
        // Compressed to screen size. If compression throws, the original is renamed into the crop
        // directory, and file then points at the renamed path.
        try {
            // The compressed file is bounded by the screen's width and height.
            file = ImageCompressor.compress(file, cropPictureDir, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        } catch (IOException e) {
            e.printStackTrace();
            File renamed = new File(AppConfig.getCropPictureDir(), System.currentTimeMillis() + "crop.jpg");
            if (file.renameTo(renamed)) {
                file = renamed;
            }
        }
        if (photoPath != null) {
            QiniuUploader.getInstance().uploadFileWithToken(file, null, new QiniuUploader.ProgressListener() {
                @Override
                public void onError(Throwable e) {
                    DateUtils.dismissLoading();
                    ToastUtils.showFailure("上传图片失败！");
                }

                @Override
                public void onSuccess(String response) {
                    if (mBinder != null) {
                        // The reasons are read again when the upload completes, so the checkbox
                        // state at that moment is what gets submitted.
                        mBinder.submitRepresent(content, response, groupId, getRequirements());
                    }
                }

                @Override
                public void onProgress(double progress) {

                }
            });
        }
    }


}
