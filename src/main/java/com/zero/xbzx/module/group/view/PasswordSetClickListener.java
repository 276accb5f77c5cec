/*
 * Forwards a click on the first password-dialog button to the presenter, carrying every view the
 * dialog's first-to-second step needs. The constructor captures the presenter, the title and hint
 * texts, the activity, both buttons and both password inputs. onClick hands them, together with
 * the clicked view, to onSetPasswordClick, so the listener itself keeps no logic.
 */
package com.zero.xbzx.module.group.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zero.xbzx.ui.PasswordEditView;

public final class PasswordSetClickListener implements View.OnClickListener {
    public final QuestionPayPresenter presenter;
    public final TextView titleView;
    public final TextView hintView;
    public final Activity activity;
    public final Button firstButton;
    public final Button secondButton;
    public final PasswordEditView firstPasswordView;
    public final PasswordEditView secondPasswordView;

    public PasswordSetClickListener(QuestionPayPresenter presenter, TextView titleView, TextView hintView, Activity activity, Button firstButton, Button secondButton, PasswordEditView firstPasswordView, PasswordEditView secondPasswordView) {
        this.presenter = presenter;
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
        // The view the dialog built is passed along, so this listener works only for the dialog
        // instance it was created with.
        presenter.onSetPasswordClick(titleView, hintView, activity, firstButton, secondButton, firstPasswordView, secondPasswordView, it);
    }
}
