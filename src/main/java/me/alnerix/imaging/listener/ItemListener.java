package me.alnerix.imaging.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表监听器，用于监听项目的某些事件
 */
public interface ItemListener {

    /**
     * 响应某些事件
     *
     * @param holder ViewHolder
     */
    void onItemEvent(RecyclerView.ViewHolder holder);
}
