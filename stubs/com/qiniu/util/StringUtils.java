// Stand-in for com.qiniu.util.StringUtils of the Qiniu SDK (not served by the registry): string
// helpers.
package com.qiniu.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The elements' text with the separator between them; null elements count as "".
     *
     * @return null for a null array, "" for an empty one
     */
    public static String join(Object[] array, String sep) {
        if (array == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0 && sep != null) {
                sb.append(sep);
            }
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }
}
