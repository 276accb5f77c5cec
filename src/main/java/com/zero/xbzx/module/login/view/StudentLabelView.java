/*
 * Drives a tagging screen where a student picks up to three tags in each of two groups, problems
 * (type 2) and flags (type 3), and can add custom tags through a dialog. initViews must run first:
 * it creates tagParams, the flow layouts and the text checker that later calls rely on, and it
 * starts the fade-in. showLabelConfig fills both flow layouts from a server config, and every tag
 * click goes through onTagClicked, which keeps the chosen texts in problemTags and flagTags.
 * collectLabelConfig packs those two lists with the user name, or returns null when nothing was
 * chosen.
 */
package com.zero.xbzx.module.login.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.LabelConfig;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.login.presenter.StudentLabelGuideActivity;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.ui.ZFlowLayout;
import com.zero.xbzx.widget.RelayoutDialog;

import java.util.ArrayList;
import java.util.List;

public class StudentLabelView extends ActivityPresenter<StudentLabelGuideActivity> {

    private ZFlowLayout problemFlowLayout;
    private ZFlowLayout flagFlowLayout;
    private LinearLayout.LayoutParams tagParams;
    private TextView headerText;
    private LinearLayout introLayout;
    private LinearLayout tagsContainer;
    private RelativeLayout contentContainer;
    /**
     * Set the first time the problem list reaches three tags; nothing in this class resets it.
     */
    private boolean limitReached;
    /**
     * Checks custom tag text; a match rejects the text with a warning toast.
     */
    private CipherHelper labelChecker;
    /**
     * Texts of the selected problem tags in click order; every add is guarded by a size check, so
     * the list holds at most three.
     */
    private ArrayList<String> problemTags = new ArrayList<>();
    private ArrayList<String> flagTags = new ArrayList<>();
    private TextView greetingText;
    private TextView helpButton;

    /**
     * Both lists come from the config and get the plus entry inserted at index 0 of the list the
     * getter returns. Problems become type 2 views and flags type 3 views, and that type decides
     * which list a click updates.
     */
    public void showLabelConfig(LabelConfig config) {
        List<String> problems = config.getProblems();
        // the first entry of each group acts as the "add custom tag" button
        problems.add(0, "  ＋  ");
        if (problems.size() > 0) {
            for (int i = 0; i < problems.size(); ++i) {
                TextView textView = this.createTagView(problems.get(i), this.tagParams, 2);
                this.problemFlowLayout.addView(textView);
            }
        }

        List<String> flagList = config.getFlags();
        flagList.add(0, "  ＋  ");
        if (flagList.size() > 0) {
            for (int i = 0; i < flagList.size(); ++i) {
                TextView textView = this.createTagView(flagList.get(i), this.tagParams, 3);
                this.flagFlowLayout.addView(textView);
            }
        }
    }

    /**
     * Any click enables the header text. The plus tag opens the custom dialog; every other tag
     * toggles. Deselecting removes the tag's text from its group's list. Selecting is refused with
     * a toast once the group holds three, so a fourth problem tag stays unselected.
     */
    private void onTagClicked(TextView tagView, int type, View v) {
        this.headerText.setEnabled(true);
        String textStr = tagView.getText().toString();
        // contains is used, so any tag text that includes the plus marker opens the dialog.
        if (textStr.contains("  ＋  ")) {
            this.showCustomTagDialog(type);
            return;
        }

        if (tagView.isSelected()) {
            tagView.setSelected(false);
            if (type == 2) {
                // Tags are matched by text, so two tags with equal text share one list entry; only
                // the first match is removed.
                this.removeMatchingTag(this.problemTags, textStr);
            } else {
                this.removeMatchingTag(this.flagTags, textStr);
            }
        } else if (type != 1) {
            if (type == 2) {
                if (this.problemTags.size() >= 3) {
                    ToastUtils.showPlainToast("每种标签最多选三个哦~");
                } else {
                    this.problemTags.add(textStr);
                    tagView.setSelected(true);
                }
                if (this.problemTags.size() == 3 && !this.limitReached) {
                    this.limitReached = true;
                }
            } else if (this.flagTags.size() >= 3) {
                ToastUtils.showPlainToast("每种标签最多选三个哦~");
            } else {
                this.flagTags.add(textStr);
                tagView.setSelected(true);
            }
        }
    }

