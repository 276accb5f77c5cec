// Stand-in for com.qiniu.util.Base64 of the Qiniu SDK (not served by the registry): Base64 text with
// the same flags as android.util.Base64 (0 = DEFAULT: padded, lines of 76 characters).
package com.qiniu.util;

public final class Base64 {

    private Base64() {
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
