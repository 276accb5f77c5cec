/*
 * Lifecycle of a Task's computation: PENDING, then RUNNING, then FINISHED.
 */
package com.zero.xbzx.common.task;

public enum TaskState {

    /**
     * 任务未执行
     */
    PENDING,
    /**
     *任务正在运行中
     */
    RUNNING,
    /**
     *任务已经执行完毕
     */
    FINISHED
}
