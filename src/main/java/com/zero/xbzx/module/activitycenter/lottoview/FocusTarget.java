/*
 * Lets a panel switch an item's highlighted state on or off.
 */
package com.zero.xbzx.module.activitycenter.lottoview;

public interface FocusTarget {
    void setFocus(boolean focus);
}
