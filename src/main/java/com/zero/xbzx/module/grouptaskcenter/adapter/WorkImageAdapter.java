/*
 * Shows a work's image URLs as tappable cells. The viewType passed to the constructor picks one
 * cell layout for the whole adapter and is also one of the conditions for the review-status label.
 * Each cell loads its URL, falling back to an error image. A tap passes the URL to the
 * ImageClickListener when one is set.
 */
package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.ui.RoundImageView;

public class WorkImageAdapter extends BaseAdapter<String,WorkImageAdapter.ImageViewHolder> {

    private ImageClickListener listener;
    /**
     * Fixed for the adapter's lifetime. onCreateViewHolder ignores its own viewType parameter and
     * uses this field, so every cell has the same layout.
     */
    private final int viewType;
    /**
     * The value -2 disables the status label. Values above 2 show "已批阅", and other values hide it.
     */
    private final int reviewStatus;

    public WorkImageAdapter(@NonNull Context context,int viewType,int reviewStatus) {
        super(context);
        this.viewType=viewType;
        this.reviewStatus=reviewStatus;

    }



    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        String url=getData(position);

        GlideRequest<Drawable> imageRequest=GlideHelper.withContext(AppContext.getInstance().getContext())
            .load(url);
        imageRequest.error(R.mipmap.icon_image_error);
        imageRequest.into(holder.imageView);

        // The label shows only when viewType is 1, reviewStatus is not -2 and reviewStatus is
        // above 2. For example, 3 shows "已批阅", while 2 or -2 hide the label.
        if(viewType==1&&reviewStatus!=-2){
            holder.statusView.setVisibility(View.VISIBLE);
            // The alpha runs from 0 to 255, so 120 makes the label's background roughly half
            // transparent.
            holder.statusView.getBackground().setAlpha(120);
            if(reviewStatus>2){
                holder.statusView.setText("已批阅");
            }else{
                holder.statusView.setVisibility(View.GONE);
            }
        }else{
            holder.statusView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> onImageClick(url, v));
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Layout 1 is the grid cell. Any other value uses the vertical image layout.
        if(this.viewType==1){
            return new ImageViewHolder(getLayoutInflater().inflate(R.layout.item_work_image_layout,parent,false));
        }else{
            return new ImageViewHolder(getLayoutInflater().inflate(R.layout.item_vertical_image_layout,parent,false));

        }

    }

    static class ImageViewHolder extends RecyclerView.ViewHolder{

        private RoundImageView imageView;
        private TextView statusView;

        ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.iv_group_avatar);
            statusView=itemView.findViewById(R.id.tv_work_status);
        }
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }
    private void onImageClick(String url, View v) {
        // Taps on a cell with a null URL, or taps made before a listener is set, are ignored.
        if(listener!=null&&url!=null){
            listener.onImageSelected(url);
        }
    }

    public interface ImageClickListener{
        void onImageSelected(String target);
    }
}
