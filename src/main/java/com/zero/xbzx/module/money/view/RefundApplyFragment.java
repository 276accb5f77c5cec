/*
 * Builds the student refund-request form: a chosen reason, a required description, and proof
 * images shown in a three-column grid whose last entry is a placeholder. initView must run first,
 * since it finds the views, stores the activity and group, and sets up the grid. Images move
 * between picPaths (what the grid shows), uploadedPics (images already added to the form) and
 * selectedPics (paths handed to the picker or preview). submitRefund validates the form and stores
 * reason and details, which submitAppeal later copies into the appeal it hands to the binder.
 */
package com.zero.xbzx.module.money.view;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.mvp.presenter.PresenterActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.dragadapter.MyItemTouchHelperCallback;
import com.zero.xbzx.module.chat.dragadapter.SendImageAdapter;
import com.zero.xbzx.module.money.binder.AskRefundBinder;
import com.zero.xbzx.ui.CustomEditText;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.dialog.MaterialDialog;
import com.zero.xbzx.ui.photopicker.PhotoPicker;
import com.zero.xbzx.ui.photopicker.PhotoPreview;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RefundApplyFragment extends BaseLayoutPresenter implements SendImageAdapter.OnImageClickListener {
    public RecyclerView recyclerView;

    public LinearLayout bottomLayout;

    private TextView reasonText;

    private View dividerView;

    private TextView countText;

    private CustomEditText descriptionEdit;

    public SendImageAdapter imageAdapter;

    /**
     * Grid contents in display order, kept ending with the placeholder entry; loops that read
     * images stop at size - 1 to skip it.
     */
    private ArrayList<String> picPaths;
    /**
     * 已添加的图片路径
     */
    private Set<String> uploadedPics = new HashSet<>();
    /**
     * 已选择的图片
     */
    private ArrayList<String> selectedPics = new ArrayList<>();
    private String reason;
    private String details;
    private CipherHelper sensitiveChecker;
    private Activity activity;
    private AoGroup group;

    public void initView(Activity activity, int money, boolean isSingleCount, AoGroup group) {
        this.activity = activity;
        this.group = group;
        ((TextView) findView(R.id.tv_title_normal)).setText("申请退款");
        reasonText = findView(R.id.tv_ask_refund_reason);
        recyclerView = findView(R.id.login_phone_switcher);
        bottomLayout = findView(R.id.tv_retrieve_password_finish);
        dividerView = findView(R.id.v_divider_4);
        descriptionEdit = findView(R.id.edit_ask_for_leave_content);
        countText = findView(R.id.tv_ask_refund_amount_tips);
        // With a single count, the amount line and its divider are hidden, though the text below
        // is still filled in.
        if (isSingleCount) {
            countText.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        countText.setText("退款至钱包金额(￥" + money + ")");

        // The grid must exist before any image method runs; sensitiveChecker is used only by
        // submitRefund.
        setupImageList(activity);

        sensitiveChecker = new CipherHelper();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refund_apply;
    }

    private void setupImageList(Activity activity) {
        //初始化图片数据
        picPaths = new ArrayList<>();
        // Placeholder entry that stays last; images are inserted before it.
        picPaths.add("1");
        imageAdapter = new SendImageAdapter(activity, picPaths);
        imageAdapter.setOnClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(imageAdapter);
        ItemTouchHelper.Callback callback = new MyItemTouchHelperCallback(imageAdapter) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                try {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    // A swiped image no longer counts as already added, so the picker's allowance
                    // in pickPhotos grows again.
                    uploadedPics.remove(picPaths.get(adapterPosition));
                } catch (Exception e) {

                }
                super.onSwiped(viewHolder, direction);

            }
        };
        //用Callback构造ItemtouchHelper
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        //调用ItemTouchHelper的attachToRecyclerView方法建立联系
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void pickPhotos() {
        List<String> imagePaths = imageAdapter.getImagePaths();
        selectedPics.clear();
        //保留仍在列表中的已添加图片
        Set<String> pics = new HashSet<>();
        // Every grid entry except the trailing placeholder is collected, and added images that are
        // still shown are kept in pics.
        for (int i = 0; i < imagePaths.size() - 1; i++) {//需要去除一个临时item
            selectedPics.add(imagePaths.get(i));

            if (uploadedPics.contains(imagePaths.get(i))) {
                pics.add(imagePaths.get(i));
            }

        }
        //已添加的图片不再作为选择器的已选图片
        selectedPics.removeAll(uploadedPics);

        uploadedPics.clear();
        uploadedPics.addAll(pics);

        // Opens the picker directly when all three permissions are held. Otherwise it asks through
        // the top activity and opens the picker only after they are granted; with no top activity,
        // nothing happens.
        if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(), Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PhotoPicker.builder().setPhotoCount(3 - uploadedPics.size())
                    .setShowCamera(true)
                    .setSelected(selectedPics)
                    .start(activity);
        } else {
            PresenterActivity topActivity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
            if (topActivity != null) {
                topActivity.requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？", new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        new PermissionListener() {
                            @Override
                            public void onGetPermission() {
                                // The allowance is read from uploadedPics at grant time, not when
                                // the request was made.
                                PhotoPicker.builder().setPhotoCount(3 - uploadedPics.size())
                                        .setShowCamera(true)
                                        .setSelected(selectedPics)
                                        .start(activity);
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(AppContext.getInstance().getContext(), "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    public void setBottomVisible(boolean visible) {
        // Does nothing until initView has found the layout.
        if (bottomLayout != null) {
            if (visible) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /*学生点击申请退款时候的弹框*/
    public void showReasonDialog(Activity activity) {
        // Requires initView to have run, because this reads group for the method check and the
        // handlers write into reasonText.
        MaterialDialog reasonMaterialDialog = new MaterialDialog(activity);
        View view_dialog = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.layout_ask_refund_reason_dialog, null, false);

        TextView reason1 = view_dialog.findViewById(R.id.tv_reason_1);
        TextView reason2 = view_dialog.findViewById(R.id.tv_reason_2);
        TextView reason3 = view_dialog.findViewById(R.id.tv_reason_3);
        TextView reason4 = view_dialog.findViewById(R.id.tv_reason_4);
        TextView reason5 = view_dialog.findViewById(R.id.tv_reason_5);
        View v_divider_5 = view_dialog.findViewById(R.id.v_divider_5);
        TextView reason6 = view_dialog.findViewById(R.id.tv_reason_6);

        // For method "4", the first four options get new labels and the sixth option and its
        // divider are shown; otherwise they keep the texts from the layout.
        if ("4".equals(group.getMethod())) {
            reason1.setText("老师批改错误");
            reason2.setText("老师接单后长时间未批改");
            reason3.setText("问题批改不明确");
            reason4.setText("老师态度恶劣,影响我学习体验");
            reason6.setText("不问了");
            v_divider_5.setVisibility(View.VISIBLE);
            reason6.setVisibility(View.VISIBLE);
        }
        reasonMaterialDialog.setContentView(view_dialog);

        // Each option copies its own label into reasonText and dismisses the dialog; that label is
        // what submitRefund later sends as the reason.
        reason1.setOnClickListener(v -> {
            chooseGradingError(reason1, reasonMaterialDialog, v);
        });
        reason2.setOnClickListener(v -> {
            chooseLateGrading(reason2, reasonMaterialDialog, v);
        });
        reason3.setOnClickListener(v -> {
            chooseUnclearGrading(reason3, reasonMaterialDialog, v);
        });
        reason4.setOnClickListener(v -> {
            chooseBadAttitude(reason4, reasonMaterialDialog, v);
        });
        reason5.setOnClickListener(v -> {
            chooseReasonOption5(reason5, reasonMaterialDialog, v);
        });
        reason6.setOnClickListener(v -> {
            chooseDontAsk(reason6, reasonMaterialDialog, v);
        });

        reasonMaterialDialog.show();
    }

    private void chooseDontAsk(TextView reason6, MaterialDialog reasonMaterialDialog, View v) {
        reasonText.setText(reason6.getText());
        reasonMaterialDialog.dismiss();
    }

    private void chooseReasonOption5(TextView reason5, MaterialDialog reasonMaterialDialog, View v) {
        reasonText.setText(reason5.getText());
        reasonMaterialDialog.dismiss();
    }


    private void chooseBadAttitude(TextView reason4, MaterialDialog reasonMaterialDialog, View v) {
        reasonText.setText(reason4.getText());
        reasonMaterialDialog.dismiss();
    }


    private void chooseUnclearGrading(TextView reason3, MaterialDialog reasonMaterialDialog, View v) {
        reasonText.setText(reason3.getText());
        reasonMaterialDialog.dismiss();
    }


    private void chooseLateGrading(TextView reason2, MaterialDialog reasonMaterialDialog, View v) {
        reasonText.setText(reason2.getText());
        reasonMaterialDialog.dismiss();
    }


    private void chooseGradingError(TextView reason1, MaterialDialog reasonMaterialDialog, View v) {
        reasonText.setText(reason1.getText());
        reasonMaterialDialog.dismiss();
    }

    @Override
    public void onItemClick(View view, int position) {
        int viewId = view.getId();
        // Dispatches by the clicked child view: the add button opens the picker, delete removes
        // the image at position, and the image itself opens the preview.
        if (viewId == R.id.iv_add) {

            pickPhotos();

        } else if (viewId == R.id.im_delete) {

            removePic(position);

        } else if (viewId == R.id.iv_img) {

            showPhotoPreview(position);

        }
    }

    /**
     * 显示图片预览
     *
     * @param position
     */
    private void showPhotoPreview(int position) {
        selectedPics.clear();
        List<String> imagePaths = imageAdapter.getImagePaths();

        // The preview gets every image except the placeholder, opened at the tapped position with
        // deletion enabled; selectedPics is reused as its list.
        for (int i = 0; i < imagePaths.size() - 1; i++) {//需要去除一个目录临时item
            selectedPics.add(imagePaths.get(i));
        }
        PhotoPreview.builder()
                .setPhotos(selectedPics)
                .setCurrentItem(position)
                .setShowDeleteButton(true)
                .start(activity);
    }

    public void addPic(String imagePath) {
        // Marks the path as already added and inserts it just before the placeholder: [a,
        // placeholder] becomes [a, path, placeholder].
        uploadedPics.add(imagePath);
        this.picPaths.add(picPaths.size() - 1, imagePath);
        imageAdapter.notifyDataSetChanged();
    }

    public void submitRefund(AskRefundBinder binder, String groupId, int money) {

        // Reason and details are stored in fields because submitAppeal reads them; until this runs
        // they are null.
        reason = reasonText.getText().toString();

        details = descriptionEdit.getText().toString().trim();

        // Checks run in order and stop at the first failure: reason, description, sensitive words,
        // then at least one image.
        if (TextUtils.isEmpty(reason)) {
            UIToast.show("请选择退款原因！");
            return;
        }

        if (TextUtils.isEmpty(details)) {
            UIToast.show("请添加描述信息，帮您更快的解决问题！");
            return;
        }

        // Only the description is checked for sensitive words, not the reason.
        if (sensitiveChecker.isMatch(details)) {
            ToastUtils.showToast(AppContext.getInstance().getContext().getResources()
                    .getString(R.string.contain_sensitive_words));
            return;
        }

        if (imageAdapter.getImageFiles().size() > 0) {
            binder.uploadImages(activity, this, groupId, money);
        } else {
            UIToast.show("请添加上凭证，方便我们尽快给您回复！");
        }

    }

    public void submitAppeal(Activity activity, AskRefundBinder binder, String groupId,
                             int money, String[] pics) {

        String name = UserPrefs.getUserName();
        AoStudentAppeal studentAppeal = new AoStudentAppeal();
        studentAppeal.setUsername(name);
        studentAppeal.setReason(reason);
        studentAppeal.setDetails(details);
        studentAppeal.setGroupId(groupId);
        studentAppeal.setMoney(money);
        // Pics are set only when non-empty; otherwise the appeal keeps its default.
        if (pics != null && pics.length > 0) {
            studentAppeal.setPics(pics);
        }

        // The group stored by initView goes with the request.
        binder.askRefund(activity, studentAppeal, group);
    }

    public void refreshPicList(List<String> pics) {
        // Rebuilds the grid as the added images in HashSet iteration order, then the new pics,
        // then the placeholder: uploadedPics {a} with pics [b, c] gives [a, b, c, placeholder].
        picPaths.clear();
        picPaths.addAll(uploadedPics);
        picPaths.add("1");
        picPaths.addAll(picPaths.size() - 1, pics);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * index must point at a real image, not the placeholder. Only that one item is notified, not
     * the whole list, plus the last slot when the grid was at its cap.
     */
    public void removePic(int index) {
        // Removes by position, then drops the path from uploadedPics so the picker's allowance
        // grows.
        String remove = picPaths.remove(index);
        uploadedPics.remove(remove);
        if (imageAdapter != null) {
            imageAdapter.notifyImageRemoved(index);
        }
    }

    public void retainUploadedPics(List<String> pics) {
        //保留仍被选中的已添加图片
        Set<String> selected = new HashSet<>();
        for (String pic : pics) {
            if (uploadedPics.contains(pic)) {
                selected.add(pic);
            }
        }

        uploadedPics.clear();
        uploadedPics.addAll(selected);

        //旧数据中已选择的照片都清空
        pics.removeAll(uploadedPics);
        // The grid is reset to just the placeholder without notifying the adapter; refreshPicList
        // rebuilds it from uploadedPics and the remaining pics.
        picPaths.clear();
        picPaths.add("1");
    }
}
