/*
 * Shows a list of image paths as swipeable, zoomable pages in a ViewPager, each page being a
 * PhotoView that Glide fills from a web URL or a local file. The adapter keeps the page ViewPager
 * reports as primary so callers can reach the visible photo. A tap on a page goes to a registered
 * listener if one is set, or else closes the top activity.
 */
package com.zero.xbzx.module.common.view.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.zero.xbzx.R;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {

    /**
     * Held as given rather than copied, and must not be null because getCount reads its size.
     */
    private List<String> imagePaths = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Updated by setPrimaryItem each time the pager settles, so it is null until the first page
     * has been shown.
     */
    private PhotoView currentPhoto;


    public PhotoView getCurrentPhoto() {
        return currentPhoto;
    }

    public void setImagePaths(List<String> imagePaths) {
        // Pages are rebuilt rather than reused on this notify because getItemPosition returns
        // POSITION_NONE.
        this.imagePaths = imagePaths;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the PhotoView that instantiateItem returned, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public @NonNull
    Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photo = new PhotoView(container.getContext());

        String imgPath = imagePaths.get(position);
        // A null entry becomes an empty string so the startsWith check below cannot fail, and it
        // then loads as a file URI.
        if (imgPath == null) {
            imgPath = "";
        }

        // original size, no downscaling
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE);

        GlideRequest<Drawable> request = GlideHelper.
                withContext(container.getContext()).applyDefaultRequestOptions(options)
                .load(imgPath.startsWith("http") ? Uri.parse(imgPath) : Uri.fromFile(new File(imgPath)));

        request.placeholder(R.drawable.ic_common_empty);

        // This later option overrides the ALL disk strategy from the default options, so this
        // request caches only the decoded resource.
        request.apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(photo);

        String finalImgPath = imgPath;
        // The lambda captures a final copy because imgPath is reassigned above.
        photo.setOnClickListener(v -> handleItemClick(finalImgPath, position, v));
        container.addView(photo);
        return photo;
    }

    private void handleItemClick(String path, int position, View v) {
        // With no listener, a tap dismisses whichever activity is on top of the stack, which is
        // normally the preview screen.
        if (itemClickListener == null) {
            ActivityStack.getInstance().getTopActivity().finish();
        } else {
            itemClickListener.onItemClick(path, position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String path, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        currentPhoto = (PhotoView) object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the pager drop and re-create every page after notifyDataSetChanged, so a new path
        // list is never shown with stale images.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is its own view, so identity comparison is enough.
        return object == view;
    }

}
