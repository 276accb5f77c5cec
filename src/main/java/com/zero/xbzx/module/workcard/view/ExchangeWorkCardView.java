package com.zero.xbzx.module.workcard.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;

import java.util.List;

/**
 * Exchange of a work card code. A code for a card without a subject answers with the subjects to
 * choose from; the chosen one is exchanged with tv_subject_name.
 */
public class ExchangeWorkCardView extends BaseLayoutPresenter {

    public EditText codeInput;
    /**
     * The subject entry chosen from the exchange answer; empty until one is tapped.
     */
    public String selectedSubject = "";
    /**
     * The preCardId of the exchange answer the subject is chosen for.
     */
    public String selectedSubjectId;

    private Activity activity;
    private View subjectLayout;
    private LinearLayout subjectList;
    private TextView subjectButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_work_card;
    }

    public void init(Activity activity) {
        this.activity = activity;
        ((TextView) findView(R.id.tv_title)).setText("兑换作业卡");
        codeInput = findView(R.id.et_work_card_code);
        subjectLayout = findView(R.id.ll_subject_layout);
        subjectList = findView(R.id.ll_subject_list);
        subjectButton = findView(R.id.tv_subject_name);
        subjectLayout.setVisibility(View.GONE);
    }

    /**
     * Lists the subjects the exchanged code can be turned into. An entry that is a subject code
     * shows its name.
     */
    public void showSubjects(String preCardId, List<String> subjects) {
        selectedSubjectId = preCardId;
        selectedSubject = "";
        subjectButton.setText("请选择兑换科目");
        subjectList.removeAllViews();
        for (String subject : subjects) {
            TextView item = new TextView(activity);
            item.setPadding(24, 24, 24, 24);
            item.setText(subjectName(subject));
            item.setOnClickListener(v -> {
                selectedSubject = subject;
                for (int i = 0; i < subjectList.getChildCount(); i++) {
                    subjectList.getChildAt(i).setSelected(subjectList.getChildAt(i) == v);
                }
                subjectButton.setText("兑换" + subjectName(subject));
            });
            subjectList.addView(item);
        }
        subjectLayout.setVisibility(View.VISIBLE);
    }

    private static String subjectName(String subject) {
        Subjects s = Subjects.getSubject(subject);
        return s == null ? subject : s.name();
    }
}
