/*
 * Caches the views of an image item in a RecyclerView. It keeps the image, its description and the
 * add control, but it has a bottom container and a delete image instead of a swipe layout and
 * buttons.
 */
package com.tencent.banma.adapter.ViewHoder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.banma.R;
import com.tencent.banma.views.ResizableImageView;
import com.tencent.banma.views.StampAddView;

public class ImageViewNewHolder extends RecyclerView.ViewHolder {
    public ResizableImageView iv_stamp_image;
    public EditText et_stamp_image_dis;
    public StampAddView image_sav_add_item;
    public LinearLayout ll_create_bottom_layout;
    public ImageView    iv_stamp_right_delate;

    /**
     * The first three ids match ImageViewHolder. A layout made for either holder therefore
     * supplies those three fields, while the last two need ids found only in this holder.
     */
    public ImageViewNewHolder(View itemView) {
        super(itemView);
        iv_stamp_image = itemView.findViewById(R.id.iv_stamp_image);
        et_stamp_image_dis = itemView.findViewById(R.id.et_stamp_image_dis);
        image_sav_add_item = itemView.findViewById(R.id.image_sav_add_item);

        ll_create_bottom_layout = itemView.findViewById(R.id.ll_create_bottom_layout);
        iv_stamp_right_delate = itemView.findViewById(R.id.iv_stamp_right_delate);
    }
}
