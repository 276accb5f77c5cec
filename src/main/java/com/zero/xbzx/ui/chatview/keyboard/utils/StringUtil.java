package com.zero.xbzx.ui.chatview.keyboard.utils;

import java.util.UUID;

/**
 * Ids for messages created on this device.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * A random UUID in its 36-character form with hyphens, e.g.
     * "123e4567-e89b-12d3-a456-426614174000".
     */
    public static String get36UUID() {
        return UUID.randomUUID().toString();
    }
}
