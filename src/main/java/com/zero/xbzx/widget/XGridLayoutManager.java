package com.zero.xbzx.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that survives a layout pass racing with a data change: RecyclerView then
 * throws IndexOutOfBoundsException ("Inconsistency detected"), which is logged and skipped here
 * instead of crashing; the next layout pass draws the new data.
 */
public class XGridLayoutManager extends GridLayoutManager {

    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("XGridLayoutManager", "layout skipped: " + e.getMessage());
        }
    }
}
