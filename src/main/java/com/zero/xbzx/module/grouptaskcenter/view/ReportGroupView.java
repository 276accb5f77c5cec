/*
 * Manages a report form: a description field, a three-column grid of up to three images, and a
 * progress layout. initViews must run first, because it binds the views and builds the adapter
 * that every other method uses. Taps on grid items open the photo picker, delete an image or open
 * a preview. Results come back through addPhoto, restoreSelection and showPhotos. checkedPhotos is
 * shared state: it tracks paths added through addPhoto, and its size is taken off the picker's
 * three-image limit. submit checks the text, then either uploads images through the presenter or
 * goes straight to submitReport.
 */
package com.zero.xbzx.module.grouptaskcenter.view;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.studygroup.Inform;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.module.chat.dragadapter.MyItemTouchHelperCallback;
import com.zero.xbzx.module.chat.dragadapter.SendImageAdapter;
import com.zero.xbzx.module.group.presenter.InformPresenter;
import com.zero.xbzx.ui.CustomEditText;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.photopicker.PhotoPicker;
import com.zero.xbzx.ui.photopicker.PhotoPreview;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *Description: 举报文字描述相关view
 */

public class ReportGroupView extends BaseLayoutPresenter implements SendImageAdapter.OnImageClickListener {
    /**
     * Scratch list rebuilt by previewPhoto and pickPhotos; it holds every adapter path except the
     * last one.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Paths added through addPhoto. Each is removed again by a swipe, by removePhoto, or when it
     * no longer appears in the adapter's paths.
     */
    private Set<String> checkedPhotos = new HashSet<>();
    public LinearLayout progressLayout;
    public RecyclerView recyclerView;
    private CustomEditText feedbackEdit;
    // 需要显示在 RecyclerView上的图片
    private ArrayList<String> photoList;
    public SendImageAdapter adapter;
    private String reportContent;
    /**
     * Set once in initViews and sent unchanged as the Inform type.
     */
    private int reportType;

    private Activity activity;


