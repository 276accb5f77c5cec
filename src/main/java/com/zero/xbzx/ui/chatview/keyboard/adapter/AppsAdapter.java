/*
 * Backs the function-panel grid. setDataList copies the given entries into the adapter's own list
 * and refreshes the grid. getView binds each entry's icon and name and draws disabled entries at
 * half opacity. A tap passes the entry's id to the listener, unless the entry is disabled, there
 * is no listener, or ClickUtils.isFastClick() returns true.
 */
package com.zero.xbzx.ui.chatview.keyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.ui.chatview.keyboard.data.AppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter of the chat function panel. A tap on an enabled entry reports the entry's id.
 */
public class AppsAdapter extends BaseAdapter {

    public interface OnFunctionItemClickListener {
        void onFunctionClick(int id);
    }

    private final LayoutInflater inflater;
    private final OnFunctionItemClickListener listener;
    private final List<AppBean> dataList = new ArrayList<>();

    public AppsAdapter(Context context, OnFunctionItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Null or an empty list clears the grid. The caller's list is not kept, so later changes to it
     * show only after another call.
     */
    public void setDataList(List<AppBean> items) {
        dataList.clear();
        if (items != null) {
            dataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy. Editing it directly does not refresh the
     * grid.
     */
    public List<AppBean> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public AppBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows keep their old icon, name, alpha and listener, so every field below is set
        // again on each bind.
        if (view == null) {
            view = inflater.inflate(R.layout.item_app, parent, false);
        }
        AppBean bean = dataList.get(position);
        ImageView icon = view.findViewById(R.id.iv_app_icon);
        TextView name = view.findViewById(R.id.tv_app_name);
        icon.setImageResource(bean.getIcon());
        name.setText(bean.getName());
        view.setAlpha(bean.isEnable() ? 1f : 0.5f);
        view.setOnClickListener(v -> {
            // Enable is read at tap time. A setEnable after binding therefore blocks taps at once,
            // although the alpha only changes on the next bind.
            if (!bean.isEnable() || listener == null || ClickUtils.isFastClick()) {
                return;
            }
            listener.onFunctionClick(bean.getId());
        });
        return view;
    }
}
