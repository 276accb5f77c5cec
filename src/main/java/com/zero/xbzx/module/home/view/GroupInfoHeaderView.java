/*
 * Fills the header of a student study-group detail screen from server data and wires its click,
 * scroll and dialog handlers. initViews must run first: it stores the activity and presenter,
 * looks up every view, sizes the status-bar spacer and calls initMemberList. After that the update
 * methods can run in any order, except that updateRank needs the rank adapter that updateGroupInfo
 * builds, through updateHeaderByGroupType, for types 100 and 300. The studyGroup field is shared
 * state: the update methods write it and the member, invite and report click handlers read it.
 * showMoreMenu and showQuitDialog open popups whose buttons start other activities or call the
 * presenter's quitGroup.
 */
package com.zero.xbzx.module.home.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.activity.mode.StudentJoinGroupBean;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyGroupDetail;
import com.zero.xbzx.api.activity.mode.StudyGroupMore;
import com.zero.xbzx.api.activity.mode.TeacherStudayGroupListBean;
import com.zero.xbzx.api.chat.model.SelfRankVo;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.home.data.StudyGroupInfoPresenter;
import com.zero.xbzx.module.grouptaskcenter.adapter.StudentGroupMemberHeadAdapter;
import com.zero.xbzx.module.grouptaskcenter.presenter.FreeJobInviteActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.GroupMemberListctivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.ReportGroupActivity;
import com.zero.xbzx.module.home.adapter.GroupRankListAdapter;
import com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;
import com.zero.xbzx.ui.photopicker.utils.StatusBarStyle;
import com.zero.xbzx.widget.BlurTransformation;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.widget.StyledDialog;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * View fields stay null until initViews looks them up, so every other method assumes initViews has
 * already run.
 */
public class GroupInfoHeaderView extends BaseLayoutPresenter {

    private RoundImageView groupAvatarImage;
    private RoundImageView masterAvatarImage;
    private LinearLayout gradeTagLayout;
    private LinearLayout subjectTagLayout;
    private LinearLayout joinLayout;
    private LinearLayout extraInfoLayout;
    private LinearLayout masterScoreLayout;
    private LinearLayout masterAnswerLayout;
    private LinearLayout masterSubjectLayout;
    private LinearLayout masterLabelLayout;
    private View masterDivider;
    private RelativeLayout rankLayout;
    private Button joinButton;
    private ImageView firstFeatureIcon;
    private ImageView secondFeatureIcon;
    private ImageView topBackgroundImage;
    private ImageView thirdFeatureIcon;
    private TextView markingCountText;
    private TextView signTaskCountText;
    private TextView topicCountText;
    private TextView timingCountText;
    private TextView masterIntroText;
    /**
     * Created only by setupTagAdapters when the master has at least one label; otherwise it stays
     * null.
     */
    private TagAdapter<String> labelTagAdapter;
    public TextView groupIntroText;
    public TextView groupInfoText;
    public TextView groupTargetText;
    public TextView masterTitleText;
    private TextView descriptionText;
    public TextView groupTypeTitleText;
    private TextView groupNameText;
    private TagAdapter<String> subjectTagAdapter;
    private TextView answerCountText;
    private TagFlowLayout labelFlowLayout;
    private TextView masterNameText;
    private TagFlowLayout subjectFlowLayout;
    /**
     * Supplied by initViews; updateHeaderByGroupType uses it to request the caller's own rank.
     */
    private StudyGroupInfoPresenter presenter;
    private TextView averageText;
    /**
     * Built only in the type 100/300 branch of updateHeaderByGroupType. checkRankEmpty and
     * updateRank dereference it, so for other types it stays null.
     */
    private GroupRankListAdapter rankListAdapter;
    private TextView gradeText;
    private NestedScrollView scrollView;
    public TextView certificateText;
    private RelativeLayout topLayout;
    public TextView groupActionText;
    private View statusBarView;
    public TextView quitText;
    private ImageView backImage;
    public TextView inviteCodeText;
    public TextView memberCountText;
    public TextView groupTypeText;
    public TextView thirdFeatureText;
    public TextView featureTitleText;
    public TextView firstFeatureText;
    public TextView secondFeatureText;
    public TextView featureSubtitleText;
    private TextView myRankText;
    public RecyclerView memberRecyclerView;
    private IEmptyRecyclerView rankRecyclerView;
    private StudentGroupInfoActivity activity;
    private StudentGroupMemberHeadAdapter memberHeadAdapter;
    /**
     * Written by updateGroupInfo and showJoinState. The member, invite and report handlers read it
     * and do nothing when it is still null.
     */
    public StudyGroup studyGroup;

