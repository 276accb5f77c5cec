/*
 * Shows a grade picker pinned to the bottom of the screen, with three tag groups for primary,
 * middle and high school. A tap reports the grade's value and stage name to a listener, then
 * closes the dialog. onCreate wires the views, then loads the stage tree from the StudentPrefs
 * cache, or fetches it over the network and caches it when the cache is empty. Before binding,
 * applyEnableRules disables tags, either through an allow-list given by setSelectedNodes or
 * through mode. The three adapters share the selected indices, so a tap in one group clears the
 * highlight in the others, and the user's current grade name preselects its tag on first render.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GradeSelectDialog extends Dialog implements View.OnClickListener{

    private Disposable disposable;
    private TagAdapter smallClassAdapter;
    private TagAdapter middleClassAdapter;
    private TagAdapter highClassAdapter;
    private TagFlowLayout smallClassLayout;
    private TagFlowLayout middleClassLayout;
    private TagFlowLayout highClassLayout;

    /**
     * Highlighted position in each group, or -1 when none. After a tap at most one of the three is
     * non-negative, because each onSelected resets the other two.
     */
    private  int smallIndex =-1, middleIndex =-1, highIndex =-1;
    private String selectedName,selectedValue;
    private  String stageName;

    private  Context context;

    private final GradeSelectListener listener;
    private  UserLabelTreeNode selectedNode;
    /**
     * A value of 1 makes initViews hide the stage titles and change margins.
     */
    private  int layoutType;
    // 1: 仅小学可选；2、3: 仅初中可选
    private int mode = 0;
    /**
     * When non-empty, this takes precedence over mode: only tags contained in it stay enabled.
     */
    private List<UserLabelTreeNode> selectedNodes;

    /**
     * Holds the user's grade name until the first tag with that label is rendered, then is
     * cleared. No later redraw reselects by name, even after the user picks another tag.
     */
    private String gradeName="";

    public interface GradeSelectListener {
        void  onGradeSelected( String grade , String  stageName);
    }

    public GradeSelectDialog( @NonNull Context context, UserInfo userInfo,GradeSelectListener listener ,int type) {
        super(context, R.style.DialogMenu);
        this.context = context;
        this.layoutType = type;
        this.listener = listener;
        setContentView(getLayoutInflater().inflate(R.layout.dialog_update_user_grade, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty grade is filled from the education value, which changes the caller's UserInfo
        // object as a side effect.
        if (TextUtils.isEmpty(userInfo.getGrade())){
           userInfo.setGrade(Grade.getGradeName(userInfo.getEducation()));
        }
        this.gradeName=userInfo.getGrade();
        final Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(p);
        }
    }

    /**
     * Only the cancel view is wired to this listener. Tag taps reach the adapters' onSelected
     * instead.
     */
    @Override
    public void onClick( View v ) {
        if (v.getId() == R.id.tv_text_cancel) {
            dismiss();
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        initViews();
        initLabels();
    }

    /**
     * getView runs for each tag on every notifyDataChanged, so the highlight always follows the
     * current smallIndex.
     */
    private void bindSmallClassTags( UserLabelTreeNode node){
        smallClassAdapter = new TagAdapter<UserLabelTreeNode>(node.getChildren()) {
            @Override
            public View getView( FlowLayout parent, int position, UserLabelTreeNode t ) {
                TextView tv = (TextView) LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.flow_layout_item_grade_padding, smallClassLayout, false);
                tv.setText(t.getLabelName());
                // Matches by label name. For example, if gradeName equals the third child's label,
                // smallIndex becomes 2 and that tag is drawn highlighted.
                if (t.getLabelName().equals(gradeName)){
                    smallIndex =position;
                    gradeName="";
                }
                // A disabled tag gets the plain background and color_d2 text whatever the index,
                // and the view itself is also set not enabled below.
                if (!t.isEnable()){
                    tv.setBackgroundResource(R.drawable.share_cambridge_subject_item);
                    tv.setTextColor(context.getResources().getColor(R.color.color_d2));
                }else {
                    if (smallIndex ==position) {
                        tv.setBackgroundResource(R.drawable.class_item_select_bg);
                        tv.setTextColor(context.getResources().getColor(R.color.common_blue_btn_normal_color));
                    } else {
                        tv.setBackgroundResource(R.drawable.share_cambridge_subject_item);
                        tv.setTextColor(context.getResources().getColor(R.color.color_66));
                    }
                }
                tv.setEnabled(t.isEnable());
                return tv;
            }

            @Override
            public void onSelected( int position, View view ) {
                super.onSelected(position, view);
                // These fields are shared by all three groups. Whichever group was tapped last
                // owns selectedNode, stageName, selectedName and selectedValue.
                selectedNode=node;
                stageName="小学";
                selectedName=node.getChildren().get(position).getLabelName();
                selectedValue=node.getChildren().get(position).getLabelValue();
                if (smallIndex !=position) {
                    smallIndex =position;
                    // All three groups are redrawn because the other groups' indices have just
                    // been reset. The null checks cover adapters not yet created.
                    smallClassAdapter.notifyDataChanged();
                    middleIndex =-1;
                    highIndex =-1;
                    if (middleClassAdapter!=null) {
                        middleClassAdapter.notifyDataChanged();
                    }
                    if (highClassAdapter!=null) {
                        highClassAdapter.notifyDataChanged();
                    }
                }
                // This runs even when the highlighted tag is tapped again. In that case
                // selectedName and selectedValue still hold the tapped tag.
                confirmSelection(true);
            }
        };
        smallClassLayout.setAdapter(smallClassAdapter);
    }

    /**
     * Same flow as the primary group, but driven by middleIndex and the middle-school stage name.
     * A new tap here clears smallIndex and highIndex.
     */
    private void bindMiddleClassTags( UserLabelTreeNode middleNode){
        middleClassAdapter = new TagAdapter<UserLabelTreeNode>(middleNode.getChildren()) {
            @Override
            public View getView( FlowLayout parent, int position, UserLabelTreeNode t ) {
                TextView tv = (TextView) LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.flow_layout_item_grade_padding, middleClassLayout, false);
                tv.setText(t.getLabelName());
                if (t.getLabelName().equals(gradeName)){
                    middleIndex =position;
                    gradeName="";
                }
                if (!t.isEnable()){
                    tv.setBackgroundResource(R.drawable.share_cambridge_subject_item);
                    tv.setTextColor(context.getResources().getColor(R.color.color_d2));
                }else {
                    if (middleIndex ==position) {
                        tv.setBackgroundResource(R.drawable.class_item_select_bg);
                        tv.setTextColor(context.getResources().getColor(R.color.common_blue_btn_normal_color));
                    } else {
                        tv.setBackgroundResource(R.drawable.share_cambridge_subject_item);
                        tv.setTextColor(context.getResources().getColor(R.color.color_66));
                    }
                }
                tv.setEnabled(t.isEnable());
                return tv;
            }

            @Override
            public void onSelected( int position, View view ) {
                super.onSelected(position, view);
                selectedNode=middleNode;
                stageName="初中";
                selectedName = middleNode.getChildren().get(position).getLabelName();
                selectedValue = middleNode.getChildren().get(position).getLabelValue();
                if (middleIndex !=position) {
                    middleIndex = position;
                    middleClassAdapter.notifyDataChanged();
                    smallIndex = -1;
                    highIndex =-1;
                    if (smallClassAdapter!=null) {
                        smallClassAdapter.notifyDataChanged();
                    }
                    if (highClassAdapter!=null) {
                        highClassAdapter.notifyDataChanged();
                    }
                }
                confirmSelection(true);
            }
        };
        middleClassLayout.setAdapter(middleClassAdapter);
    }

    /**
     * Same flow as the primary group, but driven by highIndex and the high-school stage name. A
     * new tap here clears middleIndex and smallIndex.
     */
    private void bindHighClassTags( UserLabelTreeNode high ){
        highClassAdapter = new TagAdapter<UserLabelTreeNode>(high.getChildren()) {
            @Override
            public View getView( FlowLayout parent, int position, UserLabelTreeNode t ) {
                TextView tv = (TextView) LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.flow_layout_item_grade_padding, highClassLayout, false);
                tv.setText(t.getLabelName());
                if (t.getLabelName().equals(gradeName)){
                    highIndex =position;
                    gradeName="";
                }
                if (!t.isEnable()){
                    tv.setBackgroundResource(R.drawable.share_cambridge_subject_item);
                    tv.setTextColor(context.getResources().getColor(R.color.color_d2));
                }else {
                    if (highIndex ==position) {
                        tv.setBackgroundResource(R.drawable.class_item_select_bg);
                        tv.setTextColor(context.getResources().getColor(R.color.common_blue_btn_normal_color));
                    } else {
                        tv.setBackgroundResource(R.drawable.share_cambridge_subject_item);
                        tv.setTextColor(context.getResources().getColor(R.color.color_66));
                    }
                }
                tv.setEnabled(t.isEnable());
                return tv;
            }

            @Override
            public void onSelected( int position, View view ) {
                super.onSelected(position, view);
                selectedNode=high;
                stageName="高中";
                selectedName=high.getChildren().get(position).getLabelName();
                selectedValue=high.getChildren().get(position).getLabelValue();
                if (highIndex !=position){
                    highIndex =position;
                    highClassAdapter.notifyDataChanged();
                    middleIndex =-1;
                    smallIndex =-1;
                    if (middleClassAdapter!=null) {
                        middleClassAdapter.notifyDataChanged();
                    }
                    if (smallClassAdapter!=null) {
                        smallClassAdapter.notifyDataChanged();
                    }
                }
                confirmSelection(true);
            }
        };
        highClassLayout.setAdapter(highClassAdapter);
    }

    /**
     * Takes effect only if set before the labels are bound, because the mode is applied once,
     * inside applyEnableRules.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Reports selectedValue, not the display name, together with stageName. Without a listener the
     * dialog stays open.
     */
    private void confirmSelection(boolean selected) {
        if (listener != null) {
            listener.onGradeSelected(selectedValue,stageName);
            dismiss();
        }
    }

    private void initViews() {
        ImageView ivNavigateIcon = findViewById(R.id.iv_navigate_icon);
        smallClassLayout = findViewById(R.id.tag_small_class_layout);
        middleClassLayout = findViewById(R.id.tag_middle_class_layout);
        highClassLayout = findViewById(R.id.tag_high_class_layout);
        TextView tvSmallSchool=findViewById(R.id.tv_small_school);
        TextView tvMiddleSchool=findViewById(R.id.tv_middle_school);
        TextView tvHighSchool=findViewById(R.id.tv_high_school);
        RelativeLayout rlLayouts=findViewById(R.id.rl_layouts);
        View vvLine = findViewById(R.id.vv_line);
        View vvBottom=findViewById(R.id.vv_bottom);
        View okViewx = findViewById(R.id.tv_text_cancel);
        okViewx.setOnClickListener(this);

        // Layout type 1 hides the three stage titles, shows the divider and bottom views, and
        // rebuilds the primary layout's params from its width and height with every margin set to
        // zero.
        if (layoutType==1){
            tvSmallSchool.setVisibility(View.GONE);
            tvMiddleSchool.setVisibility(View.GONE);
            tvHighSchool.setVisibility(View.GONE);

            vvBottom.setVisibility(View.VISIBLE);
            vvLine.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(smallClassLayout.getLayoutParams());
            layoutParams.setMargins(0,0,0,0);
            smallClassLayout.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so this top offset of 40 covers a different physical
            // distance on screens of different density.
            layoutParams2.setMargins(0,40,0,0);
            rlLayouts.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Disposes any earlier request first, so only one fetch is live at a time. The API call runs
     * on the io scheduler, ResultUtils.processorResult unwraps the response, and both callbacks
     * run on the main thread so they can update views.
     */
    private void loadLabels(){
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        disposable = RetrofitHelper.create(UserInfoApi.class)
                .getUserLabel()
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onLabelsLoaded(response), throwable -> onLoadError(throwable));
    }

    /**
     * A null or empty cache starts a fetch, and nothing is bound until it completes. Otherwise the
     * cached nodes are shown at once, with no network refresh.
     */
    private void initLabels() {
        List<UserLabelTreeNode> nodes = StudentPrefs.getGradeData();
        if (nodes == null || nodes.size() == 0) {
            loadLabels();
            return;
        }
        showLabels(nodes);
    }

    /** Filters the three stage groups by selectedNodes or mode, then binds them. */
    private void showLabels(List<UserLabelTreeNode> nodes) {
        applyEnableRules(nodes);
        // Expects the list in the order primary, middle, high, with at least three entries. With
        // fewer, get(2) throws.
        bindSmallClassTags(nodes.get(0));
        bindMiddleClassTags(nodes.get(1));
        bindHighClassTags(nodes.get(2));
    }

    /**
     * Writes enable flags onto the given node objects. With an allow-list, each child is set to
     * true or false according to contains, so membership depends on UserLabelTreeNode equality.
     */
    private void applyEnableRules(List<UserLabelTreeNode> nodes) {
        if (selectedNodes != null && !selectedNodes.isEmpty()){
            for (UserLabelTreeNode parent : nodes) {
                if (parent.getChildren() != null) {
                    for (UserLabelTreeNode child : parent.getChildren()) {
                        child.setEnable(selectedNodes.contains(child));
                    }
                }
            }
        }else{
            // Without an allow-list, mode 1 disables the middle and high groups, and modes 2 and 3
            // disable the primary and high groups. Flags are only ever set to false here, so every
            // other child keeps the enable value it already carries.
            switch (mode){
                case 1:
                    UserLabelTreeNode middle = nodes.get(1);
                    if (middle.getChildren() != null && !middle.getChildren().isEmpty()){
                        for (UserLabelTreeNode child : middle.getChildren()) {
                            child.setEnable(false);
                        }
                    }
                    UserLabelTreeNode high = nodes.get(2);
                    if (high.getChildren() != null && !high.getChildren().isEmpty()){
                        for (UserLabelTreeNode child : high.getChildren()) {
                            child.setEnable(false);
                        }
                    }
                    break;
                case 2:
                case 3:
                    UserLabelTreeNode small = nodes.get(0);
                    if (small.getChildren() != null && !small.getChildren().isEmpty()){
                        for (UserLabelTreeNode child : small.getChildren()) {
                            child.setEnable(false);
                        }
                    }
                    UserLabelTreeNode high2 = nodes.get(2);
                    if (high2.getChildren() != null && !high2.getChildren().isEmpty()){
                        for (UserLabelTreeNode child : high2.getChildren()) {
                            child.setEnable(false);
                        }
                    }
                    break;
            }
        }
    }

    private void onLabelsLoaded( ResultResponse<UserLabelTreeNode> resultResponse ) throws Exception {
        // Fetched nodes are cached as returned, then filtered by mode or selectedNodes and
        // bound. An empty list binds nothing but is still cached.
        List<UserLabelTreeNode> nodes = resultResponse.getResult().getChildren();
        // A null children list skips both caching and binding, which leaves all tag groups empty.
        if (nodes != null) {
            StudentPrefs.saveGradeData(nodes);
            if (nodes.size() != 0) {
                showLabels(nodes);
            }
        }
        // Clearing the handle records that no request is running. loadLabels only checks it for
        // null before disposing.
        disposable = null;
    }

    private void onLoadError( Throwable throwable ) throws Exception {
        // 这里捕获异常第就行了，不执行其他逻辑
        disposable = null;
    }

    /**
     * Like setMode, this must be set before the labels are bound. An empty list counts as unset
     * and falls back to mode.
     */
    public void setSelectedNodes(List<UserLabelTreeNode> selectedNodes) {
        this.selectedNodes = selectedNodes;
    }
}
