package com.zero.xbzx.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amount helpers for prices kept in cents (分).
 */
public class MoneyUtils {

    private MoneyUtils() {
    }

    /**
     * Cents to yuan with two decimals and no grouping, e.g. 2550 gives "25.50", 5 gives "0.05".
     */
    public static String formatMoney(long cent) {
        return BigDecimal.valueOf(cent).movePointLeft(2).setScale(2, RoundingMode.UNNECESSARY)
                .toPlainString();
    }

    /**
     * Drops trailing zeros after the decimal point of a number string, and the point itself when
     * nothing is left: "25.50" gives "25.5", "8.0" gives "8", "100" stays "100". A string that is
     * not a number is returned unchanged.
     */
    public static String stripTrailingZeros(String number) {
        if (number == null) {
            return null;
        }
        String s = number.trim();
        if (s.isEmpty()) {
            return number;
        }
        try {
            BigDecimal value = new BigDecimal(s).stripTrailingZeros();
            return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
