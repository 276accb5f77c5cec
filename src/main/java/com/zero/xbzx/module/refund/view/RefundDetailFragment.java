/*
 * Fills the refund detail screen from one appeal. It shows the status with a three-step progress
 * bar, the group's subject icon and name, and the reason with up to three pictures. It also shows
 * the service number, creation time, refund method and group result. bindAppeal looks up each view
 * just before the helper that uses it, so each helper reads only fields assigned above it. Tapping
 * a picture opens an image preview that starts at that picture and holds the whole picture list.
 * Pictures, the refund method and the group result hide their views when absent.
 */
package com.zero.xbzx.module.refund.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zero.xbzx.R;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.ui.stepview.HorizontalStepView;
import com.zero.xbzx.ui.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RefundDetailFragment extends BaseLayoutPresenter {
    private TextView statusText;
    private HorizontalStepView stepView;
    private ImageView subjectIcon;
    private TextView groupNameText;
    private TextView reasonText;
    private TextView detailText;
    private ImageView picture1;
    private ImageView picture2;
    private ImageView picture3;
    private TextView serviceNumberText;
    private TextView createTimeText;
    private TextView payWayText;
    private TextView groupResultText;
    private View groupPlaceholderView;
    private LinearLayout groupLeaveLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_bill_detail;
    }

    /**
     * Needs the layout to exist; the order matters because bindStatus, bindGroup and
     * bindReasonAndPics use fields found just before them, and moving a helper above its findView
     * calls would leave its views null.
     */
    public void bindAppeal(AoStudentAppeal studentAppeal) {
        ((TextView) findView(R.id.tv_title)).setText("退款详情");
        statusText = findView(R.id.tv_refund_result);
        stepView = findView(R.id.view_step);
        bindStatus(studentAppeal);
        subjectIcon = findView(R.id.iv_group_avatar);
        groupNameText = findView(R.id.tv_group_name);
        bindGroup(studentAppeal);
        reasonText = findView(R.id.tv_refund_reason);
        detailText = findView(R.id.tv_refund_des);
        picture1 = findView(R.id.iv_refund_pic_1);
        picture2 = findView(R.id.iv_refund_pic_2);
        picture3 = findView(R.id.iv_refund_pic_3);
        bindReasonAndPics(studentAppeal);
        serviceNumberText = findView(R.id.tv_service_number);
        createTimeText = findView(R.id.tv_create_time);
        payWayText = findView(R.id.tv_refund_purse_way);
        groupResultText = findView(R.id.tv_group_result);
        groupPlaceholderView = findView(R.id.tv_group_placeview);
        groupLeaveLayout = findView(R.id.layout_group_leave);
        bindNumberAndTime(studentAppeal);
    }

    /**
     * Does nothing without a group; a missing or empty subject value leaves the icon as it was but
     * the group name is still set.
     */
    private void bindGroup(AoStudentAppeal studentAppeal) {
        if (studentAppeal.getAoGroup() != null) {
            if (!TextUtils.isEmpty(studentAppeal.getAoGroup().getSubjectvalue())) {
                // 第 4 到 6 位为科目编码
                String value = studentAppeal.getAoGroup().getSubjectvalue();
                // substring(3, 6) takes the characters at indexes 3, 4 and 5, so the value needs
                // at least six characters; for "abcdefgh" the code passed on is "def".
                String subjectName = Subject.getSubjectName(value.substring(3, 6));
                if (subjectName == null) {
                    // An empty name matches no case below, so only the icon is left as it was.
                    subjectName = "";
                }
                // A switch on a String compares with equals, so a name must match a case exactly
                // to change the icon.
                switch (subjectName) {
                    case "语文":
                        subjectIcon.setImageResource(R.mipmap.icon_subject_language_1);
                        break;
                    case "数学":
                        subjectIcon.setImageResource(R.mipmap.icon_subject_math_1);
                        break;
                    case "英语":
                        subjectIcon.setImageResource(R.mipmap.icocn_subject_english);
                        break;
                    case "奥数":
                        subjectIcon.setImageResource(R.mipmap.icon_subject_ao_1);
                        break;
                    case "物理":
                        subjectIcon.setImageResource(R.mipmap.icon_subject_physics_1);
                        break;
                    case "化学":
                        subjectIcon.setImageResource(R.mipmap.icon_subject_chemistry_1);
                        break;
                    case "生物":
                        subjectIcon.setImageResource(R.mipmap.icon_subject_biology_1);
                        break;
                    case "地理":
                        subjectIcon.setImageResource(R.mipmap.icon_subject_geography_1);
                        break;
                    case "政治":
                        subjectIcon.setImageResource(R.mipmap.icon_subject_politics);
                        break;
                    case "历史":
                        subjectIcon.setImageResource(R.mipmap.icon_subject_history);
                        break;
                    default:
                        break;
                }
            }
            // Set whether or not a subject icon was chosen above.
            groupNameText.setText(studentAppeal.getAoGroup().getGroupName());
        }
    }

    private void bindReasonAndPics(AoStudentAppeal studentAppeal) {
        reasonText.setText(getContext().getString(R.string.refund_manager_refund_reason, studentAppeal.getReason()));
        detailText.setText(studentAppeal.getDetails());
        // A null array hides all three slots; with more than three pictures only the first three
        // get slots, but the preview list still holds them all.
        String[] pics = studentAppeal.getPics();
        if (pics == null) {
            picture1.setVisibility(View.GONE);
            picture2.setVisibility(View.GONE);
            picture3.setVisibility(View.GONE);
        } else {
            // Built once and shared by the three click handlers, so each preview gets every
            // picture and not just the tapped one.
            final List<String> picList = Arrays.asList(studentAppeal.getPics());
            // Each slot is visible only if the array reaches its index; two pictures give visible,
            // visible, gone.
            picture1.setVisibility(studentAppeal.getPics().length > 0 ? View.VISIBLE : View.GONE);
            picture2.setVisibility(studentAppeal.getPics().length > 1 ? View.VISIBLE : View.GONE);
            picture3.setVisibility(studentAppeal.getPics().length > 2 ? View.VISIBLE : View.GONE);

            if (studentAppeal.getPics().length > 0) {
                GlideHelper.withContext(getContext())
                        .load(studentAppeal.getPics()[0])
                        .placeholder(ConfigFacade.getLaunchIconRes())
                        .into(picture1);
                // A listener is attached only to a slot that shows a picture, so hidden slots
                // never open a preview.
                picture1.setOnClickListener(v -> previewPicOne(picList, v));

            }
            if (studentAppeal.getPics().length > 1) {
                GlideHelper.withContext(getContext())
                        .load(studentAppeal.getPics()[1])
                        .placeholder(ConfigFacade.getLaunchIconRes())
                        .into(picture2);
                picture2.setOnClickListener(v -> previewPicTwo(picList, v));
            }
            if (studentAppeal.getPics().length > 2) {
                GlideHelper.withContext(getContext())
                        .load(studentAppeal.getPics()[2])
                        .placeholder(ConfigFacade.getLaunchIconRes())
                        .into(picture3);
                picture3.setOnClickListener(v -> previewPicThree(picList, v));
            }
        }
    }

    /**
     * The three handlers differ only in the start index they pass to startImagePreview.
     */
    private void previewPicOne(List<String> picList, View v) {
        startImagePreview(picList, 0);
    }

    private void previewPicTwo(List<String> picList, View v) {
        startImagePreview(picList, 1);
    }

    private void previewPicThree(List<String> picList, View v) {
        startImagePreview(picList, 2);
    }

    /**
     * The preview gets a fresh ArrayList copy of the URLs plus the index to open first, for
     * example 1 when the second picture is tapped.
     */
    private void startImagePreview(List<String> picList, int index) {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putExtra("image_urls", new ArrayList<>(picList));
        intent.putExtra("select_index", index);
        getContext().startActivity(intent);
        // Applied to the activity that ActivityStack reports on top right after startActivity,
        // which swaps the default transition for the fade animations.
        ActivityStack.getInstance().getTopActivity()
                .overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
    }

    /**
     * Number and time are always shown; the refund method and the group result each hide when null
     * or empty.
     */
    private void bindNumberAndTime(AoStudentAppeal studentAppeal) {
        serviceNumberText.setText(getContext().getString(R.string.refund_manager_refund_number, studentAppeal.getServiceno()));
        createTimeText.setText(getContext().getString(R.string.refund_manager_refund_create_time,
                DateUtils.formatDefault(studentAppeal.getCreateTime())));
        if (TextUtils.isEmpty(studentAppeal.getAction())) {
            payWayText.setVisibility(View.GONE);
        } else {
            payWayText.setText(studentAppeal.getAction());
        }
        // A non-empty result shows the result text, the placeholder and the leave layout together;
        // an empty one hides all three.
        if (TextUtils.isEmpty(studentAppeal.getResult())) {
            groupResultText.setVisibility(View.GONE);
            groupPlaceholderView.setVisibility(View.GONE);
            groupLeaveLayout.setVisibility(View.GONE);
        } else {
            groupResultText.setText(studentAppeal.getResult());
            groupPlaceholderView.setVisibility(View.VISIBLE);
            groupLeaveLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindStatus(AoStudentAppeal studentAppeal) {
        statusText.setText(studentAppeal.getStatusDes());
        bindSteps(studentAppeal.getStatus());
    }

    /**
     * Each step carries a label and a value: 1 when the status has reached it, -1 when not, and 3
     * for the rejected final step.
     */
    private void bindSteps(int status) {
        List<StepBean> stepBeanList = new ArrayList<>();
        StepBean stepBean1 = new StepBean("提交申请", status >= 0 ? 1 : -1);
        StepBean stepBean2 = new StepBean("人工审核中", status >= 1 ? 1 : -1);
        // Traces: status 0 gives 1, -1, -1; status 1 gives 1, 1, -1; status 2 gives 1, 1, 1 with
        // the last label 审核完毕; status 3 gives 1, 1 and then 审核不通过 with value 3.
        StepBean stepBean3 = status == 3 ? new StepBean("审核不通过", 3) : new StepBean("审核完毕", status > 1 ? 1 : -1);

        stepBeanList.add(stepBean1);
        stepBeanList.add(stepBean2);
        stepBeanList.add(stepBean3);

        // Every line and text color is white, so reached and unreached steps are told apart only
        // by their icons.
        stepView.setStepViewTexts(stepBeanList)
                .setTextSize(12)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(getContext(), android.R.color.white))
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(getContext(), R.color.white))
                .setStepViewComplectedTextColor(ContextCompat.getColor(getContext(), android.R.color.white))
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(getContext(), R.color.white))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_step_complete))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_step_un_complete))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_step_un_complete))
                .setStepsViewIndicatorFailedIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_step_un_failed));
    }
}
