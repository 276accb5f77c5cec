package com.zero.xbzx.ui.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout. onSelected is called when a tag is tapped;
 * notifyDataChanged rebuilds every tag view from the current data.
 */
public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> data;
    private OnDataChangedListener onDataChangedListener;

    /**
     * Keeps the given list, so later changes to it show after notifyDataChanged(). Null means no
     * tags.
     */
    public TagAdapter(List<T> data) {
        this.data = data != null ? data : new ArrayList<>();
    }

    public TagAdapter(T[] data) {
        this(data != null ? new ArrayList<>(Arrays.asList(data)) : null);
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    /**
     * Creates the view of one tag; the layout adds it, so it must not have a parent.
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Called when the tag at position is tapped while the layout is enabled.
     */
    public void onSelected(int position, View view) {
    }
}
