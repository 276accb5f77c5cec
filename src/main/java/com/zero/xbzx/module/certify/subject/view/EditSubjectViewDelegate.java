package com.zero.xbzx.module.certify.subject.view;

import android.app.Activity;

import com.zero.xbzx.R;
import com.zero.xbzx.module.login.view.delegate.SubjectViewDelegate;

/**
 * The subject picker in edit mode, for a screen that wires nothing itself: the back icon closes
 * the screen and the save button runs the action the binder hands over.
 */
public class EditSubjectViewDelegate extends SubjectViewDelegate {

    public void initView() {
        setEditMode(true);
        findView(R.id.iv_navigate_icon).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setOnSaveListener(Runnable onSave) {
        findView(R.id.tv_auxiliary_tool_bottom).setOnClickListener(v -> onSave.run());
    }
}
