/*
 * Listener for changes to a list of T: refresh, load, reset, batch push, and single-item add,
 * update and remove.
 */
package com.zero.xbzx.module.chat;

import java.util.List;

public interface GroupDataCallback<T> {
    void onListRefreshed(List<T> data);

    void onItemAdded(T data);

    void onListLoaded(List<T> data);

    void onReset();

    void onItemUpdated(T data);

    void onItemsPushed(List<T> data);

    void onItemRemoved(T data);
}
