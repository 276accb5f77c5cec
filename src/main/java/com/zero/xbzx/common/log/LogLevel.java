/*
 * Severity levels taken by Logger.logMessage; Fatal produces no output there.
 */
package com.zero.xbzx.common.log;

public enum LogLevel {
    Verbose, Debug, Info, Warn, Error, Fatal, Assert
}
