/*
 * Template for three startup hooks with one shared instance, current, built as DefaultStartupStep
 * when the class loads. initOnce triggers registerModules first, then prepareEnvironment and
 * initBaseServices.
 */
package com.zero.xbzx.config;

abstract class StartupStep {

    private static StartupStep instance;

    static final StartupStep current = createInstance();

    private static StartupStep createInstance() {
        if (instance == null) {
            instance = new DefaultStartupStep();
        }
        return instance;
    }

    /**
     * 初始化应用所需环境
     */
    abstract void prepareEnvironment();

    /**
     * 初始化各个基础服务
     */
    abstract void initBaseServices();

    // 注册各个业务模块
    abstract void registerModules();
}
