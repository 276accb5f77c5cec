/*
 * Backs a grid of up to maxCount image tiles built from a list of path strings, where the entry
 * "1" marks the add-picture tile. onBindViewHolder sizes each tile to a third of the screen and
 * shows either the image with a delete badge or the add button. Clicks on any of the three views
 * go to one OnImageClickListener with the holder's current position. removeImage and moveImage,
 * which MyItemTouchHelperCallback calls, edit imagePaths in place and notify the grid, and
 * getImageFiles turns the shown paths, minus the last slot, into File objects. The list is held as
 * the caller passed it, not copied.
 */
package com.zero.xbzx.module.chat.dragadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.format.DensityUtils;
import com.zero.xbzx.ui.chatview.keyboard.utils.ScreenUtil;
import com.zero.xbzx.widget.CornerShape;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类描述：图片适配器 功能：拖动 删除 点击 添加图片文件的获取
 */
public class SendImageAdapter extends RecyclerView.Adapter<SendImageAdapter.ViewHolder> {

  private LayoutInflater inflater;
  /**
   * Per adapter instance; the latest setter wins.
   */
  private OnImageClickListener clickListener;
  /**
   * Held by reference, so changes the caller makes show up here, and getImagePaths hands this same
   * list to the touch callback.
   */
  private List<String> imagePaths;
  /**
   * Caps how many list entries getItemCount exposes, with the add tile counted among them.
   */
  private int maxCount = 3;

  public List<String> getImagePaths() {
    return imagePaths;
  }

  public List<File> getImageFiles() {
    List<File> files = new ArrayList<>();
    // A null, empty or one-entry list gives no files.
    if (imagePaths == null || imagePaths.size() <= 1) {
      return files;
    }
    // Walks at most maxCount + 1 entries and drops the last of them: with maxCount 3, [a, b, "1"]
    // gives a and b, [a, b, c, "1"] gives a, b and c, and a five-entry list still gives only its
    // first three.
    int num = Math.min(imagePaths.size(), maxCount + 1);
    for (int i = 0; i < num - 1; i++) {
      files.add(new File(imagePaths.get(i)));
    }
    return files;
  }

