package com.zero.xbzx.module.group.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zero.xbzx.module.group.data.QuestionPayDataBinder;
import com.zero.xbzx.ui.PasswordEditView;

/**
 * Click handler for the second button of the set-password dialog. It keeps the dialog and its
 * views and passes them, with the clicked view, to the presenter, which checks that both entries
 * match and then sets the pay password through the binder.
 */
public final class PasswordConfirmClickListener implements View.OnClickListener {
    public final QuestionPayPresenter presenter;
    public final QuestionPayDataBinder binder;
    public final Dialog dialog;
    public final TextView titleView;
    public final TextView hintView;
    public final Activity activity;
    public final Button firstButton;
    public final Button secondButton;
    public final PasswordEditView firstPasswordView;
    public final PasswordEditView secondPasswordView;

    public PasswordConfirmClickListener(QuestionPayPresenter presenter, QuestionPayDataBinder binder, Dialog dialog, TextView titleView, TextView hintView, Activity activity, Button firstButton, Button secondButton, PasswordEditView firstPasswordView, PasswordEditView secondPasswordView) {
        this.presenter = presenter;
        this.binder = binder;
        this.dialog = dialog;
        this.titleView = titleView;
        this.hintView = hintView;
        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstPasswordView = firstPasswordView;
        this.secondPasswordView = secondPasswordView;
    }

    @Override
    public final void onClick(View it) {
        // Same order as onConfirmPasswordClick's parameter list.
        presenter.onConfirmPasswordClick(binder, dialog, titleView, hintView, activity, firstButton, secondButton, firstPasswordView, secondPasswordView, it);
    }
}
