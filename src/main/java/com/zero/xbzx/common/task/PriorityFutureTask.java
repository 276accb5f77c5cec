/*
 * Wraps a Task's callable so its outcome reaches a TaskCallback on the Android main thread. When
 * the task ends, done() runs on the finishing thread and posts a ResultMessage to a single shared
 * main-looper handler: what 1 for success and what 3 for failure. The handler then calls back into
 * the same task. Cancelled and interrupted tasks post nothing. The priority field is what
 * PriorityComparator reads to order the executor's queue.
 */
package com.zero.xbzx.common.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Declared package-private so that only Task builds one and only TaskManager queues one.
 */
class PriorityFutureTask<V> extends FutureTask<V> {

    private TaskCallback<V> callback;
    private int priority;
    /**
     * Created lazily and shared by every task, so all results go through one handler bound to the
     * main looper.
     */
    private static android.os.Handler mainHandler;

    PriorityFutureTask(Callable<V> callable) {
        super(callable);
    }

    /**
     * With no callback set, the result is dropped.
     */
    private void notifyFailure(Object obj) {
        if (callback == null) return;
        callback.onFailure((Throwable) obj);
    }

    private void notifySuccess(Object obj) {
        if (callback == null) return;
        callback.onSuccess((V) obj);
    }

    private void notifyProgress(Object obj){
        if (callback==null)return;
        ((ProgressCallback)callback).onProgress((int) obj);
    }

    /**
     * Called once the task completes normally, throws or is cancelled, on the thread that finished
     * it, often a pool worker.
     */
    @Override
    protected void done() {
        V data = null;
        try {
            // get() does not block here, because done() only runs after the task has completed.
            data = get();
            Message message=getHandler().obtainMessage(1);
            message.obj=new ResultMessage(this,data);
            message.sendToTarget();
        } catch (InterruptedException e) {
            return;
        } catch (ExecutionException e) {
            Throwable throwable = e.getCause();
            // If compute() itself threw InterruptedException, the task is treated like an
            // interrupted one and reports nothing.
            if (throwable instanceof java.lang.InterruptedException) return;
            e.printStackTrace();
            Message message=getHandler().obtainMessage(3);
            // The callback receives the ExecutionException itself, so the exception that compute()
            // threw is its getCause().
            message.obj=new ResultMessage(this,e);
            message.sendToTarget();
        } catch (CancellationException e) {
            // Cancelled tasks never reach onSuccess or onFailure.
            return;
        }
    }

    private static class ResultMessage<Data> {
        final PriorityFutureTask task;
        final Data data;
        ResultMessage(PriorityFutureTask task,Data data){
            this.task=task;
            this.data=data;
        }
    }
    /**
     * Holding the class lock makes concurrent done() calls on different workers create only one
     * handler.
     */
    private static Handler getHandler(){
        synchronized (PriorityFutureTask.class){
            if (null==mainHandler){
                mainHandler=new MainHandler();
            }
            return mainHandler;
        }
    }

    /**
     * 在主线程分发任务结果
     */
    private static class MainHandler extends Handler{
        /**
         * Binding to the main looper makes every callback run on the UI thread, whichever thread
         * sent the message.
         */
        MainHandler(){
            super(Looper.getMainLooper());
        }
        @Override
        public void handleMessage(Message msg) {
            ResultMessage message = (ResultMessage) msg.obj;
            // The what codes are 1 for success, 3 for failure and 2 for progress. Progress passes
            // the value as an int.
            switch (msg.what){
                case 1://成功
                    message.task.notifySuccess(message.data);
                    break;
                case 3://失败
                    message.task.notifyFailure((Throwable) message.data);
                    break;
                case 2://进度
                    message.task.notifyProgress((int) message.data);
                default:
                    break;
            }
        }
    }

    /**
     * Read by PriorityComparator while the task waits in the executor queue.
     */
    public final int getPriority() {
        return priority;
    }

    /**
     * The callback is read on the main thread when the result is dispatched, so a null here means
     * results are dropped.
     */
    public void setCallback(TaskCallback<V> callback) {
        this.callback = callback;
    }

    /**
     * Rejects negative values. The Priority enum only supplies values from 1 to 9.
     */
    void setPriority(int priority) {
        if (priority < 0) {
            throw new IllegalArgumentException("priority < 0");
        }
        this.priority = priority;
    }
}
