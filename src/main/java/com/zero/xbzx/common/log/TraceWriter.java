/*
 * Contract for writers that append one line to a trace target.
 */
package com.zero.xbzx.common.log;

/**
 * 日志文件输出接口
 */
interface TraceWriter {

    void write(String path, String line);

}
