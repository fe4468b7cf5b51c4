/*
 * Gives every RecyclerView item the same left and right gap and its own bottom gap, and adds the
 * top gap only at layout positions 0 to 2, so only the first three items get space above.
 */
package com.tencent.banma.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TemplateItemDecoration extends RecyclerView.ItemDecoration {

    private int leftspace;

    private int bottomspace;

    private int topspace;

    public TemplateItemDecoration(int leftspace, int bottomspace, int topspace) {

        this.leftspace = leftspace;

        this.bottomspace = bottomspace;

        this.topspace = topspace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = leftspace;

        outRect.right = leftspace;

        outRect.bottom = bottomspace;


        // RecyclerView zeroes outRect before calling this method, so any position past 2 ends with
        // a top offset of 0.
        if(parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1 || parent.getChildLayoutPosition(view) == 2) {

            outRect.top = topspace;
        }


    }
}
