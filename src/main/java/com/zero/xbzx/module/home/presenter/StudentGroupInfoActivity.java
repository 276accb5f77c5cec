/*
 * Shows one study group's details and turns taps on its views into feature-intro dialogs, opening
 * the group chat, joining, to-do checks, invitation, folding the intro, copying the group code and
 * opening the teacher's profile. onCreate reads the group code, study id and flags from the
 * launching Intent and initializes the view delegate. It then asks the binder for the student list
 * and for the group, either by code or, when no code was passed, by study id. Most click branches
 * read the studyGroup the delegate holds. The join, enter-chat and to-do taps share one
 * lastClickTime throttle. In guide mode, finish hands firstGuideFinished to the binder, and that
 * flag is set either by a join tap or by the "student_first_guide_finsh" event.
 */
package com.zero.xbzx.module.home.presenter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.StatusBarUtils;
import com.zero.xbzx.module.chat.presenter.TeacherInfoActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.FreeJobInviteActivity;
import com.zero.xbzx.module.home.data.StudyGroupInfoPresenter;
import com.zero.xbzx.module.home.view.GroupInfoHeaderView;
import com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.widget.StyledDialog;

/**
 * 小组信息
 */
public class StudentGroupInfoActivity extends AppBaseActivity<GroupInfoHeaderView, StudyGroupInfoPresenter> {
    /**
     * Taken from the "code" extra. When non-null, the group is loaded by code; otherwise it is
     * loaded by studyId.
     */
    private String groupCode;
    private String studyId;
    /**
     * Only handed to the view delegate's initViews; the activity itself never branches on it.
     */
    private boolean joinOrQuit;
    /**
     * From the "is_student_guide" extra. It is forwarded to the chat screen and to joinGroup, and
     * it decides whether finish calls openGroupChat.
     */
    private boolean isStudentGuide;
    /**
     * Shared by the enter-chat, join and to-do branches, so a tap on any of them shortly after
     * another succeeded is refused. Example: a join at t=5000 followed by a chat tap at t=5800
     * gives 800, which is not above 1000, so the toast shows; a tap at t=6001 gives 1001 and
     * passes.
     */
    private long lastClickTime = 0;

    /**
     * Flipped on every tap of the code bar, copy-code or invite-link views. true means the last
     * tap hid the intro text.
     */
    private boolean introExpanded = false; // 文字折叠情况

    /**
     * Becomes true on a join tap, or takes the Boolean carried by the guide event; whichever
     * happens last wins.
     */
    private boolean firstGuideFinished = false;

