/*
 * Receives a task's result or its failure, both delivered on the main thread.
 */
package com.zero.xbzx.common.task;

public interface TaskCallback<V> {

    void onFailure(Throwable throwable);

    void onSuccess(V data);
}
