/*
 * Holds the current selection as an ordered list, shared through one lazily created instance and
 * capped by maxSelect, which starts at 1. Adds, toggles and lookups all match items by equals.
 * Every add path refuses duplicates and stops at the cap.
 */
package com.obnolia.imagepicker.manager;

import com.obnolia.imagepicker.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录选择的图片
 */
public class SelectedImageManager {

    /**
     * Membership uses List.contains, so items are matched by ImageItem.equals, not identity.
     */
    private List<ImageItem> selectedItems;
    private static volatile SelectedImageManager instance;//使用双重检查锁
    private int maxSelect;

    public SelectedImageManager() {
        selectedItems = new ArrayList<>();
        maxSelect = 1;
    }

    //获得单例模式对象
    public static SelectedImageManager getInstance() {
        //防重复线程操作
        if (instance == null) {
            //加锁，这样加锁还是会有一个性能问题，就是每次调用的时候还是存在同步。我们期望的是，只有第一次创建对象的时候，才同步，如果之后不需要创建对象，则不需要做同步操作，所以我们可以在创建对象代码的外面，套一层，对象是否为null的判断。
            synchronized (SelectedImageManager.class) {
                //防重复new操作
                if (instance == null) {
                    instance = new SelectedImageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adds items in order, skipping ones already selected, until the cap is reached. With {X}
     * selected and a cap of 2, adding [X, Y, Z] skips X, adds Y, then drops Z. A null list does
     * nothing.
     */
    public void addItems(List<ImageItem> items) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ImageItem item = items.get(i);
                if (!selectedItems.contains(item) && selectedItems.size() < maxSelect) {
                    selectedItems.add(item);
                }
            }
        }
    }

    /**
     * Returns true for both a removal and an addition. It returns false only when the item is new
     * and the list is already full, so callers read isSelected to tell which case happened.
     */
    public boolean toggleItem(ImageItem item) {
        if (selectedItems.contains(item)) {
            return selectedItems.remove(item);
        } else if(selectedItems.size() < maxSelect){
            return selectedItems.add(item);
        }else {
            return false;
        }
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    /**
     * Searches the given list, not the selection, and returns the position of the first item equal
     * to the argument.
     */
    public int indexOfItem(List<ImageItem> items, ImageItem item) {
        if (items.contains(item)) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).equals(item)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public List<ImageItem> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelected(ImageItem item) {
        if (selectedItems.contains(item)) {
            return true;
        }
        return false;
    }

    public void clearSelected() {
        selectedItems.clear();
    }

    /**
     * Lowering the cap does not trim items that are already selected.
     */
    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }
}
