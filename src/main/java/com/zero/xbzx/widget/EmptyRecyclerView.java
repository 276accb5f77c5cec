package com.zero.xbzx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * RecyclerView that notices when its adapter's content changes and checks for emptiness: with a
 * check listener set (IEmptyRecyclerView sets one) the listener decides what to show; otherwise
 * the empty view is shown while the adapter has no items and the list while it has some.
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;
    private Function0<Unit> checkIfEmptyListener;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Replaces the default show/hide of the empty view.
     */
    public void setCheckIfEmtyListener(Function0<Unit> listener) {
        this.checkIfEmptyListener = listener;
        checkIfEmpty();
    }

    void checkIfEmpty() {
        if (checkIfEmptyListener != null) {
            // The listener shows its own panel; the list itself stays visible.
            setVisibility(VISIBLE);
            checkIfEmptyListener.invoke();
            return;
        }
        if (emptyView == null) {
            return;
        }
        Adapter adapter = getAdapter();
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
