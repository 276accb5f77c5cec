/*
 * Connects a lazily loaded fragment's data binder and presenter to their hosts. Before the view is
 * built, the binder is given the presenter. The presenter is given either the hosting
 * AppBaseActivity (for an ActivityPresenter) or this fragment (for a FragmentPresenter).
 * onViewStateRestored repeats the binder step once state comes back. onDestroyView disposes the
 * binder and detaches the presenter before the superclass tears the view down.
 */
package com.zero.xbzx.common.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;

@SuppressWarnings("all")
public class AppBaseFragment<V extends ViewLifecycle, D extends BaseDataBinder> extends BaseLazyLoadFragment<V, D> {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (binder != null) {
            binder.setView(presenter);
        }
        if (presenter != null) {
            // An ActivityPresenter whose host is not an AppBaseActivity gets no activity, and is
            // bound to this fragment only if it is also a FragmentPresenter.
            if (presenter instanceof ActivityPresenter && getActivity() instanceof AppBaseActivity) {
                ((ActivityPresenter) presenter).setActivity((AppBaseActivity) getActivity());
            } else if (presenter instanceof FragmentPresenter) {
                ((FragmentPresenter) presenter).setFragment(this);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        if (binder != null) {
            binder.dispose();
        }
        if (presenter != null) {
            if (presenter instanceof ActivityPresenter) {
                ((ActivityPresenter) presenter).detach();
            } else if (presenter instanceof FragmentPresenter) {
                ((FragmentPresenter) presenter).detach();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (binder != null) {
            binder.setView(presenter);
        }
    }

    /**
     * Runs initData(), the name some screens override for this step. Lazy loading still marks
     * data as loaded after calling it.
     */
    @Override
    protected void loadData() {
        initData();
    }

    /**
     * Empty by default, so a screen that overrides neither this nor loadData loads nothing.
     */
    protected void initData() {
    }
}
