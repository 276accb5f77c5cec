/*
 * Fragment base that delegates its view and lifecycle to a presenter, exposed under several field
 * and getter names that all point at it. The constructor takes the presenter from createPresenter
 * or, when that returns null, builds one by reflection from getPresenterClass. The presenter gets
 * the context on attach, supplies the view in onCreateView, is destroyed with the view and is
 * cleared on detach. onViewStateRestored rebuilds a missing presenter, but only through
 * getPresenterClass.
 */
package com.zero.xbzx.common.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zero.xbzx.common.mvp.base.ViewLifecycle;

public abstract class PresenterFragment<T extends ViewLifecycle> extends Fragment {

    protected T presenter;

    /**
     * The presenter under the names the activity side and some screens use; set together with
     * presenter by setPresenter(), so all three always hold the same object.
     */
    protected T mViewDelegate;
    protected T viewDelegate;

    public final T getPresenter() {
        return presenter;
    }

    public final T getViewDelegate() {
        return presenter;
    }

    public final T getDelegate() {
        return presenter;
    }

    /**
     * Screens call the presenter's showToast/printMessage/dismissToast through this name.
     */
    public final T getNotifier() {
        return presenter;
    }

    /**
     * The only place in this class that writes the three presenter fields, which keeps them in
     * step.
     */
    private void setPresenter(T presenter) {
        this.presenter = presenter;
        this.mViewDelegate = presenter;
        this.viewDelegate = presenter;
    }

    /**
     * Both createPresenter and getPresenterClass run inside this constructor, before a subclass's
     * field initialisers, so their overrides must not read subclass fields. A null class leaves
     * the fragment without a presenter, and reflection failures are rethrown unchecked.
     */
    public PresenterFragment() {
        setPresenter(createPresenter());
        if (presenter == null) {
            try {
                Class<T> presenterClass = getPresenterClass();
                if (presenterClass == null) {
                    return;
                }
                presenterClass.getDeclaredConstructor().setAccessible(true);
                setPresenter(presenterClass.newInstance());
            } catch (Exception e) {
                throw new RuntimeException("onCreate view delegate error!", e);
            }
        }
    }

    /**
     * Override to build the presenter directly; returning null falls back to getPresenterClass.
     */
    protected T createPresenter() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (null != presenter) {
            presenter.attachContext(context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (presenter != null) {
            // Reuses a view the presenter already holds instead of inflating another.
            View view = presenter.getView();
            if (view != null) {
                return view;
            } else {
                return presenter.createView(inflater);
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != presenter) {
            presenter.attachContext(null);
        }
        // Clears all three names at once, so a later onViewStateRestored sees null and builds a
        // new presenter.
        setPresenter(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }

    /**
     * Called once the view exists. By default it runs bindEventListener(), the name the activity
     * side uses for the same step, so a screen overrides one or the other.
     */
    protected void onViewReady() {
        bindEventListener();
    }

    /**
     * Empty; runs from the default onViewReady.
     */
    protected void bindEventListener() {
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        try {
            // Only getPresenterClass is used here, not createPresenter, so a subclass that builds
            // its presenter only through createPresenter and returns null from getPresenterClass
            // stays without one after detach.
            if (presenter == null) {
                Class<T> presenterClass = getPresenterClass();
                if (presenterClass == null) {
                    return;
                }
                presenterClass.getDeclaredConstructor().setAccessible(true);
                setPresenter(presenterClass.newInstance());
                presenter.attachContext(getActivity());
                presenter.createView(getActivity().getLayoutInflater());
            }
        } catch (Exception e) {
            throw new RuntimeException("onCreate view delegate error!", e);
        }
    }

    protected abstract Class<T> getPresenterClass();
}
