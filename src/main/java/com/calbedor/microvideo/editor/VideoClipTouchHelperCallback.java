/*
 * Configures ItemTouchHelper for a list whose items are reordered by long-press drag along the
 * horizontal axis, with swiping turned off. Each drag step and each change of drag state is handed
 * to the CallbackItemTouch given at construction, which performs the reordering.
 */
package com.calbedor.microvideo.editor;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.utils.LvLog;

public class VideoClipTouchHelperCallback extends ItemTouchHelper.Callback {


    private CallbackItemTouch callbackItemTouch;
    private int mSelectPos = -1;


    public VideoClipTouchHelperCallback(CallbackItemTouch callbackItemTouch) {
        this.callbackItemTouch = callbackItemTouch;
    }

    /**
     * 设置可拖动方向：左右拖动
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder current) {
            // Only drag directions are set, so no swipe direction is allowed.
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                    ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);

    }

    /**
     * 设置是否支持拖动
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * 设置是否支持滑动
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }


    @Override
    public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        LvLog.d("VideoClipTouchHelperCallback", "onMoved");

    }

    /**
     * The callback's result decides the move: true tells ItemTouchHelper the item was moved, after
     * which onMoved runs, and false leaves the item in place.
     */
    @Override
    public boolean onMove(@NonNull final RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull final RecyclerView.ViewHolder target) {
        //move

        boolean move = callbackItemTouch.itemTouchOnMove(recyclerView, source, target);
        LvLog.d("VideoClipTouchHelperCallback", "onMove");
        return move;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        //侧滑
    }

    //拖动状态回调
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        LvLog.d("VideoClipTouchHelperCallback", "actionState : " + actionState);
        // The callback hears of the state change before the base class handles it; when a drag
        // ends, the state is ACTION_STATE_IDLE and viewHolder is null.
        callbackItemTouch.itemSelectedChanged(viewHolder, actionState);
        super.onSelectedChanged(viewHolder, actionState);
    }
}
