package com.zero.xbzx.common.event;

/**事件执行的线程
 */
//事件发生在不同的线程
public enum ThreadMode {
    //当前线程
    PostThread,
    //主线程(UI线程)
    MainThread,
    //后台线程
    BackgroundThread;
}
