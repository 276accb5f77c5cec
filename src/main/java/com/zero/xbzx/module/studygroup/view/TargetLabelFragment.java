/*
 * Builds a flow of selectable tag views from server label flags plus the user's saved targets, and
 * keeps the chosen texts in selectedTags. initData must run first: it creates the word filter,
 * finds the flow layout, makes the shared layout params and splits the user's comma-separated
 * target string. bindLabels then drops flags that repeat a target, appends the targets, and
 * creates one view per label. createTagView pre-selects any view whose text is a target. Clicks
 * toggle selection while fewer than three tags are chosen, and the leading ＋ tile opens a dialog
 * whose text becomes a new tag once it passes the filter.
 */
package com.zero.xbzx.module.studygroup.view;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.LabelConfig;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.studygroup.presenter.MyTargetActivity;
import com.zero.xbzx.ui.TitleBarLayout;
import com.zero.xbzx.ui.ZFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class TargetLabelFragment extends ActivityPresenter<MyTargetActivity> {

    private ZFlowLayout flowLayout;
    /**
     * Texts of the selected tags. Click handling only adds while fewer than three are held, but
     * createTagView adds pre-selected targets directly.
     */
    public ArrayList<String> selectedTags = new ArrayList<>();
    /**
     * Saved targets split on commas in initData; null when the user has none. bindLabels trims the
     * entries in place.
     */
    private String[] targets;
    /**
     * One LayoutParams instance is shared by every tag view, and createTagView sets its margins
     * again each time.
     */
    private LinearLayout.LayoutParams tagLayoutParams;
    /**
     * Created in initData; a match blocks custom tag text.
     */
    private CipherHelper filter;

    /**
     * Runs when the dialog's done button is tapped. Empty text shows a toast and keeps the dialog
     * open, and filtered text shows word_filter_tip and also keeps it open. Otherwise the view is
     * always added to the flow and the dialog is closed, but it is selected only while fewer than
     * three tags are selected, so with three already chosen the new tag appears unselected.
     */
    private void addCustomTag(EditText input, Dialog dialog, View v) {
        String text = input.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            boolean match = filter.isMatch(text);
            if (match) {
                showToast(activity.getString(R.string.word_filter_tip));
                return;
            }
            TextView contentTv = createTagView(text, tagLayoutParams);
            if (this.selectedTags.size() < 3) {
                this.selectedTags.add(text);
                contentTv.setSelected(true);
            }
            flowLayout.addView(contentTv);
            dialog.dismiss();
        } else {
            ToastUtils.showSystemToast("请输入内容");
        }
    }

    /**
     * Builds a cancelable dialog from dialog_target: tapping hide_view, touching outside or
     * pressing back dismisses it, and the done button hands the field to addCustomTag.
     */
    private void showAddTagDialog() {
        final Dialog dialog = new Dialog(activity, R.style.dialog1);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_target, null, false);
        view.findViewById(R.id.hide_view).setOnClickListener(v -> dialog.dismiss());
        EditText input = view.findViewById(R.id.et_content);
        TextView tvInputLen = view.findViewById(R.id.tv_input_len);
        // Caps the typed text at 10 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        TextView tvTile = view.findViewById(R.id.tv_title);
        tvTile.setText("我的近期目标");
        view.findViewById(R.id.tv_done).setOnClickListener(v -> addCustomTag(input, dialog, v));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshes the counter through format_feedback_input_len with the current length,
                // and writes 0 once the field is cleared.
                int currentLen = s.length();
                if (currentLen > 0) {
                    if (currentLen == 11) {
                        ToastUtils.showPlainToast("文字不能超过10个字哦");
                    } else {
                        tvInputLen.setText(getContext().getString(R.string.format_feedback_input_len, s.length()));
                    }
                } else if (currentLen == 0) {
                    tvInputLen.setText(getContext().getString(R.string.format_feedback_input_len, 0));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Creates a tag with 12dp right and bottom margins and 12dp by 5dp padding; its selected state
     * drives the background and the targets color list. If the text equals a saved target, the
     * view starts selected and the text is added to selectedTags, once for each equal target
     * entry.
     */
    private TextView createTagView(String content, LinearLayout.LayoutParams layoutParams) {
        TextView contentTv = new TextView(getContext());
        int margin = ScreenUtils.dpToPxAppContext(12);
        int verticalMargin = ScreenUtils.dpToPxAppContext(12);
        layoutParams.setMargins(0, 0, margin, verticalMargin);
        contentTv.setTextSize(14);
        contentTv.setBackgroundResource(R.drawable.bg_mine_purpose);
        contentTv.setCompoundDrawablePadding(15);
        contentTv.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.targets));
        int paddingVertical = ScreenUtils.dpToPxAppContext(5);
        contentTv.setPadding(ScreenUtils.dpToPxAppContext(12), paddingVertical,
                ScreenUtils.dpToPxAppContext(12), paddingVertical);
        contentTv.setLayoutParams(layoutParams);
        contentTv.setText(content);
        if (targets != null && targets.length > 0) {
            for (String label : targets) {
                if (label.equals(content)) {
                    selectedTags.add(label);
                    contentTv.setSelected(true);
                }
            }
        }
        contentTv.setOnClickListener(v->onTagClicked(contentTv, v));
        return contentTv;
    }

    /**
     * Drops selected entries whose text equals the given text.
     */
    private void removeTag(ArrayList<String> selectedList, String text) {
        // Steps the index back after each removal so the element shifted into slot i is checked
        // too; for example, [x, x] with text x ends empty rather than [x].
        if (selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).equals(text)) {
                    selectedList.remove(i);
                    i--;
                }
            }
        }
    }


    /**
     * A tile whose text contains the ＋ marker opens the add dialog instead of toggling. Otherwise
     * a selected tag is deselected and every equal entry is dropped from selectedTags; an
     * unselected tag is selected only while fewer than three are chosen, and a toast is shown
     * otherwise.
     */
    private void onTagClicked(TextView contentTv, View v) {
        String content = contentTv.getText().toString();
        if (content.contains("  ＋  ")) {
            showAddTagDialog();
        } else {
            if (contentTv.isSelected()) {
                contentTv.setSelected(false);
                removeTag(selectedTags, content);
            } else {
                if (selectedTags.size() < 3) {
                    selectedTags.add(content);
                    contentTv.setSelected(true);
                } else {
                    ToastUtils.showPlainToast("最多选三个哦~");
                }
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_target_label;
    }

    /**
     * Must run before bindLabels, which needs filter, flowLayout, tagLayoutParams and targets. The
     * back icon finishes the activity, and a null or empty target string leaves targets null.
     */
    public void initData(MyTargetActivity activity, UserInfo userInfo) {
        filter = new CipherHelper();
        flowLayout = findView(R.id.ll_flow_layout);
        tagLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TitleBarLayout titleBarLayout = findView(R.id.title_bar);
        titleBarLayout.getLeftIconView().setOnClickListener(v -> activity.finish());
        String target = userInfo.getTarget();
        if (!TextUtils.isEmpty(target)) {
            targets = target.split(",");
        }
    }

    /**
     * A null config renders nothing. The list returned by getFlags is changed in place.
     */
    public void bindLabels(LabelConfig labelConfig) {
        if (labelConfig != null) {
            List<String> labelNames = labelConfig.getFlags();
            // The add tile is inserted first so it renders at the head of the flow.
            labelNames.add(0, "  ＋  ");
            if (targets != null && targets.length > 0) {
                //判断全局标签是否存在已选中的label
                Iterator<String> iterator = labelNames.iterator();
                // The first pass, over the ＋ entry, trims every target, since no trimmed target
                // equals the padded marker. Later passes compare flags against trimmed text and
                // stop at the first match, removing that flag.
                while (iterator.hasNext()) {
                    String labelName = iterator.next();
                    for (int i = 0; i < targets.length; i++) {
                        this.targets[i] = targets[i].trim();
                        if (TextUtils.equals(labelName, this.targets[i])) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                // Targets go after the remaining flags. For example, target "a, b" and flags [b,
                // c] give [＋, c, a, b], and a and b render selected.
                labelNames.addAll(Arrays.asList(targets));
            }
            if (labelNames.size() > 0) {
                // Each view comes from createTagView, which also records the pre-selected targets
                // in selectedTags.
                for (int i = 0; i < labelNames.size(); i++) {
                    TextView contentTv = createTagView(labelNames.get(i), tagLayoutParams);
                    flowLayout.addView(contentTv);
                }
            }
        }
    }
}
