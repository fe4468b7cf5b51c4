/*
 * Caches the views of an editable text item in a RecyclerView: three EditTexts, an add control, a
 * swipe layout and two buttons. It mirrors the layout of ImageViewHolder so the swipe-menu
 * handling can be shared.
 */
package com.tencent.banma.adapter.ViewHoder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.banma.R;
import com.tencent.banma.views.StampAddView;
import com.tencent.banma.views.SwipeMenuLayout;

public class TextViewHolder extends RecyclerView.ViewHolder {
    public EditText et_stamp_text_title;
    public EditText et_stamp_text_quote;
    /**
     * Spelled et_stam_text_context, with no p, which matches its R.id name. Renaming the field or
     * the id alone would break the other.
     */
    public EditText et_stam_text_context;
    public StampAddView text_sav_add_item;
    public SwipeMenuLayout sml_stamp_text;

    public Button btnUnRead;
    public Button btnTop;

    /**
     * Each id is looked up once in itemView. The button ids repeat those of ImageViewHolder, and
     * that only works because each holder searches its own inflated item.
     */
    public TextViewHolder(View itemView) {
        super(itemView);
        et_stamp_text_title = itemView.findViewById(R.id.et_stamp_text_title);
        et_stamp_text_quote = itemView.findViewById(R.id.et_stamp_text_quote);
        et_stam_text_context = itemView.findViewById(R.id.et_stam_text_context);
        text_sav_add_item = itemView.findViewById(R.id.text_sav_add_item);
        sml_stamp_text = itemView.findViewById(R.id.sml_stamp_text);

        btnUnRead = itemView.findViewById(R.id.btnUnRead);
        btnTop = itemView.findViewById(R.id.btnTop);
    }
}
