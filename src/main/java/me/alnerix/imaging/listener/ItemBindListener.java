package me.alnerix.imaging.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表子项绑定的监听器
 */
public interface ItemBindListener extends ItemListener {

    /**
     * 列表子项绑定
     *
     * @param holder RecyclerView.ViewHolder
     */
    void onItemBind(RecyclerView.ViewHolder holder);
}
