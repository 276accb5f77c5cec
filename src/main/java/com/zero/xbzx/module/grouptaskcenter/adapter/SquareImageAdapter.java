/*
 * Shows a list of image URLs, loading each one through Glide with an error icon as its
 * placeholder. A tap reports the tapped URL to the listener.
 */
package com.zero.xbzx.module.grouptaskcenter.adapter;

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

public class SquareImageAdapter extends BaseAdapter<String, SquareImageAdapter.ImageViewHolder> {

  private OnImageClickListener listener;

  public SquareImageAdapter(Context context) {
    super(context);
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
    String url = getData(position);
    // The request uses the application context from `AppContext` instead of the adapter's context.
    GlideRequest<Drawable> request =
        GlideHelper.withContext(AppContext.getInstance().getContext()).load(url);
    // The placeholder is set before `into`, because `into` starts the load with the options set so
    // far.
    request.placeholder(R.mipmap.icon_image_error);
    request.into(holder.avatar);
    // The listener is set on each bind, so a recycled holder reports the URL it currently shows.
    holder.itemView.setOnClickListener(v -> onImageClicked(url, v));
  }

  @NonNull
  @Override
  public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ImageViewHolder(
        getLayoutInflater().inflate(R.layout.item_square_image_layout, parent, false));
  }

  public void setListener(OnImageClickListener listener) {
    this.listener = listener;
  }

  private void onImageClicked(String url, View view) {
    // A tap is dropped when no listener is set or the URL is null.
    if (listener != null && url != null) {
      listener.onImageClick(url);
    }
  }

  public interface OnImageClickListener {

    void onImageClick(String url);
  }

  static class ImageViewHolder extends RecyclerView.ViewHolder {

    private RoundImageView avatar;

    ImageViewHolder(View itemView) {
      super(itemView);
      avatar = itemView.findViewById(R.id.iv_group_avatar);
    }
  }
}
