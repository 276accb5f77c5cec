/*
 * Drives the profile-completion form: a nickname field with a length counter, a gender choice, a
 * relation tag row and three grade tag rows built from label trees. Every input change ends in
 * refreshSubmitState, which enables submit only once the nickname, gender, the activity's
 * avatarUrl and an education value are all present. The grade rows share one selection: tapping a
 * tag in one row stores its label value and clears the indices of the other two rows. initViews
 * must run before setGender, bindUserInfo or the tag setups, because those touch the views it
 * looks up.
 */
package com.zero.xbzx.module.login.view;

import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.module.login.presenter.FillUserInfoActivity;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class FillUserInfoView extends ActivityPresenter<FillUserInfoActivity> {

    private EditText nicknameEdt;

    private TextView nicknameCountTv;

    public ImageView genderIcon;

    private TextView submitTv;

    private ImageView maleIcon;

    private TextView maleTextTv;

    private ImageView femaleIcon;

    private TextView femaleTextTv;

    /**
     * The relation tag whose text equals this name is highlighted when the row renders, so the
     * first relation tag starts out selected.
     */
    private String relationName = "学生";

    private LinearLayout maleLayout, femaleLayout;

    private TextView hintTv;

    private TagFlowLayout primaryFlow, juniorFlow, seniorFlow, relationFlow;
    private TagAdapter primaryAdapter, juniorAdapter, seniorAdapter, relationAdapter;

    /**
     * Index of the highlighted tag in each grade row, where -1 means that row has nothing
     * selected.
     */
    private int primarySelected = -1;

    private int juniorSelected = -1;

    private int seniorSelected = -1;

    /**
     * Grade label restored from saved info and matched against tag names as the grade rows render.
     * The first matching tag clears it, so only that one tag is preselected.
     */
    private String gradeName = "";

    /**
     * Set both from relationName during rendering and on tap, and stays -1 until the relation row
     * is built.
     */
    public int relationSelected = -1;

    /**
     * 1 for male and 2 for female, set only by setGender. refreshSubmitState treats -1 as missing.
     */
    public int genderSelected = -1;

    /**
     * Label value of the tapped or restored grade. While it is empty, submission stays blocked.
     */
    public String educationValue;

    /**
     * Stage text of the grade row tapped last. It is set even when the already-selected tag is
     * tapped again.
     */
    public String stageName;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fill_userinfo;
    }

    public String getNickname() {
        // Trimmed, so a nickname made only of spaces counts as empty in refreshSubmitState.
        return nicknameEdt.getText().toString().trim();
    }

    public void initViews() {
        nicknameEdt = (EditText) findView(R.id.nicknameEdt);

        nicknameCountTv = (TextView) findView(R.id.nicknameCountTv);
        submitTv = (TextView) findView(R.id.submitTv);

        genderIcon = (ImageView) findView(R.id.genderIcon);

        hintTv = (TextView) findView(R.id.hintTv);

        relationFlow = (TagFlowLayout) findView(R.id.relationFlow);
        maleIcon = (ImageView) findView(R.id.maleIcon);
        femaleIcon = (ImageView) findView(R.id.femaleIcon);

        femaleLayout = (LinearLayout) findView(R.id.femaleLayout);
        maleLayout = (LinearLayout) findView(R.id.maleLayout);

        femaleTextTv = (TextView) findView(R.id.femaleTextTv);
        maleTextTv = (TextView) findView(R.id.maleTextTv);

        primaryFlow = (TagFlowLayout) findView(R.id.primaryFlow);
        juniorFlow = (TagFlowLayout) findView(R.id.juniorFlow);
        seniorFlow = (TagFlowLayout) findView(R.id.seniorFlow);

        nicknameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if (length > 0) {
                    // At exactly 11 characters the toast is shown and the counter keeps its
                    // previous text. Any other positive length updates it; for example, 4
                    // characters formats limit_user_name with 4.
                    if (length == 11) {
                        ToastUtils.showPlainToast("昵称不能超过10个字哦");

                    } else {
                        nicknameCountTv.setText(getContext().getString(R.string.limit_user_name, length));

                    }

                } else if (length == 0) {
                    // Submit is disabled at once. The refreshSubmitState call below would also
                    // disable it, because the nickname is empty.
                    submitTv.setEnabled(false);
                    nicknameCountTv.setText(getContext().getString(R.string.limit_user_name, 0));

                }
                // Runs on every edit, so the button tracks the nickname together with the other
                // fields.
                refreshSubmitState();


            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        initRelationTags();

    }


    /**
     * Builds the fixed four-tag relation row. The selection is kept both by name in relationName
     * and by index in relationSelected.
     */
    private void initRelationTags() {
        List<String> tagObjects = new ArrayList<>();
        tagObjects.add("学生");
        tagObjects.add("爸爸");
        tagObjects.add("妈妈");
        tagObjects.add("其他亲属");
        relationAdapter = new TagAdapter<String>(tagObjects) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tagView = (TextView) LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.shape_tag_layout, relationFlow, false);
                tagView.setText(o);
                // Re-derives the index from the stored name on each render, so a redraw always
                // highlights the tag matching relationName.
                if (o.equals(relationName)) {
                    relationSelected = position;

                }
                if (relationSelected == position) {
                    tagView.setBackgroundResource(R.drawable.shape_bg_gridview_item);
                    tagView.setTextColor(activity.getResources().getColor(R.color.white));

                } else {
                    tagView.setBackgroundResource(R.drawable.shape_bg_gridview);
                    tagView.setTextColor(activity.getResources().getColor(R.color.color_45));

                }

                return tagView;

            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // Tapping the selected tag again changes nothing. A new tag updates both the name
                // and the index, then redraws the row so only that tag is highlighted.
                if (relationSelected != position) {
                    relationSelected = position;
                    relationName = tagObjects.get(position);
                    relationAdapter.notifyDataChanged();

                }
                refreshSubmitState();

            }
        };
        relationFlow.setAdapter(relationAdapter);

    }

    /**
     * The relation choice and stageName are not checked here. Example: nickname, gender 1 and
     * avatar set but educationValue still null keeps submit disabled with the hint hidden;
     * clearing avatarUrl instead would show the hint.
     */
    public void refreshSubmitState() {
        if (TextUtils.isEmpty(getNickname())
                || genderSelected == -1
                || TextUtils.isEmpty(activity.avatarUrl)
                || TextUtils.isEmpty(educationValue)
        ) {
            // The hint depends only on the avatar. Other missing fields disable submit without any
            // hint.
            if (TextUtils.isEmpty(activity.avatarUrl)) {
                hintTv.setVisibility(View.VISIBLE);

            } else {
                hintTv.setVisibility(View.GONE);

            }

            submitTv.setEnabled(false);
        } else {
            hintTv.setVisibility(View.GONE);

            submitTv.setEnabled(true);

        }
    }

    /**
     * Restores saved data. The education value feeds grade preselection through gradeName, which
     * takes effect only for grade rows rendered after this call. Any gender other than 1 selects
     * female. A null userInfo leaves the form untouched.
     */
    public void bindUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            //已存在的用户信息
            gradeName = Grade.getGradeName(userInfo.getEducation());
            educationValue = userInfo.getEducation();
            activity.avatarUrl = userInfo.getAvatar();
            if (userInfo.getGender() == 1) {
                setGender(true);

            } else {
                setGender(false);

            }
            refreshSubmitState();
        }
    }

    /**
     * Builds the senior grade row from the tree's children. A tap makes the tapped tag the only
     * grade selection: it resets the junior and primary indices and redraws those rows when their
     * adapters exist.
     */
    public void setupSeniorTags(UserLabelTreeNode seniorTagTree) {
        seniorAdapter = new TagAdapter<UserLabelTreeNode>(seniorTagTree.getChildren()) {
            @Override
            public View getView(FlowLayout parent, int position, UserLabelTreeNode o) {
                TextView tagView = (TextView) LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.shape_tag_layout, seniorFlow, false);
                tagView.setText(o.getLabelName());
                // One-shot restore of the saved grade. Clearing gradeName stops tags rendered
                // later, in any row, from matching too.
                if (o.getLabelName().equals(gradeName)) {
                    seniorSelected = position;
                    gradeName = "";
                }
                if (seniorSelected == position) {
                    tagView.setBackgroundResource(R.drawable.shape_bg_gridview_item);
                    tagView.setTextColor(activity.getResources().getColor(R.color.white));

                } else {
                    tagView.setBackgroundResource(R.drawable.shape_bg_gridview);
                    tagView.setTextColor(activity.getResources().getColor(R.color.color_45));

                }

                return tagView;

            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // Set before the change check, so re-tapping the selected tag still records the
                // stage.
                stageName = "高中";
                if (seniorSelected != position) {
                    educationValue = seniorTagTree.getChildren().get(position).getLabelValue();
                    seniorSelected = position;
                    seniorAdapter.notifyDataChanged();
                    juniorSelected = -1;
                    primarySelected = -1;

                    // The other rows may not be set up yet, so their adapters are checked for null
                    // before redrawing.
                    if (juniorAdapter != null) {
                        juniorAdapter.notifyDataChanged();

                    }

                    if (primaryAdapter != null) {
                        primaryAdapter.notifyDataChanged();

                    }


                }
                refreshSubmitState();

            }
        };
        seniorFlow.setAdapter(seniorAdapter);

    }

    /**
     * Same pattern as the senior row, applied to the junior tags with their own stage text.
     */
    public void setupJuniorTags(UserLabelTreeNode juniorTagTree) {
        juniorAdapter = new TagAdapter<UserLabelTreeNode>(juniorTagTree.getChildren()) {
            @Override
            public View getView(FlowLayout parent, int position, UserLabelTreeNode o) {
                TextView tagView = (TextView) LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.shape_tag_layout, juniorFlow, false);
                tagView.setText(o.getLabelName());
                if (o.getLabelName().equals(gradeName)) {
                    juniorSelected = position;
                    gradeName = "";
                }
                if (juniorSelected == position) {
                    tagView.setBackgroundResource(R.drawable.shape_bg_gridview_item);
                    tagView.setTextColor(activity.getResources().getColor(R.color.white));

                } else {
                    tagView.setBackgroundResource(R.drawable.shape_bg_gridview);
                    tagView.setTextColor(activity.getResources().getColor(R.color.color_45));

                }

                return tagView;

            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                stageName = "初中";
                if (juniorSelected != position) {
                    educationValue = juniorTagTree.getChildren().get(position).getLabelValue();
                    juniorSelected = position;
                    juniorAdapter.notifyDataChanged();
                    primarySelected = -1;
                    seniorSelected = -1;


                    if (primaryAdapter != null) {
                        primaryAdapter.notifyDataChanged();

                    }

                    if (seniorAdapter != null) {
                        seniorAdapter.notifyDataChanged();

                    }


                }
                refreshSubmitState();

            }
        };
        juniorFlow.setAdapter(juniorAdapter);

    }

    /**
     * Same pattern again for primary tags. Here the row is redrawn before educationValue is
     * updated, which does no harm because getView never reads educationValue.
     */
    public void setupPrimaryTags(UserLabelTreeNode primaryTagTree) {
        primaryAdapter = new TagAdapter<UserLabelTreeNode>(primaryTagTree.getChildren()) {
            @Override
            public View getView(FlowLayout parent, int position, UserLabelTreeNode o) {
                TextView tagView = (TextView) LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.shape_tag_layout, primaryFlow, false);
                tagView.setText(o.getLabelName());
                if (o.getLabelName().equals(gradeName)) {
                    primarySelected = position;
                    gradeName = "";

                }
                if (primarySelected == position) {
                    tagView.setBackgroundResource(R.drawable.shape_bg_gridview_item);
                    tagView.setTextColor(activity.getResources().getColor(R.color.white));

                } else {
                    tagView.setBackgroundResource(R.drawable.shape_bg_gridview);
                    tagView.setTextColor(activity.getResources().getColor(R.color.color_45));

                }

                return tagView;

            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                stageName = "小学";
                if (primarySelected != position) {
                    primarySelected = position;
                    //notify you data changed!
                    primaryAdapter.notifyDataChanged();
                    educationValue = primaryTagTree.getChildren().get(position).getLabelValue();
                    juniorSelected = -1;
                    seniorSelected = -1;

                    if (juniorAdapter != null) {
                        juniorAdapter.notifyDataChanged();

                    }

                    if (seniorAdapter != null) {
                        seniorAdapter.notifyDataChanged();
                    }

                }
                refreshSubmitState();

            }
        };
        primaryFlow.setAdapter(primaryAdapter);

    }


    /**
     * Marks one layout selected and the other not, tints the chosen icon and label with the
     * highlight color and the other pair gray, records 1 or 2, then re-evaluates submit.
     */
    public void setGender(boolean isMale) {
        maleLayout.setSelected(isMale);
        femaleLayout.setSelected(!isMale);
        int color1 = ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.teacher_home_page_tag);
        int gray = ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.gray_99);

        if (isMale) {
            maleIcon.setImageTintList(ColorStateList.valueOf(color1));
            femaleIcon.setImageTintList(ColorStateList.valueOf(gray));
            maleTextTv.setTextColor(color1);
            femaleTextTv.setTextColor(gray);

            genderSelected = 1;
        } else {
            femaleIcon.setImageTintList(ColorStateList.valueOf(color1));
            maleIcon.setImageTintList(ColorStateList.valueOf(gray));
            maleTextTv.setTextColor(gray);
            femaleTextTv.setTextColor(color1);

            genderSelected = 2;
        }
        refreshSubmitState();

    }

}
