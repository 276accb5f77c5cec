package com.zero.xbzx.module.purchase.data;

/**
 * The card type a purchase was started for, read back when the purchase succeeds. 3 means no
 * purchase is pending.
 */
public final class CardPurchaseState {

    private static int cardType = 3;

    private CardPurchaseState() {
    }

    public static int getCardType() {
        return cardType;
    }

    public static void setCardType(int type) {
        cardType = type;
    }
}
