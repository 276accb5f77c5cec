package com.zero.xbzx.ui.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Launches PhotoPagerActivity to look through photos, optionally deleting some. The photos left
 * come back under REQUEST_CODE as PhotoPicker.KEY_SELECTED_PHOTOS.
 */
public class PhotoPreview {

    public static final int REQUEST_CODE = 666;

    public static final String EXTRA_CURRENT_ITEM = "current_item";
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_SHOW_DELETE = "show_delete";

    private PhotoPreview() {
    }

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private ArrayList<String> photos = new ArrayList<>();
        private int currentItem;
        private boolean showDeleteButton = true;

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            this.photos = photos == null ? new ArrayList<>() : photos;
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            this.showDeleteButton = showDeleteButton;
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, PhotoPagerActivity.class);
            intent.putStringArrayListExtra(EXTRA_PHOTOS, new ArrayList<>(photos));
            intent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
            intent.putExtra(EXTRA_SHOW_DELETE, showDeleteButton);
            return intent;
        }

        public void start(Activity activity) {
            start(activity, REQUEST_CODE);
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(getIntent(activity), requestCode);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), REQUEST_CODE);
        }
    }
}
