/*
 * Configures ItemTouchHelper for drag-only reordering: a long press starts dragging, items may
 * move only left or right, and swiping is off. Moves and selection changes go to the
 * ItemTouchCallback, and the dragged holder is kept so that its release can be reported with the
 * item that was dragged.
 */
package com.calbedor.microvideo.common.view;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.utils.LvLog;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private static final String TAG = "SimpleItemTouchHelperCallback";

    RecyclerView.ViewHolder lastDragViewHolder;

    ItemTouchCallback callbackItemTouch;

    public SimpleItemTouchHelperCallback(ItemTouchCallback callbackItemTouch) {
        this.callbackItemTouch = callbackItemTouch;
    }

    /**
     * 用于配置某些行为和触发的动作
     *
     * @return 返回一个标志位，表示动作和方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;//允许左右的拖动
        // Swipe flags are left at zero, so only the drag directions are enabled.
        return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        LvLog.d(TAG, "onMove(), viewHolder" + viewHolder);
        callbackItemTouch.onItemMove(viewHolder, target);
        // Returning true tells ItemTouchHelper the move happened; updating the data is left to
        // onItemMove.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * 重写拖拽可用
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /*
     * 禁用侧滑
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            LvLog.i(TAG, "onSelectedChanged:%d, actionState:%d", viewHolder.getAdapterPosition(), actionState);
            // Remembered because the idle notification that ends a drag carries no holder.
            lastDragViewHolder = viewHolder;
            callbackItemTouch.onSelectedChanged(viewHolder, actionState);
        } else {
            // Reports the release with the remembered holder and then clears it, so a later idle
            // state without a drag is not forwarded.
            if (lastDragViewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                callbackItemTouch.onSelectedChanged(lastDragViewHolder, actionState);
                lastDragViewHolder = null;
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