    // Shows the "my rank" line only while the rank list has entries.
    private Unit checkRankEmpty() {
        // Called through the empty-check listener that initViews sets on rankRecyclerView, so it
        // relies on the rank adapter already existing.
        if (rankListAdapter.getItemCount() > 0) {
            myRankText.setVisibility(View.VISIBLE);
        } else {
            myRankText.setVisibility(View.GONE);
        }
        return null;
    }

    /**
     * Target of the quit dialog's confirm button. The group code is passed to quitGroup unchanged,
     * and if presenter is null the dialog stays open.
     */
    private void onQuitConfirmed(StudyGroupInfoPresenter presenter, String groupCode, Dialog dialog, View view) {
        if (presenter != null) {
            presenter.quitGroup(groupCode, activity);
            dialog.dismiss();
        }
    }

    /**
     * Chooses feature icons, texts and section visibility from studyGroup's type: 200, 100 or 300,
     * and everything else (for example 0). Reads the field directly, so updateGroupInfo assigns it
     * before calling here.
     */
    private void updateHeaderByGroupType() {
        // Type 200 hides the rank section and shows the four counters taken from the group.
        if (this.studyGroup.getType() == 200) {
            this.firstFeatureText.setText("作业助批");
            this.groupTypeText.setText("一起作业");
            this.rankLayout.setVisibility(View.GONE);
            this.firstFeatureIcon.setImageResource(2131689727);
            this.markingCountText.setText(String.valueOf(this.studyGroup.getMarkingCount()));
            this.signTaskCountText.setText(String.valueOf(this.studyGroup.getSignTaskCount()));
            this.topicCountText.setText(String.valueOf(this.studyGroup.getTopicCount()));
            this.timingCountText.setText(String.valueOf(this.studyGroup.getTimingCount()));
            this.thirdFeatureIcon.setImageResource(2131231248);
            this.groupTypeTitleText.setText("一起作业小组");
            this.thirdFeatureText.setText("作业清零");
        } else if (this.studyGroup.getType() == 100 || this.studyGroup.getType() == 300) {
            // Asks the presenter for the caller's rank, then makes the horizontal rank list; 0 is
            // LinearLayoutManager's horizontal orientation.
            this.presenter.loadSelfRank(this.studyGroup.getStudyId());
            this.rankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
            this.rankListAdapter = new GroupRankListAdapter(this.activity);
            this.rankRecyclerView.setAdapter(this.rankListAdapter);
            this.firstFeatureIcon.setImageResource(2131231232);
            this.firstFeatureText.setText("聊天限制");
            this.groupTypeTitleText.setText("一起自律小组");
            this.groupIntroText.setText("这里是学霸们的自律学习聚集地,大家为达成群目标,一起相互监督,一起自律。");
            this.groupTypeText.setText("一起自律");
            this.groupTargetText.setVisibility(View.VISIBLE);
            // With an empty target the target view is still made visible but keeps whatever text
            // it already had.
            if (!TextUtils.isEmpty(this.studyGroup.getTarget())) {
                this.groupTargetText.setText("小组目标：" + this.studyGroup.getTarget());
            }
            this.thirdFeatureText.setText("自律打卡");
            this.secondFeatureIcon.setVisibility(View.INVISIBLE);
            this.secondFeatureText.setVisibility(View.INVISIBLE);
            this.rankLayout.setVisibility(View.VISIBLE);
            this.extraInfoLayout.setVisibility(View.GONE);
            // Type 300 shares the type 100 setup above and then overrides three texts, so these
            // lines must stay after the shared ones.
            if (this.studyGroup.getType() == 300) {
                this.masterTitleText.setText("小组管家");
                this.firstFeatureText.setText("无限畅聊");
                this.masterNameText.setText(ConfigStore.getConfig().sundry.waiter);
            }
        } else {
            this.firstFeatureIcon.setVisibility(View.INVISIBLE);
            this.firstFeatureText.setVisibility(View.INVISIBLE);
            this.secondFeatureIcon.setVisibility(View.INVISIBLE);
            this.secondFeatureText.setVisibility(View.INVISIBLE);
            this.rankLayout.setVisibility(View.GONE);
            this.groupTypeTitleText.setText("萌新小组");
            this.groupIntroText.setText("这里是学霸萌新聚集地，在这里我们可以一起完成萌新挑战，一起成长，还可以找到和你“臭味相投”的小伙伴！");
            this.groupTypeText.setText("萌新");
            this.masterTitleText.setText("萌新管家");
            this.masterNameText.setText("【萌新】" + ConfigStore.getConfig().appName);
            this.thirdFeatureText.setText("无限畅聊");
            this.thirdFeatureIcon.setImageResource(2131231232);
        }
        // Runs after every branch, so the first feature text gets this colour for all group types.
        this.firstFeatureText.setTextColor(this.activity.getResources().getColor(2131100110));
    }

