/*
 * Caches the views of a text item in a RecyclerView. It has the same three EditTexts and add
 * control as TextViewHolder, plus a bottom container, a title wrapper and a delete image instead
 * of swipe parts.
 */
package com.tencent.banma.adapter.ViewHoder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.banma.R;
import com.tencent.banma.views.StampAddView;

public class TextViewNewHolder extends RecyclerView.ViewHolder {
    public EditText et_stamp_text_title;
    public EditText et_stamp_text_quote;
    public EditText et_stam_text_context;
    public StampAddView text_sav_add_item;

    public LinearLayout ll_create_bottom_layout;
    /**
     * The name ends in _ll, but the field is typed RelativeLayout. The view with this id must be a
     * RelativeLayout or a subclass, or construction throws ClassCastException.
     */
    public RelativeLayout et_stamp_text_title_ll;
    public ImageView    iv_stamp_right_delate;


    /**
     * The first four lookups use the same ids as TextViewHolder, so both holders can bind the
     * shared fields the same way. The last three are specific to this holder.
     */
    public TextViewNewHolder(View itemView) {
        super(itemView);
        et_stamp_text_title = itemView.findViewById(R.id.et_stamp_text_title);
        et_stamp_text_quote = itemView.findViewById(R.id.et_stamp_text_quote);
        et_stam_text_context = itemView.findViewById(R.id.et_stam_text_context);
        text_sav_add_item = itemView.findViewById(R.id.text_sav_add_item);

        ll_create_bottom_layout = itemView.findViewById(R.id.ll_create_bottom_layout);
        et_stamp_text_title_ll = itemView.findViewById(R.id.et_stamp_text_title_ll);
        iv_stamp_right_delate = itemView.findViewById(R.id.iv_stamp_right_delate);
    }
}
