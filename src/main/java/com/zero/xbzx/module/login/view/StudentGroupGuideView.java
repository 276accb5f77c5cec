/*
 * Drives a student guide screen that shows one of three panels, picked by the mode passed to
 * bindMode: an intro panel (mode 0), a row of recommended students (mode 2) or a grid of a study
 * group's member heads (mode 3). bindMode must run first, because it looks up every view and, for
 * modes 2 and 3, creates the adapter that showRecommendList and bindGroupInfo fill later. Each
 * panel fades in through a chain of alpha animators, where each animator's end listener makes the
 * next view visible and starts its fade. In mode 3, clicking a member head opens the group's
 * detail screen, using the StudyGroup that bindGroupInfo stored.
 */
package com.zero.xbzx.module.login.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.Referrer;
import com.zero.xbzx.api.activity.mode.StudentJoinGroupBean;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.login.adapter.RecommendStudentListAdapter;
import com.zero.xbzx.module.login.presenter.StudentServiceChatGuideActivity;
import com.zero.xbzx.module.login.presenter.student.adapter.GroupMemberHeadAdapter;
import com.zero.xbzx.module.account.StudentGroupPresenter;
import com.zero.xbzx.ui.TitleBarLayout;

import java.util.List;

public class StudentGroupGuideView extends ActivityPresenter<StudentServiceChatGuideActivity> {

    private LinearLayout memberLayout;
    private RecyclerView memberList;
    private LinearLayout recommendLayout;
    private RecyclerView recommendList;
    private LinearLayout tabLayoutA;
    private TextView appIntroText;
    private TextView introText;
    private LinearLayout introLayout;
    private LinearLayout footerLayout;
    private RelativeLayout sectionOne;
    private RelativeLayout sectionTwo;
    private RelativeLayout sectionThree;
    private LinearLayout memberSection;
    private LinearLayout togetherLayout;
    private LinearLayout learnLayout;
    private RelativeLayout sectionTop;
    private RelativeLayout sectionBottom;
    private LinearLayout sectionFourLayout;
    private LinearLayout groupSection;
    private TextView groupNameText;
    private TextView descriptionText;
    private TitleBarLayout titleBar;
    private RecommendStudentListAdapter recommendAdapter;
    private GroupMemberHeadAdapter memberAdapter;
    /**
     * Set by bindGroupInfo and read by enterGroupInfo and getStudyGroup; stays null until then or
     * when the bean carries no group.
     */
    private StudyGroup studyGroup;
    private TextView welcomeText;

    /**
     * Launches the group detail screen with the stored group's id, its join state and a flag
     * marking the launch as coming from the guide, then finishes this activity. It does nothing
     * while studyGroup or activity is null, so a head click before bindGroupInfo is ignored.
     */
    private void enterGroupInfo() {
        if (this.studyGroup != null && activity != null) {
            // keep the current activity out of the stack cleanup; it is finished after the launch
            ActivityStack.getInstance().remove(activity);
            // Finishes every activity still left in the stack. The current one was taken out just
            // above because it is still needed to call startActivity.
            ActivityStack.getInstance().finishAll();
            // The target is named by package and class strings, not by a class reference, so a
            // wrong name only shows up when startActivity runs.
            ComponentName componentName = new ComponentName("com.zero.xbzx.student",
                    "com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity");
            Intent intent = new Intent();
            intent.putExtra("studyId", this.studyGroup.getStudyId());
            intent.putExtra("joinOrQuit", this.studyGroup.isJoin());
            intent.putExtra("is_student_guide", true);
            intent.setComponent(componentName);
            intent.setAction("android.intent.action.VIEW");
            this.activity.startActivity(intent);
            // Finished last, after startActivity, because the launch is made from this activity.
            this.activity.finish();
        }
    }

