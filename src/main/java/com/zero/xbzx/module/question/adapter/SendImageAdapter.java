/*
 * Binds a list of local image paths into square RecyclerView tiles and shows at most maxCount of
 * them. An entry equal to "1" is drawn as an add tile instead of an image. The last list entry is
 * held fixed: moveItem and removeItem refuse it, and getImageFiles leaves it out. Taps on a tile's
 * image, add or delete view go through ItemClickListener to the single OnImageClickListener, with
 * the holder's current position. MyItemTouchHelperCallback calls getPaths, moveItem and
 * removeItem, which edit the same list object the constructor received.
 */
package com.zero.xbzx.module.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.ui.chatview.keyboard.utils.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多个图片展示的RecyclerView适配器
 */

public class SendImageAdapter extends RecyclerView.Adapter<SendImageAdapter.ViewHolder> {

    private List<String> imagePaths;
    /**
     * Per adapter instance; the latest setter wins.
     */
    private OnImageClickListener clickListener;
    private LayoutInflater inflater;
    /**
     * Upper bound on visible tiles; getItemCount caps the list size at this value.
     */
    private int maxCount = 3;

    public SendImageAdapter(Context context, List<String> imagePaths) {
        context.getApplicationContext();
        this.imagePaths = imagePaths;
        inflater = LayoutInflater.from(context);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        // Returns min(size, maxCount). For example, five paths with the default cap of 3 show
        // three tiles.
        if (imagePaths == null) {
            return 0;
        }
        if (imagePaths.size() < maxCount) {
            return imagePaths.size();
        } else {
            return maxCount;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.send_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String path = imagePaths.get(position);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
        // The tile side is a third of the display width less 38dp, and the 7dp right and bottom
        // margins separate the tiles. If dp2px(38) is 114 on a 1080px-wide display, the side is
        // (1080 - 114) / 3 = 322px.
        layoutParams.height = layoutParams.width = (int) ((ScreenUtil.getDisplayWidth() - ScreenUtils.dp2px(38.0F)) / 3.0);
        layoutParams.bottomMargin = ScreenUtils.dp2px(7.0F);
        layoutParams.rightMargin = ScreenUtils.dp2px(7.0F);
        holder.container.setLayoutParams(layoutParams);
        // Image tiles show the picture and a delete button. The add tile hides the delete button
        // with INVISIBLE, so it still takes up its space, and hides the image with GONE.
        if (!"1".equals(path)) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            holder.roundImage.setVisibility(View.VISIBLE);
            GlideApp
                    .with(AppContext.getInstance().getContext())
                    .load(path.toString())
                    .into(holder.roundImage);
        } else {
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.addButton.setVisibility(View.VISIBLE);
            holder.roundImage.setVisibility(View.GONE);
            holder.addButton.setImageResource(R.drawable.icon_addpic_focused);
        }
        // Listeners are attached on every bind and read the position only when tapped, so a tile
        // that was moved or shifted by a removal still reports its current index.
        holder.addButton.setOnClickListener(new ItemClickListener(holder));
        holder.roundImage.setOnClickListener(new ItemClickListener(holder));
        holder.deleteButton.setOnClickListener(new ItemClickListener(holder));
    }

    public void setOnClickListener(OnImageClickListener onClickListener) {
        clickListener = onClickListener;
    }

    public List<String> getPaths() {
        return imagePaths;
    }

    public interface OnImageClickListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final RoundImageView roundImage;
        private final ImageView addButton;
        private final ImageView deleteButton;
        private final FrameLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            roundImage = (RoundImageView) itemView.findViewById(R.id.iv_img);
            addButton = (ImageView) itemView.findViewById(R.id.iv_add);
            deleteButton = (ImageView) itemView.findViewById(R.id.im_delete);
            container = (FrameLayout) itemView.findViewById(R.id.id_rl_img);
        }
    }

    public class ItemClickListener implements View.OnClickListener {

        private ViewHolder holder;

        public ItemClickListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The view id tells the receiver which part was tapped; taps are passed on only when a
            // listener is set.
            int viewId = v.getId();
            if (((viewId == R.id.iv_add) || (viewId == R.id.im_delete) || (viewId == R.id.iv_img))
                    && clickListener != null) {
                clickListener.onItemClick(v, holder.getAdapterPosition());
            }
        }
    }

    /**
     * 获取待上传文件List
     */
    public List<File> getImageFiles() {
        // The loop stops one short of the end. So [a, b, add] yields files for a and b, and a list
        // of zero or one entry yields an empty list.
        List<File> files = new ArrayList<>();
        //最后一张为添加按钮，不读取
        if (imagePaths != null && imagePaths.size() > 1) {
            for (int i = 0; i < imagePaths.size() - 1; i++) {
                files.add(new File(imagePaths.get(i)));
            }
        }
        return files;
    }

    /**
     * Does nothing when either index is the last entry, so that entry stays at the end.
     */
    public void moveItem(int from, int to) {
        //禁止最后一项被拖拽
        if (from != imagePaths.size() - 1 && to != imagePaths.size() - 1) {
            // Adjacent swaps carry the item along. Moving 0 to 2 in [a, b, c, add] gives [b, a, c,
            // add] and then [b, c, a, add], the order that notifyItemMoved(0, 2) describes.
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(imagePaths, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(imagePaths, i, i - 1); // change position
                }
            }
            notifyItemMoved(from, to);
        }
    }

    /**
     * Returns early for the last entry, so that entry is never removed here.
     */
    public void removeItem(int position) {
        if (position == imagePaths.size() - 1) {
            return;
        }
        // With maxCount 3 and [a, b, c, add], the count is 3 before removing a. It is still 3
        // after, because [b, c, add] fills three slots, so position 2 is announced as inserted.
        int count = getItemCount();
        imagePaths.remove(position);
        notifyItemRemoved(position);
        // At the cap the count stays: the next entry or the add tile takes the last slot.
        if (getItemCount() == count) {
            notifyItemInserted(count - 1);
        }
    }
}
