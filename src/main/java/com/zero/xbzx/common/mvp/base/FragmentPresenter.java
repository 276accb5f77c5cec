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
     * Closes the loading dialog opened by showToast() or showLoading().
     */
    public void dismissToast() {
        LoadingDialogUtils.dismissLoading();
    }

    public void showLoading(){
        showToast("加载中...");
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
     * Later showToast() calls become no-ops.
     */
    public void detach() {
        fragment = null;
    }
}
