/*
 * Runs the student home screen. onCreate registers nine EventBus handlers, all unregistered in
 * onDestroy, which react to study-group notifications, logout, login and user-info changes,
 * incoming video-call requests, reconnects, unread flags and page switches by updating the view
 * delegate or the data binder. Startup either forwards a notification intent to the chat screen
 * and delays initTimingState by 750 ms, or runs it at once; that method builds the pages,
 * reconciles the cached timing room and loads user data. onStart and onStop add, attach and detach
 * a floating timer while the cached room has status 1, and onResume registers a connectivity
 * receiver and may ask the binder to recheck the user's state.
 */
package com.zero.xbzx.module.home.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonSyntaxException;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.studygroup.HomeBroadcastReceiver;
import com.zero.xbzx.api.studygroup.bean.TimingRoom;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.utils.ActionUtils;
import com.zero.xbzx.common.utils.FastClickUtils;
import com.zero.xbzx.common.utils.RomUtils;
import com.zero.xbzx.common.utils.TimeUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.store.AccountState;
import com.zero.xbzx.module.account.store.CardPurchaseState;
import com.zero.xbzx.module.account.session.UserSession;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.page.presenter.StudentChatActivity;
import com.zero.xbzx.module.chat.receiver.NetWorkReceiver;
import com.zero.xbzx.module.file.FileDirs;
import com.zero.xbzx.module.home.view.StudentMainView;
import com.zero.xbzx.module.homedata.binder.StudentMainBinder;
import com.zero.xbzx.module.location.LocationHelper;
import com.zero.xbzx.module.message.manager.GlobalManager;
import com.zero.xbzx.module.rtc.CallActivity;
import com.zero.xbzx.module.rtc.RtcManager;
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity;
import com.zero.xbzx.module.studygroup.timing.cache.TimingRoomCache;
import com.zero.xbzx.module.studygroup.view.TimeWorkFloatingView;
import com.zero.xbzx.module.studygroup.view.TimingFloatingView;
import com.zero.xbzx.module.usercenter.presenter.UserInfoActivity;
import com.zero.xbzx.module.vipuser.presenter.SuperVipHomeActivity;
import com.zero.xbzx.state.AppStateChecker;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.ui.notification.UINotification;

import org.webrtc.RTCH264Util;

public class StudentMainActivity extends AppBaseActivity<StudentMainView,StudentMainBinder>{
    private FrameLayout contentView;
    private TimingFloatingView timingView;
    private NetWorkReceiver networkReceiver;
    private HomeBroadcastReceiver homeReceiver;
    /**
     * True from showFloatingView until hideFloatingView. It stops a second TimingFloatingView from
     * being added, and it tells onStop whether there is a floating view to detach.
     */
    private boolean floatingShown;
    private UserInfoListener userInfoListener = new UserInfoListener();