    /**
     * Empty text, or text that labelChecker matches, shows a toast and leaves the dialog open.
     * Accepted text becomes a new tag appended to its group's flow. It is preselected only while
     * that group holds fewer than three, so at three it is added unselected. The dialog then
     * closes, even for type 1, which adds no view.
     */
    private void onCustomTagConfirmed(EditText editText, int type, Dialog dialog, View v) {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showSystemToast("请输入内容");
        } else if (this.labelChecker.isMatch(text)) {
            ToastUtils.showToast(AppContext.getInstance().getContext().getResources().getString(R.string.anti_obscene_label_tips));
        } else {
            TextView tagView = this.createTagView(text, this.tagParams, type);
            if (type != 1) {
                if (type == 2) {
                    if (this.problemTags.size() < 3) {
                        tagView.setSelected(true);
                        this.problemTags.add(text);
                    }
                    this.problemFlowLayout.addView(tagView);
                } else {
                    if (this.flagTags.size() < 3) {
                        tagView.setSelected(true);
                        this.flagTags.add(text);
                    }
                    this.flagFlowLayout.addView(tagView);
                }
            }
            dialog.dismiss();
        }
    }

    /**
     * Builds the input dialog for one tag group: a title chosen by type, input capped at 10
     * characters by a LengthFilter, a live character counter and a submit button that hands off to
     * onCustomTagConfirmed. It can be closed with the close icon, the back key or a touch outside.
     */
    private void showCustomTagDialog(int type) {
        Dialog dialog = new RelayoutDialog(activity, R.style.NoBgDialog);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_custom_edit, null, false);
        dialogView.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.dismiss());

        EditText editText = (EditText) dialogView.findViewById(R.id.etCustomAdd);
        TextView countText = (TextView) dialogView.findViewById(R.id.tvInput);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        TextView titleText = (TextView) dialogView.findViewById(R.id.tvLabelDescription);
        if (type == 1) {
            titleText.setText("我是什么样的人");
        } else if (type == 2) {
            titleText.setText("我想解决的问题");
        } else {
            titleText.setText("我的近期目标");
        }
        dialogView.findViewById(R.id.ivSubmit)
                .setOnClickListener(view -> onCustomTagConfirmed(editText, type, dialog, view));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The counter is rendered through the tag_input_length format with the current
                // length; clearing the field resets it to 0.
                int length = charSequence.length();
                if (length > 0) {
                    if (length == 11) {
                        ToastUtils.showPlainToast("文字不能超过10个字哦");
                    } else {
                        countText.setText(StudentLabelView.this.getContext().getString(R.string.tag_input_length, length));
                    }
                } else if (length == 0) {
                    countText.setText(StudentLabelView.this.getContext().getString(R.string.tag_input_length, 0));
                }
            }
        });
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Must run before showLabelConfig and before any click, because it creates tagParams and
     * labelChecker. It sets the greeting from the nickname and the config, then starts the
     * fade-in. It moves the help button below the status bar: at density 3, a 72 px status bar
     * plus a 30 px margin gives a 102 px top margin and a 30 px right margin.
     */
    public void initViews() {
        this.tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        NestedScrollView scrollView = (NestedScrollView) this.findView(R.id.scrollView);

        ZFlowLayout assetLabel = (ZFlowLayout) this.findView(R.id.flow_assess_label);
        this.problemFlowLayout = (ZFlowLayout) this.findView(R.id.flow_problem_label);
        this.flagFlowLayout = (ZFlowLayout) this.findView(R.id.flow_flag_label);
        this.headerText = (TextView) this.findView(R.id.tv_label);
        this.introLayout = (LinearLayout) this.findView(R.id.ll_intro);
        this.tagsContainer = (LinearLayout) this.findView(R.id.ll_bottom_tag);
        this.contentContainer = (RelativeLayout) this.findView(R.id.rl_content);
        this.greetingText = (TextView) this.findView(R.id.tvGreeting);
        this.helpButton = (TextView) this.findView(R.id.tvCommonWrong);
        this.greetingText.setText("hi，" + UserPrefs.getNickname() + "，我是你的学习小助手"
                + ConfigStore.getConfig().sundry.waiter + "！学习上的问题和目标都可以和我说说哦！");

        this.playEnterAnimation();
        this.labelChecker = new CipherHelper();
        int statusHeight = ScreenUtils.getStatusBarHeight(AppContext.getInstance().getContext());
        // The margins are changed only when the button's params are RelativeLayout ones.
        if (this.helpButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.helpButton.getLayoutParams();
            int margin = ScreenUtils.dpToPxAppContext(10.0F);
            layoutParams.setMargins(0, statusHeight + margin, margin, 0);
            this.helpButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns null only when both lists are empty. Otherwise the two field lists are passed to the
     * config setters along with the stored user name.
     */
    public LabelConfig collectLabelConfig() {
        if (flagTags.size() == 0 && problemTags.size() == 0) {
            return null;
        }

        LabelConfig config = new LabelConfig();
        config.setFlags(flagTags);
        config.setProblems(problemTags);
        config.setUsername(UserPrefs.getUserName());
        return config;
    }

    /**
     * Every caller passes the same tagParams object, so all tags share one LayoutParams instance
     * with 12 dp right and bottom margins. The click listener captures the type, which routes the
     * click inside onTagClicked.
     */
    private TextView createTagView(String text, LinearLayout.LayoutParams params, int type) {
        final TextView textView = new TextView(this.getContext());
        params.setMargins(0, 0, this.dpToPx(12.0F), this.dpToPx(12.0F));
        textView.setTextSize(14.0F);
        textView.setBackgroundResource(R.drawable.shape_label_select);
        textView.setCompoundDrawablePadding(15);
        textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.bg_label_select));
        textView.setPadding(this.dpToPx(12.0F), this.dpToPx(5.0F), this.dpToPx(12.0F), this.dpToPx(5.0F));
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setOnClickListener((view) -> {
            onTagClicked(textView, type, view);
        });
        return textView;
    }

    /**
     * Fades in the intro for 800 ms, then the content container for 800 ms. When that ends, the
     * tag area, the header and the help button become visible, and the header and tag area fade in
     * together over 800 ms, about 2400 ms in all.
     */
    private void playEnterAnimation() {
        final ObjectAnimator animatorAlphaIntro = ObjectAnimator.ofFloat(this.introLayout, "alpha",
                new float[]{0.0F, 0.5F, 1.0F});
        final ObjectAnimator animatorAlphaContent = ObjectAnimator.ofFloat(this.contentContainer, "alpha",
                new float[]{0.0F, 0.5F, 1.0F});

        animatorAlphaIntro.setDuration(800L);

        animatorAlphaIntro.start();
        animatorAlphaIntro.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatorAlphaContent.setDuration(800L);

                animatorAlphaContent.start();
                StudentLabelView.this.contentContainer.setVisibility(View.VISIBLE);
            }
        });
        animatorAlphaContent.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                StudentLabelView.this.tagsContainer.setVisibility(View.VISIBLE);
                StudentLabelView.this.headerText.setVisibility(View.VISIBLE);
                StudentLabelView.this.findView(R.id.tvCommonWrong).setVisibility(View.VISIBLE);
                ObjectAnimator headerAnim = ObjectAnimator.ofFloat(StudentLabelView.this.headerText, "alpha",
                        new float[]{0.0F, 0.5F, 1.0F});
                headerAnim.setDuration(800L);
                headerAnim.start();
                ObjectAnimator tagAnim = ObjectAnimator.ofFloat(StudentLabelView.this.tagsContainer, "alpha",
                        new float[]{0.0F, 0.5F, 1.0F});
                tagAnim.setDuration(800L);
                tagAnim.start();
            }
        });
    }

    /**
     * Removes only the first equal entry and stops, so the index shift after remove() does no
     * harm. An empty list, or one with no match, is left unchanged.
     */
    private void removeMatchingTag(ArrayList<String> list, String text) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i).equals(text)) {
                    list.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 5 dp at density 1.5 is 7.5,
     * which becomes 8.
     */
    protected int dpToPx(float dp) {
        float density = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_student_label;
    }
}
