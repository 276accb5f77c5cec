/*
 * Shows the student's group list on the home screen, leaving view work to StudentGroupListView and
 * data loading to StudentGroupListBinder. onCreate registers five event-bus handlers and hands the
 * view's message handler to the global message center; onDestroy undoes both. initData sets up
 * pull-to-refresh and, when logged in, loads local groups and server data. It also starts a
 * one-second timer that refreshes items every third tick; onPause stops the timer and onResume
 * restarts it. A tap opens a chat for supported item methods, and a long press offers deletion
 * through a popup.
 */
package com.zero.xbzx.module.home.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.LogUtils;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.module.account.session.CardPurchaseState;
import com.zero.xbzx.module.account.session.UserSession;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.page.presenter.StudentChatActivity;
import com.zero.xbzx.module.core.data.GroupDataManager;
import com.zero.xbzx.module.core.manager.GlobalManager;
import com.zero.xbzx.module.groupdb.GroupQueries;
import com.zero.xbzx.module.home.adapter.OnGroupItemListener;
import com.zero.xbzx.module.home.view.StudentGroupListView;
import com.zero.xbzx.module.student.binder.StudentGroupListBinder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class StudentGroupListFragment extends AppBaseFragment<StudentGroupListView, StudentGroupListBinder> {

    /**
     * Non-null while the periodic refresh runs; start and stop both check it, so at most one timer
     * is active.
     */
    private Disposable refreshTimer;
    /**
     * Restricts the server-version check in initData to the first call.
     */
    private boolean isFirstLoad = true;

    /**
     * A parameter value of 1 reloads list data through the binder. A value of 2 swaps the banner
     * for the disconnected tip, but only when NetworkUtils reports no connection. Events without
     * exactly one parameter are ignored.
     */
    private EventHandler networkListener = new EventHandler() {

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams().length == 1) {
                int newWork = (int) event.getParams()[0];
                if (newWork == 1) {
                    binder.loadData(viewDelegate);
                } else if (newWork == 2 && !NetworkUtils.isConnected()) {
                    viewDelegate.bannerView.setVisibility(View.GONE);
                    viewDelegate.networkTipView.setVisibility(View.VISIBLE);
                    viewDelegate.networkTipView.setText("当前网络已断开");
                }
            }
        }

        @Override
        public String getTag() {
            return "network_change";
        }
    };
    /**
     * Registered and unregistered along with the other handlers, but its onEvent does nothing.
     */
    private EventHandler sendMessageListener = new EventHandler() {
        @Override
        public String getTag() {
            return "send_message";
        }

        @Override
        public void onEvent(Event event) {
        }
    };
    private OnGroupItemListener groupItemListener = new OnGroupItemListener() {
        @Override
        public void onItemClick(AoGroup group) {
            // ClickUtils.isFastClick filters rapid repeated taps, so the chat screen is not opened
            // twice.
            if (ClickUtils.isFastClick()) {
                return;
            }
            // Only method values "1" to "4" open StudentChatActivity with the group as the
            // "groupInfo" extra. Any other value, including null, shows an upgrade prompt.
            if (TextUtils.equals("1", group.getMethod()) || TextUtils.equals("2", group.getMethod())
                || TextUtils.equals("3", group.getMethod()) || TextUtils.equals("4", group.getMethod())) {
                Intent intent = new Intent(AppContext.getInstance().getContext(), StudentChatActivity.class);
                intent.putExtra("groupInfo", group);
                startActivity(intent);
            } else {
                ToastUtils.showMessage("您当前版本不支持查看该条目详情，请升级最新版本！");
            }
        }

        // Returns false with no popup for type 3, and for type 0 when the status is not in the
        // finished set. Finished type 0 items and every other type get the delete popup. For
        // example, type 0 with status 完成 shows it, while type 3 with 完成 does not.
        @Override
        public boolean onItemLongClick(View view, AoGroup group) {
            // only finished questions can be deleted
            if (group.getType() == 0 || group.getType() == 3) {
                Integer status = group.getStatus();
                if (status.equals(StudentStatus.完成.getStatus()) || status.equals(StudentStatus.已经解决.getStatus())
                        || status.equals(StudentStatus.审核完成退款.getStatus()) || status.equals(StudentStatus.审核不通过.getStatus())
                        || status.equals(StudentStatus.撤销问题.getStatus()) || status.equals(StudentStatus.抢答超时.getStatus())
                        || status.equals(StudentStatus.超时未确认.getStatus()) || status.equals(StudentStatus.超时解决.getStatus())
                        || status.equals(StudentStatus.超时支付.getStatus())) {
                    if (group.getType() == 3) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            // The popup content is built in code: a single text row inside a vertical LinearLayout
            // with a 120 dp minimum width, 8 dp padding and elevation, on the popup background
            // drawable.
            TextView textView = new TextView(view.getContext());
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setText("删除该条目");
            textView.setTextSize(14);
            LinearLayout linearLayout = new LinearLayout(view.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setMinimumWidth(ScreenUtils.dpToPx(120));
            linearLayout.setBackgroundResource(R.drawable.popup_window_background);
            int padding = ScreenUtils.dpToPx(8);
            linearLayout.setPadding(padding, padding, padding, padding);
            linearLayout.addView(textView, layoutParams);
            linearLayout.setElevation(ScreenUtils.dpToPx(8));
            PopupWindow window = new PopupWindow(getContext());
            window.setContentView(linearLayout);
            window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // An empty BitmapDrawable gives the window a non-null, invisible background, which
            // PopupWindow needs before outside touches can dismiss it.
            window.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            window.setOutsideTouchable(true);
            window.setTouchable(true);
            // The x offset is half the screen width minus 20 dp and the y offset is -10 dp. On a
            // 1080 px screen at 3x density, that is 540 - 60 = 480 px right and 30 px up from the
            // anchor item.
            window.showAsDropDown(view, ScreenUtils.getScreenWidth() / 2 - ScreenUtils.dpToPx(20), ScreenUtils.dpToPx(-10), Gravity.START);
            // The whole layout is the click target; tapping it asks the binder to delete the group
            // and then closes the popup.
            linearLayout.setOnClickListener(v -> {
                binder.deleteGroup(group);
                window.dismiss();
            });
            // Reports the long press as handled to the listener's caller.
            return true;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a view delegate, neither the handlers nor the message handler are registered.
        if (viewDelegate == null) {
            return;
        }
        // Incoming messages go to the view's handler while this fragment exists; onDestroy resets
        // it to null.
        GlobalManager.getInstance().getMessageCenter().setMessageHandler(viewDelegate.getMessageHandler());
        EventBus.getDefault().register(refreshItemListener);
        EventBus.getDefault().register(sendMessageListener);
        EventBus.getDefault().register(codeLoginListener);
        EventBus.getDefault().register(loginStateListener);
        EventBus.getDefault().register(networkListener);
        DatabaseManager.getInstance().getDaoSession().getAoGroupDao();
    }

    @Override
    public void onDestroy() {
        // Detaches the message handler and unregisters the same five handlers before the base
        // destroy, and frees banner resources when a banner exists.
        GlobalManager.getInstance().getMessageCenter().setMessageHandler(null);
        EventBus.getDefault().unregister(refreshItemListener);
        EventBus.getDefault().unregister(codeLoginListener);
        EventBus.getDefault().unregister(loginStateListener);
        EventBus.getDefault().unregister(sendMessageListener);
        EventBus.getDefault().unregister(networkListener);
        if (viewDelegate != null && viewDelegate.bannerView != null) {
            viewDelegate.bannerView.releaseResources();
        }
        super.onDestroy();
    }

    /**
     * Disposing the timer and clearing the field lets startRefreshTimer create a fresh timer
     * later.
     */
    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            LogUtils.log("StudentGroupListFragment", "停止定时刷新首页列表====");
            refreshTimer.dispose();
            refreshTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts the timer again.
        stopRefreshTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        startRefreshTimer();
    }

    @SuppressLint("CheckResult")
    private void loadDataList() {
        // Runs GroupQueries.queryAoGroups with 0 and 15 on the IO scheduler, then passes the list
        // to setGroups on the main thread.
        Observable.<List<AoGroup>>create(observableEmitter -> observableEmitter.onNext(GroupQueries.queryAoGroups(0L, 15))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            viewDelegate.setGroups(data);
        }, throwable -> {

        });
    }

    /**
     * The null check makes the repeated calls from initData and onResume harmless.
     */
    private void startRefreshTimer() {
        if (refreshTimer == null) {
            // With an initial delay of 0 the interval emits at once and then every second,
            // delivering 0, 1, 2 and so on to the main thread.
            refreshTimer = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(seconds -> {
                    LogUtils.log("StudentGroupListFragment", "定时刷新首页列表====");
                    if (viewDelegate != null) {
                        // Items refresh only on ticks divisible by 3, that is at seconds 0, 3, 6
                        // and so on; the other ticks only log.
                        if (seconds % 3 == 0) {
                            viewDelegate.refreshItems();
                        }
                    }
                }, throwable -> {
                    LogUtils.log("StudentGroupListFragment", "定时刷新首页列表失败====", throwable.getMessage());
                    // After an error the field is cleared, so the next onResume or initData can
                    // start a new timer.
                    refreshTimer = null;
                });
        }
    }

    @Override
    protected void bindEventListener() {

        // tv_set_viewpaper checks login, then inside NetworkUtils.execute clears GroupDataManager
        // and reloads. tv_answer runs its login check and selectType(0) inside
        // NetworkUtils.execute. tv_submit_paper reports stat event 60 before selectType(2), and
        // tv_ask_paper selects type 1.
        viewDelegate.bindClickListener(v -> {
            int id = v.getId();
            if (id == com.zero.xbzx.R.id.tv_set_viewpaper) {
                if (UserPrefs.checkLoginOrRedirect()) {
                    NetworkUtils.execute(()->{
                        GroupDataManager.getInstance().clear();
                        binder.loadData(viewDelegate);
                    });
                }
            } else if (id == com.zero.xbzx.R.id.tv_answer) {
                NetworkUtils.execute(()->{
                    if (UserPrefs.checkLoginOrRedirect()){
                        viewDelegate.selectType(0);
                    }
                });
            } else if (id == com.zero.xbzx.R.id.tv_submit_paper) {
                if (UserPrefs.checkLoginOrRedirect()) {
                    StatEventReporter.reportEvent(60);
                    viewDelegate.selectType(2);
                }
            } else if (id == com.zero.xbzx.R.id.tv_ask_paper) {
                if (UserPrefs.checkLoginOrRedirect()){
                    viewDelegate.selectType(1);
                }
            }
        }, new int[]{com.zero.xbzx.R.id.tv_set_viewpaper, com.zero.xbzx.R.id.tv_answer, com.zero.xbzx.R.id.tv_submit_paper, com.zero.xbzx.R.id.tv_ask_paper});
    }

    @Override
    protected Class<StudentGroupListView> getViewDelegateClass() {
        return StudentGroupListView.class;
    }

    @Override
    protected void initData() {
        // A set purchase flag is reset to false every time data is initialised.
        if (CardPurchaseState.isPurchased()) {
        CardPurchaseState.setPurchased(false);
        }

        if (viewDelegate == null) {
            return;
        }
        // A pull refresh goes through the binder only when the user is logged in and a binder
        // exists; otherwise finishRefresh(0) ends the indicator at once.
        viewDelegate.init(() -> {
            if (UserPrefs.checkLoginOrRedirect() && binder != null) {
                binder.refresh();
            } else {
                viewDelegate.refreshLayout.finishRefresh(0);
            }
        }, binder, groupItemListener, this);

        if (isFirstLoad) {
            // On the first call, content is shown when the server version is newer than the local
            // one.
            if (UserSession.getServerVersion() > UserSession.getLocalVersion() ) {
                viewDelegate.showContent();
            }
            isFirstLoad = false;
        }
        // When logged in, local groups load, the banner gets one text with a no-op click, and the
        // binder loads server data; when logged out, the logged-out view is shown.
        if (UserPrefs.isLoggedIn()) {
            loadDataList();
            String studentGuideMedia = "真人老师一对一互动讲解";
            viewDelegate.bannerView.setTextArraysAndClickListener(new String[]{studentGuideMedia}, view -> {});
            binder.loadData(viewDelegate);
        } else {
            viewDelegate.showLoggedOut();
        }
        startRefreshTimer();

        // The banner is visible only when logged in and connected; otherwise the tip view appears,
        // and its text is set to the disconnected message only when there is no connection.
        if (UserPrefs.isLoggedIn() && NetworkUtils.isConnected()) {
            viewDelegate.bannerView.setVisibility(View.VISIBLE);
            viewDelegate.networkTipView.setVisibility(View.GONE);
        } else {
            viewDelegate.bannerView.setVisibility(View.GONE);
            viewDelegate.networkTipView.setVisibility(View.VISIBLE);
            if (!NetworkUtils.isConnected()) {
                viewDelegate.networkTipView.setText("当前网络已断开");
            }
        }
    }

    /**
     * A false Boolean as the first parameter clears the adapter's list, redraws it and shows the
     * logged-out view; true or any non-Boolean value is ignored.
     */
    private EventHandler loginStateListener = new EventHandler() {
        @Override
        public String getTag() {
            return "login_state_change";
        }

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams() != null) {
                Object content = event.getParams()[0];
                if (content instanceof Boolean && !((boolean) content)) {
                    viewDelegate.adapter.getDataList().clear();
                    viewDelegate.adapter.notifyDataSetChanged();
                    viewDelegate.showLoggedOut();
                }
            }
        }
    };

    /**
     * Any non-null event hides the login tip and button, shows the list and resets the message
     * center.
     */
    private EventHandler codeLoginListener = new EventHandler() {

        @Override
        public String getTag() {
            return "code_login_succeed";
        }

        @Override
        public void onEvent(Event event) {
            if (event != null) {
                viewDelegate.loginTipView.setVisibility(View.GONE);
                viewDelegate.loginButton.setVisibility(View.GONE);
                viewDelegate.refreshLayout.setVisibility(View.VISIBLE);
                viewDelegate.showContent();
                GlobalManager.getInstance().getMessageCenter().reset();
            }
        }
    };

    @Override
    public StudentGroupListBinder createBinder() {
        return new StudentGroupListBinder();
    }

    /**
     * Forwards the id range to the binder; the call does nothing before a binder exists.
     */
    public void loadRange(long minId, long maxId) {
        if (binder != null) {
            binder.loadRange(minId, maxId);
        }
    }

    /**
     * The first parameter is cast to AoGroup and passed to updateGroup to replace that item in the
     * view; a null group is ignored.
     */
    private EventHandler refreshItemListener = new EventHandler() {
        @Override
        public String getTag() {
            return "refresh_group_list_item";
        }

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams().length > 0) {
                AoGroup group = (AoGroup) event.getParams()[0];
                if (group != null) {
                    LogUtils.log("StudentGroupListFragment", "返回首页分组列表，刷新分组条目==", group.getGroupName());
                    viewDelegate.updateGroup(group);
                }
            }
        }
    };

}
