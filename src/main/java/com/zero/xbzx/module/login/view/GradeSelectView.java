/*
 * Builds three rows of tappable grade tags, one per school stage, from the grade tree stored in
 * StudentPrefs. A tap on a new tag clears the other rows' highlights. Each row's adapter reads and
 * writes the shared index fields. A tap records the stage, label and value, enables the confirm
 * button and resets the other rows' indexes. It then redraws the rows so getView restyles every
 * tag. init must run first, because it finds the views that the bind methods and adapters use;
 * when no grade data is stored it asks the activity to load it and binds nothing.
 */
package com.zero.xbzx.module.login.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.chat.presenter.SettingGradeActivity;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;

import java.util.List;

public class GradeSelectView extends BaseLayoutPresenter {

    /**
     * Enabled through setConfirmEnabled on every tap in any row; nothing in this class disables it
     * again.
     */
    private TextView confirmButton;
    public ImageView clearIcon;
    private TagFlowLayout primaryFlowLayout;
    private TagFlowLayout middleFlowLayout;
    private TagFlowLayout highFlowLayout;
    private TagAdapter primaryAdapter;
    private TagAdapter middleAdapter;
    private TagAdapter highAdapter;
    /**
     * Host activity, asked to load grade data whenever none is stored; release clears it.
     */
    private SettingGradeActivity activity;
    /**
     * Label name and value of the last tapped tag; getGradeValue returns the value. Both stay null
     * until a tap, because preselection does not set them.
     */
    private String selectedName;
    private String selectedValue;
    /**
     * Highlighted position in each row, -1 when that row has none; each adapter's getView compares
     * every position against its row's index.
     */
    private int primaryIndex = -1;
    private int middleIndex = -1;
    private int highIndex = -1;
    // Grade name to preselect on first bind; cleared once matched
    private String pendingGrade = "";
    /**
     * Parent node of the row last tapped, not the tapped child itself.
     */
    private UserLabelTreeNode selectedNode;
    /**
     * Fixed stage label of the row last tapped; getStage returns it.
     */
    private String selectedStage;

    private void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    public String getStage() {
        return selectedStage;
    }

    public String getGradeValue() {
        return selectedValue;
    }

    /**
     * Stores the host and the grade to preselect, then finds the views before binding, since each
     * adapter's getView inflates into its row's flow layout field. The stored list is read as
     * primary, middle and high rows at indexes 0, 1 and 2, so it needs at least three entries.
     */
    public void init(String grade, SettingGradeActivity settingGradeActivity) {
        activity = settingGradeActivity;
        pendingGrade = grade;
        if (TextUtils.isEmpty(grade)) {
            findView(R.id.clearIcon).setVisibility(View.GONE);
        }
        ((TextView) findView(R.id.titleTv)).setText("选择年级");
        confirmButton = (TextView) findView(R.id.confirmTv);
        LinearLayout clearLayout = (LinearLayout) findView(R.id.llClearGrade);
        clearIcon = (ImageView) findView(R.id.clearIcon);
        primaryFlowLayout = (TagFlowLayout) findView(R.id.primaryFlowLayout);
        middleFlowLayout = (TagFlowLayout) findView(R.id.middleFlowLayout);
        highFlowLayout = (TagFlowLayout) findView(R.id.highFlowLayout);
        List<UserLabelTreeNode> gradeList = StudentPrefs.getGradeData();
        // With no stored data the rows stay unbound and their adapters stay null, which the null
        // checks in onSelected allow for.
        if (gradeList == null || gradeList.size() == 0) {
            activity.loadGradeData();
            return;
        }
        bindPrimaryGrades(gradeList.get(0));
        bindMiddleGrades(gradeList.get(1));
        bindHighGrades(gradeList.get(2));
    }

    /**
     * Drops the activity reference; init and refreshGrades call loadGradeData on it when no grade
     * data is stored.
     */
    public void release() {
        activity = null;
    }

    /**
     * Reads the rows from StudentPrefs again and creates fresh adapters; the index fields and
     * pendingGrade carry over, so a grade not yet matched can still be preselected on the new
     * render.
     */
    public void refreshGrades(UserLabelTreeNode gradeData) {
        List<UserLabelTreeNode> gradeList = StudentPrefs.getGradeData();
        if (gradeList == null || gradeList.size() == 0) {
            activity.loadGradeData();
            return;
        }
        bindPrimaryGrades(gradeList.get(0));
        bindMiddleGrades(gradeList.get(1));
        bindHighGrades(gradeList.get(2));
    }

