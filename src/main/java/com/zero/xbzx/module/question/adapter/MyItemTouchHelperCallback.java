/*
 * Supplies ItemTouchHelper with drag and swipe rules for a SendImageAdapter list and applies each
 * gesture to that adapter. getMovementFlags picks directions from the layout manager and locks the
 * final path entry. onMove passes reorders to adapter.moveItem, and onSwiped passes removals to
 * adapter.removeItem. Selection tints a dragged row light gray and clearView resets it. An
 * optional OnItemTouchListener is told of selection changes, per-frame offsets and the end of each
 * gesture.
 */
package com.zero.xbzx.module.question.adapter;

import android.graphics.Canvas;
import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 拖拽帮助回调类
 */
public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Read on every gesture: its path list decides which position is locked, and it carries out
     * the moves and removals.
     */
    private SendImageAdapter adapter;
    private boolean longPressDragEnabled = true;//是否允许拖拽
    private boolean swipeEnabled = true;//是否允许滑动
    /**
     * Optional; each callback checks it for null, so gestures behave the same without it.
     */
    private OnItemTouchListener onItemRemoveListener;

    public MyItemTouchHelperCallback(SendImageAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 拖拽停止时的回调
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        //停止时背景恢复为透明
        viewHolder.itemView.setBackgroundColor(0);
        // The position is read after the gesture ends, so if a swipe has already removed the item
        // it can be RecyclerView.NO_POSITION.
        if (onItemRemoveListener != null) {
            onItemRemoveListener.onItemCleared(viewHolder.getAdapterPosition());
        }
    }

    /**
     * 设置拖动或者移动方向的flag
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Both values stay 0 unless a branch below sets them. A layout manager of any other type,
        // or the last path entry, therefore gets no movement at all.
        int swipeFlags = 0, dragFlags = 0;
        //禁止最后一个holder拖拽或滑动
        if (viewHolder.getAdapterPosition() != adapter.getPaths().size() - 1) {
            if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                dragFlags = ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT |
                        ItemTouchHelper.RIGHT;// 下左右移动
            } else if (manager instanceof LinearLayoutManager) {
                final int orientation = ((LinearLayoutManager) manager)
                        .getOrientation();
                // Both orientations allow swipes in all four directions, and only the drag axis
                // follows the orientation: a horizontal list drags LEFT|RIGHT and a vertical one
                // UP|DOWN.
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    //允许左右拖拽
                    swipeFlags = ItemTouchHelper.UP |
                            ItemTouchHelper.DOWN |
                            ItemTouchHelper.LEFT |
                            ItemTouchHelper.RIGHT;
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT; // 左右移动
                } else if (orientation == LinearLayoutManager.VERTICAL) {
                    //允许上下拖拽
                    swipeFlags = ItemTouchHelper.UP |
                            ItemTouchHelper.DOWN |
                            ItemTouchHelper.LEFT |
                            ItemTouchHelper.RIGHT;
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN; // 上下移动
                }
            }
        } else {
            dragFlags = 0;
            swipeFlags = 0;
        }
        // With both sets 0, ItemTouchHelper starts no drag or swipe on this holder.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * 是否允许拖动
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    /**
     * 是否允许滑动
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * 移动时数据交换
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        //拖动过程中（停止时会调用clearView方法）
        //返回true表示执行拖动
        adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true makes ItemTouchHelper treat the holder as moved. moveItem itself ignores
        // a move whose source or target is the last entry.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // The row is already swiped off. removeItem drops its path and notifies the adapter,
        // keeping the list and the view in step.
        adapter.removeItem(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The listener sees the raw offsets before the default drawing translates the item view.
        if (onItemRemoveListener != null) {
            onItemRemoveListener.onItemDraw(dX, dY, viewHolder.getAdapterPosition());
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the drag state gets the gray tint; swipes and the return to idle leave the
        // background as it is. clearView restores transparency after either gesture.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            //拖拽的时候背景为浅灰色
            viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
        }
        // Called for every state, including ACTION_STATE_IDLE when a gesture ends.
        if (onItemRemoveListener != null) {
            onItemRemoveListener.onItemSelected(actionState);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    public void setOnItemRemoveListener(OnItemTouchListener onItemRemoveListener) {
        this.onItemRemoveListener = onItemRemoveListener;
    }

    /**
     * Receives the raw action state, the position of the finished item and every offset pair drawn
     * by the callbacks above.
     */
    public interface OnItemTouchListener {
        void onItemSelected(int actionState);

        void onItemCleared(int position);

        void onItemDraw(float dX, float dY, int position);
    }
}
