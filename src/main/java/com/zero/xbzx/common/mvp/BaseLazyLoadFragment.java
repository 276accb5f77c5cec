package com.zero.xbzx.common.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.databind.DataBinder;

public abstract class BaseLazyLoadFragment<T extends ViewLifecycle, D extends DataBinder> extends BaseFragment<T, D> {
    private View rootView;

    /**
     * 是否已经创建了View
     */
    protected boolean viewCreated;
    /**
     * 当前View是否已经加载过数据
     */
    protected boolean dataLoaded;
    /**
     * 是否已经开始过加载数据
     */
    private boolean loadStarted;

    /**
     * loadStarted is reset only when a new view is built, so loadData runs at most once per view,
     * and a reused view is not loaded again.
     */
    private void lazyLoad() {
        // 如果View还没有创建，则不开始加载
        if (!viewCreated) {
            return;
        }
        if (getUserVisibleHint() && !loadStarted) {  // 当fragment可见并且尚未开始加载数据
            loadData();
            dataLoaded = true;
            loadStarted = true;
            return;
        }
        // Once data is loaded, every later call reports onInvisible, whether the fragment is
        // visible or not. After onDestroyView it never fires again.
        if (dataLoaded) {
            onInvisible();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view must leave its old parent before it is returned, because a view can have
        // only one parent. super.onCreateView and onNewViewReady run only when a new view is built.
        if (rootView != null && isViewReusable()) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            if (rootView == null) {
                rootView = createLazyView(inflater, container);
            }
            loadStarted = false;
            onNewViewReady();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached view is dropped only here, so it survives onDestroyView for reuse.
        rootView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // lazyLoad does nothing until onViewCreated runs again. loadStarted stays set.
        viewCreated = false;
        dataLoaded = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    /**
     * View是否支持复用。返回true时，已创建的View会被复用，不会重新创建。
     * <p>
     * 默认会进行View复用。
     *
     * @return true，复用已创建的View
     */
    protected boolean isViewReusable() {
        return true;
    }

    /**
     * True between onViewCreated and onDestroyView; isPrepared() is the same flag.
     */
    public boolean isViewCreated() {
        return viewCreated;
    }

    public boolean isPrepared() {
        return viewCreated;
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();


    /**
     * 数据已加载后，可见性再次变化时回调
     */
    protected void onInvisible() {
    }



    /**
     * 创建View
     *
     * @param inflater  inflater
     * @param container container
     * @return View
     */
    protected View createLazyView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    /**
     * 新创建View后回调
     */
    protected void onNewViewReady() {

    }
}
