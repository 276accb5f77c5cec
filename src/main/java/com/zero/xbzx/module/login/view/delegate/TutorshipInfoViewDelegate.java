package com.zero.xbzx.module.login.view.delegate;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Second step of tutor setup: the grades the tutor teaches, grouped by stage. The stages that
 * hold a chosen grade are the tutor's tutoring stages.
 */
public class TutorshipInfoViewDelegate extends BaseLayoutPresenter {

    private final List<UserLabelTreeNode> selectedGrades = new ArrayList<>();
    private LabelTreePicker picker;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_tutorship_info;
    }

    public void initView() {
        ((TextView) findView(R.id.tv_title)).setText("辅导信息");
        picker = new LabelTreePicker((LinearLayout) findView(R.id.ll_tutorship_container), selectedGrades);
    }

    public void showLabels(UserLabelTreeNode root) {
        picker.show(root);
    }

    public String[] getSelectedTutors() {
        return picker.selectedSectionValues();
    }

    public String[] getSelectedLabels() {
        return picker.selectedValues();
    }
}