  public SendImageAdapter(Context context, List<String> list) {
    Context mContext = context.getApplicationContext();
    this.imagePaths = list;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    final String imagePath = imagePaths.get(position);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageContainer.getLayoutParams();
    // Screen width less 38dp is split into three square tiles; on a 1080px screen at 3x density,
    // 38dp is 114px, so each tile is (1080 - 114) / 3 = 322px.
    int width = (int) ((ScreenUtil.getDisplayWidth() - DensityUtils.dpToPx(38)) / 3d);
    params.width = width;
    params.height = width;
    params.bottomMargin = DensityUtils.dpToPx(7);
    params.rightMargin = DensityUtils.dpToPx(7);
    holder.imageContainer.setLayoutParams(params);
    // "1" 表示添加图片按钮
    if (!"1".equals(imagePath)) {
      holder.deleteView.setVisibility(View.VISIBLE);
      holder.addView.setVisibility(View.GONE);
      holder.imageView.setVisibility(View.VISIBLE);
      GlideLoader.loadRoundedUrl(imagePath, holder.imageView,
          ScreenUtils.dpToPxAppContext(6), CornerShape.CornerType.ALL);
    } else {
      // INVISIBLE hides the badge but keeps its layout space, while GONE gives the image view no
      // space at all.
      holder.deleteView.setVisibility(View.INVISIBLE);
      holder.addView.setVisibility(View.VISIBLE);
      holder.imageView.setVisibility(View.GONE);
      holder.addView.setImageResource(R.drawable.icon_addpic_focused);
    }
    // New listeners on each bind hold the holder, not the position, so a click reads the position
    // as it stands after any drag or removal.
    holder.addView.setOnClickListener(new ViewHolderClickListener(holder));
    holder.imageView.setOnClickListener(new ViewHolderClickListener(holder));
    holder.deleteView.setOnClickListener(new ViewHolderClickListener(holder));
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.send_grid_item, parent, false);
    return new ViewHolder(view);
  }

  /**
   * 返回item数量
   */
  @Override
  public int getItemCount() {
    // Shows min(size, maxCount) entries: with maxCount 3, a four-entry list shows three tiles and
    // its last entry is not drawn.
    if (imagePaths == null) {
      return 0;
    }
    if (imagePaths.size() < maxCount) {
      return imagePaths.size();
    }
    return maxCount;
  }

  /**
   * 删除相应项
   */
  public void removeImage(int viewHolder) {
    // The list's last index is never removed, and no notify is sent for it.
    if (viewHolder == imagePaths.size() - 1) {
      return;
    }
    imagePaths.remove(viewHolder);
    notifyImageRemoved(viewHolder);
  }

  /**
   * Tells the grid that the entry at position has left the list. While the list still fills the
   * cap the count stays the same: the next entry, or the hidden add tile, takes the last slot.
   */
  public void notifyImageRemoved(int position) {
    notifyItemRemoved(position);
    if (imagePaths.size() >= maxCount) {
      // With maxCount 3 and [a, b, c, "1"], removing a leaves three entries, so the grid hears a
      // removal at 0 and an insertion at 2 and still shows three tiles.
      notifyItemInserted(maxCount - 1);
    }
  }

  /**
   * 拖动时交换相应的位置
   */
  public void moveImage(int posFrom, int posTo) {
    // A move from or to the list's last index is ignored, and nothing is notified.
    if (posFrom == imagePaths.size() - 1 || posTo == imagePaths.size() - 1) {
      return;
    }
    // Adjacent swaps shift the item one step at a time, so the entries in between keep their
    // order; moving 0 to 2 in [a, b, c] gives [b, a, c] and then [b, c, a], which matches
    // notifyItemMoved(0, 2).
    if (posFrom < posTo) {
      int i = posFrom;
      while (i < posTo) {
        Collections.swap(imagePaths, i, i + 1);
        i++;
      }
    } else {
      int i = posFrom;
      while (i > posTo) {
        Collections.swap(imagePaths, i, i - 1);
        i--;
      }
    }
    notifyItemMoved(posFrom, posTo);
  }

  /**
   * Replaces the list without any notify, so the caller must refresh the grid.
   */
  public void setImagePaths(List<String> imagePaths) {
    this.imagePaths = imagePaths;
  }

  /**
   * Also sends no notify; getItemCount and getImageFiles use the new cap the next time they run.
   */
  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
  }

  /**
   * 点击事件监听
   */
  public void setOnClickListener(OnImageClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final ImageView addView;
    private final ImageView deleteView;
    private final FrameLayout imageContainer;

    public ViewHolder(View view) {
      super(view);
      imageView = view.findViewById(R.id.iv_img);
      addView = view.findViewById(R.id.iv_add);
      deleteView = view.findViewById(R.id.im_delete);
      imageContainer = view.findViewById(R.id.id_rl_img);
    }

  }

  public class ViewHolderClickListener implements View.OnClickListener {

    private ViewHolder holder;

    public ViewHolderClickListener(ViewHolder holder) {
      this.holder = holder;
    }

    @Override
    public void onClick(View v) {
      int id = v.getId();
      // All three views share one listener type, so the receiver tells add, delete and image
      // clicks apart by the view's id.
      if (id == R.id.iv_add || id == R.id.im_delete || id == R.id.iv_img) {
        if (clickListener == null) {
          return;
        }
        // Read at click time rather than at bind time, so it reflects moves made since the holder
        // was bound.
        int position = holder.getAdapterPosition();
        clickListener.onItemClick(v, position);
      }
    }
  }

  public interface OnImageClickListener {

    /**
     * The second argument is an adapter position.
     */
    void onItemClick(View view, int viewHolder);
  }
}
