package com.zero.xbzx.common.log;

import android.util.Log;

/**
 * The printer Logger.printObjects uses: the objects joined by spaces, one debug line under the tag.
 */
class DefaultLogPrinter implements LogPrinter {

    private static final DefaultLogPrinter INSTANCE = new DefaultLogPrinter();

    static DefaultLogPrinter getInstance() {
        return INSTANCE;
    }

    @Override
    public int print(String tag, Object[] objects) {
        StringBuilder line = new StringBuilder();
        if (objects != null) {
            for (Object object : objects) {
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(object);
            }
        }
        return Log.d(tag, line.toString());
    }
}
