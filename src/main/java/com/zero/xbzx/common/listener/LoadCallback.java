/*
 * Start and success callbacks for a load; EmptyLoadCallback leaves onStart empty so implementers
 * need only write onSuccess.
 */
package com.zero.xbzx.common.listener;

/**
 * 加载回调
 */
public interface LoadCallback {

    /**
     * 加载开始时回调
     */
    void onStart();

    /**
     * 加载成功回调
     */
    void onSuccess();

    /**
     * 简单的实现类
     */
    abstract class EmptyLoadCallback implements LoadCallback {
        @Override
        public void onStart() {
        }
    }
}
