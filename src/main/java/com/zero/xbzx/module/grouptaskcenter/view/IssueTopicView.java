/*
 * Screen logic for writing in a study group: in topic mode it creates a topic from a title, a
 * description and a background URL, otherwise it posts a comment with up to three images. Shown
 * images live in imagePaths, which ends with the placeholder entry "1", so the loops over the
 * adapter's list stop one short of the end. newImagePaths records images added through addImage,
 * and the picker limit is reduced by that count. submitTopic validates the comment text and either
 * hands it to TopicPublishPresenter.publishWithImages or calls sendTopic, which builds the
 * TopicRecord. bindView must run first, as it finds every view and builds the adapter.
 */
package com.zero.xbzx.module.grouptaskcenter.view;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.task.TopicRecord;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.dragadapter.MyItemTouchHelperCallback;
import com.zero.xbzx.module.chat.dragadapter.SendImageAdapter;
import com.zero.xbzx.module.grouptaskcenter.presenter.IssueTopicActivity;
import com.zero.xbzx.module.group.presenter.TopicPublishPresenter;
import com.zero.xbzx.ui.CustomEditText;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.photopicker.PhotoPicker;
import com.zero.xbzx.ui.photopicker.PhotoPreview;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 小组发起话题
 */

public class IssueTopicView extends ActivityPresenter<IssueTopicActivity> implements SendImageAdapter.OnImageClickListener {
    public SendImageAdapter imageAdapter;
    public RecyclerView recyclerView;
    /**
     * Backing list given to the adapter: image paths or URLs followed by the trailing "1"
     * placeholder.
     */
    private ArrayList<String> imagePaths;
    /**
     * Scratch list rebuilt by previewImage and pickImages before each launch.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private TextView submitButton;
    private Activity hostActivity;
    public LinearLayout progressLayout;
    public EditText titleEdit;
    /**
     * Set by setBackground; validateInput rejects an empty value.
     */
    public String backgroundUrl;
    public ImageView createImageView;
    /**
     * true for creating a topic, false for posting a view; it picks the bindView branch and the
     * picker limit of 1 or 3.
     */
    private boolean isTopicIssue;
    /**
     * Paths added through addImage that are still shown; entries removed by delete or swipe are
     * dropped so the picker limit is not used up by them.
     */
    private Set<String> newImagePaths = new HashSet<>();
    private CipherHelper sensitiveWordFilter;
    public CustomEditText contentEdit;
    private CustomEditText feedbackEdit;
    /**
     * Text captured by submitTopic and read by sendTopic, so sendTopic sends whatever the last
     * submitTopic stored.
     */
    private String topicContent;

