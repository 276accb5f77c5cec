package com.obnolia.imagepicker.media;

import android.content.Context;

import com.obnolia.imagepicker.model.ImageFolder;
import com.obnolia.imagepicker.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups scanned media into folders. The first folder is always the "all" group, present even when
 * the scan found nothing, so the picker always has a folder to show; the directories follow in
 * the order their newest item appears.
 */
public class ResultBuilder {

    private static final String ALL_IMAGES = "全部图片";
    private static final String ALL_VIDEOS = "全部视频";
    private static final String ALL_MEDIA = "图片和视频";

    public static List<ImageFolder> buildImages(Context context, ArrayList<ImageItem> images) {
        List<ImageFolder> folders = new ArrayList<>();
        folders.add(allFolder(ALL_IMAGES, images));
        folders.addAll(groupByDirectory(images));
        return folders;
    }

    public static List<ImageFolder> buildVideos(Context context, ArrayList<ImageItem> videos) {
        List<ImageFolder> folders = new ArrayList<>();
        folders.add(allFolder(ALL_VIDEOS, videos));
        folders.addAll(groupByDirectory(videos));
        return folders;
    }

    /**
     * Images and videos merged newest first in the first folder; then an all-videos folder when
     * there are videos, then the directories of both kinds.
     */
    public static List<ImageFolder> buildImagesAndVideos(Context context, ArrayList<ImageItem> images, ArrayList<ImageItem> videos) {
        ArrayList<ImageItem> all = new ArrayList<>();
        if (images != null) {
            all.addAll(images);
        }
        if (videos != null) {
            all.addAll(videos);
        }
        Collections.sort(all, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem a, ImageItem b) {
                return Long.compare(b.getDateTime(), a.getDateTime());
            }
        });
        List<ImageFolder> folders = new ArrayList<>();
        folders.add(allFolder(ALL_MEDIA, all));
        if (videos != null && !videos.isEmpty()) {
            folders.add(allFolder(ALL_VIDEOS, videos));
        }
        folders.addAll(groupByDirectory(all));
        return folders;
    }

    private static ImageFolder allFolder(String name, List<ImageItem> items) {
        ImageFolder folder = new ImageFolder(name, null);
        if (items != null) {
            folder.getImageList().addAll(items);
        }
        return folder;
    }

    private static List<ImageFolder> groupByDirectory(List<ImageItem> items) {
        Map<String, ImageFolder> byPath = new LinkedHashMap<>();
        if (items != null) {
            for (ImageItem item : items) {
                File parent = new File(item.getPath()).getParentFile();
                if (parent == null) {
                    continue;
                }
                String dir = parent.getAbsolutePath();
                ImageFolder folder = byPath.get(dir);
                if (folder == null) {
                    folder = new ImageFolder(parent.getName(), dir);
                    byPath.put(dir, folder);
                }
                folder.addImage(item);
            }
        }
        return new ArrayList<>(byPath.values());
    }
}
