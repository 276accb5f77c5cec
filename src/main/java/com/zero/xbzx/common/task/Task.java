/*
 * Base class for background work. A subclass supplies compute(), and the constructor wraps it in a
 * PriorityFutureTask carrying the callback and priority. TaskManager obtains that wrapper through
 * getFutureTask() and runs it.
 */
package com.zero.xbzx.common.task;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 任务
 */
public abstract class Task<V> {

  /**
   * 任务状态
   */
  private  TaskState state;

  /**
   * 任务执行的结果
   */
  private  V result;

  private  PriorityFutureTask<V> futureTask;

  /**
   * 执行任务的具体逻辑
   *
   * @return 结果
   * @throws Exception
   */
  protected abstract V compute() throws Exception;

  public Task(){
    // No callback, and DEFAULT priority (5).
    this(null,Priority.DEFAULT);
  }

  /**
   * TaskManager passes this wrapper to the executor; it is the object whose done() delivers the
   * result.
   */
  protected final FutureTask<V> getFutureTask(){
    return futureTask;
  }

  public Task(TaskCallback<V> callback,Priority priority){
    state=TaskState.PENDING;
    Callable<V> callable=new Callable<V>() {
      @Override public V call() throws Exception {
        try{
          // The state moves to RUNNING only when a pool thread starts the callable. Until then it
          // stays PENDING.
          state=TaskState.RUNNING;
          result=compute();
        }finally {
          // FINISHED is set even when compute() throws, and the exception still propagates to the
          // future.
          state=TaskState.FINISHED;
        }
        return result;
      }
    };

    futureTask=new PriorityFutureTask<>(callable);
    futureTask.setCallback(callback);
    // A null priority throws NullPointerException here.
    futureTask.setPriority(priority.getValue());
  }
}