    private LoginStateListener loginStateListener = new LoginStateListener();
    /**
     * Uploads latitude, longitude and address text as strings, and only when the callback gets a
     * location and a user is logged in.
     */
    private LocationHelper mLocationUtils=new LocationHelper(location -> {
        if(location !=null && UserPrefs.isLoggedIn()){
            mBinder.uploadLocation(location.getLatitude()+"",location.getLongitude()+"",location.getAddrStr());
        }
    });
    private EventHandler notificationListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            // Acts only when the first parameter is a StudyGroup of type 106 and the account type
            // is 1. It then shows the group and posts "refresh_my_course" so other course views
            // reload.
            if(event!=null && event.getParams().length>0){
                StudyGroup group = (StudyGroup) event.getParams()[0];
                if(group!=null && group.getType()==106 && AccountState.getType()==1){
                    mViewDelegate.showStudyGroup(group);
                    EventBus.getDefault().post(new Event("refresh_my_course"));
                }
            }
        }

        @Override
        public String getTag() {
            return "xb_notification";
        }
    };

    private EventHandler loginOutListener=new EventHandler() {
        @Override
        public void onEvent(Event event) {
            //退出登录，停止计时
            try {
                // On logout, a cached timing room is cleared and its floating view is dismissed.
                // Any exception is caught and printed here instead of reaching the code that
                // posted the event.
                if (TimingRoomCache.getTimingRoom() != null) {
                    TimingRoomCache.clear();
                    TimeWorkFloatingView.get(StudentMainActivity.this).dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public String getTag() {
            return "login_out";
        }
    };

    /**
     * Created on the first accepted call request and reused after that.
     */
    private RTCH264Util h264Util;
    /**
     * Holds the user of the latest call request. The H.264 callbacks read this field when they
     * fire, so a newer request replaces the user they act on.
     */
    private RoomUser callUser;

    private EventHandler createRoomListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            // A call time above zero means a call is already running, so every new room request is
            // dropped.
            if (RtcManager.getInstance().getCallTime() > 0) {//当前有正在进行的通话，不再接收其他请求
                return;
            }
            if (event.getParams() != null && event.getParams().length > 0) {
                callUser = (RoomUser) event.getParams()[0];
                if (callUser != null) {
                    // The support listener is built and set only once. Later requests reuse it,
                    // and it picks up the current callUser through the field.
                    if (h264Util == null) {
                        h264Util = new RTCH264Util();
                        RTCH264Util.IsSupportH264Listener h264Listener = new RTCH264Util.IsSupportH264Listener() {
                            @Override
                            public void onNoSupport() {
                                // Without H.264 support the request becomes an in-app call message
                                // for the caller's room plus an incoming-call notification.
                                // RtcManager's call user is then given msg type 10 and the room id
                                // and is passed to the room user manager.
                                AoMessage message = RtcManager.getInstance().createCallMessage();
                                message.setMessage("对方向你发起了视频连线请求");
                                message.setGroupId(callUser.getRoomId());
                                RomUtils.notifyIncoming();
                                GlobalManager.getInstance().onMessage(message);
                                RoomUser user = RtcManager.getInstance().getCallUser();
                                user.setMsgType(10);
                                user.setRoomId(callUser.getRoomId());
                                GlobalManager.getInstance().getRoomUserManager().onCallRequest(user);
                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onSupport() {
                                // When the app is in the background, the caller is stored as
                                // AppContext's current user and loggedIn is set; userLeftListener
                                // resets both. The call start time is then stamped, and
                                // CallActivity opens with the camera off and the caller in both
                                // user extras.
                                if (!AppStateChecker.getInstance().isForeground(StudentMainActivity.this.getApplicationContext())) {
                                    AppContext.getInstance().loggedIn = true;
                                    AppContext.getInstance().currentUser = callUser;
                                }
                                RtcManager.getInstance().callStartTime = System.currentTimeMillis();
                                Intent intent = new Intent(getApplicationContext(), CallActivity.class);
                                intent.putExtra("is_open_camera", false);
                                intent.putExtra("user_info", callUser);
                                intent.putExtra("user_other_info", callUser);
                                startActivity(intent);
                            }
                        };
                        h264Util.setH264Listener(h264Listener);
                    }

                    // Runs on every accepted request, including later ones that reuse the existing
                    // util. The result comes back through the listener set above.
                    h264Util.isSupportH264("当前手机暂不支持视频连线功能，建议更换其他手机保证该功能的正常使用");
                }
            }
        }

        @Override
        public String getTag() {
            return "createRoomEvent";
        }
    };
    private EventHandler userLeftListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            // Undoes what onSupport stores in AppContext for a call that arrived while the app was
            // in the background.
            AppContext.getInstance().loggedIn = false;
            AppContext.getInstance().currentUser = null;
        }

        @Override
        public String getTag() {
            return "userLeftEvent";
        }
    };

    /**
     * 网络重新连接成功的通知
     */
    private EventHandler networkTrueListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {

            // Only a single-parameter event whose value is 1 refreshes the user view; any other
            // value is ignored.
            if (event != null && event.getParams().length == 1) {
                int type = (int) event.getParams()[0];
                if (type == 1) {
                    mViewDelegate.refreshUserView();
                }
            }


        }

        @Override
        public String getTag() {
            return "network_true";
        }
    };
    private EventHandler unreadListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            // Events with no parameter array are ignored; otherwise the first parameter sets the
            // message-unread state on the view.
            if (event.getParams() == null) {
                return;
            }
            boolean isUnread = (boolean) event.getParams()[0];
            mViewDelegate.setMessageUnread(isUnread);
        }

        @Override
        public String getTag() {
            return "home_item_message_unread";
        }
    };
    private EventHandler pageChangeListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams().length == 1) {
                int type = (int) event.getParams()[0];
                // Page types 1 to 4 switch to the immersive style. Any other type sets a fixed
                // drawable, passing false as the second argument.
                if (type == 1 || type == 2
                        || type == 3 || type == 4) {
                    showImmersive();
                } else {
                    setImmerseDrawable(getDrawable(2131231447), false);
                }
            }
        }

        @Override
        public String getTag() {
            return "page_change";
        }
    };

    @Override
    protected Class<StudentMainView> getViewDelegateClass() {
        return StudentMainView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each handler is matched to posted events by the tag it returns.
        EventBus.getDefault().register(notificationListener);
        // Clears any shown notifications with ids 1 and 256 when the home screen is created;
        // onNewIntent clears the same two.
        UINotification.cancel(1);
        UINotification.cancel(256);

        EventBus.getDefault().register(pageChangeListener);
        EventBus.getDefault().register(loginOutListener);
        EventBus.getDefault().register(userInfoListener);
        EventBus.getDefault().register(loginStateListener);
        EventBus.getDefault().register(networkTrueListener);
        EventBus.getDefault().register(createRoomListener);
        EventBus.getDefault().register(userLeftListener);
        EventBus.getDefault().register(unreadListener);

        // If the launch intent names a chat, the chat screen starts first and page setup waits 750
        // ms on the main handler. Without a chat target, setup runs immediately.
        if (startChatIfNeeded(getIntent())) {
            AppContext.getInstance().getMainHandler().postDelayed(() -> {
                initTimingState();
            }, 750);
        } else {
            initTimingState();
        }

    }

    @Override
    protected void onDestroy() {
        // The listener is cleared before teardown because it refers to this activity and its
        // callUser field.
        if(h264Util!=null){
            h264Util.setH264Listener(null);
        }

        super.onDestroy();
        EventBus.getDefault().unregister(pageChangeListener);
        EventBus.getDefault().unregister(loginOutListener);
        EventBus.getDefault().unregister(userInfoListener);
        EventBus.getDefault().unregister(networkTrueListener);
        EventBus.getDefault().unregister(createRoomListener);
        EventBus.getDefault().unregister(userLeftListener);
        EventBus.getDefault().unregister(unreadListener);

        EventBus.getDefault().unregister(notificationListener);
        EventBus.getDefault().unregister(loginStateListener);

        // Each receiver is unregistered only if it was created. networkReceiver is created and
        // registered in onResume, and homeReceiver in onStart.
        if(networkReceiver!=null){
            unregisterReceiver(networkReceiver);
        }
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
        }
    }

    private void handleNotifyIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // -1 means the extra is absent. Type 2 selects the tab with true, and any other value
        // selects it with false.
        int type = intent.getIntExtra("key_notify_message_type", -1);
        if (type != -1) {
            mViewDelegate.selectNotifyTab(type == 2 ? true : false);
        }
    }

    /**
     * Runs its steps in a fixed order: the pages are built first, then the cached timing room is
     * reconciled, then user data is loaded or refreshed.
     */
    private void initTimingState() {

        if (mViewDelegate != null) {
            mViewDelegate.initPages(getSupportFragmentManager(),mBinder);
        }
        //判断是否已经在计时了
        try {
            TimingRoom room = TimingRoomCache.getTimingRoom();
            if (room != null) {
                long lastRequestTimeMills = TimingRoomCache.getLastRequestTime();
                // Example: a room created on one day whose last request was made the next day
                // formats to two different dates. The cache is then cleared, and the room is
                // re-requested only if server time is past the stored timing check time. A null
                // create time skips this check and goes to the status branch.
                if (room.getCreateTime() != null &&
                        !TextUtils.equals(TimeUtils.formatDate(room.getCreateTime()), TimeUtils.formatDate(lastRequestTimeMills))) {
                    //创建时间和最后一次请求房间的时间不在同一天
                    //清除本地缓存的计时信息
                    TimingRoomCache.clear();
                    //重新弹出显示重新获取
                    if (UserSession.getServerTime()> CardPurchaseState.getTimingCheckTime()) {
                        mBinder.requestTimingRoom(this);
                    }
                } else {
                    // Status 1 means the timer is still running, so the timing screen reopens in a
                    // new task with the study id, room id and is_my_timing. Any other status
                    // clears the cache.
                    if (room.getStatus() == 1) {
                        //打开计时，不再显示
                        Intent intent = new Intent(this, NewTimeStudyActivity.class);
                        intent.putExtra("id", room.getStudyId());
                        intent.putExtra("room_id", room.getId());
                        intent.putExtra("is_my_timing", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        //查询到的信息已经不是正常状态了
                        TimingRoomCache.clear();
                    }
                }


            } else {
                // With nothing cached, the server is asked for a timing room only once server time
                // passes the stored timing check time.
                if (UserSession.getServerTime()> CardPurchaseState.getTimingCheckTime()) {
                    mBinder.requestTimingRoom(this);
                }

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // For a logged-in user, storage permission is requested and user info is loaded through
        // the binder when none is cached. In every other case the user view is simply refreshed.
        if (UserPrefs.isLoggedIn()) {
            requestStoragePermission();
            if (UserPrefs.getUserInfo() == null) {
                mBinder.loadUserInfo(mViewDelegate);
            } else {
                mViewDelegate.refreshUserView();
            }
        } else {
            mViewDelegate.refreshUserView();
        }
        // A logged-in user whose push id flag is not yet set gets a user-info sync.
        if(UserPrefs.isLoggedIn() && !UserPrefs.isPushJpushIdSet()){
            mBinder.syncUserInfo();
        }
        // Zero means no first-view time has been stored, so the current time is recorded only on
        // the first run.
        if(UserPrefs.getFirstMainViewTime()==0){
            UserPrefs.setFirstMainViewTime(System.currentTimeMillis());
        }


        handleNotifyIntent(getIntent());


        if (UserPrefs.isLoggedIn()) {
            // For logged-in users, the update event is posted 2000 ms after setup rather than
            // straight away.
            EventBus.getDefault().postDelayed(new Event("app_update_event"), 2000);
        }
    }


    private void requestStoragePermission() {
        // When both storage permissions are already granted, the directories are created at once.
        // Otherwise they are created after the user grants access, and "inform_group_update" is
        // posted. A denial only shows a toast.
        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FileDirs.createDirs();
        } else {
            requestPermission("需要申请开通系统文件读写权限", new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override
                public void onGetPermission() {
                    FileDirs.createDirs();
                    EventBus.getDefault().post(new Event("inform_group_update"));
                }

                @Override
                public void onPermissionDenied() {
                    ToastUtils.show("需要开通文件读写权限，请到设置中打开权限！");
                }
            });
        }

    }

    private void showTimingDoneDialog() {
        CommDialog dialog = new CommDialog(this);
        dialog.setContentTitle("计时提醒")
                .setMessage("恭喜你！完成了一次计时学习")
                .hideClose();
        // The close control is hidden. Confirming dismisses the dialog and marks the timing as
        // finished in the cache.
        dialog.setPositiveButton("确定", view -> {
            dialog.dismiss();
            TimingRoomCache.finishTiming();
        }).show();
    }

    @Override
    public StudentMainBinder getDataBinder() {
        // Returns a new binder on each call.
        return new StudentMainBinder();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A course-recommend intent moves the pager to page 1 and shows recommendations if the
        // current fragment is the video course fragment. Any other intent goes through the
        // notification handling below.
        if (intent.getBooleanExtra("course_recommend", false)) {
            //课程推荐，直接切换到课程界面
            if (mViewDelegate != null) {
                mViewDelegate.viewPager.setCurrentItem(1);
                if (mViewDelegate.currentFragment != null && mViewDelegate.currentFragment instanceof StudentVideoCourseFragment) {
                    ((StudentVideoCourseFragment) mViewDelegate.currentFragment).showRecommend();
                }
            }
        } else {
            //通知栏
            startChatIfNeeded(intent);
            // Opens a chat if the new intent names one, then applies the notify-tab extra.
            handleNotifyIntent(intent);//主界面相关通知
            UINotification.cancel(1);
            UINotification.cancel(256);
            //二维码扫描登录
            if (UserPrefs.isLoggedIn()) {

                // Posted on every non-recommend new intent while a user is logged in, so listeners
                // can finish a QR-code login.
                EventBus.getDefault().post(new Event("code_login_succeed"));
            }
        }
    }

    @Override
    protected void onResume() {
        if(networkReceiver==null){
            networkReceiver   = new NetWorkReceiver();

        }
        // networkReceiver is created once, but it is registered on every resume.
        IntentFilter filter=new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver,filter);
        if(UserPrefs.isLoggedIn()){
            // The state is rechecked when the level is below 62, when server time is past the end
            // time, or when the end time is more than 7,200,000 ms (2 hours) ahead of the device
            // clock. Example: an end time 3 hours ahead triggers a recheck.
            long endTime= CardPurchaseState.getEndTime();
            //满足条件时重新判断一次用户的状态
            if(CardPurchaseState.getLevel()<62
                    || UserSession.getServerTime()>endTime
                    || endTime-System.currentTimeMillis()>2*3600*1000){
                if(mBinder!=null){
                    mBinder.checkUserState();
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        //判断当前是否在计时
        TimingRoom room = TimingRoomCache.getTimingRoom();
        // This runs before super.onStart. With a cached room of status 1, the floating timer is
        // shown and attached, and the home receiver is registered once. Any other status, or no
        // room at all, removes the floating view.
        if(room!=null){
            if (room.getStatus()==1){
                showFloatingView();
                // Comes after showFloatingView, which creates timingView on the first show, so
                // timingView is set by the time onHostStart is called.
                com.imuxuan.floatingview.FloatingView.get().attach(this);//显示悬浮窗
                timingView.onHostStart();
                if (homeReceiver == null) {
                    homeReceiver = HomeBroadcastReceiver.register(this);
                }
            }else {
                hideFloatingView();
            }
        }else {
            hideFloatingView();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only detaches when the view was shown, because timingView is assigned only in
        // showFloatingView.
        if(floatingShown) {
            com.imuxuan.floatingview.FloatingView.get().detach(this);//移除悬浮窗
            timingView.onHostStop();
        }
    }

    protected void hideFloatingView() {
        // Resetting the flag makes the next showFloatingView build and add a fresh
        // TimingFloatingView.
        floatingShown = false;
        com.imuxuan.floatingview.FloatingView.get().remove();
    }

    protected void showFloatingView() {
        if (!floatingShown) {
            // findContentView returns the window's content frame until contentView is set. Storing
            // the result here makes later calls return this cached value.
            contentView = findContentView(this);
            timingView = new TimingFloatingView(getApplicationContext());
            timingView.setRemoveBarHeight(true);
            // When the countdown completes, the done dialog is shown; the callback returns null to
            // satisfy its return type.
            timingView.setOnCompletionListener(() -> {
                showTimingDoneDialog();//显示计时任务完成
                return null;
            });

            com.imuxuan.floatingview.FloatingView.get().customView(timingView);
            FrameLayout.LayoutParams  layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The floating timer sits at the top-right corner of the window's content frame.
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            com.imuxuan.floatingview.FloatingView.get().layoutParams(layoutParams);
            com.imuxuan.floatingview.FloatingView.get().listener(new com.imuxuan.floatingview.MagnetViewListener() {
                @Override
                public void onClick(FloatingMagnetView view) {
                    TimingRoom timingInfo = timingView.getTimingInfo();
                    // Clicks are ignored when the view has no timing info or when they fall inside
                    // FastClickUtils' rapid-click window. A valid click opens the timing screen
                    // and passes along whether the alarm is ringing.
                    if (timingInfo == null) {
                        return;
                    }
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(StudentMainActivity.this, NewTimeStudyActivity.class);
                    intent.putExtra("id", timingInfo.getStudyId());
                    intent.putExtra("room_id", timingInfo.getId());
                    intent.putExtra("is_my_timing", true);
                    intent.putExtra("timing_alarm_is_ring", timingView.isAlarmRinging());
                    startActivity(intent);
                }
            });
            com.imuxuan.floatingview.FloatingView.get().add();
            floatingShown = true;
        }

    }
    private class LoginStateListener extends EventHandler {
        @Override
        public void onEvent(Event event) {
            // A single boolean parameter drives the update: true reloads user info through the
            // binder, and false only refreshes the view.
            if (event != null && event.getParams().length == 1) {
                if (mViewDelegate != null) {
                    boolean state = (boolean) event.getParams()[0];
                    if (state) {
                       mBinder.loadUserInfo(mViewDelegate);
                    } else {
                        mViewDelegate.refreshUserView();
                    }
                }
            }
        }
        @Override
        public String getTag() {
            return "login_state_change";
        }
    }

    private class UserInfoListener extends EventHandler {
        @Override
        public void onEvent(Event event) {
            // Only a true flag reloads user info; a false flag does nothing.
            if (event != null && event.getParams().length == 1) {
                boolean hasInviteCode = (boolean) event.getParams()[0];
                if (hasInviteCode) {
                    if (mViewDelegate != null) {
                        mBinder.loadUserInfo(mViewDelegate);
                    }
                }
            }
        }

        @Override
        public String getTag() {
            return "user_info_has_changed";
        }
    }


    private boolean startChatIfNeeded(Intent intent) {
        // Returns true when a chat screen was started, which tells onCreate to delay page setup.
        // The extra's value is forwarded unchanged as groupInfo.
        if (intent != null && intent.hasExtra("key_go_message_type")) {
            Intent i = new Intent(this, StudentChatActivity.class);
            i.putExtra("groupInfo", intent.getSerializableExtra("key_go_message_type"));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;
        }
        return false;
    }
    private FrameLayout findContentView(Activity activity) {
        if (activity == null) {
            return null;
        }
        // Returns the cached contentView once it is set. Before that, it looks up the window's
        // android.R.id.content and returns null if the lookup throws.
        if (contentView == null) {
            try {
                return activity.getWindow().getDecorView().findViewById(android.R.id.content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contentView;
    }
    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // Study group and profile clicks check login before running their action through
        // ActionUtils. The purchase click reports stat event 17 first, whatever the login state,
        // and checks login inside ActionUtils.
        mViewDelegate.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.tagStudyGroup:
                   if(UserPrefs.checkLoginOrRedirect()){
                       ActionUtils.run(() -> {
                           mViewDelegate.prepareStudyGroup();
                           mBinder.loadStudyGroups();
                       });
                   }
                    break;
                case R.id.homeMsgView:
               if(UserPrefs.checkLoginOrRedirect()){
                   ActionUtils.run(() -> {
                       Intent intent = new Intent(this, UserInfoActivity.class);
                       intent.putExtra("intent_key_user_info", mBinder.getUserInfo());
                       startActivity(intent);
                   });
               }

                    break;
                case R.id.mTvPurchase:
                    StatEventReporter.reportEvent(17);
                   ActionUtils.run(()->{
                       if (UserPrefs.checkLoginOrRedirect()) {
                           startActivity(new Intent(this, SuperVipHomeActivity.class));
                       }
                   });
                    break;
            }
        }, new int[]{R.id.tagStudyGroup, R.id.homeMsgView, R.id.mTvPurchase});
    }

}
