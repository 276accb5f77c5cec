/*
 * Drives drag-to-reorder and swipe-to-delete for the image grid of SendImageAdapter, and
 * ItemTouchHelper calls it back during touch gestures. getMovementFlags decides which directions
 * each item may move in, and it locks the adapter's last list position. onMove and onSwiped pass
 * the gesture result straight to the adapter's moveImage and removeImage, which edit the shared
 * path list and notify the grid. onSelectedChanged greys an item while it is swiped, and clearView
 * resets it when the gesture ends. An optional ItemRemoveListener is told of each drawn frame,
 * each state change and the cleared position.
 */
package com.zero.xbzx.module.chat.dragadapter;

import android.graphics.Canvas;
import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 类描述：ViewItem移动的辅助类
 */
public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {
  //触发拖动时是否允许长按
  private boolean longPressDragEnabled = true;
  //是否允许item左右滑动
  private boolean swipeEnabled = true;
  /**
   * Optional: every callback checks it for null, so without it gestures still move and remove
   * items but nobody is notified.
   */
  private ItemRemoveListener itemRemoveListener;
  //适配器
  private SendImageAdapter adapter;


  /**
   * The adapter is required, because getMovementFlags, onMove and onSwiped call it without a null
   * check.
   */
  public MyItemTouchHelperCallback(SendImageAdapter adapter) {
    this.adapter = adapter;
  }

  /**
   * 当我们拖动或者侧滑下来的时候，触发的回调，清除当前的背景色
   */
  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
    // Zero is fully transparent, which undoes the light grey that onSelectedChanged set when a
    // swipe started.
    viewHolder.itemView.setBackgroundColor(0);
    if (itemRemoveListener != null) {
      itemRemoveListener.onItemCleared(viewHolder.getAdapterPosition());
    }
  }

  /**
   * 监听item
   *
   * @return 返回监听
   */
  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
    int position = viewHolder.getAdapterPosition();
    // Compared against the list size, not getItemCount, so the locked tile is the list's last
    // entry; with paths [a, b, "1"], position 2 gets no movement.
    int num = adapter.getImagePaths().size();
    //末位是添加按钮，不允许拖动和侧滑
    if (position == num - 1) {
      // ACTION_STATE_IDLE is 0, so this yields no drag and no swipe directions.
      return makeMovementFlags(ItemTouchHelper.ACTION_STATE_IDLE, 0);
    }
    // GridLayoutManager extends LinearLayoutManager, so the grid check must come before the linear
    // one or grids would get only one drag axis.
    if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
      // In grids an item can be dragged up, down, left or right and swiped sideways; the flags are
      // bit masks joined with OR.
      final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
          | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
      final int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
      return makeMovementFlags(dragFlags, swipeFlags);
    } else {
      final int dragFlags;
      final int swipeFlags;
      if (manager instanceof LinearLayoutManager) {
        final int orientation = ((LinearLayoutManager) manager).getOrientation();
        // A horizontal list reorders only along its own axis, while a swipe may go in any
        // direction.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
          dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
          swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
              | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (orientation == LinearLayoutManager.VERTICAL) {
          dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
          swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
              | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
          dragFlags = 0;
          swipeFlags = 0;
        }
      } else {
        // Any other layout manager gets no movement at all.
        dragFlags = 0;
        swipeFlags = 0;
      }
      return makeMovementFlags(dragFlags, swipeFlags);
    }
  }

  /**
   * 返回是否可以侧滑
   */
  @Override
  public boolean isItemViewSwipeEnabled() {
    // Nothing in this class changes the field, so swiping stays on.
    return swipeEnabled;
  }

  /**
   * 返回是否可以长按拖动
   */
  @Override
  public boolean isLongPressDragEnabled() {
    // Likewise never changed here, so a long press always starts a drag.
    return longPressDragEnabled;
  }

  /**
   * Runs for each frame of a drag or swipe; the listener hears the offset first, then the base
   * class moves the view by dX and dY.
   */
  @Override
  public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
      float dX, float dY, int actionState, boolean isCurrentlyActive) {
    if (itemRemoveListener != null) {
      itemRemoveListener.onItemDragging(dX, dY, viewHolder.getAdapterPosition());
    }
    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
  }

  /**
   * 当我们拖动item，并且ItemTouchHelper找到一个目标Item时候就会回调这个方法。
   *
   * @param recyclerView recyclerView
   * @param source 来自Item。
   * @param target 目标Item。
   * @return 返回值代表是否相应了。
   */
  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
      RecyclerView.ViewHolder target) {
    // Returns true for every target, so ItemTouchHelper treats the move as done; moveImage itself
    // leaves the list alone when either position is the list's last index.
    int fromPosition = source.getAdapterPosition();
    //得到当拖拽的viewHolder的Position
    int toPosition = target.getAdapterPosition();
    //拿到当前拖拽到的item的viewHolder
    adapter.moveImage(fromPosition, toPosition);
    return true;
  }

  /**
   * 监听 长按摇动、 释放 的状态，并且改变它的背景色
   */
  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    // Of these states only a swipe passes both checks, so a dragged item keeps its colour and only
    // a swiped one turns grey.
    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
        && actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
      //如果当前被选中时候的状态不等于空闲，和拖动时的状态，
      //说明滑动了。
      viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
    }
    if (itemRemoveListener != null) {
      itemRemoveListener.onDragStateChanged(actionState);
    }
    super.onSelectedChanged(viewHolder, actionState);
  }

  /**
   * 滑动时的回调，如果需要滑动删除，就在这里直接 adapter.remove这个item
   */

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    // Deletes at the swiped position; removeImage skips the list's last index, which
    // getMovementFlags already keeps from being swiped.
    adapter.removeImage(viewHolder.getAdapterPosition());
  }

  /**
   * 提供删除和拖动的监听
   */
  public void setOnItemRemoveListener(ItemRemoveListener itemRemoveListener) {
    this.itemRemoveListener = itemRemoveListener;
  }

  /**
   * The int parameters named viewHolder receive adapter positions, not holder objects, and
   * onDragStateChanged gets the raw ItemTouchHelper action state.
   */
  public interface ItemRemoveListener {

    void onItemDragging(float dX, float dY, int viewHolder);

    void onItemCleared(int viewHolder);

    void onDragStateChanged(int actionState);
  }

}
