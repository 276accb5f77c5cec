package com.zero.xbzx.module.certify.subject.binder;

import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.certify.subject.view.EditSubjectViewDelegate;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.profile.binder.SubjectDataBinder;
import com.zero.xbzx.module.profile.data.SubjectSelectionState;

/**
 * Edits the teacher's subjects: shows the saved ones and saves the new choice, within the same
 * limit as the subject screen (three, nine for answering or full-time teachers).
 */
public class EditSubjectDataBinder extends SubjectDataBinder {

    public void bindView(EditSubjectViewDelegate view) {
        view.setOnSaveListener(() -> save(view));
        loadEditData(view);
    }

    private void save(EditSubjectViewDelegate view) {
        int limit = SubjectSelectionState.getSelectionType() == 1 || SubjectSelectionState.isAnswerMode() ? 9 : 3;
        if (view.selectedSubjects.isEmpty()) {
            ToastUtils.show("请至少选择一个科目");
            return;
        }
        if (view.selectedSubjects.size() > limit) {
            ToastUtils.show(limit == 3 ? "最多只能选三个科目" : "最多只能选九个科目");
            return;
        }
        UserLabel label = new UserLabel();
        label.setLabels(view.getSelectedLabels());
        saveLabel(label);
    }
}
