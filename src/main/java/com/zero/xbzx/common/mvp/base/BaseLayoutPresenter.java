/*
 * Builds a presenter's view inside a FrameLayout the presenter owns, and finds child views by id
 * through a per-id cache. The host calls attachContext() first and then createView(). The root is
 * created once from the stored context and emptied on later calls. It is then filled from
 * getLayoutId(), or from createLayout() when that returns -1. The id cache is cleared on every
 * createView() and destroy(), so children of an earlier layout are not handed out. The click
 * helpers wrap the listener for each found view in a DebouncedClickListener.
 */
package com.zero.xbzx.common.mvp.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseLayoutPresenter implements ViewLifecycle {
    /**
     * The first createView() builds the root FrameLayout from this context, so attachContext() has
     * to come before it.
     */
    private Context context;
    private final SparseArray<View> viewCache = new SparseArray<>();

    /**
     * 根视图容器
     */
    private FrameLayout rootLayout;

    /**
     * -1 means "no layout resource"; a subclass either returns a layout id here or builds its view
     * in createLayout().
     */
    protected int getLayoutId() {
        return -1;
    }

    protected View createLayout() {
        return null;
    }

    /**
     * A cache hit returns the stored view. A miss searches rootLayout and stores what it finds.
     * Because a stored null reads back as null, an id that isn't present is searched again on
     * every call. rootLayout is only set by createView(), which must therefore run first.
     */
    private <T extends View> T findCachedView(int id) {
        View v = viewCache.get(id);
        if (v == null) {
            v = rootLayout.findViewById(id);
            viewCache.put(id, v);
        }
        if (v == null) {
            return null;
        }

        // The cast is unchecked, so asking for the wrong view type fails where the caller uses the
        // result, not here.
        T view = (T) v;

        return view;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View v = null;
        int layoutId = getLayoutId();
        // The old children are about to be removed, so their cached references must go too.
        viewCache.clear();
        if (rootLayout != null)
            rootLayout.removeAllViews();
        else
            rootLayout = new FrameLayout(context);
        if (layoutId != -1) {
            // attachToRoot is false, so the layout gets params generated for rootLayout but is not
            // added yet; it is added once below.
            v = inflater.inflate(layoutId, rootLayout, false);
        } else {
            v = createLayout();
        }

        // If createLayout() returns null, the empty root is still returned.
        if (v != null)
            rootLayout.addView(v);
        return rootLayout;
    }

    @Override
    public void destroy() {
        viewCache.clear();
    }

    public <T extends View> T findView(int id) {
        return findCachedView(id);
    }

    /**
     * Same as findView(); callers use these names too.
     */
    public <T extends View> T get(int id) {
        return findCachedView(id);
    }

    public <T extends View> T findViewById(int id) {
        return findCachedView(id);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Each found id gets its own wrapper around the same listener; ids with no matching view are
     * skipped, and a null id array does nothing.
     */
    public void setDebouncedClickListeners(View.OnClickListener listener, boolean trackClick, int... ids) {
        if (ids == null) return;
        for (int id : ids) {
            View v = findView(id);
            if (v != null) {
                v.setOnClickListener(new DebouncedClickListener(listener, trackClick));
            }
        }
    }

    /**
     * Click tracking is always on for this entry point and its aliases.
     */
    public void setOnClickListeners(View.OnClickListener listener, int... ids) {
        setDebouncedClickListeners(listener, true, ids);
    }

    /**
     * Same as setOnClickListeners(); screens use these names too.
     */
    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        setOnClickListeners(listener, ids);
    }

    public void bindClickListener(View.OnClickListener listener, int... ids) {
        setOnClickListeners(listener, ids);
    }

    public void bindClickListeners(View.OnClickListener listener, int... ids) {
        setOnClickListeners(listener, ids);
    }

}
