package com.obnolia.imagepicker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnolia.imagepicker.R;
import com.obnolia.imagepicker.core.PickerUtils;
import com.obnolia.imagepicker.manager.PickerConfig;
import com.obnolia.imagepicker.manager.SelectedImageManager;
import com.obnolia.imagepicker.model.ImageItem;
import com.obnolia.imagepicker.view.SquareImageView;
import com.obnolia.imagepicker.view.SquareRelativeLayout;

import java.util.ArrayList;

/**
 * Grid of the current folder. Tapping a cell previews it, tapping its check mark selects it; the
 * marks follow SelectedImageManager. Videos show their duration.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageHolder> {

    public interface ItemClickListener {

        void onImageSelected(View view, int position);

        void onImagePreview(View view, int position);
    }

    private final Context context;
    private final ArrayList<ImageItem> images;
    private ItemClickListener listener;

    public ImagePickerAdapter(Context context, ArrayList<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * null for a position outside the list.
     */
    public ImageItem getImageItem(int position) {
        if (images == null || position < 0 || position >= images.size()) {
            return null;
        }
        return images.get(position);
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int gap = dp(1);
        SquareRelativeLayout root = new SquareRelativeLayout(context);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setPadding(gap, gap, gap, gap);

        SquareImageView image = new SquareImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 选中时的半透明遮罩
        View mask = new View(context);
        mask.setBackgroundColor(0x80000000);
        root.addView(mask, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView check = new ImageView(context);
        check.setPadding(dp(6), dp(6), dp(6), dp(6));
        RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(dp(36), dp(36));
        checkParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(check, checkParams);

        TextView duration = new TextView(context);
        duration.setTextColor(Color.WHITE);
        duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        duration.setGravity(Gravity.CENTER);
        duration.setShadowLayer(2, 0, 0, Color.BLACK);
        RelativeLayout.LayoutParams durationParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        durationParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        durationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        durationParams.setMargins(0, 0, dp(4), dp(4));
        root.addView(duration, durationParams);

        return new ImageHolder(root, image, mask, check, duration);
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageHolder holder, int position) {
        ImageItem item = images.get(position);
        try {
            PickerConfig.getInstance().getImageLoader().loadImage(holder.image, item.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean selected = SelectedImageManager.getInstance().isSelected(item);
        holder.mask.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.check.setImageResource(selected ? R.mipmap.icon_image_checked : R.mipmap.icon_image_check);
        if (item.isVideo()) {
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(PickerUtils.formatDuration(item.getDuration()));
        } else {
            holder.duration.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onImagePreview(v, pos);
                }
            }
        });
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onImageSelected(v, pos);
                }
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        final ImageView image;
        final View mask;
        final ImageView check;
        final TextView duration;

        ImageHolder(View itemView, ImageView image, View mask, ImageView check, TextView duration) {
            super(itemView);
            this.image = image;
            this.mask = mask;
            this.check = check;
            this.duration = duration;
        }
    }
}
