/*
 * Runs Task objects on named thread pools, one TaskManager per name, kept in a static cache and
 * rebuilt once its executor has been shut down. Each pool has a fixed number of threads and an
 * unbounded priority queue, so when every thread is busy, the waiting task with the highest
 * Priority value starts next. Tasks enter as their PriorityFutureTask, whose done() posts the
 * result to the main thread.
 */
package com.zero.xbzx.common.task;

import androidx.annotation.NonNull;

import com.zero.xbzx.common.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务管理
 */

public final class TaskManager {

    private ExecutorService executor;

    private String name;

    /**
     * Computed once in the static block below and shared by every manager.
     */
    private final static int corePoolSize;
    private final static int maximumPoolSize;
    private final static int keepAliveSeconds;
    static {
        int processors=Runtime.getRuntime().availableProcessors()-1;
        // The pool has at least 3 threads. Eight processors give 7 threads; two processors give 1,
        // which is raised to 3.
        corePoolSize=processors>=3?processors:3;

        // Used only as the initial capacity of the priority queue. The executor's maximum is set
        // to poolSize.
        maximumPoolSize=10;

        keepAliveSeconds = 1;
    }

    /**
     * Maps each manager name to its manager. Guarded by getInstance being synchronized.
     */
    private final static Map<String,TaskManager> cache=new HashMap<>(3);

    /**
     * 线程工厂，线程名中带有任务管理器的名字
     */
    private static class NamedThreadFactory implements ThreadFactory {

        /**
         * Starts at 1, so the first thread of manager "default" is named "pool-default-task-1".
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private final String namePrefix;

        private final ThreadGroup group;

        NamedThreadFactory(String name){
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the
            // creating thread's group.
            this.group = (s == null) ? Thread.currentThread().getThreadGroup() : s.getThreadGroup();
            this.namePrefix="pool-"+name+"-task-";
        }

        @Override public Thread newThread(@NonNull Runnable runnable) {
            // A stack size of 0 lets the VM pick its default.
            Thread thread=new Thread(group,runnable,namePrefix+threadNumber.getAndIncrement(),0);
            // New threads inherit daemon status and priority from their creator, so both are reset
            // here to fixed values.
            if (thread.isDaemon()){
                thread.setDaemon(false);
            }
            if (thread.getPriority()!= Thread.NORM_PRIORITY){
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

    private TaskManager(String name){
        this.name=name;
        createExecutor(corePoolSize);
    }

    /**
     * Shared manager under the name "default".
     */
    public static TaskManager getDefault(){
        return getInstance("default");
    }

    /**
     * Returns the cached manager for this name unless its executor is shut down. In that case a
     * new manager with a fresh pool replaces the cache entry.
     */
    public static synchronized TaskManager getInstance(@NonNull String name){
        TaskManager manager = cache.get(name);
        if (null!=manager && !manager.executor.isShutdown())return manager;

        manager=new TaskManager(name);
        cache.put(name,manager);
        Logger.verbose("TaskManager","task manager size:"+cache.size());
        return manager;
    }

    /**
     * @param poolSize 核心线程池的大小
     */
    @SuppressWarnings({"unchecked","rawtypes"})
    private void createExecutor(int poolSize ){
        // The queue is unbounded and ordered by PriorityComparator, so tasks only wait and never
        // grow the pool past poolSize.
        PriorityBlockingQueue q=new PriorityBlockingQueue(maximumPoolSize,new PriorityComparator());
        // Core and maximum sizes are equal, so the pool holds a fixed number of threads. A new
        // task starts its own thread while fewer than poolSize exist, whatever its priority;
        // priority only orders tasks that have to wait.
        executor=new ThreadPoolExecutor(poolSize,poolSize,keepAliveSeconds,TimeUnit.SECONDS,q,new NamedThreadFactory(name));
    }

    /**
     * @param task 异步任务
     */
    public void execute(@NonNull Task task){
        // Once the executor is shut down, the task is silently dropped and no callback fires.
        if (executor.isShutdown())
          return;
        // execute() is used instead of submit(), so the queued Runnable is the PriorityFutureTask
        // itself and the comparator can read its priority.
        executor.execute(task.getFutureTask());
    }

    /**
     * When collected, this stops the pool's threads and drops the cache entry for this name.
     */
    @Override protected void finalize() throws Throwable {
        if (null!=executor && !executor.isShutdown()){
            executor.shutdownNow();
            cache.remove(name);
        }
        super.finalize();
    }
}
