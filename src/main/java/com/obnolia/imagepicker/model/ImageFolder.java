package com.obnolia.imagepicker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of media shown as one entry of the folder popup: either a real directory or one of the
 * "all" groups built by ResultBuilder.
 */
public class ImageFolder {

    private String folderName;      // 显示的文件夹名
    private String folderPath;      // 目录路径，"全部"分组为 null
    private List<ImageItem> imageList = new ArrayList<>();

    public ImageFolder(String folderName, String folderPath) {
        this.folderName = folderName;
        this.folderPath = folderPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public List<ImageItem> getImageList() {
        return imageList;
    }

    public void addImage(ImageItem item) {
        imageList.add(item);
    }

    /**
     * The first item, which is the newest one since scans are sorted newest first; null when empty.
     */
    public ImageItem getCover() {
        return imageList.isEmpty() ? null : imageList.get(0);
    }

    public int getCount() {
        return imageList.size();
    }
}
