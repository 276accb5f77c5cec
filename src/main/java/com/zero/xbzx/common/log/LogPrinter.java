/*
 * Contract for the printer behind Logger.printObjects, returning an int result.
 */
package com.zero.xbzx.common.log;

/**
 * 日志工具
 */
interface LogPrinter {

    int print(String tag, Object[] objects);

}
