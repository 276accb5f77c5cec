/*
 * Binds the profile editing screen: initView looks up the row views once, bindUserInfo turns a
 * UserInfo into display text, and the bottom text panel is read with getContent and closed with
 * hideKeyboard. bindUserInfo does nothing until initView has run, so initView must come first.
 * Missing values show as "未设置", and gender, grade, identity, birthday and region are each
 * translated from codes or raw fields before display.
 */
package com.zero.xbzx.module.account3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.usercenter.presenter.UserInfoActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * View of the profile editing screen: one row per field (avatar, nickname, gender, grade,
 * identity, birthday, region, target, signature) and a bottom text panel.
 */
public class UserInfoEditDelegate extends ActivityPresenter<UserInfoActivity> {

    /** Identity codes are 1-based positions in this list, as IdentitySelectDialog reports them. */
    private static final String[] IDENTITIES = {"学生", "爸爸", "妈妈", "其他亲属"};

    /**
     * Ids the owning screen wires to its click handler, covering the navigation icon, each
     * editable row and the bottom panel's cancel and ok buttons.
     */
    private static final int[] CLICKABLE_IDS = {
            R.id.iv_navigate_icon, R.id.rl_user_avatar, R.id.rl_edit_nickname, R.id.rl_teacher_user_mark,
            R.id.rl_student_user_grade, R.id.rl_edit_user_gender, R.id.rl_edit_user_district, R.id.rl_user_age,
            R.id.tv_text_cancel, R.id.tv_text_ok, R.id.targetLayout, R.id.rl_student_user_identity
    };

    /** The bottom text panel; the screen hides it before opening a picker. */
    public View bottomLayout;
    public TextView identityTextView;

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView genderView;
    private TextView gradeView;
    private TextView birthdayView;
    private TextView regionView;
    private TextView targetView;
    private TextView signatureView;
    private EditText contentEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_editing_new;
    }

    /**
     * Must run after the layout is inflated; it also starts with the bottom panel hidden.
     */
    public void initView() {
        bottomLayout = findView(R.id.bottomLayout);
        identityTextView = findView(R.id.edit_user_identity);
        avatarView = findView(R.id.iv_user_avatar);
        nicknameView = findView(R.id.edit_user_nick_name);
        genderView = findView(R.id.tv_user_gender);
        gradeView = findView(R.id.tv_student_grade);
        birthdayView = findView(R.id.edit_user_age);
        regionView = findView(R.id.edit_user_region);
        targetView = findView(R.id.targetContentTv);
        signatureView = findView(R.id.tv_teacher_mark);
        contentEdit = findView(R.id.bottom_layout_edit);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Returns a copy so a caller changing the array cannot alter the shared constant.
     */
    public int[] getClickableIds() {
        return CLICKABLE_IDS.clone();
    }

    public void bindUserInfo(UserInfo info) {
        // A null nicknameView means initView has not run yet, so there are no views to fill.
        if (info == null || nicknameView == null) {
            return;
        }
        GlideLoader.loadCroppedUrlWithPlaceholder(info.getAvatar(), avatarView, R.mipmap.user_main_top_logo);
        nicknameView.setText(orUnset(info.getNickname()));
        // Gender code 1 shows 男, 2 shows 女, and any other value shows 未设置.
        genderView.setText(info.getGender() == 1 ? "男" : info.getGender() == 2 ? "女" : "未设置");
        String grade = Grade.getGradeName(info.getEducation());
        // The name derived from the education code wins; the raw grade string is only a fallback
        // when that name is empty.
        gradeView.setText(orUnset(TextUtils.isEmpty(grade) ? info.getGrade() : grade));
        int identity = info.getIdentity();
        // Identity 2 shows IDENTITIES[1], 爸爸; 0, 5 or a negative value falls outside 1..4 and
        // shows 未设置.
        identityTextView.setText(identity >= 1 && identity <= IDENTITIES.length ? IDENTITIES[identity - 1] : "未设置");
        // Birthday is epoch milliseconds, and 0 counts as unset; other values are formatted as
        // yyyy-MM-dd in the device's time zone.
        birthdayView.setText(info.getBirthday() == 0L ? "未设置"
                : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(info.getBirthday())));
        // Province "广东" with region "深圳" gives "广东 深圳"; a region equal to the province is dropped,
        // giving "广东"; both null give "", which trim leaves empty and orUnset turns into 未设置.
        String region = (info.getProvince() == null ? "" : info.getProvince())
                + (info.getRegion() == null || TextUtils.equals(info.getRegion(), info.getProvince()) ? "" : " " + info.getRegion());
        regionView.setText(orUnset(region.trim()));
        targetView.setText(orUnset(info.getTarget()));
        signatureView.setText(TextUtils.isEmpty(info.getSignature()) ? "这个人很懒，什么都没留下" : info.getSignature());
    }

    /** The text typed in the bottom panel. */
    public String getContent() {
        // Leading and trailing spaces are trimmed; before initView the result is the empty string.
        return contentEdit == null ? "" : contentEdit.getText().toString().trim();
    }

    /** Closes the soft keyboard and the bottom text panel. */
    public void hideKeyboard(View view) {
        // Falls back to the presenter's own context when no view is passed.
        Context context = view != null ? view.getContext() : getContext();
        InputMethodManager manager = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The panel's edit field is preferred, because its window holds the keyboard; the passed
        // view is only a fallback.
        View target = contentEdit != null ? contentEdit : view;
        if (manager != null && target != null) {
            manager.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The literal text "null" is treated the same as empty.
     */
    private static String orUnset(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value) ? "未设置" : value;
    }
}
