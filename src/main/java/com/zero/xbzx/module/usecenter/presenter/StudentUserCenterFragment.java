/*
 * Runs the student user-center screen, whose header presenter shows user info, balance, counters
 * and a VIP icon. loadData fills it from cached UserPrefs info or from binder requests, or sets
 * placeholder values when logged out. It then registers six bus listeners that keep balance, VIP
 * icon and user info current; onDestroyView removes all of them. Clicks go through onClickView,
 * which first requires login and then opens a screen, a QQ group, the market page or a question
 * card. Handler message 0 shows the invite guide two seconds after the fragment is both loaded and
 * visible; pausing, hiding, destroying the view and each startActivity call cancel it.
 */
package com.zero.xbzx.module.usecenter.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.activitycenter.presenter.SignInActivity;
import com.zero.xbzx.module.chat.presenter.MyTeacherActivity;
import com.zero.xbzx.module.chat.presenter.RobotChatActivity;
import com.zero.xbzx.module.home.presenter.MyCourseActivity;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.messagecenter.presenter.SystemNoticeActivity;
import com.zero.xbzx.module.money.presenter.GiftCardListActivity;
import com.zero.xbzx.module.money.presenter.StudentCardBagListActivity;
import com.zero.xbzx.module.money.presenter.StudentRechargeActivity;
import com.zero.xbzx.module.money.presenter.VoucherExchangeRecordActivity;
import com.zero.xbzx.module.share.StudentUserCenterHeader;
import com.zero.xbzx.module.usercenter.payment.UserCenterModel;
import com.zero.xbzx.module.usercenter.presenter.SettingActivity;
import com.zero.xbzx.module.usercenter.presenter.StudentUserInfoActivity;
import com.zero.xbzx.module.vipuser.presenter.SuperVipHomeActivity;
import com.zero.xbzx.ui.chatview.Constants;

/**
 * 学生用户中心
 */
public class StudentUserCenterFragment extends AppBaseFragment<StudentUserCenterHeader, UserCenterModel> {

