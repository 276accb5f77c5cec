package com.obnolia.imagepicker.callback;

import com.obnolia.imagepicker.model.ImageFolder;

import java.util.List;

/**
 * Screen-side form of the scan callback: the scan tasks take a media.ImageLoadCallback, so this
 * one extends it and forwards onResult to onFoldersLoaded.
 */
public interface ImageLoadCallback extends com.obnolia.imagepicker.media.ImageLoadCallback {

    void onFoldersLoaded(List<ImageFolder> folders);

    @Override
    default void onResult(List<ImageFolder> folders) {
        onFoldersLoaded(folders);
    }
}