    /**
     * The tags are the children of the given node, and onSelected looks up the tapped child by
     * position in that same list.
     */
    public void bindHighGrades(final UserLabelTreeNode children) {
        highAdapter = new TagAdapter<UserLabelTreeNode>(children.getChildren()) {
            @Override
            public View getView(FlowLayout parent, int position, UserLabelTreeNode node) {
                TextView textView = (TextView) LayoutInflater.from(AppContext.getInstance().getContext())
                        .inflate(R.layout.item_tag, highFlowLayout, false);
                textView.setText(node.getLabelName());
                // Preselection works like this: the first rendered tag whose label equals
                // pendingGrade takes the highlight in its row and clears pendingGrade, so later
                // renders keep it through the index alone. It sets no stage, value or confirm
                // state; those wait for a tap.
                if (node.getLabelName().equals(pendingGrade)) {
                    highIndex = position;
                    pendingGrade = "";
                }
                // Example: highIndex 1 gives position 1 the blue style and every other position
                // the gray one, while -1 leaves the whole row gray.
                if (highIndex == position) {
                    textView.setBackgroundResource(R.drawable.background_round_blue);
                    textView.setTextColor(GradeSelectView.this.getContext().getResources().getColor(R.color.blue_006EFF));
                } else {
                    textView.setBackgroundResource(R.drawable.background_gray_corner);
                    textView.setTextColor(GradeSelectView.this.getContext().getResources().getColor(R.color.gray_666666));
                }
                return textView;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // Stage, name, value and confirm state are set on every tap, including a repeat
                // tap on the tag already selected.
                selectedNode = children;
                selectedStage = "高中";
                setConfirmEnabled(true);
                selectedName = children.getChildren().get(position).getLabelName();
                selectedValue = children.getChildren().get(position).getLabelValue();
                // Only a new position resets the other rows. Example: tapping high position 1
                // after middle position 2 leaves highIndex 1, middleIndex -1, primaryIndex -1.
                if (highIndex != position) {
                    highIndex = position;
                    highAdapter.notifyDataChanged();
                    middleIndex = -1;
                    primaryIndex = -1;
                    // Another row may not have been bound yet, so its adapter can be null.
                    if (middleAdapter != null) {
                        middleAdapter.notifyDataChanged();
                    }
                    if (primaryAdapter != null) {
                        primaryAdapter.notifyDataChanged();
                    }
                }
            }
        };
        // Setting the adapter renders the row, which is when preselection can match.
        highFlowLayout.setAdapter(highAdapter);
    }

    /**
     * Middle row, built like the high row with its own index and stage label.
     */
    public void bindMiddleGrades(final UserLabelTreeNode children) {
        middleAdapter = new TagAdapter<UserLabelTreeNode>(children.getChildren()) {
            @Override
            public View getView(FlowLayout parent, int position, UserLabelTreeNode node) {
                TextView textView = (TextView) LayoutInflater.from(AppContext.getInstance().getContext())
                        .inflate(R.layout.item_tag, middleFlowLayout, false);
                textView.setText(node.getLabelName());
                if (node.getLabelName().equals(pendingGrade)) {
                    middleIndex = position;
                    pendingGrade = "";
                }
                if (middleIndex == position) {
                    textView.setBackgroundResource(R.drawable.background_round_blue);
                    textView.setTextColor(GradeSelectView.this.getContext().getResources().getColor(R.color.blue_006EFF));
                } else {
                    textView.setBackgroundResource(R.drawable.background_gray_corner);
                    textView.setTextColor(GradeSelectView.this.getContext().getResources().getColor(R.color.gray_666666));
                }
                return textView;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                selectedNode = children;
                selectedStage = "初中";
                setConfirmEnabled(true);
                selectedName = children.getChildren().get(position).getLabelName();
                selectedValue = children.getChildren().get(position).getLabelValue();
                // Example: tapping middle position 2 after primary position 0 sets middleIndex to
                // 2 and primaryIndex and highIndex to -1, then redraws all three rows. A repeat
                // tap on position 2 only refreshes the stored stage, name and value.
                if (middleIndex != position) {
                    middleIndex = position;
                    middleAdapter.notifyDataChanged();
                    primaryIndex = -1;
                    highIndex = -1;
                    if (primaryAdapter != null) {
                        primaryAdapter.notifyDataChanged();
                    }
                    if (highAdapter != null) {
                        highAdapter.notifyDataChanged();
                    }
                }
            }
        };
        middleFlowLayout.setAdapter(middleAdapter);
    }

    /**
     * Primary row, built the same way as the other two.
     */
    public void bindPrimaryGrades(final UserLabelTreeNode children) {
        primaryAdapter = new TagAdapter<UserLabelTreeNode>(children.getChildren()) {
            @Override
            public View getView(FlowLayout parent, int position, UserLabelTreeNode node) {
                TextView textView = (TextView) LayoutInflater.from(AppContext.getInstance().getContext())
                        .inflate(R.layout.item_tag, primaryFlowLayout, false);
                textView.setText(node.getLabelName());
                if (node.getLabelName().equals(pendingGrade)) {
                    primaryIndex = position;
                    pendingGrade = "";
                }
                if (primaryIndex == position) {
                    textView.setBackgroundResource(R.drawable.background_round_blue);
                    textView.setTextColor(GradeSelectView.this.getContext().getResources().getColor(R.color.blue_006EFF));
                } else {
                    textView.setBackgroundResource(R.drawable.background_gray_corner);
                    textView.setTextColor(GradeSelectView.this.getContext().getResources().getColor(R.color.gray_666666));
                }
                return textView;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                selectedNode = children;
                // Same rules as the other rows.
                selectedStage = "小学";
                setConfirmEnabled(true);
                selectedName = children.getChildren().get(position).getLabelName();
                selectedValue = children.getChildren().get(position).getLabelValue();
                if (primaryIndex != position) {
                    primaryIndex = position;
                    primaryAdapter.notifyDataChanged();
                    middleIndex = -1;
                    highIndex = -1;
                    if (middleAdapter != null) {
                        middleAdapter.notifyDataChanged();
                    }
                    if (highAdapter != null) {
                        highAdapter.notifyDataChanged();
                    }
                }
            }
        };
        primaryFlowLayout.setAdapter(primaryAdapter);
    }

    /**
     * Layout holding the title, confirm button, clear option and the three flow layouts that init
     * looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.view_setting_grade;
    }
}