    /**
     * A single instance, so the object passed to register in loadData is the one passed to
     * unregister in onDestroyView.
     */
    private UserInfoChangeListener userInfoChangeListener = new UserInfoChangeListener();
    /**
     * Holds the last setUserVisibleHint value; scheduleRefresh posts the guide message only while
     * this is true.
     */
    private boolean visibleToUser = false;
    /**
     * Its callback is handleMessage, and scheduleRefresh posts only what 0, so every
     * removeMessages(0) here cancels the pending invite guide.
     */
    private Handler handler = new Handler(this::handleMessage);
    /**
     * When true, the two-argument startActivity ignores the launch and leaves any pending guide
     * message in place; nothing in this class sets it.
     */
    public boolean suppressNavigation;
    /**
     * On login, re-inits the header views, then binds the cached user info or, if none is cached,
     * has the binder load it into the presenter.
     */
    private EventHandler loginSucceedListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (event != null) {
                presenter.initViews();
                UserInfo userInfo = UserPrefs.getUserInfo();
                if (userInfo != null) {
                    presenter.bindUserInfo(userInfo);
                } else {
                    binder.loadUserInfo(presenter);
                }
            }
        }

        @Override
        public String getTag() {
            return "code_login_succeed";
        }
    };

    /**
     * Each "event_refresh_my_success" event makes the binder request the user's figures again,
     * whatever params the event carries.
     */
    private EventHandler refreshMyListener = new EventHandler() {


        @Override
        public void onEvent(Event event) {
            binder.requestMySuccess();
        }

        @Override
        public String getTag() {
            return "event_refresh_my_success";
        }
    };

    private EventHandler signInChangeListener = new EventHandler() {
        @Override
        public String getTag() {
            return "event_sign_info_change";
        }

        @Override
        public void onEvent(Event event) {

        }
    };

    /**
     * Uses the first param directly when it is an AccountInfo. Any other first param, an empty or
     * null param array, or a null event makes the binder request the account again.
     */
    private EventHandler accountMoneyListener = new EventHandler() {

        @Override
        public void onEvent(Event event) {

            if (event != null && event.getParams() != null && event.getParams().length > 0) {
                Object param = event.getParams()[0];
                if (param instanceof AccountInfo) {
                    presenter.updateBalance((AccountInfo) param);
                } else {
                    binder.requestAccount();
                }
            } else {
                binder.requestAccount();
            }
        }

        @Override
        public String getTag() {
            return "account_money_change";
        }
    };

    private final EventHandler vipInfoListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            presenter.updateVipIcon();
        }

        @Override
        public String getTag() {
            return "event_refresh_vip_info";
        }
    };

    /**
     * Views the student app's store page; when nothing can handle the intent, startActivity throws
     * and a toast is shown instead.
     */
    private void openMarket() {
        Uri localUri = Uri.parse("market://details?id=com.zero.xbzx.student");
        Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
        try {
            startActivity(localIntent);
        } catch (Exception e) {
            Toast.makeText(AppContext.getInstance().getContext(), "没找到应用商城!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the binder's current UserInfo to the info screen under "intent_key_user_info".
     */
    private void openUserInfo() {
        Intent intent = new Intent(getContext(), StudentUserInfoActivity.class);
        intent.putExtra("intent_key_user_info",binder.getUserInfo());
        startActivity(intent);
    }

    /**
     * Reports one stat event before opening the VIP home screen and another after the launch call
     * returns.
     */
    private void openSuperVip() {
        StatEventReporter.reportEvent(16);
        Intent intent = new Intent(getContext(), SuperVipHomeActivity.class);
        startActivity(intent);
        StatEventReporter.reportEvent(44);
    }

    /**
     * Every click is gated by checkLoginOrRedirect: on false the method returns before reading the
     * view id. Paired ids such as the _v1/_v2 and _v2 variants open the same screen.
     */
    private void onClickView(View v) {
        if (!UserPrefs.checkLoginOrRedirect()) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.iv_setting) {
            Intent intent = new Intent(getContext(), SettingActivity.class);
            startActivity(intent);
        } else if (vId == R.id.llayout_my_course_home) {
            if (UserPrefs.checkLoginOrRedirect()) {
                Intent intent = new Intent(getContext(), RobotChatActivity.class);
                startActivity(intent);
            }
        } else if (vId == R.id.llayout_my_course_home_v2 || vId == R.id.llayout_my_course_home_v1) {
            // Only the three school-level strings choose a group key; any other value, null
            // included, makes the click do nothing.
            String rose = UserPrefs.getRose();
            if ("小学".equals(rose)) {
                joinQqGroup(Constants.STUDENT_JOIN_GROUP_PRIMARY);
            } else if ("初中".equals(rose)) {
                joinQqGroup(Constants.STUDENT_JOIN_GROUP_MIDDLE);
            } else if ("高中".equals(rose)) {
                joinQqGroup(Constants.STUDENT_JOIN_GROUP_HIGH);
            }
        } else if (vId == R.id.tv_user_name) {
            // openUserInfo runs only when NetworkUtils finds a network.
            NetworkUtils.runIfNetworkAvailable(this::openUserInfo);
        } else if (vId == R.id.card_ori_balance) {
            Intent intent = new Intent(getContext(), StudentRechargeActivity.class);
            startActivity(intent);
            StatEventReporter.reportEvent(81);
        } else if (vId == R.id.tv_exchange_records || vId == R.id.tv_exchange_records_v2) {
            Intent intent = new Intent(getContext(), VoucherExchangeRecordActivity.class);
            startActivity(intent);
        } else if (vId == R.id.card_bag || vId == R.id.card_bag_v2) {
            Intent intent = new Intent(getContext(), StudentCardBagListActivity.class);
            startActivity(intent);
        } else if (vId == R.id.tv_my_ask) {
            Intent intent = new Intent(getContext(), SignInActivity.class);
            startActivity(intent);
        } else if (vId == R.id.super_vip_bar) {
            NetworkUtils.runIfNetworkAvailable(this::openSuperVip);
        } else if (vId == R.id.appraise_android) {
            Intent localIntent = new Intent(getContext(), StudentSuccessActivity.class);
            startActivity(localIntent);
        } else if (vId == R.id.rl_gift_card || vId == R.id.rl_gift_card_v2) {
            Intent intent = new Intent(getContext(), GiftCardListActivity.class);
            startActivity(intent);
        } else if (vId == R.id.tv_my_teacher || vId == R.id.tv_my_teacher_v2) {
            Intent intent = new Intent(getContext(), MyTeacherActivity.class);
            startActivity(intent);
        } else if (vId == R.id.customer_service || vId == R.id.customer_service_v2) {
            openMarket();
        } else if (vId == R.id.iv_user_notice) {
            Intent intent = new Intent(getContext(), SystemNoticeActivity.class);
            startActivity(intent);
        } else if (vId == R.id.tv_my_course_v1 || vId == R.id.tv_my_course_v2) {
            Intent intent = new Intent(getContext(), MyCourseActivity.class);
            startActivity(intent);
        } else if (vId == R.id.tv_my_question || vId == R.id.tv_my_question_v2) {
            // A fast repeat tap returns early, so one burst of taps loads the question card once.
            if (ClickUtils.isFastClick()) {
                return;
            }
            binder.loadQuestionCard(this);
        }
    }

    /**
     * Message 0 shows the invite guide only while the presenter exists. Returning false also lets
     * the Handler's own handleMessage run, which a plain Handler leaves empty.
     */
    private boolean handleMessage(Message message) {
        if (message.what == 0 && presenter != null) {
            presenter.showInviteGuide();
        }
        return false;
    }

    private void scheduleRefresh() {
        // All three conditions must hold. removeMessages first keeps at most one message pending:
        // if onResume schedules at 0 s and a visibility change schedules again at 1 s, the guide
        // shows once, at 3 s.
        if (dataLoaded && visibleToUser && SettingsStore.isShowMyGuide()) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 2 * 1000);
        }
    }

    /**
     * The key is appended to a fixed QQ URI. When no installed app handles that URI, startActivity
     * throws and the "install QQ" toast is shown.
     */
    public void joinQqGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showPlainToast("您还没有安装QQ，请安装后使用");
        }
    }

    /**
     * Drops a pending message 0, so an invite guide that was scheduled but not yet shown never
     * appears.
     */
    public void cancelRefresh() {
        handler.removeMessages(0);
    }

    /**
     * Passes the flag straight to the presenter's invite visibility, so a true or false here shows
     * or hides the invite view.
     */
    public void setLoading(boolean isLoading) {
        presenter.updateInviteVisibility(isLoading);
    }

    @Override
    protected void onViewReady() {
        // Each id listed here is routed to onClickView; an id handled there but not listed would
        // never be clicked.
        presenter.setOnClickListeners(view -> onClickView(view),
                R.id.tv_user_name, R.id.llayout_my_course_home_v2, R.id.llayout_my_course_home_v1,
                R.id.tv_my_question, R.id.tv_my_question_v2, R.id.iv_setting, R.id.rl_gift_card,
                R.id.rl_gift_card_v2, R.id.tv_exchange_records, R.id.tv_exchange_records_v2,
                R.id.card_ori_balance, R.id.tv_my_ask, R.id.super_vip_bar, R.id.card_bag, R.id.card_bag_v2,
                R.id.appraise_android, R.id.llayout_my_course_home, R.id.tv_my_teacher, R.id.tv_my_teacher_v2,
                R.id.customer_service, R.id.customer_service_v2, R.id.iv_user_notice,
                R.id.tv_my_course_v2, R.id.tv_my_course_v1);
    }

    @Override
    protected Class<StudentUserCenterHeader> getPresenterClass() {
        return StudentUserCenterHeader.class;
    }

    @Override
    protected void loadData() {
        // initViews runs only when both binder and presenter exist; the code after this uses
        // presenter without a check.
        if(binder != null && presenter != null) {
            presenter.initViews();
        }
        // When logged in, cached user info is bound at once, or the binder loads it; balance and
        // figures are then requested separately.
        if (UserPrefs.isLoggedIn()) {
            UserInfo userInfo = UserPrefs.getUserInfo();
            if (userInfo == null) {
                binder.loadUserInfo(presenter);
            } else {
                presenter.bindUserInfo(userInfo);
            }
            binder.requestMySuccess();
            binder.requestAccount();
        } else {
            // When logged out, the balance label gets a fixed text and the balance is blank, while
            // every counter shows "0".
            presenter.balanceUnitView.setText("充值优惠");
            presenter.balanceView.setText("");
            presenter.dayCountView.setText("0");
            presenter.quizCountView.setText("0");
            presenter.teacherCountView.setText("0");
            presenter.motivatedCountView.setText("0");
        }
        //注册事件
        EventBus.getDefault().register(userInfoChangeListener);
        // Registration happens on every loadData call, while the matching unregisters are all in
        // onDestroyView.
        EventBus.getDefault().register(vipInfoListener);
        EventBus.getDefault().register(loginSucceedListener);
        EventBus.getDefault().register(refreshMyListener);
        EventBus.getDefault().register(accountMoneyListener);
        EventBus.getDefault().register(signInChangeListener);
        // One stat event is reported on each data load.
        StatEventReporter.reportEvent(11);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(userInfoChangeListener);
        EventBus.getDefault().unregister(vipInfoListener);
        EventBus.getDefault().unregister(accountMoneyListener);
        EventBus.getDefault().unregister(loginSucceedListener);
        EventBus.getDefault().unregister(refreshMyListener);
        EventBus.getDefault().unregister(signInChangeListener);
        // A null token clears every pending message and callback on this handler, not only the
        // guide message.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The guide message is cancelled before the fragment pauses, so it never fires while the
        // fragment is not resumed.
        handler.removeMessages(0);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scheduling after super.onResume lets a returning user see the guide again, if the
        // conditions in scheduleRefresh hold.
        scheduleRefresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Becoming visible refreshes the VIP icon and schedules the guide, but only after data has
     * loaded; becoming hidden only cancels the guide.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (presenter != null && dataLoaded) {
                presenter.updateVipIcon();
                scheduleRefresh();
            }
        } else {
            handler.removeMessages(0);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // A pending invite guide is cancelled before another screen opens, so it does not fire
        // behind that screen.
        cancelRefresh();
        super.startActivity(intent);
    }

    @Override
    public UserCenterModel createBinder() {
        return new UserCenterModel();
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        // With suppressNavigation set, the intent is dropped without a launch.
        if (!suppressNavigation) {
            cancelRefresh();
            super.startActivity(intent, options);
        }
    }

    /**
     * Expects exactly one param, which is cast to boolean, so it must be a Boolean. True rebinds
     * cached or loaded user info; false only refreshes the VIP icon.
     */
    class UserInfoChangeListener extends EventHandler {

        @Override
        public void onEvent(Event event) {
            if (event == null || event.getParams().length != 1) {
                return;
            }
            Object object = event.getParams()[0];
            if ((boolean) object) {
                UserInfo userInfo = UserPrefs.getUserInfo();
                if (userInfo != null) {
                    presenter.bindUserInfo(userInfo);
                } else {
                    binder.loadUserInfo(presenter);
                }
            } else {
                presenter.updateVipIcon();
            }
        }


        @Override
        public String getTag() {
            return "user_info_has_changed";
        }
    }

}
