package com.zero.xbzx.module.money.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Splits the "result" string of an Alipay answer ("k=v&k=v") into its fields.
 */
final class AliResultParser {

    private AliResultParser() {
    }

    static Map<String, String> split(String result, boolean removeBrackets) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (result == null || result.isEmpty()) {
            return fields;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = strip(value);
            }
            fields.put(pair.substring(0, eq), value);
        }
        return fields;
    }

    private static String strip(String value) {
        String v = value;
        if (v.startsWith("{") && v.endsWith("}") && v.length() >= 2) {
            v = v.substring(1, v.length() - 1);
        }
        if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
            v = v.substring(1, v.length() - 1);
        }
        return v;
    }
}