    /**
     * Stores the group and shows the join button while hiding the quit text.
     */
    public void showJoinState(StudyGroup studyGroup) {
        this.studyGroup = studyGroup;
        this.quitText.setVisibility(View.GONE);
        this.joinLayout.setVisibility(View.VISIBLE);
        this.joinButton.setText("潜入小组");
    }

    /**
     * Reverse of showJoinState: shows the quit text and hides the join area.
     */
    public void showQuitState(StudyGroup studyGroup) {
        this.quitText.setText("退出小组");
        this.quitText.setVisibility(View.VISIBLE);
        this.joinLayout.setVisibility(View.GONE);
    }

    /**
     * Builds one rounded tag label in code. setMargins changes the passed LayoutParams object
     * itself, so every tag given the same instance shares these pixel margins.
     */
    private TextView createTagView(String text, LinearLayout.LayoutParams layoutParams, int type) {
        TextView textView = new TextView(this.activity);
        layoutParams.setMargins(10, 0, 5, 0);
        // The unit is pixels, matching the value dpToPxAppContext already converted.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPxAppContext(11.0f));
        int paddingHorizontal = ScreenUtils.dpToPxAppContext(7.0f);
        int paddingVertical = ScreenUtils.dpToPxAppContext(2.0f);
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        textView.setBackgroundResource(2131231501);
        // The tint recolours the background drawable rather than replacing it.
        textView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#EFF8FF")));
        textView.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), 2131100084));
        textView.setCompoundDrawablePadding(15);
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        return textView;
    }

    /**
     * String.split treats the comma as a regex and drops trailing empty pieces, so "a,b," gives
     * two items. A null argument would throw, which is why updateMasterInfo checks for null before
     * calling.
     */
    private String[] splitString(String commaSeparated) {
        return commaSeparated.split(",");
    }

    /**
     * The 5-column grid matches updateMemberList, which hands the adapter at most 5 entries: four
     * members plus a see-more cell.
     */
    private void initMemberList() {
        this.memberHeadAdapter = new StudentGroupMemberHeadAdapter(this.activity, 2);
        this.memberRecyclerView.setLayoutManager(new GridLayoutManager(this.activity, 5));
        this.memberRecyclerView.setHasFixedSize(true);
        this.memberRecyclerView.setAdapter(this.memberHeadAdapter);
        this.memberHeadAdapter.setListener(new StudentGroupMemberHeadAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(TeacherStudayGroupListBean bean) {
                // Only the synthetic see-more entry reacts; clicks on real member heads do nothing
                // here.
                if ("see_more_student_list".equals(bean.getGroupId()) && GroupInfoHeaderView.this.studyGroup != null) {
                    Intent intent = new Intent(GroupInfoHeaderView.this.activity, GroupMemberListctivity.class);
                    intent.putExtra(GroupMemberListctivity.STUDY_ID_KEY, GroupInfoHeaderView.this.studyGroup.getStudyId());
                    GroupInfoHeaderView.this.activity.startActivity(intent);
                }
            }

            @Override
            public void onMemberLongClick(TeacherStudayGroupListBean bean) {
            }
        });
        // Fades the top bar in while the header scrolls up.
        this.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Kept in the listener between scroll events so the fully opaque state is applied only
            // once.
            int aly = 0;
            float alpha = 0.0f;

            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha follows how far the scroll has gone through the top bar's height. Example:
                // height 200 and scrollY 100 give alpha 0.5 and aly 127, because the int cast
                // drops the .5.
                if (scrollY <= GroupInfoHeaderView.this.topLayout.getHeight()) {
                    this.alpha = (float) scrollY / GroupInfoHeaderView.this.topLayout.getHeight();
                    this.aly = (int) (this.alpha * 255.0f);
                    Log.e("al=", "=" + this.aly);
                    GroupInfoHeaderView.this.topLayout.setBackgroundColor(Color.argb(this.aly, 255, 255, 255));
                } else if (this.aly < 255) {
                    this.aly++;
                    Log.e("执行次数", "=" + this.aly);
                    this.aly = 255;
                    GroupInfoHeaderView.this.topLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                }
            }
        });
    }

    /**
     * Each adapter is rebuilt only when its input is non-empty; with empty input the flow layout
     * keeps whatever adapter it had before.
     */
    private void setupTagAdapters(String[] labels, List<String> subjectNames) {
        if (subjectNames != null && subjectNames.size() > 0) {
            this.subjectTagAdapter = new TagAdapter<String>(subjectNames) {
                // Converted once when the adapter is created and reused for every tag view it
                // builds.
                int paddingHorizontal = ScreenUtils.dpToPxAppContext(7.0f);
                int paddingVertical = ScreenUtils.dpToPxAppContext(2.0f);
                int size = ScreenUtils.dpToPxAppContext(11.0f);

                @Override
                public View getView(FlowLayout flowLayout, int i, String s) {
                    // Inflated with attachToRoot false, so the flow layout only supplies layout
                    // params and the TagFlowLayout adds the view itself.
                    TextView textView = (TextView) LayoutInflater.from(AppContext.getInstance().getContext()).inflate(2131558669, GroupInfoHeaderView.this.labelFlowLayout, false);
                    // An empty string still returns the inflated view, just without this styling.
                    if (!TextUtils.isEmpty(s)) {
                        textView.setText(s);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.size);
                        textView.setPadding(this.paddingHorizontal, this.paddingVertical, this.paddingHorizontal, this.paddingVertical);
                        textView.setBackgroundResource(2131231501);
                        textView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E4F0FF")));
                        textView.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), 2131100084));
                    }
                    return textView;
                }

                @Override
                public void onSelected(int i, View view) {
                    super.onSelected(i, view);
                    // Any selection redraws every tag in the flow layout.
                    GroupInfoHeaderView.this.subjectTagAdapter.notifyDataChanged();
                }
            };
            this.subjectFlowLayout.setAdapter(this.subjectTagAdapter);
        }
        if (labels != null && labels.length > 0) {
            this.labelTagAdapter = new TagAdapter<String>(labels) {
                @Override
                public View getView(FlowLayout flowLayout, int i, String s) {
                    TextView textView = (TextView) LayoutInflater.from(AppContext.getInstance().getContext()).inflate(2131558669, GroupInfoHeaderView.this.labelFlowLayout, false);
                    if (!TextUtils.isEmpty(s)) {
                        textView.setText(s);
                        textView.setBackgroundResource(2131230960);
                        // setTextSize(float) uses sp, and the padding below is in raw pixels,
                        // unlike the dp-based subject tags above.
                        textView.setTextSize(10.0f);
                        textView.setPadding(15, 2, 15, 2);
                        textView.setTextColor(AppContext.getInstance().getContext().getResources().getColor(2131100115));
                    }
                    return textView;
                }

                @Override
                public void onSelected(int i, View view) {
                    super.onSelected(i, view);
                    GroupInfoHeaderView.this.labelTagAdapter.notifyDataChanged();
                }
            };
            this.labelFlowLayout.setAdapter(this.labelTagAdapter);
        }
    }

    /**
     * Returns with the popup still open when no group is loaded, unlike onReportClick, which
     * always dismisses it.
     */
    private void onInviteClick(PopupWindow popupWindow, View view) {
        if (this.studyGroup == null) {
            return;
        }
        Intent intent = new Intent(this.activity, FreeJobInviteActivity.class);
        // Passes the group code, type and name to the invite screen under these extra keys.
        intent.putExtra("code", this.studyGroup.getCode());
        intent.putExtra("share_group_type", this.studyGroup.getType());
        intent.putExtra("student_group_renoname", this.studyGroup.getGroupName());
        this.activity.startActivity(intent);
        popupWindow.dismiss();
    }

    /**
     * Opens the report screen for this group with report type 1, then always closes the menu.
     */
    private void onReportClick(PopupWindow popupWindow, View view) {
        if (this.studyGroup != null) {
            Intent intent = new Intent(this.activity, ReportGroupActivity.class);
            intent.putExtra("groupId", this.studyGroup.getStudyId());
            intent.putExtra("report_type", 1);
            this.activity.startActivity(intent);
        }
        popupWindow.dismiss();
    }

    @SuppressLint("SetTextI18n")
    public void updateJoinState(StudentJoinGroupBean entryCode) {
        if (entryCode.isIsJoin()) {
            showQuitState(entryCode.getStudyGroup());
        } else {
            showJoinState(entryCode.getStudyGroup());
        }
    }

    /**
     * A null or empty rank list clears the adapter and leaves myRankText unchanged. Otherwise the
     * list is shown and the caller's rank is put into the sentence; for example rank 3 gives
     * "你当前排名：第3名".
     */
    public void updateRank(SelfRankVo selfRankVo) {
        if (selfRankVo.getUserRanks() == null || selfRankVo.getUserRanks().size() <= 0) {
            this.rankListAdapter.setDataList(null);
            return;
        }
        this.rankListAdapter.setDataList(selfRankVo.getUserRanks());
        this.myRankText.setText("你当前排名：第" + selfRankVo.getUserRank() + "名");
    }

    public void updateMemberList(ArrayList<TeacherStudayGroupListBean> list) {
        // Does nothing if initMemberList has not made the adapter yet or the list is empty.
        if (this.memberHeadAdapter != null && list.size() > 0) {
            TeacherStudayGroupListBean memberBodyBean = new TeacherStudayGroupListBean();
            // This group id is the marker that onMemberClick in initMemberList checks to open the
            // full member list; the two strings must stay identical.
            memberBodyBean.setGroupId("see_more_student_list");
            // Up to four members are shown as they are, with no see-more cell.
            if (list.size() < 5) {
                this.memberHeadAdapter.setDataList(list);
                return;
            }
            // Five or more members are cut to the first four plus the see-more marker, filling one
            // 5-column row. For example, 12 members show 4 heads and the marker. The result is
            // copied into a new ArrayList before it reaches the adapter.
            List<TeacherStudayGroupListBean> subList = list.subList(0, 4);
            subList.add(memberBodyBean);
            this.memberHeadAdapter.setDataList(new ArrayList(subList));
        }
    }

    /**
     * groupCode is the group id handed to quitGroup, and message is the text shown in the dialog
     * body.
     */
    public void showQuitDialog(Context context, StudyGroupInfoPresenter presenter, String groupCode, String title, String message) {
        // Builds the quit confirmation from a custom layout inside a StyledDialog; the title and
        // buttons use fixed texts.
        Dialog styledDialog = new StyledDialog(this.activity, 2131952437);
        View inflate = LayoutInflater.from(this.activity).inflate(2131558604, null, false);
        TextView refundTitleText = (TextView) inflate.findViewById(2131364648);
        TextView messageText = (TextView) inflate.findViewById(2131364308);
        TextView confirmText = (TextView) inflate.findViewById(2131364312);
        TextView titleText = (TextView) inflate.findViewById(2131364640);
        TextView cancelText = (TextView) inflate.findViewById(2131364277);
        inflate.findViewById(2131364791);
        // The layout's refund heading has no use for quitting, so it is hidden.
        refundTitleText.setVisibility(View.GONE);
        messageText.setText(message);
        titleText.setText("退出小组");
        confirmText.setText("确定");
        cancelText.setText("取消");
        messageText.setVisibility(View.VISIBLE);
        // Cancel only dismisses; confirm goes through onQuitConfirmed, which dismisses only after
        // calling quitGroup.
        cancelText.setOnClickListener(view -> styledDialog.dismiss());
        confirmText.setOnClickListener(view -> onQuitConfirmed(presenter, groupCode, styledDialog, view));
        styledDialog.setContentView(inflate);
        // The user can also close the dialog with back or by touching outside it, and no quit
        // request is made.
        styledDialog.setCancelable(true);
        styledDialog.setCanceledOnTouchOutside(true);
        styledDialog.show();
    }

    /**
     * First sets the join or quit state, and for non-members also hides the rank section. Then it
     * fills the master section either in its short intro-only form or with the master's full stats
     * and tags.
     */
    public void updateMasterInfo(StudyGroupMore studyGroupMore) {
        StudyGroupDetail masterInfo = studyGroupMore.getMasterInfo();
        if (!studyGroupMore.isJoin()) {
            showJoinState(studyGroupMore.getStudyGroup());
            this.rankLayout.setVisibility(View.GONE);
        } else {
            showQuitState(studyGroupMore.getStudyGroup());
        }
        // The short form is used when there is no master, or for types 0 and 300, which have a
        // built-in manager instead of a person. getStudyGroup is assumed non-null here.
        if (masterInfo == null || studyGroupMore.getStudyGroup().getType() == 0 || studyGroupMore.getStudyGroup().getType() == 300) {
            this.masterDivider.setVisibility(View.GONE);
            this.masterAnswerLayout.setVisibility(View.GONE);
            this.masterScoreLayout.setVisibility(View.GONE);
            this.masterLabelLayout.setVisibility(View.GONE);
            this.masterSubjectLayout.setVisibility(View.GONE);
            this.masterIntroText.setVisibility(View.VISIBLE);
            this.extraInfoLayout.setVisibility(View.GONE);
            // Type 300 gets its own manager avatar and plan-check-in feature. Type 0, or any type
            // with no master, gets the default avatar, falling back to the launch icon if loading
            // fails.
            if (studyGroupMore.getStudyGroup().getType() == 300) {
                GlideLoader.loadResourceIntoView(2131690121, this.masterAvatarImage);
                this.masterIntroText.setText("小组管家是小组的管理助手，帮助引导大家在小组内相互监督一起学习，一起成长，帮助小伙伴们完成超车计划。");
                this.thirdFeatureText.setText("计划打卡");
                this.thirdFeatureIcon.setImageResource(2131231215);
            } else {
                this.thirdFeatureText.setText("无限畅聊");
                this.thirdFeatureIcon.setImageResource(2131231232);
                GlideRequest<Drawable> defaultAvatarRequest = GlideHelper.withActivity(this.activity).load(2131689726);
                defaultAvatarRequest.error(ConfigFacade.getLaunchIconRes());
                defaultAvatarRequest.into(this.masterAvatarImage);
            }
        } else {
            // Concatenating with "" turns the numeric values into text.
            this.averageText.setText("" + masterInfo.getAverage());
            this.answerCountText.setText("" + masterInfo.getAnswer());
            GlideRequest<Drawable> avatarRequest = GlideHelper.withActivity(this.activity).load(masterInfo.getAvatar());
            avatarRequest.error(ConfigFacade.getLaunchIconRes());
            avatarRequest.into(this.masterAvatarImage);
            this.masterNameText.setText(masterInfo.getNickname());
            // Tags are built only when both labels and subjects are present; otherwise the flow
            // layouts keep their earlier content.
            if (!(masterInfo.getLabels() == null || masterInfo.getSubjects() == null)) {
                String[] labels = splitString(masterInfo.getLabels());
                String[] subjects = splitString(masterInfo.getSubjects());
                List subjectNames = new ArrayList();
                // Each subject entry is split into a 3-character grade code and the rest as the
                // subject code; entries shorter than 3 characters are skipped. Example: "ABCDE"
                // looks up grade "ABC" and subject "DE".
                for (int i = 0; i < subjects.length; i++) {
                    if (subjects[i].length() < 3) {
                        continue;
                    }
                    subjectNames.add(GradeValue.getGradeName(subjects[i].substring(0, 3)) + "-"
                            + Subject.getSubjectName(subjects[i].substring(3)));
                }
                setupTagAdapters(labels, subjectNames);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateGroupInfo(StudyGroup groupInfo, boolean isJoin) {
        if (groupInfo == null) {
            return;
        }
        this.studyGroup = groupInfo;
        // studyGroup has to be assigned before this call, since updateHeaderByGroupType reads the
        // field rather than a parameter.
        updateHeaderByGroupType();
        GlideRequest<Drawable> avatarRequest = GlideHelper.withActivity(this.activity).load(groupInfo.getAvatar());
        avatarRequest.error(ConfigFacade.getLaunchIconRes());
        avatarRequest.into(this.groupAvatarImage);
        // A second load of the same avatar, blurred for the top background.
        // DiskCacheStrategy.RESOURCE caches the transformed result, and a cross-fade is shown when
        // it arrives.
        GlideRequest<Drawable> blurRequest = GlideHelper.withActivity(this.activity).load(groupInfo.getAvatar());
        blurRequest.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        blurRequest.apply(RequestOptions.bitmapTransform(new BlurTransformation(this.activity))).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(this.topBackgroundImage);
        this.groupNameText.setText(groupInfo.getGroupName());
        this.inviteCodeText.setText("邀请码：" + groupInfo.getCode());
        // A missing description shows a placeholder sentence instead.
        if (groupInfo.getDescription() == null || TextUtils.isEmpty(groupInfo.getDescription())) {
            this.descriptionText.setText("这个人很懒，什么都没有写");
        } else {
            this.descriptionText.setText(groupInfo.getDescription());
        }
        this.memberCountText.setText("小组成员(" + this.studyGroup.getTotal() + "）");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing both tag rows first keeps repeated calls from stacking duplicate tags.
        this.gradeTagLayout.removeAllViews();
        this.subjectTagLayout.removeAllViews();
        // Types 0 and 300 show the service grade as plain text and hide the grade tag row.
        if (this.studyGroup.getType() == 0 || this.studyGroup.getType() == 300) {
            this.gradeText.setVisibility(View.VISIBLE);
            this.gradeTagLayout.setVisibility(View.GONE);
            this.gradeText.setText(GradeValue.getGradeName(groupInfo.getServiceObject()));
        }
        // Every type except 300 gets one tag per service subject and a single grade tag. Each
        // subject code loses its first three characters before the Subjects lookup, so "XYZ12"
        // looks up "12", and the tag shows the enum constant's name.
        if (this.studyGroup.getType() != 300) {
            if (groupInfo.getServiceSubjects() != null && groupInfo.getServiceSubjects().size() > 0) {
                for (int i = 0; i < groupInfo.getServiceSubjects().size(); i++) {
                    this.subjectTagLayout.addView(createTagView(Subjects.getSubject(groupInfo.getServiceSubjects().get(i).substring(3)).name().toString(), layoutParams, 2));
                }
            }
            this.gradeTagLayout.addView(createTagView(Grade.getGradeName(groupInfo.getServiceGrade()), layoutParams, 1));
        }
        // Identity "222" gets the teacher certificate text; types 0 and 300 then overwrite either
        // choice, so the override must stay after this.
        if ("222".equals(groupInfo.getIdentity())) {
            this.certificateText.setText("老师认证");
        } else {
            this.certificateText.setText("学霸认证");
        }
        if (this.studyGroup.getType() == 0 || this.studyGroup.getType() == 300) {
            this.certificateText.setText("学霸官方认证");
        }
    }

    /**
     * Opens the invite/report menu under the more icon. It is created at 100×100 px, then widened
     * to 160 dp with wrap-content height. The transparent background with outside touch enabled
     * lets a tap outside close it, and the -20 px y offset lifts it up over the icon.
     */
    public void showMoreMenu() {
        View inflate = LayoutInflater.from(getContext()).inflate(2131558986, null, false);
        PopupWindow popupWindow = new PopupWindow(inflate, 100, 100, true);
        inflate.findViewById(2131364595).setOnClickListener(view -> onInviteClick(popupWindow, view));
        inflate.findViewById(2131364555).setOnClickListener(view -> onReportClick(popupWindow, view));
        popupWindow.setWidth(ScreenUtils.dpToPxAppContext(160.0f));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(findView(2131362922), 0, -20);
    }

    /**
     * Must be called before any update method, because it records the activity and presenter and
     * looks up every view field.
     */
    public void initViews(StudentGroupInfoActivity activity, StudyGroupInfoPresenter presenter, boolean isJoin) {
        this.activity = activity;
        this.presenter = presenter;
        int statusBarHeight = StatusBarStyle.getStatusBarHeight(activity);
        this.statusBarView = findView(2131364177);
        // The spacer view is given the real status bar height so the header content starts below
        // the status bar.
        ViewGroup.LayoutParams layoutParams = this.statusBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        this.statusBarView.setLayoutParams(layoutParams);
        this.certificateText = (TextView) findView(2131364710);
        this.masterTitleText = (TextView) findView(2131364621);
        this.descriptionText = (TextView) findView(2131364384);
        this.answerCountText = (TextView) findView(2131362663);
        this.groupNameText = (TextView) findView(2131364390);
        this.featureTitleText = (TextView) findView(2131363322);
        this.inviteCodeText = (TextView) findView(2131364383);
        this.masterNameText = (TextView) findView(2131364385);
        this.groupTypeTitleText = (TextView) findView(2131364405);
        this.featureSubtitleText = (TextView) findView(2131363324);
        this.groupActionText = (TextView) findView(2131364491);
        this.memberRecyclerView = (RecyclerView) findView(2131363770);
        this.gradeText = (TextView) findView(2131364579);
        this.topBackgroundImage = (ImageView) findView(2131362870);
        this.memberCountText = (TextView) findView(2131364394);
        this.secondFeatureText = (TextView) findView(2131363323);
        this.secondFeatureIcon = (ImageView) findView(2131362893);
        this.averageText = (TextView) findView(2131364222);
        this.firstFeatureIcon = (ImageView) findView(2131362954);
        this.groupTypeText = (TextView) findView(2131364404);
        this.groupIntroText = (TextView) findView(2131364401);
        this.markingCountText = (TextView) findView(2131364578);
        this.signTaskCountText = (TextView) findView(2131364577);
        this.topicCountText = (TextView) findView(2131364580);
        this.timingCountText = (TextView) findView(2131364576);
        this.masterIntroText = (TextView) findView(2131364458);
        this.groupTargetText = (TextView) findView(2131364573);
        this.myRankText = (TextView) findView(2131364398);
        this.thirdFeatureText = (TextView) findView(2131363325);
        this.topLayout = (RelativeLayout) findView(2131363706);
        this.masterDivider = findView(2131364833);
        this.masterSubjectLayout = (LinearLayout) findView(2131362937);
        this.masterLabelLayout = (LinearLayout) findView(2131362939);
        this.masterScoreLayout = (LinearLayout) findView(2131363192);
        this.masterAnswerLayout = (LinearLayout) findView(2131363193);
        this.gradeTagLayout = (LinearLayout) findView(2131363191);
        this.subjectTagLayout = (LinearLayout) findView(2131363190);
        this.joinLayout = (LinearLayout) findView(2131363197);
        this.rankLayout = (RelativeLayout) findView(2131363067);
        this.extraInfoLayout = (LinearLayout) findView(2131363071);
        this.quitText = (TextView) findView(2131362115);
        this.joinButton = (Button) findView(2131362102);
        ImageView moreImage = (ImageView) findView(2131362922);
        this.rankRecyclerView = (IEmptyRecyclerView) findView(2131363719);
        this.masterAvatarImage = (RoundImageView) findView(2131362872);
        this.backImage = (ImageView) findView(2131362900);
        this.groupAvatarImage = (RoundImageView) findView(2131362871);
        this.thirdFeatureIcon = (ImageView) findView(2131362930);
        this.firstFeatureText = (TextView) findView(2131363326);
        this.groupInfoText = (TextView) findView(2131364387);
        this.scrollView = (NestedScrollView) findView(com.zero.xbzx.R.id.scrollView);
        this.labelFlowLayout = (TagFlowLayout) findView(2131363972);
        this.subjectFlowLayout = (TagFlowLayout) findView(2131364108);
        // The back icon simply finishes the hosting activity.
        this.backImage.setOnClickListener(view -> activity.finish());
        // The rank list asks checkRankEmpty whenever it checks for emptiness, keeping the my-rank
        // line in step with its contents.
        this.rankRecyclerView.setCheckIfEmtyListener(() -> checkRankEmpty());
        // The unit is pixels, converted from 14 dp.
        this.rankRecyclerView.getEmptyText().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(activity, 14.0f));
        // Runs last because it uses memberRecyclerView, scrollView and topLayout, which are looked
        // up above.
        initMemberList();
    }

    @Override
    protected int getLayoutId() {
        return 2131558474;
    }
}
