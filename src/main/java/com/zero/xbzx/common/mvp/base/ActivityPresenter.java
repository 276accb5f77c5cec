/*
 * Keeps the host activity for a layout presenter and routes the screen's feedback calls. Loading
 * calls go to LoadingDialogUtils: showToast() and both showLoading() forms open the loading dialog
 * with a text, and the dismiss methods close it. Message calls go to ToastUtils as short toasts.
 * setActivity() must run before showToastRes() can resolve a string, and after detach() that
 * method does nothing.
 */
package com.zero.xbzx.common.mvp.base;

import androidx.annotation.StringRes;

import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;

public class ActivityPresenter<T extends AppBaseActivity> extends BaseLayoutPresenter {
    protected T activity;


    public void setActivity(T activity) {
        this.activity = activity;
    }

    /**
     * The activity under the names callers use; null after detach().
     */
    public T getActivity() {
        return activity;
    }

    /**
     * Returns the same reference as getActivity().
     */
    public T getPresenterClz() {
        return activity;
    }

    public void dismissToast() {
        LoadingDialogUtils.dismissLoading();
    }

    /**
     * hideLoading() and dismissLoading() are dismissToast() under the names binders use.
     */
    public void hideLoading() {
        dismissToast();
    }

    public void dismissLoading() {
        dismissToast();
    }

    public void showLoading() {
        showToast("加载中...");
    }

    public void showLoading(String message) {
        showToast(message);
    }

    public  void showToastRes(@StringRes int messageRes) {
        // A string resource needs a Context, so with no activity attached the call is skipped
        // silently.
        if (activity != null)
            showToast(activity.getString(messageRes));
    }

    public void showToast(String message) {
        LoadingDialogUtils.showLoadingWithMessage(message);
    }

    public void printMessage(String message) {
        ToastUtils.showToast(message);
    }

    /**
     * showMessage() and showError() show the text as a toast, like printMessage().
     */
    public void showMessage(String message) {
        printMessage(message);
    }

    public void showError(String message) {
        printMessage(message);
    }

    public void detach() {
        this.activity = null;
    }
}
