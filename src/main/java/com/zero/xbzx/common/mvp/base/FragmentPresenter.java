package com.zero.xbzx.common.mvp.base;

import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;

/**
 * Presenter bound to a fragment. After detach() clears the fragment, loading dialogs are no longer
 * shown.
 */
public class FragmentPresenter<T extends AppBaseFragment> extends BaseLayoutPresenter {
    protected T fragment;


    public void setFragment(T fragment) {
        this.fragment = fragment;
    }

    /**
     * The fragment under the name callers use; null after detach().
     */
    public T getPresenterClz() {
        return fragment;
    }

    /**
     * Closes the loading dialog opened by showToast() or showLoading().
     */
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

    public void showLoading(){
        showToast("加载中...");
    }

    public void showLoading(String message) {
        showToast(message);
    }

    /**
     * Shows the loading dialog, not a toast; printMessage() is the method that shows a toast.
     */
    public void showToast(String message) {
        // 仅在 Fragment 仍附着于 Activity 时显示
        if (fragment != null && fragment.getActivity() != null)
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

    /**
     * Later showToast() calls become no-ops.
     */
    public void detach() {
        fragment = null;
    }
}