    /**
     * The list starts with the single entry "1". addPhoto and showPhotos keep that entry at the
     * end and insert real paths before it.
     */
    private void setupRecyclerView(Activity activity) {
        photoList = new ArrayList<>();
        photoList.add("1");
        adapter = new SendImageAdapter(activity, photoList);
        adapter.setMaxCount(3);
        adapter.setOnClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        MyItemTouchHelperCallback callback = new MyItemTouchHelperCallback(adapter) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // 侧滑删除之后 更新缓存里面的图片选择数据
                try {
                    // If the position is out of range or the list access fails, the exception is
                    // ignored and the swipe still reaches super.onSwiped.
                    int position = viewHolder.getAdapterPosition();
                    checkedPhotos.remove(photoList.get(position));
                } catch (Exception ignore) {
                }
                super.onSwiped(viewHolder, direction);
            }
        };
        //将ItemTouchHelper和recyclerView绑定
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

    }

    /**
     * 预览图片
     *
     * @param position
     */
    private void previewPhoto(int position) {
        selectedPhotos.clear();
        List<String> imagePaths = adapter.getImagePaths();
        // The loop stops one short of the end so the trailing entry is not previewed.
        for (int i = 0; i < imagePaths.size() - 1; i++) {
            selectedPhotos.add(imagePaths.get(i));
        }
        PhotoPreview.builder()
                .setPhotos(selectedPhotos)
                .setCurrentItem(position)
                .setShowDeleteButton(true)
                .start(activity);

    }

    private void pickPhotos() {
        List<String> imagePaths = adapter.getImagePaths();
        selectedPhotos.clear();
        // Collects the checked paths that are still in the adapter, so paths removed since then
        // are dropped from checkedPhotos.
        Set<String> tempChecked = new HashSet<>();

        for (int i = 0; i < imagePaths.size() - 1; i++) {
            selectedPhotos.add(imagePaths.get(i));
            if (checkedPhotos.contains(imagePaths.get(i))) {
                tempChecked.add(imagePaths.get(i));
            }
        }
        //先从selected中删除之前checked过的
        selectedPhotos.removeAll(checkedPhotos);
        checkedPhotos.clear();
        //再保留下来仍然存在的
        checkedPhotos.addAll(tempChecked);

        if (!PermissionHelper.hasPermissions(AppContext.getInstance().getContext(), Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // The permission request goes through whichever activity is on top of the stack. If
            // there is none, the method returns without opening the picker.
            BaseActivity baseActivity = (BaseActivity) ActivityStack.getInstance().getTopActivity();

            if (baseActivity != null) {
                baseActivity.requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？", new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                    @Override
                    public void onGetPermission() {

                        // Runs only after the permission is granted, with the same limit and
                        // selection that were computed before the request.
                        PhotoPicker.builder()
                                .setPhotoCount(3 - checkedPhotos.size())
                                .setShowCamera(true)
                                .setSelected(selectedPhotos)
                                .start(activity);
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(AppContext.getInstance().getContext(), "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show();
                    }
                });
            }


            return;
        }

        // 最多添加3张图片
        PhotoPicker.builder()
                .setPhotoCount(3 - checkedPhotos.size())
                .setShowCamera(true)
                .setSelected(selectedPhotos)
                .start(activity);
    }

    @Override
    public void onItemClick(View v, int position) {

        int id = v.getId();
        if (id == R.id.iv_add) {
            pickPhotos();
        } else if (id == R.id.im_delete) {
            removePhoto(position);
        } else if (id == R.id.iv_img) {
            previewPhoto(position);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.report_group_layout;
    }

    /**
     * Inserts before the trailing entry: [x, "1"] becomes [x, p, "1"]. The path is also recorded
     * as checked.
     */
    public void addPhoto(String addPath) {
        checkedPhotos.add(addPath);
        photoList.add(photoList.size() - 1, addPath);
        adapter.notifyDataSetChanged();
    }

    /* 提交举报内容*/
    public void submitReport(Activity activity, InformPresenter presenters, String groupId, List<String> images) {

        Inform inform = new Inform();
        inform.setRecordId(groupId);
        inform.setContent(reportContent);
        inform.setType(reportType);
        // Pictures are set only when the list is non-null and non-empty, so a text-only report
        // leaves pics unset.
        if (images != null && images.size() > 0) {
            inform.setPics(images);
        }
        presenters.submitReport(activity, inform);
    }


    /**
     * Keeps only the checked paths that appear in paths, then removes those paths from the
     * caller's list. photoList is reset to just the trailing entry, and the adapter is not
     * notified here.
     */
    public void restoreSelection(List<String> paths) {
        Set<String> tempChecked = new HashSet<>();
        for (String path : paths) {
            if (checkedPhotos.contains(path)) {
                tempChecked.add(path);
            }
        }
        checkedPhotos.clear();
        checkedPhotos.addAll(tempChecked);
        paths.removeAll(checkedPhotos);
        photoList.clear();
        photoList.add("1");
    }

    /**
     * 移除 一张图片
     *
     * @param position
     */
    public void removePhoto(int position) {
        // Removes the entry from photoList and from checkedPhotos. The adapter is notified only if
        // it has already been built.
        String remove = photoList.remove(position);
        checkedPhotos.remove(remove);
        if (adapter != null) {
            adapter.notifyImageRemoved(position);
        }
    }


    /**
     * 初始化控件
     *
     * @param activity
     */
    public void initViews(Activity activity, int type) {

        reportType = type;
        this.activity = activity;

        TextView titleText = (TextView) findView(R.id.tv_title);
        titleText.setText("举报");

        TextView publicContent = (TextView) findView(R.id.tv_refund_reason);
        recyclerView = (RecyclerView) findView(R.id.recyclerView_refund);
        progressLayout = (LinearLayout) findView(R.id.refund_progreee);

        feedbackEdit = (CustomEditText) findView(R.id.et_feedback_question);
        // Passes 120 to the edit field's setNumLength.
        feedbackEdit.setNumLength(120);
        //初始化recyclerView
        setupRecyclerView(activity);

    }

    public void submit(InformPresenter presenters, String groupId) {
        // Empty text stops the submit with a toast, before any upload starts.
        reportContent = feedbackEdit.getText().toString();
        if (TextUtils.isEmpty(reportContent)) {
            UIToast.show("请添加描述信息");
            return;
        }
        // Passes this view to the presenter so the upload can call back into it. Without image
        // files, the report is sent at once with null images.
        if (adapter.getImageFiles().size() > 0) {
            presenters.uploadReportImages(activity, this, groupId);
        } else {
            //没有图片需要上传
            submitReport(activity, presenters, groupId, null);
        }
    }

    public void showPhotos(List<String> urls) {
        // Rebuilds the list in this order: checked paths, then urls, then the trailing entry. For
        // example, checked {a} and urls [b, c] give [a, b, c, "1"]. The checked paths come from a
        // HashSet, so their relative order is not fixed.
        photoList.clear();
        photoList.addAll(checkedPhotos);
        photoList.add("1");
        photoList.addAll(photoList.size() - 1, urls);
        adapter.notifyDataSetChanged();
    }

    public void setProgressVisible(boolean isShow) {
        // Safe to call before initViews; the call does nothing until progressLayout is bound.
        if (null != progressLayout) {
            if (isShow) {
                progressLayout.setVisibility(View.VISIBLE);
            } else {
                progressLayout.setVisibility(View.GONE);
            }
        }
    }
}
