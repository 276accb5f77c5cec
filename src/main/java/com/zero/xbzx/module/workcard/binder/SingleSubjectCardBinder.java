/*
 * Sets the view and starts the shared Alipay purchase with type 1 (one subject), passing cardType
 * as the style and the subject through unchanged.
 */
package com.zero.xbzx.module.workcard.binder;

import android.app.Activity;

import com.zero.xbzx.module.workcard.view.SingleSubjectCardView;

/**
 * Buys a one-subject work card.
 */
public class SingleSubjectCardBinder extends WorkCardPayBinder<SingleSubjectCardView> {

    public void buyCard(Activity activity, SingleSubjectCardView view, String price, int cardType, String subject) {
        setView(view);
        pay(activity, price, cardType, 1, subject);
    }
}
