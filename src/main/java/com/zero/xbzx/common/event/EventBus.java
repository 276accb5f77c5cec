/*
 * Routes Events to registered EventHandlers by exact tag match through one process-wide instance.
 * register keeps the list sorted so that handlers with higher priority run first. post picks the
 * delivery thread from the event's mode: the caller's thread, the main thread through the app's
 * main Handler, or a new thread. Cancelled events skip the mode and give each matching handler its
 * own new thread. Every read or change of the list holds the list's lock, and delivery walks a
 * copy of it.
 */
package com.zero.xbzx.common.event;

import android.os.Looper;

import com.zero.xbzx.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 事件管理器
 */
public class EventBus {

    /**
     * Kept in descending priority order by register; the capacity of 16 only sizes the first
     * array.
     */
    private final List<EventHandler> listeners = new ArrayList<EventHandler>(16);
    /**
     * For priorities 5 and 1, compare returns 1 - 5 = -4, so the handler with 5 sorts first; equal
     * priorities keep their insertion order because Collections.sort is stable.
     */
    private Comparator<EventHandler> comparator = new Comparator<EventHandler>() {
        @Override
        public int compare(EventHandler b1, EventHandler b2) {
            if(b1 == null || b2 == null) {
                return 0;
            }
            return b2.getPriority() - b1.getPriority();//降序
        }
    };

    /** 执行该事件的监听者，采用同步的方式来执行 */
    private void invokeSubscribers(Event event) {
        // The lock stays held while every handler runs, so registrations from other threads wait
        // until delivery ends; a handler on the same thread can still take it, because Java
        // monitors are reentrant.
        synchronized(listeners) {// 同步，防止同一事件又去修改监听器的列表
            //获取要执行事件的tag
            String tag = event.getTag();
            //获取执行该事件的监听者
            Object[] snapshot = listeners.toArray();
            for(int i = 0; i < snapshot.length; i++) {
                //事件为sticky时停止执行后续监听者
                if(event.isSticky()) {
                    break;
                }
                Object object = snapshot[i];
                if(object == null) {
                    continue;
                }
                EventHandler handler = (EventHandler)object;
                // Tags are compared with equals, so case matters, and a handler whose tag is null
                // never matches.
                if(!tag.equals(handler.getTag())) {
                    continue;
                }
                try {
                    handler.onEvent(event);// 执行监听者
                } catch(Throwable e) {
                    // A failing handler is only printed, and the loop goes on to the next one.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     *静态内部类实现的单例安全模式
     */
    private EventBus() {
    }

    private static class EventBusHolder {
        private static final EventBus instance = new EventBus();
    }

    /**
     * The holder class loads on the first call, so the instance is built once, lazily, under the
     * class initialisation rules.
     */
    public static EventBus getDefault() {
        return EventBusHolder.instance;
    }

    /**
     * 发布事件
     * @param event
     */
    public void post(final Event event) {
        // Null events, and events with a null or empty tag, are dropped without delivery.
        if(event == null) {
            return;
        }
        //获取事件tag
        final String tag = event.getTag();
        if(tag == null || tag.length() == 0) {
            return;
        }
        synchronized(this.listeners) {
            //事件被标记为取消时，每个监听者各自在新线程中执行
            if(event.isCancelled()) {
                //从监听器列表上获取要执行事件的监听者
                Object[] snapshot = this.listeners.toArray();
                // Walks a copy and starts one thread per matching handler; those threads run
                // outside the lock and in no set order, whatever the priorities.
                for(int i = 0; i < snapshot.length; i++) {
                    Object object = snapshot[i];
                    if(object == null) {
                        continue;
                    }

                    final EventHandler handler = (EventHandler)object;
                    if(!tag.equals(handler.getTag())) {
                        continue;
                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handler.onEvent(event);
                            } catch(Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                // Returning here keeps the mode switch below from delivering the event a second
                // time.
                return;
            }
        }

        //获取要执行事件的线程组
        ThreadMode mode = event.getMode();
        // mode is never null here: it starts as MainThread and setMode ignores null.
        switch(mode) {
            //1.在当前线程
            case PostThread:
                // Runs on the caller's thread, whichever that is.
                invokeSubscribers(event);
                break;

            //2.在Android主线程
            case MainThread:
                //判断当前Looper是否在主线程Looper中，如果是，直接在当前线程运行(也就是主线程运行)
                if(Looper.myLooper() == Looper.getMainLooper()) {
                    // On the main thread, handlers finish before post returns; from any other
                    // thread they run later through the main handler.
                    invokeSubscribers(event);
                } else {//如果不是，就发送到Android主线程运行
                    AppContext.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            invokeSubscribers(event);
                        }
                    });
                }
                break;

            //3.在后台线程
            case BackgroundThread:
                //如果当前线程在主线程上运行，就在新线程中执行
                if(Looper.myLooper() == Looper.getMainLooper()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            invokeSubscribers(event);
                        }
                    }).start();
                } else {//如果在当前线程不是在主线程上运行，就在当前线程运行
                    invokeSubscribers(event);
                }
                break;

            default:
                // Reachable only if ThreadMode gains a constant that has no case here.
                throw new IllegalStateException("Unknown EventMode!");
        }
    }


    /**
     * event must not be null; unlike post, there is no check here.
     */
    public void postDelayed(final Event event, long delayMillis) {
        ThreadMode mode = event.getMode();
        if(ThreadMode.PostThread.equals(mode) && Looper.myLooper() != Looper.getMainLooper()) {
            event.setMode(ThreadMode.BackgroundThread);
        }
        // 如果在当前线程运行，但不是在主线程上，即把mode的线程组强制转为后台线程组

        AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {// 在主线程上
            @Override
            public void run() {
                post(event);
            }
        }, delayMillis);
    }

    /**
     * 注册监听者
     * @param suber
     */
    public void register(EventHandler suber) {
        // Null is ignored. Registering an equal handler again does not add a duplicate: it moves
        // the handler behind the others of equal priority.
        if(suber == null) {
            return;
        }
        synchronized(this.listeners) {
            // 清除已监听一样的
            if(this.listeners.contains(suber)) {
                this.listeners.remove(suber);
            }
            // 加入监听
            this.listeners.add(suber);
            // 进行排序
            Collections.sort(listeners, comparator);
        }
    }

    /**
     * 注销监听者
     * @param suber
     */
    public void unregister(EventHandler suber) {
        synchronized(this.listeners) {
            // Null, or a handler that is not registered, leaves the list unchanged.
            this.listeners.remove(suber);
        }
    }

}
