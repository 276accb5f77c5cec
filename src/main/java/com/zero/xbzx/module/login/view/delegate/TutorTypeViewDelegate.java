/*
 * Lists tutor types as tappable rows and keeps one index that points into both the type list and
 * the row list, which are filled in step. initView must run first, since it finds the container
 * and disables the next button. showTutorTypes rebuilds the rows and picks the first one. Every
 * tap goes through select, which restyles all rows and enables the button only while an index is
 * chosen.
 */
package com.zero.xbzx.module.login.view.delegate;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.login.model.TutorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of tutor setup: one row per tutor type, exactly one chosen (the first at start).
 * The next button is enabled once the types are shown.
 */
public class TutorTypeViewDelegate extends BaseLayoutPresenter {

    private final List<TutorBean> tutorTypes = new ArrayList<>();
    private final List<TextView> rows = new ArrayList<>();
    /**
     * -1 means nothing is chosen; otherwise it indexes both tutorTypes and rows.
     */
    private int selectedIndex = -1;
    /**
     * Null until initView runs, so showTutorTypes needs initView to have been called first.
     */
    private LinearLayout container;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_tutor_type;
    }

    public void initView() {
        ((TextView) findView(R.id.tv_title)).setText("选择身份");
        container = findView(R.id.ll_tutor_type_container);
        findView(R.id.btn_setting_tutor_type_next).setEnabled(false);
    }

    public void showTutorTypes(List<TutorBean> types) {
        // All three are cleared together so a repeated call neither duplicates rows nor leaves the
        // two lists out of step.
        tutorTypes.clear();
        rows.clear();
        container.removeAllViews();
        if (types != null) {
            tutorTypes.addAll(types);
        }
        for (int i = 0; i < tutorTypes.size(); i++) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText(tutorTypes.get(i).getName());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int pad = LabelTreePicker.dp(getContext(), 14);
            row.setPadding(pad, pad, pad, pad);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Vertical margins are half the padding: 14 dp of padding gives 7 dp above and below.
            params.setMargins(pad, pad / 2, pad, pad / 2);
            row.setLayoutParams(params);
            row.setOnClickListener(v -> select(index));
            rows.add(row);
            container.addView(row);
        }
        // An empty or null list selects -1, which keeps the next button disabled.
        select(tutorTypes.isEmpty() ? -1 : 0);
    }

    private void select(int index) {
        selectedIndex = index;
        // Every row is restyled, so exactly one row, or none at -1, looks chosen.
        for (int i = 0; i < rows.size(); i++) {
            boolean on = i == index;
            rows.get(i).setBackgroundResource(on ? R.drawable.background_round_blue : R.drawable.background_gray_corner);
            rows.get(i).setTextColor(getContext().getResources().getColor(on ? R.color.blue_006EFF : R.color.gray_666666));
        }
        findView(R.id.btn_setting_tutor_type_next).setEnabled(index >= 0);
    }

    /**
     * The chosen type, or null while none is shown.
     */
    public TutorBean getSelectedTutor() {
        return selectedIndex >= 0 ? tutorTypes.get(selectedIndex) : null;
    }
}