    /**
     * A view reacts only if its id is both listed here and handled in onViewClicked.
     */
    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(this::onViewClicked
                , R.id.check_in
                , R.id.extra
                , R.id.chat_limit
                , R.id.tag_text
                , R.id.secondary_hint_text
                , R.id.class_more
                , R.id.get_group_info17
                , R.id.join_group
                , R.id.check_exist_todo
                , R.id.create_link_btn
                , R.id.group_code_bar
                , R.id.prize_rule_btn
                , R.id.notification_content
                , R.id.copy_group_code
                , R.id.invite_link
                , R.id.group_teacher_layout);
    }

    @Override
    public void finish() {
        // In guide mode the binder is told to open the group chat, with whether the guide was
        // completed, before the activity closes.
        if (isStudentGuide) {
            mBinder.openGroupChat(firstGuideFinished);
        }
        super.finish();
    }

    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.check_in) {
            // The first five branches pick the intro dialog by the label text the delegate
            // currently shows, not by the view id. If the text matches no known feature, nothing
            // opens, but each branch still reports its own stat event.
            showFeatureDialog(mViewDelegate.firstFeatureText.getText().toString().trim());
            StatEventReporter.reportEvent(31);
        } else if (id == R.id.extra) {
            showFeatureDialog(mViewDelegate.secondFeatureText.getText().toString().trim());
            StatEventReporter.reportEvent(32);
        } else if (id == R.id.chat_limit) {
            showFeatureDialog(mViewDelegate.thirdFeatureText.getText().toString().trim());
            StatEventReporter.reportEvent(34);
        } else if (id == R.id.tag_text) {
            showFeatureDialog(mViewDelegate.featureTitleText.getText().toString().trim());
            StatEventReporter.reportEvent(33);
        } else if (id == R.id.secondary_hint_text) {
            showFeatureDialog(mViewDelegate.featureSubtitleText.getText().toString().trim());
            StatEventReporter.reportEvent(35);
        } else if (id == R.id.class_more) {
            mViewDelegate.showMoreMenu();
        } else if (id == R.id.get_group_info17) {
            // The comparison is strict, so a second tap exactly 1000 ms after the last accepted
            // one is still refused.
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                // Returning here skips the lastClickTime update, so a tap made before the group
                // has loaded does not start the throttle window.
                if (mViewDelegate.studyGroup == null) {
                    return;
                }
                Intent intent = new Intent(this, StudentGroupChatActivity.class);
                // The chat screen is started in a new task. It receives the group, the guide flag
                // and the see-more flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(StudentGroupChatActivity.myWorkGroupsKey, mViewDelegate.studyGroup);
                intent.putExtra("is_student_guide", isStudentGuide);
                intent.putExtra(StudentGroupChatActivity.studentSeeMoresKey, true);
                startActivity(intent);
                lastClickTime = System.currentTimeMillis();
                StatEventReporter.reportEvent(25);
            } else {
                ToastUtils.showSystemToast("操作太频繁啦，点一下就可以了~");
            }
        } else if (id == R.id.join_group) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                // 加入小组
                if (mViewDelegate.studyGroup == null) {
                    return;
                }
                // Set before joinGroup is called, so finish reports the guide as done whatever the
                // join's outcome.
                firstGuideFinished = true;
                mBinder.joinGroup(mViewDelegate.studyGroup.getId(), this, isStudentGuide);
                lastClickTime = System.currentTimeMillis();
                StatEventReporter.reportEvent(26);
            } else {
                ToastUtils.showSystemToast("操作太频繁啦，点一下就可以了~");
            }
        } else if (id == R.id.check_exist_todo) {
            // The time is read once so that the check and the stored value agree.
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastClickTime > 1000) {
                if (mViewDelegate.studyGroup == null) {
                    return;
                }
                mBinder.checkExistTodo(mViewDelegate.studyGroup.getId(), this, mViewDelegate.studyGroup.getStudyId());
                lastClickTime = nowTime;
            } else {
                ToastUtils.showSystemToast("操作太频繁啦，点一下就可以了~");
            }
        } else if (id == R.id.create_link_btn) {
            // to邀请页怕
            Intent intent = new Intent(this, FreeJobInviteActivity.class);
            intent.putExtra("code", mViewDelegate.studyGroup.getCode());
            intent.putExtra("share_group_type", mViewDelegate.studyGroup.getType());
            intent.putExtra("student_group_renoname", mViewDelegate.studyGroup.getGroupName());
            startActivity(intent);
        } else if (id == R.id.group_code_bar || id == R.id.copy_group_code || id == R.id.invite_link) {
            // Toggles the intro. When the flag is true, this tap shows the intro with the fold
            // icon and the "收起介绍" label; otherwise it hides the intro with the unfold icon and the
            // "查看介绍" label.
            if (introExpanded) {
                introExpanded = false;
                mViewDelegate.groupInfoText.setText("收起介绍");
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_fold);
                // setCompoundDrawables draws a drawable at its existing bounds, so the bounds are
                // set to the icon's minimum size first or the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mViewDelegate.groupInfoText.setCompoundDrawables(null, null, drawable, null);
                mViewDelegate.groupIntroText.setVisibility(View.VISIBLE);
            } else {
                introExpanded = true;
                mViewDelegate.groupInfoText.setText("查看介绍");
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_unfold);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mViewDelegate.groupInfoText.setCompoundDrawables(null, null, drawable, null);
                mViewDelegate.groupIntroText.setVisibility(View.GONE);
            }
        } else if (id == R.id.prize_rule_btn) {
            showRankRules();
        } else if (id == R.id.notification_content) {
            // Puts the group code on the system clipboard as plain text, then confirms with a
            // toast.
            ClipboardManager clipboard = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip;
            clip = ClipData.newPlainText("Label", mViewDelegate.studyGroup.getCode());
            clipboard.setPrimaryClip(clip);
            UIToast.show("已复制到剪切板");
        } else if (id == R.id.group_teacher_layout) {
            // The teacher profile opens only when the group type is neither 0 nor 300 and a
            // teacher id exists. For example, type 100 with teacher "t1" opens the profile, while
            // type 300 ignores the tap.
            if (this.mViewDelegate.studyGroup.getType() != 0 && this.mViewDelegate.studyGroup.getType() != 300 && !TextUtils.isEmpty(this.mViewDelegate.studyGroup.getTeacher())) {
                Intent intent = new Intent(this, TeacherInfoActivity.class);
                intent.putExtra("id", this.mViewDelegate.studyGroup.getTeacher());
                this.startActivity(intent);
            }
        }
    }

    /**
     * Matches the exact trimmed label against the known feature names. Each match opens the intro
     * dialog with its string resource and picture, and "一起写作业" reuses the timed-study picture. Any
     * other text falls to default and shows nothing.
     */
    private void showFeatureDialog(String text) {
        switch (text) {
            case "计时学习":
                showIntroDialog("计时学习"
                        , getResources().getString(R.string.group_freetime_time)
                        , R.drawable.picture_time_learn
                );
                break;
            case "计划打卡":
                showIntroDialog("计划打卡"
                        , getResources().getString(R.string.group_freetime_plan)
                        , R.drawable.picture_add_plan
                );
                break;
            case "自律打卡":
                showIntroDialog("自律打卡"
                        , getResources().getString(R.string.group_freetime_code)
                        , R.drawable.picture_recite_source
                );
                break;
            case "话题讨论":
                showIntroDialog("话题讨论"
                        , getResources().getString(R.string.group_freetime_topic)
                        , R.drawable.picture_topic
                );
                break;
            case "作业助批":
                showIntroDialog("作业助批"
                        , getResources().getString(R.string.group_freetime_correct)
                        , R.drawable.picture_join_homework
                );
                break;
            case "一起写作业":
                showIntroDialog("一起写作业"
                        , getResources().getString(R.string.group_freetime_write)
                        , R.drawable.picture_time_learn
                );
                break;
            case "作业清零":
                showIntroDialog("作业清零"
                        , getResources().getString(R.string.group_freetime_recite)
                        , R.drawable.picture_finish_homework);
                break;
            case "聊天限制":
                showIntroDialog("聊天限制"
                        , getResources().getString(R.string.free_group_chat_description)
                        , R.drawable.picture_noting_time);
                break;
            default:

                break;
        }
    }


    // 显示排行榜规则
    private void showRankRules() {
        // The dialog is built on whatever activity is on top of the stack rather than on this one.
        CommDialog dialog = new CommDialog(ActivityStack.getInstance().getTopActivity());

        TextView bottomMessageTv = dialog.getBottomMessageTv();


        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Params.gravity = Gravity.CENTER_VERTICAL; //android:layout_gravity
        // The two-line rules text is left-aligned with 40 px of horizontal padding. setPadding
        // takes raw pixels, not dp.
        bottomMessageTv.setGravity(Gravity.LEFT);

        bottomMessageTv.setPadding(40, 0, 40, 0);

        // The only button just dismisses the dialog.
        dialog.setContentTitle("自律排行榜规则")
                .setBottomMessage("1.每周一7:00前更新；\n" +
                        "2.根据学习次数和自律打卡次数进行排名,优先以学习次数排名.如果学习次数相同,则根据打卡次数排名")
                .setPositiveButton("我知道了", v -> dialog.dismiss()).show();
    }

    @Override
    public StudyGroupInfoPresenter getDataBinder() {
        return new StudyGroupInfoPresenter();
    }

    /**
     * 展示单个功能介绍的弹窗
     *
     * @param title          弹窗标题
     * @param contentText    弹窗内容
     * @param drawableResRid 弹窗配图id
     */
    public void showIntroDialog(String title, String contentText, int drawableResRid) {
        // Inflates the image-dialog layout and fills in its picture, title and body. The dialog
        // can be closed with the close button, the back key or a touch outside it.
        Dialog imageDialog = new StyledDialog(this, R.style.dialog_wechat_style);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_image_layout, null, false);
        ImageView closeBtn = layout.findViewById(R.id.close_btn);
        ImageView drawableImage = layout.findViewById(R.id.drawableImage);
        drawableImage.setImageResource(drawableResRid);
        TextView content = layout.findViewById(R.id.content);
        TextView titleText = layout.findViewById(R.id.title);
        content.setText(contentText);
        titleText.setText(title);
        closeBtn.setOnClickListener(view -> {
            imageDialog.dismiss();
        });
        imageDialog.setContentView(layout);
        imageDialog.setCancelable(true);
        imageDialog.setCanceledOnTouchOutside(true);
        imageDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar transparent (color 0) with dark icons.
        StatusBarUtils.setStatusBarColor(this, 0);
        StatusBarUtils.setDarkModeForRom(this, true);

        // Registered before any loading starts and unregistered in onDestroy, so guide events can
        // update firstGuideFinished for the whole life of the screen.
        EventBus.getDefault().register(firstGuideListener);

        Intent intent = getIntent();
        groupCode = intent.getStringExtra("code");
        studyId = intent.getStringExtra("studyId");
        joinOrQuit = intent.getBooleanExtra("joinOrQuit", false);
        joinOrQuit = intent.getBooleanExtra("joinOrQuit", false);
        isStudentGuide = intent.getBooleanExtra("is_student_guide", false);

        // The delegate is given the binder and joinOrQuit before any load is requested.
        mViewDelegate.initViews(this, mBinder, joinOrQuit);

        StatEventReporter.reportEvent(19);

        mBinder.loadStudentList(studyId);

        // A code from the Intent takes precedence; without one, the user's group details are
        // loaded by study id.
        if (groupCode != null) {
            mBinder.loadGroupInfo(groupCode);
        } else {
            mBinder.loadMyGroupMore(studyId);
        }
    }

    /**
     * Listens for the guide-finished tag and expects a Boolean in the first parameter. Events with
     * null parameters are ignored.
     */
    private EventHandler firstGuideListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (event.getParams() == null) {
                return;
            }
            firstGuideFinished = (boolean)event.getParams()[0];
        }

        @Override
        public String getTag() {
            return "student_first_guide_finsh";
        }
    };

    @Override
    protected void onDestroy() {
        // The binder is disposed before the listener is removed, and both happen before the
        // superclass teardown.
        mBinder.dispose();
        EventBus.getDefault().unregister(firstGuideListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected Class<GroupInfoHeaderView> getViewDelegateClass() {
        return GroupInfoHeaderView.class;
    }
}
