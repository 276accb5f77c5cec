/*
 * Tracks the app's live activities as a stack of weak references, with the newest on top, so
 * callers can find, finish or clear screens without keeping them in memory. Once init registers
 * lifecycle callbacks with the Application, each created activity is pushed and each destroyed one
 * is removed, so the stack follows creation order. The same callbacks keep each window's screen on
 * and report start, stop, resume and pause to StatsLifecycle. On resume, outside the test server,
 * they also ask SocketManager to keep its connection up. The finish methods and CrashHandler's
 * shutdown all act on this one shared instance.
 */
package com.zero.xbzx.common.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.zero.xbzx.common.mvp.presenter.PresenterActivity;
import com.zero.xbzx.common.stats.StatsLifecycle;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.socket.SocketManager;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * description Activity管理堆栈
 */
public class ActivityStack {

    public static final ActivityStack instance = new ActivityStack();

    /**
     * Weak references let the garbage collector reclaim an activity that was never removed.
     * Entries whose activity is gone stay here until a scan prunes them or a pop drops them.
     */
    private final Stack<WeakReference<Activity>> activities = new Stack<>();
    /**
     * Set only by a successful init, and a non-null value stops the callbacks from being
     * registered a second time.
     */
    private LifecycleWatcher watcher;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * 将activity压入栈
     *
     * @param activity 需要压入的Activity
     */
    public void push(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.push(new WeakReference<>(activity));
    }

    /**
     * 启动监听应用生命周期工作
     *
     * @param app 当前应用
     * @return true监听启动成功
     */
    public boolean init(Application app) {
        // Returns false both when a watcher is already running and when create yields none, which
        // happens below API 14.
        if (watcher == null) {
            LifecycleWatcher w = LifecycleWatcher.create(app, this);
            if (w != null) {
                w.start();
                watcher = w;
                return true;
            }
        }
        return false;
    }

    /**
     * 结束指定的activity
     *
     * @param activity 需要结束的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Matches by identity from the bottom. Breaking right after the remove stops the for-each
        // from touching the changed stack again, which would throw
        // ConcurrentModificationException.
        for (WeakReference<Activity> stackActivity : activities) {
            if (activity == stackActivity.get()) {
                activities.remove(stackActivity);
                activity.finish();
                break;
            }
        }
    }

    /**
     * 结束指定类名的activity
     *
     * @param cls 需要结束的Activity类型
     */
    public void finishActivityOfClass(Class<?> cls) {
        if (cls == null) {
            return;
        }
        // Walks from the top down, so the most recently created instance of cls is the one
        // finished. Removing index i while descending leaves the lower indices still to visit
        // unchanged.
        for (int i = activities.size() - 1; i >= 0; --i) {
            Activity activity = activities.get(i).get();
            if (activity == null) {
                activities.remove(i);
                continue;
            }
            // Needs an exact class match, so a subclass of cls is not finished.
            if (cls.equals(activity.getClass())) {
                finishActivity(activity);
                break;
            }
        }

    }

    /**
     * 结束所有的activity
     */
    public void finishAll() {
        // Each entry is popped before finish is called, so the later onActivityDestroyed callback
        // finds nothing left to remove.
        while (!activities.isEmpty()) {
            WeakReference<Activity> activityPtr = activities.pop();
            if (activityPtr == null) {
                break;
            }
            Activity activity = activityPtr.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public void finishTop() {
        if (activities.isEmpty()) {
            return;
        }
        // Pops the entry even when its activity has been collected; in that case nothing is
        // finished but the entry is still dropped.
        WeakReference<Activity> activityPtr = activities.pop();
        Activity activity = activityPtr.get();
        if (activity != null) {
            activity.finish();
        }
    }

    /*
     * @description 返回指定类型的Activity
     */
    public Activity findActivity(Class<?> clz) {
        if (activities.isEmpty()) {
            return null;
        }
        for (int i = activities.size() - 1; i >= 0; --i) {
            Activity activity = activities.get(i).get();
            // Cleared entries are skipped but not removed. clz must be non-null once the stack has
            // entries, or the equals call throws.
            if (activity != null && clz.equals(activity.getClass())) {
                return activity;
            }
        }
        return null;
    }

    /*
     * @description 移除指定Activity
     */
    public void remove(Activity activity) {
        if (activity == null) {
            return;
        }
        for (WeakReference<Activity> stackActivity : activities) {
            if (activity == stackActivity.get()) {
                activities.remove(stackActivity);
                break;
            }
        }
    }

    /**
     * 获得当前栈顶Activity
     */
    public Activity getTopActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        // Looks only at the top entry, so if that activity was collected this returns null rather
        // than falling back to a lower one.
        WeakReference<Activity> activityPtr = activities.peek();
        return activityPtr != null ? activityPtr.get() : null;
    }

    /*
     * @description 从栈底开始查找第一个提供mvp功能的Activity
     */
    public PresenterActivity getPresenterActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        // Stack iteration starts at index 0, the oldest activity, so the first PresenterActivity
        // created is the one returned.
        for (WeakReference<Activity> activity : activities) {
            if (activity.get() instanceof PresenterActivity) {
                return (PresenterActivity) activity.get();
            }
        }
        return null;
    }

    private static abstract class LifecycleWatcher {
        static LifecycleWatcher create(Application app, ActivityStack stack) {
            // Application.registerActivityLifecycleCallbacks exists only from API 14 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return new CallbackLifecycleWatcher(app, stack);
            }
            return null;
        }

        public abstract void start();
    }

    private static class CallbackLifecycleWatcher extends LifecycleWatcher {
        private final Application application;
        private final ActivityStack stack;

        CallbackLifecycleWatcher(Application application, ActivityStack stack) {
            this.application = application;
            this.stack = stack;
        }

        private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                stack.push(activity);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                StatsLifecycle.trackEvent(activity.getLocalClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                StatsLifecycle.onAppStart(activity);
                if (!ConfigFacade.isTestServer()) {
                    // On the test server no connection is requested.
                    SocketManager.getInstance().ensureConnected(true);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                StatsLifecycle.onAppStop(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                StatsLifecycle.startTracking(activity.getLocalClassName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Without this, the destroyed activity's entry would stay until
                // finishActivityOfClass prunes it or a finish method pops it.
                stack.remove(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }
        };

        @Override
        public void start() {
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }
}
