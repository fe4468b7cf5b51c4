package com.tencent.banma.adapter.ViewHoder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.banma.R;
import com.tencent.banma.views.ResizableImageView;

public class DisplayCoverHolder extends RecyclerView.ViewHolder{
    public ResizableImageView title_image;
    public TextView           title_replace;
    public TextView           title_remove;
    public RelativeLayout     title_shade;
    public RelativeLayout     title_background;
    public RelativeLayout     add_title_bg_rl;

    /**
     * If an id maps to a different view type in the layout, the assignment throws ClassCastException
     * while the holder is being created, not later during binding.
     */
    public DisplayCoverHolder(View view) {
        super(view);
        title_image = view.findViewById(R.id.title_image);
        title_replace = view.findViewById(R.id.title_replace);
        title_remove = view.findViewById(R.id.title_remove);
        title_shade = view.findViewById(R.id.title_shade);
        title_background = view.findViewById(R.id.title_background);
        add_title_bg_rl = view.findViewById(R.id.add_title_bg_rl);
    }
}
