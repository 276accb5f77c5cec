package com.zero.xbzx.module.login.view.delegate;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Teacher subject picker: one row of subject tags per stage. In edit mode the bottom save button
 * shows; otherwise the next button of the setup flow does.
 */
public class SubjectViewDelegate extends BaseLayoutPresenter {

    /**
     * Subjects chosen so far, in tap order.
     */
    public final List<UserLabelTreeNode> selectedSubjects = new ArrayList<>();
    private LabelTreePicker picker;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_setting_teacher_subject;
    }

    public void setEditMode(boolean editMode) {
        ((TextView) findView(R.id.tv_title)).setText(editMode ? "编辑科目" : "选择科目");
        findView(R.id.tv_auxiliary_tool_bottom).setVisibility(editMode ? View.VISIBLE : View.GONE);
        findView(R.id.btn_setting_user_info_next).setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the subject tree; subjects the server marks selected start chosen.
     */
    public void showSubjects(UserLabelTreeNode root) {
        if (picker == null) {
            picker = new LabelTreePicker((LinearLayout) findView(R.id.ll_subject_container), selectedSubjects);
        }
        picker.show(root);
    }

    public String[] getSelectedLabels() {
        if (picker == null) {
            return new String[0];
        }
        return picker.selectedValues();
    }
}
