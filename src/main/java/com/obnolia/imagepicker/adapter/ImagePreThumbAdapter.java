package com.obnolia.imagepicker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnolia.imagepicker.manager.PickerConfig;
import com.obnolia.imagepicker.model.ImageItem;

import java.util.List;

/**
 * Thumbnail strip of the preview. The item on the current page gets a coloured frame.
 */
public class ImagePreThumbAdapter extends RecyclerView.Adapter<ImagePreThumbAdapter.ThumbHolder> {

    public interface ThumbClickListener {

        void onThumbClick(View view, ImageItem position);
    }

    private static final int FRAME_COLOR = 0xFF1AAD19;

    private final Context context;
    private final List<ImageItem> images;
    private ImageItem currentImage;
    private ThumbClickListener listener;

    public ImagePreThumbAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    public void setOnItemClickListener(ThumbClickListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the item shown in the pager; an item not in the strip leaves no frame.
     */
    public void setCurrentImage(ImageItem currentImage) {
        this.currentImage = currentImage;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(context);
        int size = dp(60);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(dp(4), dp(4), dp(4), dp(4));
        frame.setLayoutParams(params);
        int border = dp(2);
        frame.setPadding(border, border, border, border);

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ThumbHolder(frame, image);
    }

    @Override
    public void onBindViewHolder(@NonNull final ThumbHolder holder, int position) {
        final ImageItem item = images.get(position);
        try {
            PickerConfig.getInstance().getImageLoader().loadImage(holder.image, item.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setBackgroundColor(item.equals(currentImage) ? FRAME_COLOR : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThumbClick(v, item);
                }
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {

        final ImageView image;

        ThumbHolder(View itemView, ImageView image) {
            super(itemView);
            this.image = image;
        }
    }
}