    private void setupImageGrid(Activity activity) {
        imagePaths = new ArrayList<>();
        // Placeholder that stays last; every insertion goes before it at size()-1.
        imagePaths.add("1");
        imageAdapter = new SendImageAdapter(activity, imagePaths);
        // The adapter caps at 3 even in topic mode, where pickImages allows only 1.
        imageAdapter.setMaxCount(3);
        imageAdapter.setOnClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(imageAdapter);
        MyItemTouchHelperCallback callback = new MyItemTouchHelperCallback(imageAdapter) {
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder,
                                 int direction) {
                try {
                    final int adapterPosition = viewHolder.getAdapterPosition();
                    // The bounds check keeps a stale position from reaching the list; the removal
                    // runs before the base callback's onSwiped.
                    if (adapterPosition > -1 && adapterPosition < imagePaths.size()) {
                        newImagePaths.remove(imagePaths.get(adapterPosition));
                    }
                } catch (Exception ignored) {
                }
                super.onSwiped(viewHolder, direction);
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
    }

    private void previewImage(int position) {
        selectedPaths.clear();
        List<String> images = imageAdapter.getImagePaths();
        // Stops one short to leave out the placeholder: [a, b, "1"] previews [a, b].
        for (int i = 0; i < images.size() - 1; i++) {
            selectedPaths.add(images.get(i));
        }
        PhotoPreview.builder()
                .setPhotos(selectedPaths)
                .setCurrentItem(position)
                .setShowDeleteButton(true)
                .start(hostActivity);
    }

    public void removeImage(int position) {
        // The removed path also leaves newImagePaths, which frees one picker slot.
        String s = imagePaths.remove(position);
        newImagePaths.remove(s);
        if (imageAdapter != null) {
            imageAdapter.notifyImageRemoved(position);
        }
    }

    public void bindView(final Activity activity, final String topicPrice, boolean isTopicIssue) {
        this.isTopicIssue = isTopicIssue;
        hostActivity = activity;
        TextView title = (TextView) findView(R.id.tv_title);
        TextView nameJob = (TextView) findView(R.id.tv_refund_reason);
        recyclerView = (RecyclerView) findView(R.id.recyclerView_refund);
        createImageView = (ImageView) findView(R.id.iv_create_image);
        progressLayout = (LinearLayout) findView(R.id.refund_progreee);
        titleEdit = (EditText) findView(R.id.ed_topic_content);//话题
        contentEdit = (CustomEditText) findView(R.id.et_topic_content);//描述
        TextView bottom_initiate = (TextView) findView(R.id.tv_bottom_initiate);
        TextView details = (TextView) findView(R.id.tv_topic_details);
        LinearLayout topcontent = (LinearLayout) findView(R.id.ll_topcontent);
        LinearLayout andOrUpdateTopic = (LinearLayout) findView(R.id.li_create_topic);
        TextView bottom_surplus = (TextView) findView(R.id.tv_bottom_surplus);//今日剩余次数
        submitButton = (TextView) findView(R.id.tv_auxiliary_tool);//提交按钮

        TextView inputNumber = (TextView) findView(R.id.input_number);//输入数量

        LinearLayout bottomButton = (LinearLayout) findView(R.id.li_bottom_button);
        feedbackEdit = (CustomEditText) findView(R.id.et_feedback_question);
        // Title capped at 15 characters and description at 120, matching the counter and toast
        // below.
        ViewUtils.setInputFilters(titleEdit, 15);
        ViewUtils.setInputFilters(contentEdit, 120);//描述输入限制
        // Topic mode shows the create section and bottom button with topicPrice as the remaining
        // count; the other mode shows the submit button, pale at first, and uses topicPrice as the
        // details text.
        if (isTopicIssue) {
            title.setText("发起话题");
            submitButton.setVisibility(View.GONE);
            topcontent.setVisibility(View.GONE);//隐藏内容
            andOrUpdateTopic.setVisibility(View.VISIBLE);//发布话题的内容
            bottom_surplus.setText("今日剩余次数：" + topicPrice + "次");
            bottomButton.setVisibility(View.VISIBLE);
            contentEdit.setNumLength(120);
        } else {
            bottomButton.setVisibility(View.GONE);
            andOrUpdateTopic.setVisibility(View.GONE);
            topcontent.setVisibility(View.VISIBLE);
            title.setText("写下看法");
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText("发布");
            submitButton.setTextColor(Color.parseColor("#C9E6FF"));
            details.setText(topicPrice);
            feedbackEdit.setNumLength(120);
        }
        setupImageGrid(activity);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int length = s.length();
                if (length > 0) {
                    // The toast fires when the length hits the 15-character cap; the counter uses
                    // the same 15-character format.
                    if (length == 15) {
                        ToastUtils.showPlainToast("文字不能超过15个字哦");
                    }
                    inputNumber.setText(getContext().getString(R.string.text_editing_count_15, length));
                } else if (length == 0) {
                    inputNumber.setText(getContext().getString(R.string.text_editing_count_15, 0));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 有内容时才允许发布
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The submit button is enabled and darkened only while the feedback field has
                // text.
                if (s.length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(Color.parseColor("#45A9FF"));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(Color.parseColor("#C9E6FF"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sensitiveWordFilter = new CipherHelper();
    }

    public void pickImages() {
        List<String> images = imageAdapter.getImagePaths();
        selectedPaths.clear();
        Set<String> savedImages = new HashSet<>();
        // Copies the shown images, minus the placeholder, and keeps only the newImagePaths entries
        // still shown, so images no longer shown stop counting against the limit.
        for (int i = 0; i < images.size() - 1; i++) {
            selectedPaths.add(images.get(i));
            if (newImagePaths.contains(images.get(i))) {
                savedImages.add(images.get(i));
            }
        }
        // Images added through addImage are taken out of the pre-selection, so the picker
        // pre-selects only the others.
        selectedPaths.removeAll(newImagePaths);
        newImagePaths.clear();
        newImagePaths.addAll(savedImages);
        // Example: comment mode with two added images leaves 3 - 2 = 1 photo; topic mode allows 1
        // in total.
        int maxCount = isTopicIssue ? 1 : 3;
        if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(), Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PhotoPicker.builder()
                    .setPhotoCount(maxCount - newImagePaths.size())
                    .setShowCamera(true)
                    .setSelected(selectedPaths)
                    .start(hostActivity);
        } else {
            // 取得权限
            final BaseActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
            // With no top activity, no permission request is made and nothing happens.
            if (activity != null) {
                final int count = maxCount;
                activity.requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？", new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, new PermissionListener() {
                    @Override
                    public void onGetPermission() {
                        // newImagePaths is read again when permission arrives, so the count
                        // reflects changes made while the prompt was open.
                        PhotoPicker.builder()
                                .setPhotoCount(count - newImagePaths.size())
                                .setShowCamera(true)
                                .setSelected(selectedPaths)
                                .start(hostActivity);
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(AppContext.getInstance().getContext(), "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public void submitTopic(TopicPublishPresenter topicPublishPresenter, String topicId) {
        topicContent = feedbackEdit.getText().toString();
        // Empty text is rejected first, then text containing a sensitive word; publishing starts
        // only after both checks pass.
        if (TextUtils.isEmpty(topicContent)) {
            UIToast.show("请添加话题信息");
        } else if (sensitiveWordFilter.isMatch(feedbackEdit.getText().toString())) {
            ToastUtils.showToast(AppContext.getInstance().getContext().getResources().getString(R.string.content_have_sensitive_word));
        } else {
            // If the adapter has image files, publishWithImages gets this view and the topic id;
            // otherwise sendTopic runs at once with no image list.
            if (imageAdapter.getImageFiles().size() > 0) {
                topicPublishPresenter.publishWithImages(hostActivity, this, topicId);
            } else {
                sendTopic(hostActivity, topicPublishPresenter, topicId, null);
            }

        }
    }

    public void setBackground(String url) {
        this.backgroundUrl = url;
        // Stores the URL and at once asks the host activity to submit, so validateInput's
        // background check passes only after this call.
        activity.submitTopic();
    }

    public void setImageList(List<String> imageUrlList) {
        // Rebuilds the list as added images, then the given URLs, then the placeholder: after "1"
        // is appended, inserting at size()-1 puts the URLs just before it, so newImagePaths {a}
        // and URLs [u] give [a, u, "1"].
        imagePaths.clear();
        imagePaths.addAll(newImagePaths);
        imagePaths.add("1");
        imagePaths.addAll(imagePaths.size() - 1, imageUrlList);
        imageAdapter.notifyDataSetChanged();
    }

    public void setProgressVisible(boolean visible) {
        if (progressLayout != null) {
            if (visible) {
                progressLayout.setVisibility(View.VISIBLE);
            } else {
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    public boolean validateInput() {
        String content = titleEdit.getText().toString();
        if (sensitiveWordFilter.isMatch(content)) {
            ToastUtils.showToast("话题名称中包含敏感词");
            return false;
        }
        if (sensitiveWordFilter.isMatch(contentEdit.getText().toString())) {
            ToastUtils.showToast("话题描述中包含敏感词");
            return false;
        }
        // Runs after both sensitive-word checks; a clean 5-character title fails here.
        if (content.length() < 6) {
            ToastUtils.showPlainToast("话题名称不能少于6个字哦~");
            return false;
        }
        if (TextUtils.isEmpty(backgroundUrl)) {
            ToastUtils.showPlainToast("选择一张背景图片吧~");
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.issue_topic_layout;
    }

    @Override
    public void dismissToast() {
        setProgressVisible(false);
    }

    @Override
    public void showLoading() {
        setProgressVisible(true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Routes adapter clicks by view id: the add tile opens the picker, delete removes the
        // image at that position, and an image opens the preview.
        int id = view.getId();
        if (id == R.id.iv_add) {
            pickImages();
        } else if (id == R.id.im_delete) {
            removeImage(position);
        } else if (id == R.id.iv_img) {
            previewImage(position);
        }
    }

    public void addImage(String imagePath) {
        newImagePaths.add(imagePath);
        // Inserts before the placeholder: [a, "1"] becomes [a, b, "1"].
        imagePaths.add(imagePaths.size() - 1, imagePath);
        imageAdapter.notifyDataSetChanged();
    }

    public void sendTopic(Activity activity, TopicPublishPresenter topicPublishPresenter, String topicId, List<String> images) {
        TopicRecord topicRecord = new TopicRecord();
        topicRecord.setTaskId(topicId);
        topicRecord.setContent(topicContent);
        topicRecord.setNickname(UserPrefs.getNickname());
        topicRecord.setAvatar(UserPrefs.getAvatar());
        // URLs are set only for a non-empty list; null or empty leaves the record without images.
        if (images != null && images.size() > 0) {
            topicRecord.setImageUrls(images);
        }
        topicPublishPresenter.publishComment(activity, topicRecord);
    }

    public void retainNewImages(List<String> savedImages) {
        // Keeps in newImagePaths only the entries found in savedImages.
        Set<String> newImages = new HashSet<>();
        for (String savedImage : savedImages) {
            if (newImagePaths.contains(savedImage)) {
                newImages.add(savedImage);
            }
        }
        newImagePaths.clear();
        newImagePaths.addAll(newImages);
        // Changes the caller's list: entries that stay in newImagePaths are removed from it.
        savedImages.removeAll(newImagePaths);
        // Leaves only the placeholder, so the list shows no images until it is refilled.
        imagePaths.clear();
        imagePaths.add("1");
    }
}
