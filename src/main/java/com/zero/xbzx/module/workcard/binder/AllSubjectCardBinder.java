/*
 * Sets the view and starts payment with the given price and card type, passing 0 and null as the
 * last two arguments of the base pay.
 */
package com.zero.xbzx.module.workcard.binder;

import android.app.Activity;

import com.zero.xbzx.module.workcard.view.AllSubjectCardView;

/**
 * Buys the all-subject (whole-grade) work card.
 */
public class AllSubjectCardBinder extends WorkCardPayBinder<AllSubjectCardView> {

    public void buyCard(Activity activity, AllSubjectCardView view, String price, int cardType) {
        setView(view);
        pay(activity, price, cardType, 0, null);
    }
}