    /**
     * Mode 0 chain: intro (800 ms), then sections one, two and three, then the footer. Each end
     * listener shows the next view and starts its fade, so the whole chain takes
     * 800+700+600+600+600 = 3300 ms. The title bar's right view, hidden by bindMode, reappears
     * only when section three ends.
     */
    private void playSectionsAnimation() {
        ObjectAnimator animatorAlphaIntro = ObjectAnimator.ofFloat(this.introLayout, "alpha",
                new float[]{0.0F, 0.5F, 1.0F});
        ObjectAnimator animatorAlphaSection1 = ObjectAnimator.ofFloat(this.sectionOne, "alpha",
                new float[]{0.0F, 0.5F, 1.0F});
        ObjectAnimator animatorAlphaSection2 = ObjectAnimator.ofFloat(this.sectionTwo, "alpha",
                new float[]{0.0F, 0.5F, 1.0F});
        ObjectAnimator animatorAlphaSection3 = ObjectAnimator.ofFloat(this.sectionThree, "alpha",
                new float[]{0.0F, 0.5F, 1.0F});
        ObjectAnimator animatorAlphaFooter = ObjectAnimator.ofFloat(this.footerLayout, "alpha",
                new float[]{0.0F, 0.5F, 1.0F});
        animatorAlphaIntro.setDuration(800L);
        animatorAlphaSection1.setDuration(700L);
        animatorAlphaSection2.setDuration(600L);
        animatorAlphaSection3.setDuration(600L);
        animatorAlphaFooter.setDuration(600L);
        // The listener is attached right after start(). It still runs, because end callbacks
        // arrive on a later frame, not inside start().
        animatorAlphaIntro.start();
        animatorAlphaIntro.addListener(new AnimatorListenerAdapter() {
            @Override

            public void onAnimationEnd(Animator animation) {
                StudentGroupGuideView.this.sectionOne.setVisibility(View.VISIBLE);
                animatorAlphaSection1.start();
            }
        });
        animatorAlphaSection1.addListener(new AnimatorListenerAdapter() {
            @Override

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                StudentGroupGuideView.this.sectionTwo.setVisibility(View.VISIBLE);
                animatorAlphaSection2.start();
            }
        });
        animatorAlphaSection2.addListener(new AnimatorListenerAdapter() {
            @Override

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                StudentGroupGuideView.this.sectionThree.setVisibility(View.VISIBLE);
                animatorAlphaSection3.start();
            }
        });
        animatorAlphaSection3.addListener(new AnimatorListenerAdapter() {
            @Override

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                StudentGroupGuideView.this.footerLayout.setVisibility(View.VISIBLE);
                StudentGroupGuideView.this.titleBar.getRightTitleView().setVisibility(View.VISIBLE);
                animatorAlphaFooter.start();
            }
        });
    }

    /**
     * Mode 2 chain: the cooperation block (800 ms), the top section (800 ms), the recommend list
     * (800 ms), then the together panel (700 ms), 3100 ms in total. The title bar's right view
     * reappears when the list's fade ends, before the last step.
     */
    private void playRecommendAnimation() {
        final ObjectAnimator animatorAlphaCoop = ObjectAnimator.ofFloat(this.learnLayout, "alpha",
                new float[]{0.0F, 0.5F, 1.0F});
        final ObjectAnimator animatorAlphaSection1 = ObjectAnimator.ofFloat(this.sectionTop, "alpha",
                new float[]{0.0F, 0.5F, 1.0F});
        final ObjectAnimator animatorAlphaStudent = ObjectAnimator.ofFloat(this.recommendList, "alpha",
                new float[]{0.0F, 0.5F, 1.0F});
        final ObjectAnimator animatorAlphaLearn = ObjectAnimator.ofFloat(this.togetherLayout, "alpha",
                new float[]{0.0F, 0.5F, 1.0F});
        animatorAlphaCoop.setDuration(800L);
        animatorAlphaSection1.setDuration(800L);
        animatorAlphaStudent.setDuration(800L);
        animatorAlphaLearn.setDuration(700L);
        animatorAlphaCoop.start();
        animatorAlphaCoop.addListener(new AnimatorListenerAdapter() {
            @Override

            public void onAnimationEnd(Animator animation) {
                StudentGroupGuideView.this.sectionTop.setVisibility(View.VISIBLE);
                animatorAlphaSection1.start();
            }
        });
        animatorAlphaSection1.addListener(new AnimatorListenerAdapter() {
            @Override

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                StudentGroupGuideView.this.recommendList.setVisibility(View.VISIBLE);
                animatorAlphaStudent.start();
            }
        });
        animatorAlphaStudent.addListener(new AnimatorListenerAdapter() {
            @Override

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                StudentGroupGuideView.this.togetherLayout.setVisibility(View.VISIBLE);
                StudentGroupGuideView.this.titleBar.getRightTitleView().setVisibility(View.VISIBLE);
                animatorAlphaLearn.start();
            }
        });
    }

    /**
     * Mode 3 chain: join-group section, bottom section, get-help section, then the create-service
     * section, 800+800+800+700 = 3100 ms. This chain never touches the title bar's right view, so
     * it stays hidden after bindMode.
     */
    private void playMemberAnimation() {
        ObjectAnimator animatorAlphaSection = ObjectAnimator.ofFloat(this.memberSection, "alpha",
                new float[]{0.0F, 0.5F, 1.0F});
        ObjectAnimator animatorAlphaSection1 = ObjectAnimator.ofFloat(this.sectionBottom, "alpha",
                new float[]{0.0F, 0.5F, 1.0F});
        ObjectAnimator animatorAlphaSection2 = ObjectAnimator.ofFloat(this.sectionFourLayout, "alpha",
                new float[]{0.0F, 0.5F, 1.0F});
        ObjectAnimator animatorAlphaGroup = ObjectAnimator.ofFloat(this.groupSection, "alpha",
                new float[]{0.0F, 0.5F, 1.0F});
        animatorAlphaSection.setDuration(800L);
        animatorAlphaSection1.setDuration(800L);
        animatorAlphaSection2.setDuration(800L);
        animatorAlphaGroup.setDuration(700L);
        animatorAlphaSection.start();
        animatorAlphaSection.addListener(new AnimatorListenerAdapter() {
            @Override

            public void onAnimationEnd(Animator animation) {
                StudentGroupGuideView.this.sectionBottom.setVisibility(View.VISIBLE);
                animatorAlphaSection1.start();
            }
        });
        animatorAlphaSection1.addListener(new AnimatorListenerAdapter() {
            @Override

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                StudentGroupGuideView.this.sectionFourLayout.setVisibility(View.VISIBLE);
                animatorAlphaSection2.start();
            }
        });
        animatorAlphaSection2.addListener(new AnimatorListenerAdapter() {
            @Override

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                StudentGroupGuideView.this.groupSection.setVisibility(View.VISIBLE);
                animatorAlphaGroup.start();
            }
        });
    }

    /**
     * Returns the group stored by bindGroupInfo, or null before that call or when the bean held
     * none.
     */
    public StudyGroup getStudyGroup() {
        return this.studyGroup;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_student_group_guide;
    }

    /**
     * Looks up all views, fills the greeting and intro texts from the app config, hides the title
     * bar's right view and then shows one panel by mode. Any mode other than 0, 2 or 3 changes no
     * panel visibility and starts no animation. The presenter is used only by mode 2's select
     * listener.
     */
    public void bindMode(final int mode, final StudentGroupPresenter presenter) {
        this.tabLayoutA = (LinearLayout) this.findView(R.id.ll_tab_a_layout);
        this.introLayout = (LinearLayout) this.findView(R.id.ll_intro);
        this.introText = (TextView) this.findView(R.id.tv_intro_only);
        this.sectionOne = (RelativeLayout) this.findView(R.id.rl_aim_section);
        this.sectionTwo = (RelativeLayout) this.findView(R.id.rl_watchful);
        this.sectionThree = (RelativeLayout) this.findView(R.id.rl_skill);
        this.footerLayout = (LinearLayout) this.findView(R.id.ll_footer);
        this.recommendList = (RecyclerView) this.findView(R.id.rv_recommend);
        this.recommendLayout = (LinearLayout) this.findView(R.id.ll_recommend_student);
        this.togetherLayout = (LinearLayout) this.findView(R.id.ll_learn_together_section);
        this.learnLayout = (LinearLayout) this.findView(R.id.ll_cooperation);
        this.sectionTop = (RelativeLayout) this.findView(R.id.rl_top_section);
        this.sectionBottom = (RelativeLayout) this.findView(R.id.rl_bottom_section);
        this.memberLayout = (LinearLayout) this.findView(R.id.ll_group_member);
        this.memberSection = (LinearLayout) this.findView(R.id.ll_join_group);
        this.groupSection = (LinearLayout) this.findView(R.id.ll_create_service);
        this.sectionFourLayout = (LinearLayout) this.findView(R.id.ll_get_help);
        this.appIntroText = (TextView) this.findView(R.id.tv_intro_describe);
        this.groupNameText = (TextView) this.findView(R.id.tv_group_name);
        this.descriptionText = (TextView) this.findView(R.id.tv_classic);
        this.memberList = (RecyclerView) this.findView(R.id.rv_member);
        this.titleBar = (TitleBarLayout) this.findView(R.id.tb_title);
        TextView titleOpenText = (TextView) this.findView(R.id.tv_title_open);
        this.welcomeText = (TextView) this.findView(R.id.tvGreeting);
        this.welcomeText.setText("嗯呢," + ConfigStore.getConfig().sundry.waiter + "很开心和你成为朋友。");
        // The b and tt tags make Html.fromHtml render the closing phrase bold in a monospace face.
        String appIntro = "在" + ConfigStore.getConfig().appName + "，小伙伴们可以互相督促，相互交流，一起进步。在这里，你可以" + "<b><tt>与优秀者结伴，让学习更高效！</tt></b>";
        this.introText.setText(Html.fromHtml("一位好的老师或者一个学习上志同道合的小伙伴，"
                + "<b><tt>能让你提高50%的学习效率哦~</tt></b>"));
        this.appIntroText.setText(Html.fromHtml(appIntro));
        // Shown again only at the end of the mode 0 or mode 2 animation chain.
        this.titleBar.getRightTitleView().setVisibility(View.GONE);
        if (mode == 0) {
            this.tabLayoutA.setVisibility(View.VISIBLE);
            this.recommendLayout.setVisibility(View.GONE);
            this.memberLayout.setVisibility(View.GONE);
            this.playSectionsAnimation();
        } else if (mode == 2) {
            // Recommended students sit in one horizontally scrolling row.
            this.recommendList
                    .setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false));
            this.recommendAdapter = new RecommendStudentListAdapter(this.getContext());
            this.recommendList.setAdapter(this.recommendAdapter);
            // Selecting a student calls likeStudent and deselecting calls dislikeStudent, each
            // keyed by the referrer's client and username.
            this.recommendAdapter.setOnSelectListener((referrer, selected) -> {
                if (selected) {
                    presenter.likeStudent(referrer.getClient(), referrer.getUsername());
                } else {
                    presenter.dislikeStudent(referrer.getClient(), referrer.getUsername());
                }

            });
            this.tabLayoutA.setVisibility(View.GONE);
            this.memberLayout.setVisibility(View.GONE);
            this.recommendLayout.setVisibility(View.VISIBLE);
            // When the config hides the together tab, the together panel is narrowed to a fixed
            // 120 dp and its button text is replaced.
            if (!ConfigStore.getConfig().tab.together.show) {
                TextView tripText = (TextView) this.findView(R.id.tv_start_group_trip);
                View togetherView = this.findView(R.id.ll_learn_together_section);
                ViewGroup.LayoutParams layoutParams = togetherView.getLayoutParams();
                layoutParams.width = ScreenUtils.dpToPxAppContext(120.0F);
                togetherView.setLayoutParams(layoutParams);
                tripText.setText("开启学霸之旅");
            }

            this.playRecommendAnimation();
        } else if (mode == 3) {
            // Member heads are laid out three per row.
            this.memberList.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
            this.memberAdapter = new GroupMemberHeadAdapter(this.getContext());
            this.memberList.setAdapter(this.memberAdapter);
            this.memberAdapter.setOnHeadClickListener(() -> {
                this.enterGroupInfo();
            });
            this.recommendLayout.setVisibility(View.GONE);
            this.tabLayoutA.setVisibility(View.GONE);
            this.memberLayout.setVisibility(View.VISIBLE);
            this.playMemberAnimation();
        }

    }

    /**
     * Needs bindMode(3, ...) first, because it writes to memberAdapter, which only that mode
     * creates. It stores the group for enterGroupInfo and fills the name, the description and the
     * member count when a group is present.
     */
    public void bindGroupInfo(final StudentJoinGroupBean groupBean) {
        this.studyGroup = groupBean.getStudyGroup();
        if (this.studyGroup != null) {
            this.groupNameText.setText(this.studyGroup.getGroupName());
            this.descriptionText.setText(this.studyGroup.getDescription());
            this.memberAdapter.setMemberCount(this.studyGroup.getTotal());
        }

        // A fixed extra avatar address is appended to the list returned by getAvatars, so the grid
        // gets one head more than the bean held; for example, 5 avatars become 6. A null or empty
        // list leaves the adapter as it was.
        if (groupBean.getAvatars() != null && groupBean.getAvatars().size() > 0) {
            groupBean.getAvatars().add("http://im.chat-host.example/official/7133420413.png");
            this.memberAdapter.setDataList(groupBean.getAvatars());
        }

    }

    /**
     * Needs bindMode(2, ...) first, which creates recommendAdapter. A null or empty list is
     * ignored, so the data already shown stays.
     */
    public void showRecommendList(final List<Referrer> referrerList) {
        if (referrerList != null && referrerList.size() > 0) {
            this.recommendAdapter.setDataList(referrerList);
        }

    }
}
