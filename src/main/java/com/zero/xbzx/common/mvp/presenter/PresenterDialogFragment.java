/*
 * Dialog fragment that hands its view and lifecycle to a presenter created by reflection from the
 * class that getPresenterClass returns. The presenter receives the context on attach, supplies or
 * builds the fragment's view, is destroyed with the view and is dropped on detach. If the
 * presenter is missing when view state is restored, a fresh one is built and given the activity.
 */
package com.zero.xbzx.common.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.zero.xbzx.common.mvp.base.ViewLifecycle;

public abstract class PresenterDialogFragment<T extends ViewLifecycle> extends AppCompatDialogFragment {

    protected T presenter;

    /**
     * Runs during construction, before the subclass's own fields are set, so getPresenterClass
     * must not depend on them. A null class leaves the fragment without a presenter or view, and
     * any reflection failure is rethrown unchecked.
     */
    public PresenterDialogFragment() {
        try {
            Class<T> presenterClass = getPresenterClass();
            if (presenterClass == null) {
                return;
            }
            presenterClass.getDeclaredConstructor().setAccessible(true);
            presenter = presenterClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("onCreate view delegate error!", e);
        }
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
        // A presenter that already holds a view returns it instead of inflating a second one.
        if (presenter != null) {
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
        // Cleared so the next onViewStateRestored builds a new presenter rather than reusing one
        // whose context was removed.
        presenter = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }

    /**
     * Hook for subclasses, called right after the view is created; empty by default.
     */
    protected void onViewReady(){}

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        try {
            if (presenter == null) {
                Class<T> presenterClass = getPresenterClass();
                if (presenterClass == null) {
                    return;
                }
                presenterClass.getDeclaredConstructor().setAccessible(true);
                presenter = presenterClass.newInstance();
                presenter.attachContext(getActivity());
                presenter.createView(getActivity().getLayoutInflater());
            }
        } catch (Exception e) {
            throw new RuntimeException("onCreate view delegate error!", e);
        }
    }

    protected abstract Class<T> getPresenterClass();
}
