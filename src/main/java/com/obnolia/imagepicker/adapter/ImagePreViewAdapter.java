/*
 * Backs the image preview pager. Each position gets a fresh black-background ImageView, which the
 * loader from PickerConfig fills from that item's path before it is attached to the container at
 * full size. destroyItem detaches that same view. The view itself is the page key, so
 * isViewFromObject compares by identity.
 */
package com.obnolia.imagepicker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.obnolia.imagepicker.manager.PickerConfig;
import com.obnolia.imagepicker.model.ImageItem;

import java.util.List;

/**
 * One full-screen page per item of the previewed list, loaded with the loader's preview options.
 */
public class ImagePreViewAdapter extends PagerAdapter {

    private final Context context;
    private final List<ImageItem> images;

    public ImagePreViewAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of throwing.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        try {
            // Any exception from looking up or calling the loader is printed, and the empty black
            // page is still added, so the pager keeps one view per position.
            PickerConfig.getInstance().getImageLoader().loadPreImage(imageView, images.get(position).getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the ImageView that instantiateItem returned, so this removes exactly the
        // page that was added.
        container.removeView((View) object);
    }
}
