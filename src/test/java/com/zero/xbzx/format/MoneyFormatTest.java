package com.zero.xbzx.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Prices and balances reach the screens in cents: the rules that turn them into yuan. */
public class MoneyFormatTest {

    @Test
    public void centsShowAsYuanWithTrailingZerosShrunk() {
        assertEquals("0.05", MoneyFormat.formatCent(5));
        assertEquals("1.50", MoneyFormat.formatCent(150));
        assertEquals("10.0", MoneyFormat.formatCent(1000));
        assertEquals("0.0", MoneyFormat.formatCent(0));
        assertEquals("0.0", MoneyFormat.formatCentLong(-3));
    }

    @Test
    public void wholeAmountsAreGroupedWithoutDecimals() {
        assertEquals("1,234", MoneyFormat.formatCentGrouped(123400));
        assertEquals("12.34", MoneyFormat.formatCentGrouped(1234));
    }
}
