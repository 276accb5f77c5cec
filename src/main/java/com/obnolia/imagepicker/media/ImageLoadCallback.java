package com.obnolia.imagepicker.media;

import com.obnolia.imagepicker.model.ImageFolder;

import java.util.List;

/**
 * Receives a finished scan, grouped into folders. Called on the thread that ran the scan task.
 */
public interface ImageLoadCallback {

    void onResult(List<ImageFolder> folders);
}
