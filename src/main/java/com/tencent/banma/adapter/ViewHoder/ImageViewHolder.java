/*
 * Caches the views of an editable image item in a RecyclerView: the image, its description field,
 * an add control, a swipe layout and two buttons. Each is looked up once by id at construction.
 */
package com.tencent.banma.adapter.ViewHoder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.banma.R;
import com.tencent.banma.views.ResizableImageView;
import com.tencent.banma.views.StampAddView;
import com.tencent.banma.views.SwipeMenuLayout;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    public ResizableImageView iv_stamp_image;
    public EditText et_stamp_image_dis;
    public StampAddView image_sav_add_item;
    public SwipeMenuLayout sml_stamp_image;

    /**
     * The two buttons use the same ids as in TextViewHolder, so one set of swipe-menu button code
     * can serve both item layouts.
     */
    public Button btnUnRead;
    public Button btnTop;

    /**
     * Lookups run against itemView, so the buttons have to be inside that layout, for example in
     * the swipe menu, or their fields end up null.
     */
    public ImageViewHolder(View itemView) {
        super(itemView);
        iv_stamp_image = itemView.findViewById(R.id.iv_stamp_image);
        et_stamp_image_dis = itemView.findViewById(R.id.et_stamp_image_dis);
        image_sav_add_item = itemView.findViewById(R.id.image_sav_add_item);
        sml_stamp_image = itemView.findViewById(R.id.sml_stamp_image);

        btnUnRead = itemView.findViewById(R.id.btnUnRead);
        btnTop = itemView.findViewById(R.id.btnTop);
    }
}
