/*
 * Decides which drag and swipe directions an ItemTouchHelper allows, based on the layout manager's
 * type and orientation. It passes finished moves on to a listener. Two flags, both false until
 * their setters are called, decide whether a long press starts a drag and whether swiping is
 * enabled. With no listener set, moves are refused and swipes report nothing.
 */
package com.tencent.banma.itemtouch;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DefaultItemTouchHelpCallback extends ItemTouchHelper.Callback {

    /**
     * Starts false, so a long press starts no drag until setDragEnable(true) is called.
     */
    private boolean isCanDrag = false;


    private boolean isCanSwipe = false;

    public DefaultItemTouchHelpCallback(OnItemTouchCallbackListener onItemTouchCallbackListener) {

        this.onItemTouchCallbackListener = onItemTouchCallbackListener;

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        int dragFlags = 0, swipeFlags = 0;

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // GridLayoutManager must be tested before LinearLayoutManager because it extends it. A
        // grid allows dragging in all four directions and no swiping.
        if (layoutManager instanceof GridLayoutManager) {

            dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

            swipeFlags = 0;


        } else if (layoutManager instanceof LinearLayoutManager) {

            final int orientation = ((LinearLayoutManager) layoutManager).getOrientation();


            // Drag runs along the scroll axis and swipe across it: a horizontal list drags left or
            // right and swipes up or down, and a vertical list does the reverse.
            if (orientation == LinearLayoutManager.HORIZONTAL) {

                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;


            } else if (orientation == LinearLayoutManager.VERTICAL) {

                dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP;

                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

            }

        }

        // Any other layout manager leaves both flags at 0, which allows neither drag nor swipe.
        return makeMovementFlags(dragFlags, swipeFlags);

    }


    @Override
    public boolean isLongPressDragEnabled() {
        return isCanDrag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isCanSwipe;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        if (onItemTouchCallbackListener != null) {

            // The listener's boolean tells ItemTouchHelper whether the item really moved from the
            // source to the target adapter position.
            return onItemTouchCallbackListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        if (onItemTouchCallbackListener != null) {

            onItemTouchCallbackListener.onItemDismiss(viewHolder.getAdapterPosition());

        }

    }

    public interface OnItemTouchCallbackListener {


        /**
         * 当滑动了Item的时候 回调
         *
         * @param adapterPosition 滑动了的位置
         */
        void onItemDismiss(int adapterPosition);

        /**
         * 当拖动Item 互换位置的时候 回调
         */
        boolean onItemMove(int srcPosition, int targetPosition);

    }

    public OnItemTouchCallbackListener onItemTouchCallbackListener;


    /*是否可以拖拽*/

    public void setDragEnable(boolean canDrag) {

        isCanDrag = canDrag;

    }

    /*是否可以侧滑*/

    public void setSwipeEnable(boolean canSwipe) {

        isCanSwipe = canSwipe;
    }

    public void setOnItemTouchCallbackListener(OnItemTouchCallbackListener onItemTouchCallbackListener) {

        this.onItemTouchCallbackListener = onItemTouchCallbackListener;
    }
}
