/*
 * Guesses the phone vendor by comparing Build.MANUFACTURER and Build.BRAND with fixed lowercase
 * names. Each is* method accepts any one of its listed names, so sub-brands count as their parent
 * vendor.
 */
package com.zero.xbzx.common.utils;

import android.os.Build;

/**
 * Tells which vendor's Android build the device runs, from the manufacturer and brand names.
 */
public class RomChecks {

    private RomChecks() {
    }

    public static boolean isXiaomi() {
        return matches("xiaomi") || matches("redmi");
    }

    public static boolean isHuawei() {
        return matches("huawei") || matches("honor");
    }

    public static boolean isOppo() {
        return matches("oppo") || matches("oneplus") || matches("realme");
    }

    public static boolean isVivo() {
        return matches("vivo") || matches("iqoo");
    }

    public static boolean isMeizu() {
        return matches("meizu");
    }

    public static boolean isLenovo() {
        return matches("lenovo");
    }

    /**
     * Either field may match, but only as a whole word ignoring case: "Redmi" and "REDMI" pass,
     * while "Redmi Note" does not.
     */
    private static boolean matches(String vendor) {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        return (manufacturer != null && manufacturer.equalsIgnoreCase(vendor))
                || (brand != null && brand.equalsIgnoreCase(vendor));
    }
}
