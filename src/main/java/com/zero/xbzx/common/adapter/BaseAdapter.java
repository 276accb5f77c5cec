/*
 * Keeps a RecyclerView adapter's items in one internal list and pairs each change with the
 * matching notify call. Subclasses supply the view holders and binding, and can inflate item
 * layouts through getLayoutInflater.
 */
package com.zero.xbzx.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter backed by a list of items
 *
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private List<T> dataList = new ArrayList<>();
    /**
     * Null until a context is given or the adapter is attached to a RecyclerView.
     */
    private LayoutInflater mLayoutInflater;

    /**
     * Without a context the inflater is taken from the RecyclerView the adapter is attached to.
     */
    public BaseAdapter(Context context) {
        if (context != null)
            this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
    }

    public void addData(@Nullable T data) {
        if (data != null) {
            dataList.add(data);
            // After the add, size - 1 is the new item's index: three items become four and
            // position 3 is reported.
            notifyItemInserted(dataList.size() - 1);
        }
    }

    /**
     * p must be from 0 to the current size; otherwise ArrayList.add throws before any notify call.
     */
    public void addData(@Nullable T data, int p) {
        if (data != null) {
            dataList.add(p,data);
            notifyItemInserted(p);
        }
    }


    public void addDataList(@Nullable List<T> data) {
        if (data != null) {
            int position = dataList.size();
            if (data.size() > 0) {
                dataList.addAll(data);
                notifyItemRangeInserted(position, data.size());
            }
        }
    }

    public void addDataListTop(@Nullable List<T> data) {
        if (data != null) {
            if (data.size() > 0) {
                // Existing items shift down by data.size(), which notifyItemRangeInserted(0, n)
                // reports.
                dataList.addAll(0, data);
                notifyItemRangeInserted(0, data.size());
            }
        }
    }

    public T getData(int position) {
        return dataList.get(position);
    }

    /**
     * Returns the live list, so changing it directly skips the notify calls.
     */
    @NonNull
    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    /**
     * Copies data's entries into the adapter's own list, so later changes to the argument are not
     * seen; null simply empties the adapter.
     */
    public void setDataList(@Nullable List<T> data) {
        dataList.clear();
        if (data != null)
            dataList.addAll(data);
        notifyDataSetChanged();
    }
}
