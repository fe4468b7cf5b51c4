/*
 * Spaces a three-column RecyclerView grid with one gap value. Every item gets the gap below it and
 * to its left. Only the first row gets the gap above it, and the first item of each row gets no
 * left gap.
 */
package com.tencent.banma.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 素材选图列表间距，每行三列
 */
public class SelectImageListDecoration extends RecyclerView.ItemDecoration {

    private int leftspace;

    private int bottomspace;

    private int topspace;

    public SelectImageListDecoration(int leftspace) {

        this.leftspace = leftspace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = leftspace;

        outRect.bottom = leftspace;

        if(parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1 || parent.getChildLayoutPosition(view) == 2) {

            outRect.top = leftspace;
        }

        // Positions 0, 3 and 6 start rows. With a gap of 8, position 3 gets left 0 while position
        // 4 keeps left 8.
        if( parent.getChildLayoutPosition(view)%3 == 0) {

            outRect.left = 0;
        }

    }
}
