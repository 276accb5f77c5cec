/*
 * Runs prepareEnvironment on the calling thread, then hands initBaseServices to the default
 * TaskManager as a Task whose result is null.
 */
package com.zero.xbzx.config;

import com.zero.xbzx.common.task.Task;
import com.zero.xbzx.common.task.TaskManager;

class StartupTasks {

    public static void runStartupTasks() {
        // 启动环境初始化
        StartupStep.current.prepareEnvironment();

        TaskManager.getDefault().execute(new Task() {
            @Override
            protected Object compute() throws Exception {
                // 初始化各个基础服务
                StartupStep.current.initBaseServices();
                return null;
            }
        });
    }
}
