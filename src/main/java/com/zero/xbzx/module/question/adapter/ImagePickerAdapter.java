/*
 * Shows a row of picked images loaded from content URIs, with an optional last cell acting as an
 * add-image button. Each bind decodes its image on the binding thread and shows a delete icon only
 * when decoding succeeds. Clicks on a cell or on its delete icon go to one listener. That listener
 * gets the clicked view and the item index, or -1 for the add button.
 */
package com.zero.xbzx.module.question.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.question.ImageItem;
import com.zero.xbzx.ui.RoundImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private OnPicClickListener onPicClickListener;
    /**
     * 是否有一张添加图片按钮
     */
    private boolean hasAddButton;
    /**
     * When hasAddButton is set, the last entry stands for the add button and its uri is not read,
     * so the list holds one more entry than there are images.
     */
    private List<ImageItem> items;

    public ImagePickerAdapter(Context context, List<ImageItem> items, boolean hasAddButton) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.hasAddButton = hasAddButton;
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, final int position) {
        holder.bind(position);

    }

    @Override
    public int getItemCount() {
        // Counts every entry, including the add-button slot, because that slot is itself an
        // element of items.
        return items.size();
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(inflater.inflate(R.layout.item_selected_pic, parent, false));
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RoundImageView picView;
        private ImageView deleteView;
        /**
         * 图片在data中的索引值，-1表示是用来添加图片的按钮
         */
        private int position;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.image_view);
            deleteView = itemView.findViewById(R.id.remove_image_view);
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);
            ImageItem item = items.get(position);
            // Compares against the current count, so the button is whatever entry is last at bind
            // time.
            if (hasAddButton && position == getItemCount() - 1) {
                // 如果是添加图片的按钮
                picView.setImageResource(R.drawable.icon_add_question);
                // -1 tells the listener that the add button was clicked.
                this.position = -1;
                deleteView.setVisibility(View.GONE);
            } else {
                Bitmap bitmap = null;
                // An IOException leaves bitmap null. The cell is then cleared and its delete icon
                // hidden, so a recycled holder shows no stale image.
                try (InputStream in = context.getContentResolver().openInputStream(item.uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    picView.setImageBitmap(bitmap);
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    picView.setImageDrawable(null);
                    deleteView.setVisibility(View.GONE);
                }
                this.position = position;
            }
            // The cell and the delete icon share this handler; the listener tells them apart by
            // the view it receives.
            deleteView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onPicClickListener != null) {
                onPicClickListener.onItemClick(view, position);
            }
        }
    }

    public interface OnPicClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnPicClickListener onPicClickListener) {
        this.onPicClickListener = onPicClickListener;
    }
}
