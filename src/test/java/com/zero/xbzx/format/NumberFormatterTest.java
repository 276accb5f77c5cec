/*
 * Calls formatCount through the INSTANCE singleton. Negative counts show as 0 and counts up to
 * 10000 as plain digits. Larger counts show in 万 or 亿 with at most two decimals, cut rather than
 * rounded and with trailing zeros dropped.
 */
package com.zero.xbzx.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Counts (views, likes, members) are shortened to 万 and 亿 with two decimals cut, not rounded. */
public class NumberFormatterTest {

    private static String count(long n) {
        return NumberFormatter.INSTANCE.formatCount(n);
    }

    @Test
    public void countsUpToTenThousandStayWhole() {
        assertEquals("0", count(-5));
        assertEquals("0", count(0));
        assertEquals("9999", count(9999));
        assertEquals("10000", count(10000));
    }

    @Test
    public void tenThousandsShowInWan() {
        assertEquals("12.34万", count(123456));
        // 19999 is 1.9999 万, cut to 1.99.
        assertEquals("1.99万", count(19999));
        assertEquals("1.05万", count(10500));
        // 21000 is 2.10 万, and the trailing zero is dropped.
        assertEquals("2.1万", count(21000));
        assertEquals("2万", count(20000));
    }

    @Test
    public void hundredMillionsShowInYi() {
        assertEquals("1.26亿", count(126789000));
        assertEquals("1.5亿", count(150000000));
        assertEquals("2亿", count(200000000));
    }
}
