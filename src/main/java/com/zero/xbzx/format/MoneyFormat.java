/*
 * Turns amounts in cents into yuan strings for display. The two plain formatters share the same
 * logic for int and long input, and any value of zero or below becomes "0.0". The grouped variant
 * adds thousands separators, but only for whole-yuan amounts.
 */
package com.zero.xbzx.format;

import java.text.DecimalFormat;

public class MoneyFormat {
    public static String formatCent(int cent){
        if (cent <= 0) {
            return "0.0";
        }
        // With '#' digits the integer part is optional, so 5 cents formats as ".05" and then gets
        // a leading "0" to become "0.05". The replace below collapses a trailing "00" into a
        // single "0": 100 gives "1.00" and then "1.0", while 150 stays "1.50".
        DecimalFormat df = new DecimalFormat("######.00");
        String str = df.format((cent / 100.0));
        if (str.indexOf(".") == 0) {
            if (str.length() > 1) {
                str = "0" + str;
            } else {
                str = "0.0" + cent;
            }
        }
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "0");//去掉多余的0
            str = str.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return str;
    }

    public static String formatCentLong(long cent){
        if (cent <= 0) {
            return "0.0";
        }
        DecimalFormat df = new DecimalFormat("######.00");
        String str = df.format((cent / 100.0));
        if (str.indexOf(".") == 0) {
            if (str.length() > 1) {
                str = "0" + str;
            } else {
                str = "0.0" + cent;
            }
        }
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "0");//去掉多余的0
            str = str.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return str;
    }

    /**
     * Any multiple of 100, including 0 and negatives, is grouped without decimals: 123400 gives
     * "1,234". Every other value falls through to formatCentLong, which does not group digits.
     */
    public static String formatCentGrouped(long cent) {
        if (0 == (cent % 100)) {
            DecimalFormat df = new DecimalFormat("###,###");
            return df.format((cent / 100.0));
        }
        return formatCentLong(cent);
    }
}
