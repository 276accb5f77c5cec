package com.zero.xbzx.module.messagecenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.ui.RoundImageView;

/**
 * Grid of thumbnails. Each item string is handed to Glide as the load source.
 */
public class SmallImageAdapter extends BaseAdapter<String, SmallImageAdapter.ImageViewHolder> {
    private OnImageClickListener listener;



    public SmallImageAdapter(Context context, int maxImages) {
        super(context);
    }

    public interface OnImageClickListener{
        void onImageClick(String id);
    }

    public void setOnImageClickListener(OnImageClickListener listener){
        this.listener = listener;
    }

    /**
     * The listener gets the bound position as a string, not the image string. A null item produces
     * no callback.
     */
    private void onItemClick(String item, int id, View view) {
        if (listener != null && item != null) {
            listener.onImageClick(String.valueOf(id));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        String item = getData(position);

        // 加载缩略图
        GlideRequest<Drawable> builder = GlideHelper.withContext(
                AppContext.getInstance().getContext()).load(item);

        // A failed load shows the error mipmap in place of the thumbnail.
        builder.error(R.mipmap.icon_image_error);
        builder.into(holder.avatarView);

        // The position is captured at bind time, so the click reports the index this holder was
        // last bound to.
        holder.itemView.setOnClickListener(view -> onItemClick(item, position, view));

    }


    @Override
    @NonNull
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater().inflate(R.layout.small_image_layout,parent,false);
        return new ImageViewHolder(itemView);
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder{

        private RoundImageView avatarView;

        ImageViewHolder(View itemView) {
            super(itemView);
            avatarView = (RoundImageView) itemView.findViewById(R.id.iv_group_avatar);
        }
    }
}
