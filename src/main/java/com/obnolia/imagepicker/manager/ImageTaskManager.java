package com.obnolia.imagepicker.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the media scans (and other short background jobs) on a small shared pool of daemon
 * threads. Tasks run off the main thread; a task must post back itself to touch views.
 */
public class ImageTaskManager {

    private static volatile ImageTaskManager instance;

    private final ExecutorService executor;

    private ImageTaskManager() {
        int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "image-task-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        // idle threads go away, so the pool costs nothing between scans
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static ImageTaskManager getInstance() {
        if (instance == null) {
            synchronized (ImageTaskManager.class) {
                if (instance == null) {
                    instance = new ImageTaskManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}
