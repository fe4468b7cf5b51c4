/*
 * Caches the header views of a RecyclerView list: one image and three text views, each looked up
 * once by id when the holder is created.
 */
package com.tencent.banma.adapter.ViewHoder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.banma.R;

public class PreviewHeadViewHolder extends RecyclerView.ViewHolder {
    public ImageView iv_preview_usericon;
    public TextView  tv_preview_username;
    public TextView  tv_preview_location;
    public TextView  tv_preview_location_time;

    /**
     * If a layout without these ids is passed in, the fields become null and the mistake only
     * shows up when binding code uses them.
     */
    public PreviewHeadViewHolder(View view) {
        super(view);
        iv_preview_usericon = view.findViewById(R.id.iv_preview_usericon);
        tv_preview_username = view.findViewById(R.id.tv_preview_username);
        tv_preview_location = view.findViewById(R.id.tv_preview_location);
        tv_preview_location_time = view.findViewById(R.id.tv_preview_location_time);
    }

}
